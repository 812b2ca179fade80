/*
 * Defers one call until get() is invoked: either FirebaseApp.a with a Context or
 * ComponentRuntime.a with a Component, chosen by the constructor used.
 */
package app.firebase.init;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.inject.Provider;

public final class FirebaseProvider implements Provider {
    // 0 for FirebaseApp, 1 for ComponentRuntime
    public final int opcode;
    public final Object owner;
    public final Object argument;

    @Override
    public final Object get() {
        // Any opcode other than 0 takes the ComponentRuntime branch; case 0 falls out of the
        // switch to the FirebaseApp call, with owner and argument cast to match.
        switch (this.opcode) {
            default: {
                return ComponentRuntime.a((ComponentRuntime)this.owner, (Component)this.argument);
            }
            case 0: 
        }
        return FirebaseApp.a((FirebaseApp)this.owner, (Context)this.argument);
    }

    public FirebaseProvider(FirebaseApp firebaseApp, Context context) {
        this.opcode = 0;
        this.owner = firebaseApp;
        this.argument = context;
    }

    public FirebaseProvider(ComponentRuntime componentRuntime, Component component) {
        this.opcode = 1;
        this.owner = componentRuntime;
        this.argument = component;
    }
}
