/*
 * One shared instance holds four audio flags through plain getters and setters, starting with echo
 * OFF and every flag false. The setters store values as given, with no checks between the flags.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

import com.beldevo.launch.LaunchApplication;

/**
 * The app's audio state: echo mode, bypass, whether audio is active and whether live audio is open.
 */
public final class AudioConfig {
    /**
     * The private constructor makes this the only instance.
     */
    public static final AudioConfig INSTANCE = new AudioConfig();

    private AudioMode echoMode = AudioMode.OFF;
    private boolean bypassed;
    private boolean active;
    private boolean audioOpen;

    private AudioConfig() {
    }

    public AudioMode getEchoMode() {
        return echoMode;
    }

    public void setEchoMode(AudioMode echoMode) {
        this.echoMode = echoMode;
    }

    public boolean isBypassed() {
        return bypassed;
    }

    public void setBypassed(boolean bypassed) {
        this.bypassed = bypassed;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAudioOpen() {
        return audioOpen;
    }

    public void setAudioOpen(boolean audioOpen) {
        this.audioOpen = audioOpen;
    }

    /**
     * Null before the application has started.
     */
    public AudioManager getAudioManager() {
        // Looked up on every call, not cached; LaunchApplication sets the context in its onCreate.
        Context context = LaunchApplication.getAppContext();
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
