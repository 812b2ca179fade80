// Stand-in for the chat SDK's FilesTable: only the members the bundled SDK files call.
package com.evdedex.infra.database.tables;

public class FilesTable {

    /** How far a shared file got; its ordinal is what the files table stores. */
    public enum LoadStatus {
        NOT_STARTED
    }
}
