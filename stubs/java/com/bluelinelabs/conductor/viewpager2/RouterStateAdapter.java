// Stand-in for com.bluelinelabs:conductor-viewpager2's RouterStateAdapter (not served here): a ViewPager2 adapter hosting one child router of the host controller per page, keeping a page's router state by position while the page is off screen.
package com.bluelinelabs.conductor.viewpager2;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;

public abstract class RouterStateAdapter extends RecyclerView.Adapter<RouterStateAdapter.RouterViewHolder> {

    private final Controller host;
    private final SparseArray<Bundle> savedPages = new SparseArray<>();

    public RouterStateAdapter(@NonNull Controller host) {
        this.host = host;
    }

    /**
     * Called each time a page's router is attached; set the root controller here when the router
     * has none.
     */
    public abstract void configureRouter(@NonNull Router router, int position);

    @NonNull
    @Override
    public RouterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChangeHandlerFrameLayout container = new ChangeHandlerFrameLayout(parent.getContext());
        container.setId(View.generateViewId());
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RouterViewHolder(container);
    }

    @Override
    public void onBindViewHolder(@NonNull RouterViewHolder holder, int position) {
        // A holder rebound to another page first gives up the router of the page it showed.
        if (holder.position != position) {
            detachRouter(holder);
        }
        holder.position = position;
        if (holder.itemView.isAttachedToWindow()) {
            attachRouter(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RouterViewHolder holder) {
        attachRouter(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RouterViewHolder holder) {
        detachRouter(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RouterViewHolder holder) {
        detachRouter(holder);
    }

    private void attachRouter(RouterViewHolder holder) {
        if (holder.router != null || holder.position == RecyclerView.NO_POSITION) {
            return;
        }
        Router router = host.getChildRouter(holder.container, tag(holder.position));
        if (!router.hasRootController()) {
            Bundle savedState = savedPages.get(holder.position);
            if (savedState != null) {
                router.restoreInstanceState(savedState);
                savedPages.remove(holder.position);
            }
        }
        router.rebindIfNeeded();
        configureRouter(router, holder.position);
        holder.router = router;
    }

    private void detachRouter(RouterViewHolder holder) {
        Router router = holder.router;
        if (router == null) {
            return;
        }
        router.prepareForHostDetach();
        Bundle savedState = new Bundle();
        router.saveInstanceState(savedState);
        savedPages.put(holder.position, savedState);
        host.removeChildRouter(router);
        holder.router = null;
    }

    private static String tag(int position) {
        return "page_" + position;
    }

    public static class RouterViewHolder extends RecyclerView.ViewHolder {
        final ChangeHandlerFrameLayout container;
        Router router;
        int position = RecyclerView.NO_POSITION;

        RouterViewHolder(@NonNull ChangeHandlerFrameLayout container) {
            super(container);
            this.container = container;
        }
    }
}
