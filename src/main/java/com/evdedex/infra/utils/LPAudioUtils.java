package com.evdedex.infra.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.evdedex.infra.ICallback;
import com.evdedex.infra.Infra;
import com.evdedex.infra.controller.PlayingAudioManager;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Owns at most one MediaPlayer and one MediaRecorder at a time. Starting playback stops an active
 * recording, and each start pauses external audio and later resumes it.
 */
public class LPAudioUtils {

    private static final String TAG = "LPAudioUtils";
    public static String VOICE_FOLDER = "voice/";
    private static final String AUDIO_RECORDING_STARTED_BROADCAST = "AUDIO_RECORDING_STARTED_BROADCAST";
    private static final String AUDIO_RECORDING_STOPPED_BROADCAST = "AUDIO_RECORDING_STOPPED_BROADCAST";


    public interface RecordingResultCallback {
        void onRecordingInterrupted(@Nullable String recordingFilePath);

        void onMaxRecordingDurationReached(@Nullable String recordingFilePath);
    }

    @Nullable
    private MediaRecorder mMediaRecorder;
    private File mTempRecordedAudioFile;
    private RecordingResultCallback recordingCallback;
    private final File mFilesFolder;
    private PlayingAudioManager mPlayingAudioManager;
    @Nullable
    private LPMediaPlayer mMediaPlayer;
    private DetectHeadsetUnpluggedBroadcastReceiver mDetectHeadsetUnpluggedBroadcastReceiver = new DetectHeadsetUnpluggedBroadcastReceiver() {
        @Override
        public void onUnpluggedHeadset() {

            // Stop all the currently playing media in the app and stop the media player
            mPlayingAudioManager.stopAllCurrentlyPlaying();
            stopPlayback();

        }
    };
    private AudioManager mAudioManager;
    private boolean mOtherAudioActive;
    private final HashMap<String, PlaybackCallback> mCallbacks = new HashMap<>();

    public LPAudioUtils() {
        Infra infra = Infra.instance;

        mFilesFolder = infra.getApplicationContext().getFilesDir();
        mPlayingAudioManager = new PlayingAudioManager();
        mAudioManager = (AudioManager) infra.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mOtherAudioActive = false;
    }

