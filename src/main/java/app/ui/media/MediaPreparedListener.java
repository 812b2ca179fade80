/*
 * Forwards MediaPlayer's prepared event either to FitCropVideoView.onMediaPrepared or to
 * LPAudioUtils.a with an ICallback, the choice fixed by the constructor used.
 */
package app.ui.media;

import android.media.MediaPlayer;

import au.com.mitenor.aglenergydev.view.splash.widget.FitCropVideoView;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.utils.LPAudioUtils;

public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    // 0 for a FitCropVideoView target, 1 for an ICallback target
    public final int opcode;
    /**
     * Held as Object so one field serves both target types; onPrepared casts it back according to
     * opcode.
     */
    public final Object target;

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // Opcode 0 falls out of the switch to the video view; any other opcode treats target as an
        // ICallback and passes it to LPAudioUtils.a with the prepared player.
        switch (this.opcode) {
            default: {
                LPAudioUtils.a((ICallback)this.target, mediaPlayer);
                return;
            }
            case 0: 
        }
        FitCropVideoView.onMediaPrepared((FitCropVideoView)this.target, mediaPlayer);
    }

    public MediaPreparedListener(FitCropVideoView fitCropVideoView) {
        this.opcode = 0;
        this.target = fitCropVideoView;
    }

    public MediaPreparedListener(ICallback iCallback) {
        this.opcode = 1;
        this.target = iCallback;
    }
}
