/*
 * A Provider that runs its call on each get() from one stored value: a String goes to
 * ComponentDiscovery.a and a Context to DefaultHeartBeatInfo.c, the constructor overload fixing
 * which.
 */
package app.firebase.factory;

import android.content.Context;

import com.google.firebase.components.ComponentDiscovery;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo;
import com.google.firebase.inject.Provider;

public final class ProviderSwitch implements Provider {
    public final int branch;
    public final Object value;

    /**
     * A null literal needs a cast to String or Context to choose between the two constructors.
     */
    public ProviderSwitch(String value) { this.branch = 0; this.value = value; }
    public ProviderSwitch(Context value) { this.branch = 1; this.value = value; }

    @Override
    public final Object get() {
        switch (branch) {
            case 0: return ComponentDiscovery.a((String) value);
            default: return DefaultHeartBeatInfo.c((Context) value);
        }
    }
}
