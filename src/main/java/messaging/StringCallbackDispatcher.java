/*
 * Receives string values from WebView ValueCallback calls and forwards each one to one of two
 * static handlers, picked by kind. The two shared instances cover kinds 0 and 1. Kind 1 and any
 * other value take the default branch, and a value that is not a String fails the cast.
 */
package messaging;

import android.webkit.ValueCallback;

import com.evdedex.infra.messaging_ui.fragment.CobrowseFragment$2;
import com.evdedex.infra.messaging_ui.fragment.SecuredFormFragment$1;

public final class StringCallbackDispatcher implements ValueCallback {
    public static final StringCallbackDispatcher cobrowseCallback = new StringCallbackDispatcher(0);
    public static final StringCallbackDispatcher securedFormCallback = new StringCallbackDispatcher(1);
    public final int kind;

    public StringCallbackDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        switch (this.kind) {
            case 0:
                CobrowseFragment$2.a((String) obj);
                return;
            default:
                SecuredFormFragment$1.a((String) obj);
                return;
        }
    }
}
