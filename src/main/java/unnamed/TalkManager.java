/*
 * A process-wide singleton that tracks the one active talk and sends start and stop commands
 * through ServerBase. All state changes go through synchronized methods, so startTalk's
 * stop-then-start sequence cannot interleave with another caller.
 */
package unnamed;

/**
 * The one talk at a time: device talk or channel talk, through the device session.
 */
public class TalkManager {
    public enum TalkType {
        TYPE_DEVICE_TALK,
        TYPE_CHANNEL_TALK
    }

    private static final TalkManager INSTANCE = new TalkManager();
    private ServerBase server;
    private int channel;
    private TalkType type = TalkType.TYPE_DEVICE_TALK;
    private boolean talking;

    public static TalkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stops any talk first, then starts this one; false when the session refuses it.
     */
    public synchronized boolean startTalk(ServerBase server, int channel, TalkType type) {
        // Ends any previous talk, even on another server, before trying the new one, so a refused
        // start leaves no talk active.
        stopTalk();
        // sendTalkCommand gets the start flag, whether this is channel talk, and the channel.
        if (server == null || !server.sendTalkCommand(true, type == TalkType.TYPE_CHANNEL_TALK, channel)) {
            return false;
        }
        // State is recorded only after the session accepts, so isTalking never reports a refused
        // start.
        this.server = server;
        this.channel = channel;
        this.type = type;
        this.talking = true;
        return true;
    }

    public synchronized void stopTalk() {
        if (talking && server != null) {
            // The stop repeats the type and channel of the start; its result is ignored and the
            // state is cleared anyway.
            server.sendTalkCommand(false, type == TalkType.TYPE_CHANNEL_TALK, channel);
        }
        talking = false;
        server = null;
    }

    public synchronized boolean isTalking() {
        return talking;
    }

    public synchronized boolean isChannelTalk() {
        return talking && type == TalkType.TYPE_CHANNEL_TALK;
    }
}
