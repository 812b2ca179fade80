// Stand-in for the chat SDK's SecuredFormFragment (the secure form web view): only the members the bundled SDK files use.
package com.evdedex.infra.messaging_ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class SecuredFormFragment extends Fragment {

    WebView mWebView;
    PermissionRequest myRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(inflater.getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new SecuredFormFragmentWebViewClient(this));
        return mWebView;
    }
}
