/*
 * A Provider with two shared instances: emptySetProvider returns Collections.emptySet() on each
 * get(), and optionalProvider returns OptionalProvider.a(); the constructor is public, and any
 * nonzero branch behaves like branch 1.
 */
package app.firebase.factory;

import com.google.firebase.components.OptionalProvider;
import com.google.firebase.inject.Provider;

import java.util.Collections;

public final class SetOrOptionalProvider implements Provider {
    public final int branch;

    public static final SetOrOptionalProvider emptySetProvider = new SetOrOptionalProvider(0);
    public static final SetOrOptionalProvider optionalProvider = new SetOrOptionalProvider(1);

    public SetOrOptionalProvider(int branch) { this.branch = branch; }

    @Override
    public final Object get() {
        switch (branch) {
            case 0: return Collections.emptySet();
            default: return OptionalProvider.a();
        }
    }
}
