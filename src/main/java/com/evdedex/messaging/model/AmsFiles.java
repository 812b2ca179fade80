package com.evdedex.messaging.model;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.evdedex.infra.database.BaseDBRepository;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.database.DataBaseExecutor;
import com.evdedex.infra.database.tables.FilesTable;
import com.evdedex.infra.log.LPLog;
import com.evdedex.messaging.MessagingFactory;

import java.util.ArrayList;

/**
 * Repository of the loaded files
 */
public class AmsFiles extends BaseDBRepository {
    private static final String TAG = "AmsFiles";

    public AmsFiles() {
        super("files");
    }

    /**
     * Get file by local url
     *
     * @param localUrl local url
     * @return FileMessage
     */
    private FileMessage getFileByLocalUrl(String localUrl) {
        // Returns only the first row matching the local url, or null if none matches.
        FileMessage fileMessage = null;
        Cursor cursor = getDB().query(null,
                "localUrl=? ", new String[]{localUrl},
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    fileMessage = FileMessage.fromCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return fileMessage;
    }

    /**
     * Add file message to database for related message
     * Note - this operation runs only in database thread
     *
     * @param file                  message file
     * @param relatedMessageRowId   related message row id (files - many to one - > message)
     * @return file row id
     */
    private Long insertFile(FileMessage file, long relatedMessageRowId) {
        LPLog.INSTANCE.d(TAG, "Adding file: " + file.getLocalUrl() + " type: " + file.getFileType());

        // localUrlTimestamp is written only together with a local url. The oldest-files query
        // orders by it, so a file with no local url gets no age here.
        ContentValues values = new ContentValues();
        values.put("preview", file.getPreview());
        if (file.getLocalUrl() != null) {
            values.put("localUrl", file.getLocalUrl());
            values.put("localUrlTimestamp", System.currentTimeMillis());
        }
        values.put("fileType", file.getFileType());
        // Load status is stored as the enum ordinal, so reordering FilesTable.LoadStatus would
        // change the meaning of rows already saved.
        values.put("loadStatus", file.getLoadStatus().ordinal());
        values.put("swiftPath", file.getSwiftPath());
        values.put("relatedMessageRowID", relatedMessageRowId);

        return getDB().insert(values);
    }

    /**
     * Load file by fileRowId
     * Note - this operation runs only in database thread
     *
     * @param fileRowId file row id
     * @return file
     */
    private FileMessage loadFileByFileRowId(long fileRowId) {
        return getFileByFileRowIdOnDbThread(fileRowId);
    }

    /**
     * Get list of local paths from DB
     * Note - this operation runs only in database thread
     *
     * @param limit   the number of local paths to get
     * @param mediaType the method gets only local paths which appropriate to select media type
     *                  or all of them if this parameter is null
     * @return list of local paths
     */
    private ArrayList<String> queryOldestLocalPaths(final String skill, final String mediaType,
                                                    int limit) {
        ArrayList<String> localUrlList = new ArrayList<>();
        // An empty localUrl is how clearLocalPath() marks a file as removed from disk, so such
        // rows are excluded from eviction candidates.
        StringBuilder query = new StringBuilder(
                "select localUrl from files, messages, dialogs where dialogs.target_id=? and localUrl <> '' ");

        if (mediaType != null) {
            // mediaType is inserted into the IN clause as is and compared with the lower-cased
            // fileType. It must therefore already be a lower-case list written in SQL IN form.
            query.append(" and LOWER(files.fileType) in (").append(mediaType).append(") ");
        }

        // Joins file to message to dialog so that only files in dialogs whose target_id equals
        // skill are counted.
        query.append(" and dialogs.dialog_id=messages.dialogId and files.relatedMessageRowID=messages._id");

        // Ascending timestamp puts the oldest files first, so the first "limit" rows are the ones
        // to evict.
        query.append(" order by localUrlTimestamp limit ").append(limit).append(";");

        String sqlQuery = query.toString();
        LPLog.INSTANCE.d(TAG, "query: " + sqlQuery);

        Cursor cursor = getDB().rawQuery(sqlQuery, String.valueOf(skill));

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        String localUrl = cursor.getString(0);
                        LPLog.INSTANCE.d(TAG, "getMultipleOldestLocalPathFromDB: Add to list old file with local url: " + localUrl);
                        localUrlList.add(localUrl);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

        return localUrlList;
    }

    /**
     * Get number of local paths from DB
     * Note - this operation runs only in database thread
     *
     * @param skill   skill
     * @param mediaType the method gets only local paths which appropriate to select media type
     *                  or all of them if this parameter is null
     * @return number of files with local url
     */
    private Integer countLocalPaths(final String skill,
                                    final String mediaType) {
        // Stays 0 when the query returns no cursor or no row.
        Integer numOfLocalUrl = 0;

        // Uses the same filters and joins as queryOldestLocalPaths(), so the count matches the set
        // that method selects from.
        StringBuilder query = new StringBuilder(
                "select count(*) from files, messages, dialogs where dialogs.target_id=? and localUrl <> '' ");

        if (mediaType != null) {
            query.append(" and LOWER(files.fileType) in (").append(mediaType).append(") ");
        }

        query.append(" and dialogs.dialog_id=messages.dialogId and files.relatedMessageRowID=messages._id");

        String sqlQuery = query.toString();

        // query
        Cursor cursor = getDB().rawQuery(sqlQuery, String.valueOf(skill));

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    numOfLocalUrl = cursor.getInt(0);

                    LPLog.INSTANCE.d(TAG, "query: number of records with localUrl: " + numOfLocalUrl);
                }
            } finally {
                cursor.close();
            }
        }

        return numOfLocalUrl;
    }

    /**
     * Removes local path from DB
     * Note - this operation runs only in database thread
     *
     * @param localUrl local url for remove
     * @return number of updated records
     */
    private Integer clearLocalPath(String localUrl) {
        LPLog.INSTANCE.d(TAG, "query: searching and removing localUrl: " + localUrl);

        ContentValues contentValues = new ContentValues();
        // Resets the load status together with the url so the file is treated as not downloaded
        // and can be loaded again.
        contentValues.put("localUrl", "");
        contentValues.put("loadStatus", FilesTable.LoadStatus.NOT_STARTED.ordinal());

        long relatedMessageId;

        // Get message id to update as changed (optional)
        FileMessage fileMessage = getFileByLocalUrl(localUrl);
        if (fileMessage != null) {
            relatedMessageId = fileMessage.getRelatedMessageRowID();
        } else {
            relatedMessageId = -1;
        }

        // Update database
        int numOfRemoved = getDB().update(contentValues, "localUrl=?",
                new String[]{localUrl});

        // Update related message to be as changed
        MessagingFactory.getInstance().getController().amsMessages.updateMessageFileChanged(relatedMessageId);

        LPLog.INSTANCE.d(TAG, "query: removed " + numOfRemoved + " records");

        return (numOfRemoved);
    }

    /**
     * Update file local path
     * Note - this operation runs only in database thread
     *
     * @param localUrl  local path to set
     * @param fileRowId file row id
     * @return Void
     */
    private Void setLocalPath(String localUrl, long fileRowId) {
        // Refreshing the timestamp makes this file the newest one, which keeps it out of the next
        // oldest-first eviction.
        ContentValues values = new ContentValues();
        values.put("localUrl", localUrl);
        values.put("localUrlTimestamp", System.currentTimeMillis());

        getDB().update(values, "_id =? ",
                new String[]{String.valueOf(fileRowId)});
        return null;
    }

    /**
     * Update file message Swift path
     * Note - this operation runs only in database thread
     *
     * @param swift relative path
     * @param id    row id
     */
    private void setRelativePath(String swift, Long id) {
        ContentValues values = new ContentValues();
        values.put("swiftPath", swift);
        getDB().update(values, "_id =? ",
                new String[]{String.valueOf(id)});
    }


    /**
     * Update file loading status
     * Note - this operation runs only in database thread
     *
     * @param f  loading status
     * @param id row id
     */
    private void setStatus(FilesTable.LoadStatus f, long id) {
        ContentValues values = new ContentValues();
        values.put("loadStatus", f.ordinal());
        getDB().update(values, "_id =? ",
                new String[]{String.valueOf(id)});

        LPLog.INSTANCE.d(TAG, "updateStatus :" + f + " file:" + id);
    }

    /**
     * Add file to DB
     *
     * @param relatedMessageID message id
     * @param message          file to add
     * @return file row id
     */
    public DataBaseCommand<Long> addFile(long relatedMessageID, FileMessage message) {
        // The insert runs only when the returned command is executed, not at call time.
        return new DataBaseCommand<>(() -> insertFile(message, relatedMessageID));
    }

    /**
     * Load file from DB
     *
     * @param fileRowId file row id
     * @return file
     */
    public DataBaseCommand<FileMessage> getFileByFileRowId(long fileRowId) {
        return new DataBaseCommand<>(() -> loadFileByFileRowId(fileRowId));
    }

    /**
     * Note - this operation runs only in database thread
     */
    public FileMessage getFileByFileRowIdOnDbThread(long fileRowId) {
        // Returning inside try still runs finally, so the cursor is closed on every path. Returns
        // null when the row is missing or the cursor is null.
        Cursor cursor = getDB().rawQuery("SELECT * FROM files WHERE _id=? ", String.valueOf(fileRowId));

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return FileMessage.fromCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Get file by related message row id
     * Note - this operation runs only in database thread
     *
     * @param messageRowId related message row id
     * @return file
     */
    public FileMessage getFileByMessageRowId(long messageRowId) {
        // Only the first file of the message is returned, even though one message may have many
        // file rows.
        final Cursor cursor = getDB().rawQuery("SELECT * FROM files WHERE relatedMessageRowID=? ", String.valueOf(messageRowId));

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return FileMessage.fromCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * This method returns a list of oldest local paths from the database according
     * to the skill and media type.
     *
     * @param skill   skill
     * @param amountToRemove the number of oldest images to get
     * @param mediaType the method gets only local paths which appropriate to select media type
     *                  or all of them if this parameter is null
     * @return list of local paths
     */
    public DataBaseCommand<ArrayList<String>> getMultipleOldestLocalPathFromDB(final String skill,
                                                                               final int amountToRemove,
                                                                               final @Nullable String mediaType) {
        return new DataBaseCommand<>(
                () -> queryOldestLocalPaths(skill, mediaType, amountToRemove));
    }

    /**
     * This method returns the amount of files which are saved at a specified skill and
     * media type.
     *
     * @param skill   skill
     * @param mediaType the method gets only local paths which appropriate to select media type
     *                  or all of them if this parameter is null
     * @return number of files with local url
     */
    public DataBaseCommand<Integer> getNumOfLocalPathFromDB(final String skill,
                                                            final @Nullable String mediaType) {
        return new DataBaseCommand<>(
                () -> countLocalPaths(skill, mediaType));
    }

    /**
     * This method deletes the local url from a database record
     *
     * @param localUrl local url for remove
     * @return number of updated records
     */
    public DataBaseCommand<Integer> removeLocalPathFromDB(String localUrl) {
        return new DataBaseCommand<>(() -> clearLocalPath(localUrl));
    }

    /**
     * This method updates the local path associated with specified file which row id is known
     *
     * @param fileRowId file where to set local path
     * @param localUrl  local path to set
     */
    public DataBaseCommand<Void> updateLocalPath(long fileRowId, String localUrl) {
        return new DataBaseCommand<>(() -> setLocalPath(localUrl, fileRowId));
    }

    /**
     * Update file relative path
     *
     * @param id   file row id
     * @param swift relative path
     */
    public void updateRelativePath(Long id, String swift) {
        // Queued on the database executor and not awaited, so a read made right after this call
        // may still see the old path.
        DataBaseExecutor.execute(() -> setRelativePath(swift, id));
    }

    /**
     * Update file loading status
     *
     * @param fileRowId file row id
     * @param f         loading status
     */
    public void updateStatus(long fileRowId, FilesTable.LoadStatus f) {
        // Also queued without waiting. Updates queued from the same place are applied in the order
        // the executor runs them.
        DataBaseExecutor.execute(() -> setStatus(f, fileRowId));
    }
}
