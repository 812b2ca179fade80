// Stand-in for the chat SDK's FileMessage (a row of the files table): only the members the bundled SDK files call.
package com.evdedex.messaging.model;

import android.database.Cursor;

import com.evdedex.infra.database.tables.FilesTable;

public class FileMessage {

    private final String preview;
    private final String fileType;
    private final FilesTable.LoadStatus loadStatus;
    private final String localUrl;
    private final String swiftPath;
    private final long relatedMessageRowID;

    public FileMessage(String preview, String fileType, FilesTable.LoadStatus loadStatus, String localUrl,
                       String swiftPath, long relatedMessageRowID) {
        this.preview = preview;
        this.fileType = fileType;
        this.loadStatus = loadStatus;
        this.localUrl = localUrl;
        this.swiftPath = swiftPath;
        this.relatedMessageRowID = relatedMessageRowID;
    }

    public static FileMessage fromCursor(Cursor cursor) {
        return new FileMessage(
                cursor.getString(cursor.getColumnIndexOrThrow("preview")),
                cursor.getString(cursor.getColumnIndexOrThrow("fileType")),
                FilesTable.LoadStatus.values()[cursor.getInt(cursor.getColumnIndexOrThrow("loadStatus"))],
                cursor.getString(cursor.getColumnIndexOrThrow("localUrl")),
                cursor.getString(cursor.getColumnIndexOrThrow("swiftPath")),
                cursor.getLong(cursor.getColumnIndexOrThrow("relatedMessageRowID")));
    }

    public String getPreview() {
        return preview;
    }

    public String getFileType() {
        return fileType;
    }

    public FilesTable.LoadStatus getLoadStatus() {
        return loadStatus;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getSwiftPath() {
        return swiftPath;
    }

    public long getRelatedMessageRowID() {
        return relatedMessageRowID;
    }
}
