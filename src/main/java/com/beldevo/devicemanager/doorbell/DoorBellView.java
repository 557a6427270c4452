/*
 * Wires the doorbell call buttons to a DoorBellCallBack set by the page, and builds the ring tone
 * in memory instead of loading a sound file. Button clicks and a permanent audio focus loss go to
 * the callback, each only while one is set. The lock picker and the call controls share the
 * screen: choosing a lock hides the picker, shows the controls and then reports the lock.
 * startRing and stopRing work as a pair, and whether the ring track exists is the whole ringing
 * state.
 */
package com.beldevo.devicemanager.doorbell;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import unnamed.AppLog;
import unnamed.R;
import unnamed.ServerBase;

/**
 * The call controls of the doorbell screen (answer, hang up, microphone, open door), the lock
 * picker, and the ring tone, played on the ring stream while the call is unanswered.
 */
public class DoorBellView extends FrameLayout {
    /**
     * Events the view forwards; each fires only while a callback is set, so clicks before
     * setDoorBellCallBack are dropped.
     */
    public interface DoorBellCallBack {
        void onDoorbellAnswer();

        /**
         * The view's own hang-up button always passes true.
         */
        void onDoorbellHangup(boolean isMyHandup);

        void onDoorbellMicoff(View v);

        void onDoorbellOpenDoor();

        /** lock is 1 or 2, the picker's button. */
        void onDoorLockSelected(int lock);

        void onMuteChanged(boolean isMuted);

        /** Another app took the audio focus while ringing. */
        void onAudioFocusLoss();
    }

    /**
     * Sample rate in Hz; it is also the sample count of the one-second tone, so 8000 samples fill
     * the first second of the buffer.
     */
    private static final int RING_RATE = 8000;
    private final View clVideoTalk;
    private final View includeDoorLock;
    private final View llDoorbellAnswer;
    private final View llDoorbellMicoff;
    private final View llDoorbellOpenDore;
    private final Button btDoorbellAnswer;
    private final Button btDoorbellMicoff;
    private final Button btDoorbellHangup;
    private final Button btDoorbellOpenDore;
    private final Button btDoorLock1;
    private final Button btDoorLock2;
    private final TextView tvDeviceSn;
    private DoorBellCallBack callBack;
    /**
     * Non-null from a startRing that built the track until stopRing; startRing and isRinging both
     * key off it.
     */
    private AudioTrack ringTrack;
    /**
     * Only a permanent loss is reported; a transient loss leaves the ring playing.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && callBack != null) {
            callBack.onAudioFocusLoss();
        }
    };

    public DoorBellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view itself, so the ids looked up below come from that layout; a
        // missing button id leaves its field null and its setOnClickListener call throws.
        LayoutInflater.from(context).inflate(R.layout.view_doorbell, this);
        clVideoTalk = findViewById(R.id.cl_video_talk);
        includeDoorLock = findViewById(R.id.include_door_lock);
        llDoorbellAnswer = findViewById(R.id.ll_doorbell_answer);
        llDoorbellMicoff = findViewById(R.id.ll_doorbell_micoff);
        llDoorbellOpenDore = findViewById(R.id.ll_doorbell_open_door);
        btDoorbellAnswer = findViewById(R.id.bt_doorbell_answer);
        btDoorbellMicoff = findViewById(R.id.bt_doorbell_micoff);
        btDoorbellHangup = findViewById(R.id.bt_doorbell_hangup);
        btDoorbellOpenDore = findViewById(R.id.bt_doorbell_open_door);
        btDoorLock1 = findViewById(R.id.bt_door_lock1);
        btDoorLock2 = findViewById(R.id.bt_door_lock2);
        tvDeviceSn = findViewById(R.id.tv_device_sn);
        // The listeners read callBack when clicked, not now, so the callback may be set after
        // construction.
        btDoorbellAnswer.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onDoorbellAnswer();
            }
        });
        btDoorbellHangup.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onDoorbellHangup(true);
            }
        });
        btDoorbellMicoff.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onDoorbellMicoff(v);
            }
        });
        btDoorbellOpenDore.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onDoorbellOpenDoor();
            }
        });
        btDoorLock1.setOnClickListener(v -> selectDoorLock(1));
        btDoorLock2.setOnClickListener(v -> selectDoorLock(2));
    }

    /**
     * The visibility changes come first, so the page already sees the call controls when it
     * handles the chosen lock.
     */
    private void selectDoorLock(int lock) {
        includeDoorLock.setVisibility(GONE);
        clVideoTalk.setVisibility(VISIBLE);
        if (callBack != null) {
            callBack.onDoorLockSelected(lock);
        }
    }

