package com.evdedex.infra.messaging_ui.fragment;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdedex.infra.log.LPLog;

/**
 * Logs page loads, load errors and redirects of the cobrowse web view.
 */
class CobrowseFragmentWebViewClient extends WebViewClient{
    private final CobrowseFragment cobrowseFragment;

    CobrowseFragmentWebViewClient(CobrowseFragment cobrowseFragment) {
        this.cobrowseFragment = cobrowseFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LPLog.INSTANCE.i("CobrowseFragment", "onPageFinished sdk - " + Build.VERSION.SDK_INT);

        // After each load, reads the whole document markup via JavaScript; evaluateJavascript
        // hands the result to logPageHtml as a JSON-encoded string.
        cobrowseFragment.mWebView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();", CobrowseFragmentWebViewClient::logPageHtml);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        LPLog.INSTANCE.i("CobrowseFragment", "PCI receive  error: " + error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        LPLog.INSTANCE.i("CobrowseFragment", "PCI receive http error: " + errorResponse);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LPLog.INSTANCE.i("CobrowseFragment", "PCI receive  redirect: " + url);
        // Returning false lets the web view load the new URL itself; this override only logs it.
        return false;
    }

    static void logPageHtml(String html) {
        LPLog.INSTANCE.d("HTML", html);
    }
}
