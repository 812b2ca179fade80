package com.evdedex.infra.messaging_ui.fragment;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdedex.infra.log.LPLog;

/**
 * Same logging client as the cobrowse one, applied to the secured form web view and using its log
 * tag.
 */
class SecuredFormFragmentWebViewClient extends WebViewClient {
    private final SecuredFormFragment securedFormFragment;

    SecuredFormFragmentWebViewClient(SecuredFormFragment securedFormFragment) {
        this.securedFormFragment = securedFormFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LPLog.INSTANCE.i("SecuredFormFragment", "onPageFinished sdk - " + Build.VERSION.SDK_INT);
        // Reads the full form page markup after each load; the JSON-encoded result is logged at
        // debug level.
        securedFormFragment.mWebView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();", SecuredFormFragmentWebViewClient::logFormHtml);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        LPLog.INSTANCE.i("SecuredFormFragment", "PCI receive  error: " + error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        LPLog.INSTANCE.i("SecuredFormFragment", "PCI receive http error: " + errorResponse);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LPLog.INSTANCE.i("SecuredFormFragment", "PCI receive  redirect: " + url);
        // False keeps the navigation inside the web view; the redirect is only logged.
        return false;
    }

    static void logFormHtml(String html) {
        LPLog.INSTANCE.d("SecuredFormFragment", "HTML=" + html);
    }
}
