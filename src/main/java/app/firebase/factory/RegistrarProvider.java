/*
 * A Provider that holds a ComponentRegistrar until get() is called, then passes it to
 * ComponentRuntime.b for branch 0 or to ComponentRuntime.Builder.a for any other branch value.
 */
package app.firebase.factory;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.inject.Provider;

public final class RegistrarProvider implements Provider {
    public final int branch;
    public final ComponentRegistrar registrar;

    public RegistrarProvider(ComponentRegistrar registrar, int branch) {
        this.branch = branch;
        this.registrar = registrar;
    }

    @Override
    public final Object get() {
        switch (branch) {
            case 0: return ComponentRuntime.b(registrar);
            default: return ComponentRuntime.Builder.a(registrar);
        }
    }
}
