/*
 * Adapts a stored object into a ComponentFactory: create() passes that object and the container it
 * receives to one of three static methods on Component, picked by the branch given at
 * construction.
 */
package app.firebase.factory;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class ComponentFactoryWrapper implements ComponentFactory {
    public final int branch;
    public final Object source;

    public ComponentFactoryWrapper(Object source, int branch) {
        this.branch = branch;
        // All three cases store source the same way, so branch only matters later in create().
        switch (branch) {
            case 0: { this.source = source; break; }
            case 1: { this.source = source; break; }
            default: { this.source = source; break; }
        }
    }

    @Override
    public final Object create(ComponentContainer p) {
        switch (branch) {
            case 0: return Component.a(source, p);
            case 1: return Component.b(source, p);
            // Any branch other than 0 or 1, negatives included, lands here and calls Component.c.
            default: return Component.c(source, p);
        }
    }
}
