// Stand-in for the messaging SDK's LogoutEvdeDexCallback (not served here; its server can't be had): tells how EvdeDex.logOut ended.
package com.evdedex.messaging.sdk.api.callbacks;

public interface LogoutEvdeDexCallback {
    void onLogoutSucceed();

    void onLogoutFailed();
}
