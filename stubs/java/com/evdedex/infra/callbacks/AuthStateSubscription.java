// Stand-in for the chat SDK's AuthStateSubscription: only the members the bundled SDK files call.
package com.evdedex.infra.callbacks;

import com.evdedex.infra.managers.ConsumerManager;
import com.evdedex.infra.model.Consumer;

public interface AuthStateSubscription {
    void onAuthStateChanged(ConsumerManager.AuthState oldState, ConsumerManager.AuthState newState,
                            Consumer oldConsumer, Consumer newConsumer);
}
