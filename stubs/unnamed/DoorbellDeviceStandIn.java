// Stand-in for a connected doorbell/camera device (no device here): a session that answers from
// its own settings, records every command it is sent, and on requestLiveVideo reports a video
// format and a few frames to the session's notify listener, as a device's stream would.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoorbellDeviceStandIn extends ServerBase {
    public boolean connected = true;
    public boolean acceptsDoorBellCmd = true;
    public List<String> doorLockNames = new ArrayList<>();
    public int videoWidth = 1280;
    public int videoHeight = 720;
    public int framesPerRequest = 3;
    /** Every command received, as "name arg arg ...", oldest first. */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    public DoorbellDeviceStandIn(String address) {
        this.connectAddress = address;
    }

    private void record(String command) {
        sent.add(command);
    }

    @Override
    public boolean isDeviceConnected() {
        return connected;
    }

    @Override
    public boolean requestDoorBellCmd(String module, String cmd, String talkGuid, Object extra) {
        record("doorbell " + cmd + " " + talkGuid);
        return connected && acceptsDoorBellCmd;
    }

    @Override
    public void sendRinging() {
        record("ringing");
    }

    @Override
    public boolean sendTalkCommand(boolean start, boolean channelTalk, int channel) {
        record("talk " + start + " " + channelTalk + " " + channel);
        return super.sendTalkCommand(start, channelTalk, channel);
    }

    @Override
    public void sendAudioCommand(int channel, boolean open, boolean singleLive) {
        record("audio " + channel + " " + open);
        super.sendAudioCommand(channel, open, singleLive);
    }

    @Override
    public void setAudioEnabled(int channel, boolean enabled, boolean singleLive) {
        record("setAudio " + channel + " " + enabled + " " + singleLive);
        super.setAudioEnabled(channel, enabled, singleLive);
    }

    @Override
    public void setRecordEnabled(boolean enabled) {
        record("record " + enabled);
        super.setRecordEnabled(enabled);
    }

    @Override
    public boolean openDoor(int channel, int lock) {
        record("openDoor " + channel + " " + lock);
        return connected;
    }

    @Override
    public List<String> getDoorLockNames() {
        return doorLockNames;
    }

    @Override
    public void requestLiveVideo(long channelMask, boolean subStream, boolean stop, boolean audio) {
        record("liveVideo " + channelMask + " " + (stop ? "stop" : "start"));
        super.requestLiveVideo(channelMask, subStream, stop, audio);
        NotifyListener listener = this.notifyListener;
        if (stop || listener == null) {
            return;
        }
        listener.onVideoDataFormatHead(1, videoWidth, videoHeight, this, 0, 0, 0);
        byte[] frame = new byte[64];
        for (int i = 0; i < framesPerRequest; i++) {
            listener.onVideoData(1, frame, frame.length, System.currentTimeMillis(), false, 0, i == 0 ? 1 : 0, i,
                    this, videoWidth, videoHeight, 0, i, 0, new ArrayList<RecognitionInfo.TargetObject>());
        }
    }

    public boolean hasSent(String prefix) {
        synchronized (sent) {
            for (String command : sent) {
                if (command.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
