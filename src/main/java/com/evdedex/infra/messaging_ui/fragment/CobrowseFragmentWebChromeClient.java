package com.evdedex.infra.messaging_ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import androidx.fragment.app.DialogFragment;

import com.evdedex.infra.log.LPLog;

/**
 * Chrome client for the cobrowse web view; stores the current permission request on the fragment
 * and closes its "dialog" child when that request is cancelled.
 */
class CobrowseFragmentWebChromeClient extends WebChromeClient {
    private final CobrowseFragment cobrowseFragment;

    CobrowseFragmentWebChromeClient(CobrowseFragment cobrowseFragment) {
        this.cobrowseFragment = cobrowseFragment;
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // A detached fragment has no context for the permission checks below, so the request is
        // returned from without a grant.
        if(cobrowseFragment.getContext() == null) {
            return;
        }

        cobrowseFragment.myRequest = request;
        // All requested resources are granted here; the loop below only logs whether the app
        // already holds the matching Android permission.
        request.grant(request.getResources());

        for(String permission : request.getResources()){
            LPLog.INSTANCE.i("CobrowseFragment", "onPermissionRequest " + permission);
            switch(permission){
                case "android.webkit.resource.VIDEO_CAPTURE":
                    if (cobrowseFragment.getContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        LPLog.INSTANCE.i("CobrowseFragment","onPermissionRequest CAMERA already GRANTED");

                    }
                    if (cobrowseFragment.getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        LPLog.INSTANCE.i("CobrowseFragment","onPermissionRequest READ_EXTERNAL_STORAGE already GRANTED");
                    }
                    break;
                case "android.webkit.resource.AUDIO_CAPTURE":
                    if (cobrowseFragment.getContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        LPLog.INSTANCE.i("CobrowseFragment","onPermissionRequest AUDIO_CAPTURE already GRANTED");

                    }
                    break;
            }
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        if(cobrowseFragment.getContext() == null) {
            return;
        }

        // Drops the stored request once the web view has cancelled it.
        cobrowseFragment.myRequest = null;

        // The cast assumes the "dialog" tag is only ever used for a DialogFragment child.
        DialogFragment visible = (DialogFragment)cobrowseFragment.getChildFragmentManager().findFragmentByTag("dialog");
        if(visible != null){
            visible.dismiss();
        }
    }
}
