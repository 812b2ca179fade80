// Stand-in for the chat SDK's AuthCallBack: only the members the bundled SDK files call.
package com.evdedex.infra.callbacks;

import com.evdedex.infra.model.Consumer;
import com.evdedex.infra.model.errors.AuthError;

public interface AuthCallBack {
    void onAuthSuccess(Consumer consumer);

    void onAuthFailed(AuthError error);

    void onConsumerSwitch(Consumer oldConsumer, Consumer newConsumer);
}
