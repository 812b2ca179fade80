/*
 * Supplies Firebase component factories, each constant bound to one registrar call. create
 * forwards the container to the target that kind selects and returns whatever that call builds.
 * Kind 0 reaches TransportRegistrar, 1 DefaultHeartBeatInfo, 2 FirebaseInstallationsRegistrar, and
 * 3 DefaultUserAgentPublisher.
 */
package components;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

public final class ComponentFactories implements ComponentFactory {

    public static final ComponentFactories TRANSPORT = new ComponentFactories(0);
    public static final ComponentFactories HEART_BEAT = new ComponentFactories(1);
    public static final ComponentFactories INSTALLATIONS = new ComponentFactories(2);
    public static final ComponentFactories USER_AGENT = new ComponentFactories(3);

    /**
     * Fixed at construction; it is the only thing that decides which registrar create calls.
     */
    public final int kind;

    public ComponentFactories(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create(final ComponentContainer container) {
        switch (kind) {
            case 0:
                return TransportRegistrar.a(container);
            case 1:
                return DefaultHeartBeatInfo.e(container);
            case 2:
                return FirebaseInstallationsRegistrar.a(container);
            // Kind 3 and every value other than 0 to 2 end here, so an out-of-range kind still
            // yields a user-agent component.
            default:
                return DefaultUserAgentPublisher.a(container);
        }
    }
}
