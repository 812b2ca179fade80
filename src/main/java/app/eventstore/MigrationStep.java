/*
 * Runs one of four schema upgrade routines against the given database, picked by the version held
 * in each instance. The shared constants cover versions 0 to 3, so callers need not build their
 * own instances.
 */
package app.eventstore;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager;

// Schema migration step, chosen by version.
public final class MigrationStep implements SchemaManager.Migration {
    public static final MigrationStep STEP_0 = new MigrationStep(0);
    public static final MigrationStep STEP_1 = new MigrationStep(1);
    public static final MigrationStep STEP_2 = new MigrationStep(2);
    public static final MigrationStep STEP_3 = new MigrationStep(3);

    /**
     * Any value outside 0 to 2, including negatives, is handled the same way as 3.
     */
    public final int version;

    public MigrationStep(int version) {
        this.version = version;
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        // Each case returns right after its single call, so exactly one routine runs per upgrade;
        // version 2 runs SchemaManager.b only.
        switch (version) {
            case 0:
                SchemaManager.d(database);
                return;
            case 1:
                SchemaManager.a(database);
                return;
            case 2:
                SchemaManager.b(database);
                return;
            case 3: // can be 3 or other
            // For example, versions 7 and -1 land here and run SchemaManager.c.
            default:
                SchemaManager.c(database);
                return;
        }
    }
}
