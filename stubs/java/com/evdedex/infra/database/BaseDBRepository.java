// Stand-in for the chat SDK's BaseDBRepository (a repository over one table): only the members the bundled SDK files call.
// The SDK's database is not here, so queries find nothing and writes change nothing.
package com.evdedex.infra.database;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class BaseDBRepository {

    /** One table of the SDK database. */
    public static class Table {
        private final String name;

        Table(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
            return null;
        }

        public Cursor rawQuery(String sql, String... args) {
            return null;
        }

        public long insert(ContentValues values) {
            return -1;
        }

        public int update(ContentValues values, String whereClause, String[] whereArgs) {
            return 0;
        }
    }

    private final Table table;

    protected BaseDBRepository(String tableName) {
        table = new Table(tableName);
    }

    protected Table getDB() {
        return table;
    }
}
