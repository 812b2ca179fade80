/*
 * One object serves three callback interfaces around a single stored string. As an Interpolator it
 * passes the string and the input fraction to Transition.f. As a SQLiteEventStore.Function it
 * passes the string and the database to SQLiteEventStore.f. Only onResult reads action: code 2
 * casts the result to MessagingUserProfile for MessagingUi.a, and any other code casts it to
 * Integer for FileSharingManager.e.
 */
package app.messaging.callbacks2;

import android.database.sqlite.SQLiteDatabase;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.messaging_ui.MessagingUi;
import com.evdedex.messaging.background.FileSharingManager;
import com.evdedex.messaging.model.MessagingUserProfile;

public final class MessagingCallback implements Interpolator, SQLiteEventStore.Function, DataBaseCommand.QueryCallback {
    // Selects which query result handler runs.
    public final int action;
    public final String value;

    public MessagingCallback(String str, int i) {
        this.action = i;
        this.value = str;
    }

    @Override
    public float getInterpolation(float f) {
        return Transition.f(this.value, f);
    }

    @Override
    public void onResult(Object obj) {
        switch (this.action) {
            case 2:
                MessagingUi.a(this.value, (MessagingUserProfile) obj);
                return;
            default:
                FileSharingManager.e(this.value, (Integer) obj);
                return;
        }
    }

    @Override
    public Object apply(Object obj) {
        return SQLiteEventStore.f(this.value, (SQLiteDatabase) obj);
    }
}
