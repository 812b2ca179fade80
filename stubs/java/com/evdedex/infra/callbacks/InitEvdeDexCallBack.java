// Stand-in for the messaging SDK's InitEvdeDexCallBack (not served here; its server can't be had): tells how EvdeDex.initialize ended.
package com.evdedex.infra.callbacks;

public interface InitEvdeDexCallBack {
    void onInitSucceed();

    void onInitFailed(Exception exception);
}
