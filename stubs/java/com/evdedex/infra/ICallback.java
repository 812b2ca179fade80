// Stand-in for the messaging SDK's ICallback (not served here; its server can't be had): the SDK's success-or-error callback.
package com.evdedex.infra;

public interface ICallback<T, E extends Throwable> {
    void onSuccess(T result);

    void onError(E error);
}
