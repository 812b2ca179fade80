/*
 * Forwards clicks to one of two static handlers of the bound caption preview fragment, passing the
 * fragment and the clicked view. Kind 0 selects one handler, and every other kind value selects
 * the other.
 */
package messaging;

import android.view.View;

import com.evdedex.infra.messaging_ui.fragment.CaptionPreviewFragment;

public final class CaptionPreviewClickListener implements View.OnClickListener {
    public final int kind;
    public final CaptionPreviewFragment fragment;

    public CaptionPreviewClickListener(CaptionPreviewFragment captionPreviewFragment, int kind) {
        this.kind = kind;
        this.fragment = captionPreviewFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CaptionPreviewFragment.c(this.fragment, view);
                return;
            default:
                CaptionPreviewFragment.b(this.fragment, view);
                return;
        }
    }
}
