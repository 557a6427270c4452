/*
 * Keeps per-device doorbell call state in one shared instance. The session comes from DataCenter
 * by data id. A ringing call makes a new talk guid, stores it under the device id and sends it
 * with the Ringing command, and getTalkInfo hands the same guid back later. The maps are plain
 * HashMaps, guarded by the synchronized methods that touch them.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Doorbell calls by device id: the device's session, the talk guid of the current call, and
 * whether a call is pending.
 */
public class DoorBellManager {
    private static final DoorBellManager INSTANCE = new DoorBellManager();
    private final Map<String, Guid> talkInfos = new HashMap<>();
    private final Map<String, Boolean> callPending = new HashMap<>();

    public static DoorBellManager getInstance() {
        return INSTANCE;
    }

    public ServerBase getServer(String devId) {
        // false means no extra request; the device comes from DataCenter's list as it stands.
        DeviceInfo device = DataCenter.INSTANCE.getDeviceInfo(devId, false);
        return device == null ? null : device.getDeviceSession();
    }

    /**
     * Starts a call: a new talk guid, sent with the Ringing command. False without a connected
     * session or when the device refuses the command.
     */
    public synchronized boolean sendRingingCmd(String devId) {
        ServerBase server = getServer(devId);
        if (server == null || !server.isDeviceConnected()) {
            return false;
        }
        // The guid is stored before the send, so it replaces the previous call's guid even when
        // the device refuses the command.
        Guid talkInfo = Guid.newGuid();
        talkInfos.put(devId, talkInfo);
        // getGuid gives the braced, upper-case text of the guid.
        return server.requestDoorBellCmd("DoorbellVideoTalk", "Ringing", talkInfo.getGuid(), null);
    }

    public synchronized Guid getTalkInfo(String devId) {
        return talkInfos.get(devId);
    }

    public synchronized void setCallPending(boolean pending, String devId) {
        callPending.put(devId, pending);
    }
}
