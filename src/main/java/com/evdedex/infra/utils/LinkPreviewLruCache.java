package com.evdedex.infra.utils;

import android.util.LruCache;

import com.evdedex.infra.log.LPLog;

/**
 * LruCache of link preview source contents, keyed by string
 */
public class LinkPreviewLruCache {

    private static final String TAG = "LinkPreviewLruCache";

     // an LRU cache holds 10 items (we use strong references)
    private final static int DEFAULT_NUM_OF_OBJECTS = 10;

    /**
     * Lazy and unsynchronized, so concurrent first calls can create separate instances.
     */
    private static LinkPreviewLruCache INSTANCE;

    private LruCache<String, SourceContent> mLruCache;

    private LinkPreviewLruCache() {
        // The LruCache limit counts entries, because sizeOf is not overridden. When an 11th item
        // is added, the least recently used one is evicted.
        mLruCache = new LruCache<>(DEFAULT_NUM_OF_OBJECTS);
    }

    public static LinkPreviewLruCache getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LinkPreviewLruCache();
        }
        return INSTANCE;
    }

    /**
     * add a source content to cache
     */
    public void addSourceContentToCache(String key, SourceContent sourceContent) {

        // An existing entry is kept rather than replaced. This lookup also counts as a hit and
        // refreshes the entry's recency.
        if (getSourceContentFromCache(key) == null) {

            LPLog.INSTANCE.d(TAG, "cache -- : ADD Key: " + key + " in total: " + mLruCache.size());

            mLruCache.put(key, sourceContent);
        }
    }

    /**
     * get a source content from cache
     */
    public SourceContent getSourceContentFromCache(String key) {

        // Calls get twice, so each found key adds two hits. A null key throws NullPointerException
        // from LruCache.
        if (mLruCache.get(key) != null) {

            LPLog.INSTANCE.d(TAG, "cache -- : GET found: " + key + " hit count: " + mLruCache.hitCount());
        }
        return mLruCache.get(key);
    }

}