    public void setDoorBellCallBack(DoorBellCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Shows the first two lock names of the device on the picker buttons.
     */
    public void setDoorLockName(ServerBase server) {
        List<String> names = server.getDoorLockNames();
        // The size checks let a device with fewer than two names keep the layout's text on the
        // unused buttons; an empty list changes neither.
        if (names.size() > 0) {
            btDoorLock1.setText(names.get(0));
        }
        if (names.size() > 1) {
            btDoorLock2.setText(names.get(1));
        }
    }

    public void setLlDoorbellOpenDoreVisible(int visibility) {
        llDoorbellOpenDore.setVisibility(visibility);
    }

    public void setTvDeviceSn(String deviceSn) {
        tvDeviceSn.setText(deviceSn);
    }

    /**
     * Loops a two-tone ring (1 s tone, 2 s pause) on the ring stream, holding the audio focus.
     */
    public void startRing() {
        // A second call while ringing does nothing, so the tone and the focus request are never
        // doubled.
        if (ringTrack != null) {
            return;
        }
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Transient focus on the ring stream; stopRing gives it back through the same
        // focusListener.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // Three seconds of samples; only the first RING_RATE are written below, so the other 16000
        // stay zero and play as 2 s of silence.
        short[] ring = new short[RING_RATE * 3];
        for (int i = 0; i < RING_RATE; i++) {
            double t = (double) i / RING_RATE;
            // Two sines at 440 Hz and 480 Hz, each scaled by 8000, peak at 16000, below the short
            // limit of 32767, so the cast never wraps.
            ring[i] = (short) (8000 * (Math.sin(2 * Math.PI * 440 * t) + Math.sin(2 * Math.PI * 480 * t)));
        }
        try {
            // Static mode keeps the whole clip in the track; the size is in bytes, two per 16-bit
            // sample, so 24000 samples need 48000.
            ringTrack = new AudioTrack(AudioManager.STREAM_RING, RING_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, ring.length * 2, AudioTrack.MODE_STATIC);
            ringTrack.write(ring, 0, ring.length);
            // Loop count -1 repeats from sample 0 to the end until stopRing.
            ringTrack.setLoopPoints(0, ring.length, -1);
            ringTrack.play();
        } catch (RuntimeException e) {
            AppLog.error("DoorBellView", "ring failed: " + e);
        }
    }

    public void stopRing() {
        if (ringTrack != null) {
            try {
                // stop throws IllegalStateException on a track that never initialized; catching it
                // lets release and the focus hand-back still run.
                ringTrack.stop();
            } catch (IllegalStateException ignored) {
            }
            ringTrack.release();
            // Clearing the field makes isRinging false and lets a later startRing build a new
            // track.
            ringTrack = null;
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    public boolean isRinging() {
        return ringTrack != null;
    }

    /**
     * These getters hand the page the inner views so it can change their visibility or state
     * directly.
     */
    public View getClVideoTalk() {
        return clVideoTalk;
    }

    public View getIncludeDoorLock() {
        return includeDoorLock;
    }

    public View getLlDoorbellAnswer() {
        return llDoorbellAnswer;
    }

    public View getLlDoorbellMicoff() {
        return llDoorbellMicoff;
    }

    public Button getBtDoorbellAnswer() {
        return btDoorbellAnswer;
    }

    public Button getBtDoorbellMicoff() {
        return btDoorbellMicoff;
    }

    public Button getBtDoorbellHangup() {
        return btDoorbellHangup;
    }

    public Button getBtDoorbellOpenDore() {
        return btDoorbellOpenDore;
    }
}