    /**
     * Stop and release the current media player
     */
    private void cleanupPlayback() {
        // The field is cleared before stop and release, so any listener that runs during teardown
        // sees no current player and will not clean it up a second time.
        LPMediaPlayer mp = mMediaPlayer;
        mMediaPlayer = null;
        if (mp != null) {
            mp.stop();
            mp.release();
            // Resumes external audio only if pauseExternalAudio found it playing when this
            // playback started.
            continueExternalAudio();

            try {
                // The receiver is registered only once the player is prepared. Players released
                // before that point reach here unregistered, so the IllegalArgumentException is
                // expected and only logged.
                Infra.instance.getApplicationContext().unregisterReceiver(mDetectHeadsetUnpluggedBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                LPLog.INSTANCE.w(TAG, "cleanupPlayback: receiver is not registered", e);
            }

            // Drops the callback for this player's key, so stale callbacks do not build up in the
            // map.
            mCallbacks.remove(mp.getCallbackId());
        }
    }

    private void continueExternalAudio() {
        if (mOtherAudioActive) {
            LPLog.INSTANCE.d(TAG, "continueExternalAudio: Replaying other audi");

            // A media key needs both a down and an up event to act as one key press.
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
            mAudioManager.dispatchMediaKeyEvent(downEvent);
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
            mAudioManager.dispatchMediaKeyEvent(upEvent);

        }
    }

    /**
     * The method generates a new filename for the recorded voice that should be unique
     *
     * @return the filename
     */
    public static String generateVoiceFileName() {
        return UniqueID.createUniqueMessageEventId() + ".m4a";
    }

    /**
     * Notify the callback with a duration of the a given media player
     *
     * @param callback The callback to notify with the media duration information
     * @param mp       The media player to get the duration from
     */
    private static void notifyDuration(ICallback<Integer, Exception> callback, MediaPlayer mp) {
        // getDuration is in milliseconds and is valid only after the player is prepared, which is
        // why this runs from the prepared listener.
        callback.onSuccess(mp.getDuration());
    }

    /**
     * Retrieve the duration of a local audio file
     *
     * @param localFilePath Local file to play
     * @param callback      The callback to notify with the media duration information
     */
    public static void getDuration(String localFilePath, final ICallback<Integer, Exception> callback) {
        // With no callback there is nobody to report to, so no player is created.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(localFilePath)) {
            callback.onError(new Exception("file path is empty"));
            return;
        }

        // This player is released once its duration is read or preparation fails.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(localFilePath);
            mp.setOnPreparedListener(preparedPlayer -> {
                notifyDuration(callback, preparedPlayer);
                preparedPlayer.release();
            });
            // The result is delivered asynchronously. An error raised after preparation starts
            // reaches the callback through the error listener.
            mp.setOnErrorListener((errorPlayer, what, extra) -> {
                errorPlayer.release();
                callback.onError(new Exception("failed to prepare file " + localFilePath + " (" + what + ", " + extra + ")"));
                return true;
            });
            mp.prepareAsync();
        } catch (IOException e) {
            LPLog.INSTANCE.w(TAG, "getDuration: error getting duration of file " + localFilePath, e);
            mp.release();
            callback.onError(e);
        }
    }

    /**
     * Get the current folder to store voice files in.
     * If the folder doesn't exists, create it
     *
     * @return the current
     */
    @Nullable
    private String getVoiceFolder() {
        // create the path to the local voice folder
        String voiceFolderPath = String.format("%s/%s", mFilesFolder, VOICE_FOLDER);
        File audioFolder = new File(voiceFolderPath);

        // create the voice folder
        if (audioFolder.exists() || audioFolder.mkdirs()) {
            return audioFolder.getPath();
        } else {
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000028, "getVoiceFolder: Audio folder could not be created");
            // Callers pass this value into new File(parent, name). A null parent makes the file
            // name resolve on its own, outside the voice folder.
            return null;
        }
    }

    /**
     * Init a new media player
     *
     * @param callbackId   A unique key for passing a reference to the callback
     * @param localFileUrl The audio file's URI to create a MediaPlayer for
     * @param callback     The callback to notify when the playback is completed
     * @return A new MediaPlayer object representing the audio content
     */
    private LPMediaPlayer initMediaPlayer(String callbackId, String localFileUrl, MediaPlayer.OnCompletionListener callback) {
        // if the media player not null(used before) -> release resource
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }

        // create a new LPMediaPlayer instance for playing the new audio
        LPMediaPlayer mediaPlayer = new LPMediaPlayer(callbackId, localFileUrl);
        mediaPlayer.setOnCompletionListener(callback);

        return mediaPlayer;
    }

    /**
     * Init a new media recorder
     *
     * @return A new MediaRecorder object representing the recorder instance
     */
    private MediaRecorder initMediaRecorder() {
        // if the media recorder not null(used before) -> release resource
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
        }

        MediaRecorder mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Mono AAC at 16 kHz in an MPEG-4 container, which matches the .m4a name from
        // generateVoiceFileName.
        mediaRecorder.setAudioSamplingRate(16000);

        return mediaRecorder;
    }

    /**
     * @return true If the recording is in progress (initiated and not stopped yet)
     */
    private boolean isRecording() {
        // Both fields are set in startRecording and cleared together in stopRecording's finally
        // block, or in startRecording's catch when the start fails.
        return (mTempRecordedAudioFile != null && mMediaRecorder != null);
    }

    /**
     * Pause any external audio that is currently playing
     */
    private void pauseExternalAudio() {
        // If there is external audio that is currently playing - pause it.
        if (mAudioManager.isMusicActive()) {
            // Remembered so that continueExternalAudio only sends PLAY when this class sent the
            // PAUSE.
            mOtherAudioActive = true;

            LPLog.INSTANCE.d(TAG, "pauseExternalAudio: other audio is playing. Pausing it...");

            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
            mAudioManager.dispatchMediaKeyEvent(downEvent);
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
            mAudioManager.dispatchMediaKeyEvent(upEvent);

        } else {
            mOtherAudioActive = false;
        }

    }

    /**
     * bind playbackCallback to a unique key
     *
     * @param key              unique key
     * @param playbackCallback the playback callback to bind
     */
    public void bindPlayingAudio(String key, PlaybackCallback playbackCallback) {
        mCallbacks.put(key, playbackCallback);
    }

    /**
     * @return the duration in msec if the player is currently playing
     * and -1 if there is no current playing item
     */
    public int getCurrentPlayingDuration() {
        // Returns -1 when paused as well, because isPlaying is false in that state.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            return mMediaPlayer.getDuration();
        } else {
            return -1;
        }
    }

    /**
     * @return the duration in msec of the current location of the current playback (0 if not playing)
     */
    public int getCurrentPlayingLocation() {
        int location = 0;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            location = mMediaPlayer.getCurrentPosition();

        }
        return location;
    }

    public PlayingAudioManager getPlayingAudioManager() {
        return mPlayingAudioManager;
    }

    public boolean isPlaying(String localFileUrl) {
        return mMediaPlayer != null && mMediaPlayer.isPlaying(localFileUrl);
    }

    /**
     * Play an audio file using the local file url
     *
     * @param localFileUrl     The audio file's URL to play
     * @param callbackId       A unique key for passing a reference to the callback
     * @param playbackCallback The callback to notify when the playback is completed
     */
    public void playAudio(final String localFileUrl, String callbackId, final PlaybackCallback playbackCallback) {
        if (playbackCallback == null) {
            return;
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying(localFileUrl)) {
                // already playing this file - do nothing
                return;
            }
            // Stop and release previous audio controller
            // restart playback if the file is the same
            if (mMediaPlayer.getLocalFileUrl().equals(localFileUrl) && mMediaPlayer.prepared) {

                pauseExternalAudio();

                mMediaPlayer.start();
                playbackCallback.onPlaybackStarted(localFileUrl, mMediaPlayer.getDuration());
                return;
            } else if (!mMediaPlayer.getLocalFileUrl().equals(localFileUrl) && mCallbacks.containsKey(mMediaPlayer.callbackId)) {
                PlaybackCallback oldCallBack = mCallbacks.remove(mMediaPlayer.callbackId);
                if (oldCallBack != null) {
                    oldCallBack.onPlaybackCompleted(false, mMediaPlayer.getLocalFileUrl());
                }
            }
            // Released here without cleanupPlayback, so the headset receiver stays registered and
            // external audio is not resumed.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (isRecording()) {
            // Playback and recording never run together, so an active recording is stopped first,
            // with no result callback.
            stopRecording(null);
        }
        if (TextUtils.isEmpty(localFileUrl)) {
            playbackCallback.onPlaybackCompleted(false, localFileUrl);
            return;
        }

        File outputFile = new File(localFileUrl);
        if (!outputFile.exists()) {
            // A missing file returns silently, unlike an empty path, which reports failure.
            return;
        }


        mCallbacks.put(callbackId, playbackCallback);


        // on complete callback - when playing is done or canceled
        MediaPlayer.OnCompletionListener onCompletionListener = mediaPlayer -> {
            // Only LPMediaPlayer carries the callback key, so other players are ignored.
            if (!(mediaPlayer instanceof LPMediaPlayer)) {
                return;
            }
            LPMediaPlayer mp = (LPMediaPlayer) mediaPlayer;
            String filePath = localFileUrl;
            PlaybackCallback callback = mCallbacks.remove(mp.getCallbackId());
            // Teardown happens only for the current player. A completion from a player that was
            // already replaced reports to its callback without tearing down the newer one.
            if (mp == mMediaPlayer) {
                cleanupPlayback();
                filePath = mp.getLocalFileUrl();

                LPLog.INSTANCE.d(TAG, "Playback completed: " + filePath);
            }

            if (callback != null) {
                callback.onPlaybackCompleted(true, filePath);
            }
        };

        // init media player
        mMediaPlayer = initMediaPlayer(callbackId, localFileUrl, onCompletionListener);

        try {

            mMediaPlayer.setDataSource(localFileUrl);

            mMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                // Ignores prepares from a player that was replaced while it prepared
                // asynchronously.
                if (mMediaPlayer == mediaPlayer) {
                    mMediaPlayer.prepared = true;

                    // Pause any external audio that is currently playing
                    pauseExternalAudio();

                    mediaPlayer.start();

                    LPLog.INSTANCE.d(TAG, "onPrepared: Registering to detect unplugged headset");

                    IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                    // Stops playback when output switches from headphones to the speaker.
                    Infra.instance.getApplicationContext().registerReceiver(mDetectHeadsetUnpluggedBroadcastReceiver, intentFilter);

                    PlaybackCallback callback = mCallbacks.get(mMediaPlayer.getCallbackId());
                    if (callback != null) {
                        callback.onPlaybackStarted(localFileUrl, mediaPlayer.getDuration());
                    }
                }
            });

            mMediaPlayer.prepareAsync();
        } catch (IOException ex) {
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000027, "Exception while opening data source with media player.", ex);
        }
    }

    public interface PlaybackCallback {
        void onPlaybackStarted(String localFileUrl, int duration);

        void onPlaybackCompleted(boolean isSuccess, String localFileUrl);
    }


    /**
     * Save audio data byte array to disk
     *
     * @param audioDataAsByteArray audio data retrieved as byte array
     * @return saved audio file absolute Path
     */
    public String saveByteArrayToDisk(byte[] audioDataAsByteArray) {
        File storedVoiceFile = new File(getVoiceFolder(), generateVoiceFileName());
        LPLog.INSTANCE.d(TAG, "saveByteArrayToDisk: filePath: " + storedVoiceFile.getAbsolutePath());

        // The stream is closed automatically whether or not the write succeeds.
        try (FileOutputStream fileOutputStream = new FileOutputStream(storedVoiceFile);) {
            fileOutputStream.write(audioDataAsByteArray);
        } catch (FileNotFoundException e) {
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000029, "saveByteArrayToDisk: File not found", e);
            return null;
        } catch (IOException e) {
            // Unlike the file-not-found case, the path is still returned after a failed write, and
            // the file may be partial.
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_0000002A, "saveByteArrayToDisk: IOException", e);
        }

        LPLog.INSTANCE.d(TAG, "saveByteArrayToDisk: file absolute path: " + storedVoiceFile.getAbsolutePath());
        return storedVoiceFile.getAbsolutePath();
    }

    /**
     * Start recording a new audio file, and send the result to the callback
     * The format of the recorded audio will be M4a.
     */
    public void startRecording(String fileName, int maxDuration, RecordingResultCallback recordingCallback) {
        LPLog.INSTANCE.d(TAG, "startRecording: start recording with max duration (ms) : " + maxDuration);
        // The recording state is set before prepare or start succeeds. After a start failure,
        // it is cleared again.
        mTempRecordedAudioFile = new File(getVoiceFolder(), fileName);
        this.recordingCallback = recordingCallback;
        // init media recorder
        mMediaRecorder = initMediaRecorder();
        mMediaRecorder.setOutputFile(mTempRecordedAudioFile.getPath());
        // Maximum duration in milliseconds. When it is reached, the recorder stops and the info
        // listener fires with MAX_DURATION_REACHED.
        mMediaRecorder.setMaxDuration(maxDuration);
        mMediaRecorder.setOnInfoListener((mr, what, extra) -> {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                LPLog.INSTANCE.d(TAG, "onInfo: maximum recoding time reached. Stop the recording and call the callback");
                stopRecording(new ICallback<String, Exception>() {
                    @Override
                    public void onSuccess(String result) {
                        if (LPAudioUtils.this.recordingCallback != null) {
                            LPAudioUtils.this.recordingCallback.onMaxRecordingDurationReached(result);
                            // Cleared so that stopRecording's interrupted notification does not
                            // also fire after the max-duration one.
                            LPAudioUtils.this.recordingCallback = null;
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        if (LPAudioUtils.this.recordingCallback != null) {
                            LPAudioUtils.this.recordingCallback.onMaxRecordingDurationReached(null);
                            LPAudioUtils.this.recordingCallback = null;
                        }
                    }
                });
            }
        });


        // start recording
        boolean isSuccess = true;
        try {

            // Pause any external audio that is currently playing
            pauseExternalAudio();

            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Throwable t) {
            isSuccess = false;
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000025, "failed to start audio record", t);
            mMediaRecorder.release();
            mMediaRecorder = null;
            mTempRecordedAudioFile = null;
            this.recordingCallback = null;
            continueExternalAudio();
            if (recordingCallback != null) {
                recordingCallback.onRecordingInterrupted(null);
            }
        }

        // notify that the recording has started
        if (isSuccess) {
            LocalBroadcast.sendBroadcast(AUDIO_RECORDING_STARTED_BROADCAST);
        }
    }

    /**
     * Stops current playback and release resources
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            // Only a player that is still playing notifies its owner of an unsuccessful
            // completion. A paused player is torn down quietly.
            if (mMediaPlayer.isCurrentlyPlaying() && mMediaPlayer.getLocalFileUrl() != null
                    && mMediaPlayer.callbackId != null && mCallbacks.containsKey(mMediaPlayer.callbackId)) {
                PlaybackCallback callback = mCallbacks.remove(mMediaPlayer.callbackId);
                if (callback != null) {
                    callback.onPlaybackCompleted(false, mMediaPlayer.getLocalFileUrl());
                }
            }
            cleanupPlayback();
        }
    }

    /**
     * Stop the current audio recording, and save the file
     *
     * @param callback The callback to notify when the recording is finished
     */
    public void stopRecording(ICallback<String, Exception> callback) {
        LPLog.INSTANCE.d(TAG, "stopRecording: stop recording");
        if (!isRecording()) {
            if (callback != null) {
                callback.onError(new Exception("missing recorded file"));
            }
            return;
        }

        // Read before stop, because the finally block clears the field.
        String recordedFilePath = mTempRecordedAudioFile.getPath();
        LPLog.INSTANCE.d(TAG, "stopRecording: recording file path: " + recordedFilePath);
        try {
            // stop throws IllegalStateException if nothing was recorded. The catch block then
            // releases the recorder and notifies the callbacks without a file.
            mMediaRecorder.stop();
            mMediaRecorder.release();

            // Resume external audio playing if it was paused
            continueExternalAudio();

            if (callback != null) {
                callback.onSuccess(recordedFilePath);
            }
            if (recordingCallback != null) {
                recordingCallback.onRecordingInterrupted(recordedFilePath);
            }
            // notify that the recording has stopped
            LocalBroadcast.sendBroadcast(AUDIO_RECORDING_STOPPED_BROADCAST);
        } catch (IllegalStateException ise) {
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000026, "failed to stop audio record", ise);
            mMediaRecorder.release();
            continueExternalAudio();
            if (callback != null) {
                callback.onError(ise);
            }
            if (recordingCallback != null) {
                recordingCallback.onRecordingInterrupted(null);
            }
            LocalBroadcast.sendBroadcast(AUDIO_RECORDING_STOPPED_BROADCAST);
        } finally {
            // The recorder is released on both paths before it is dropped.
            mMediaRecorder = null;
            mTempRecordedAudioFile = null;
            recordingCallback = null;
        }
    }

    // A media player that keeps its callback key and local file url
    public class LPMediaPlayer extends MediaPlayer {

        private final String callbackId;
        private final String localFileUrl;
        private boolean prepared;

        public LPMediaPlayer(String callbackId, String localFileUrl) {
            this.callbackId = callbackId;
            this.localFileUrl = localFileUrl;
        }

        public String getCallbackId() {
            return callbackId;
        }

        public String getLocalFileUrl() {
            return localFileUrl;
        }

        public boolean isCurrentlyPlaying() {
            return isPlaying();
        }

        public boolean isPlaying(String localFileUrl) {
            // Rejects an empty or null URL before comparing, so equals is never called on null.
            return isPlaying() && !TextUtils.isEmpty(localFileUrl) && localFileUrl.equals(this.localFileUrl);
        }
    }


}
