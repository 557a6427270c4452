/*
 * Tracks the one audio stream the app plays at a time, as a server client plus a channel, and
 * tells registered listeners each time that stream opens, moves or closes. switchAudio looks up
 * the device in DataCenter and runs checkAudioPermission. It then stops any talk session and
 * toggles the stream: it opens when idle, closes when the same address and channel are asked for
 * again, and otherwise disables the old channel before enabling the new one. stopAudio and
 * stopAudioOnServer close the stream. The playing, currentClient and channel fields are shared by
 * all of these and read back through the isPlaying queries, and every change writes the open flag
 * to AudioConfig.
 */
package com.beldevo.live;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.AudioConfig;
import unnamed.DataCenter;
import unnamed.DeviceInfo;
import unnamed.ServerBase;
import unnamed.R;
import unnamed.TalkManager;
import unnamed.ToastUtil;

/**
 * Description: 单例化当前播放的音频通道信息
 */
public class LiveAudioManager {

    /**
     * Created lazily by getInstance; volatile so the double-checked lock never hands out a
     * half-built object.
     */
    public static volatile LiveAudioManager instance;
    /**
     * True only while a channel has been enabled through switchAudio and not yet disabled.
     */
    public boolean playing;
    /**
     * Kept free of duplicates by addListener; dispatchAudioState notifies them in the order they
     * were added.
     */
    public ArrayList<OnAudioChangeListener> listeners;
    /**
     * stopAudio clears this to null, but closing a stream by switching the same channel again
     * leaves the last client in place.
     */
    public ServerBase currentClient;
    /**
     * 0 whenever nothing is playing: after construction, after a toggle-off in switchAudio, and
     * after stopAudio.
     */
    public int channel;//当前播放的通道
    public interface OnAudioChangeListener {
        //监听音频开关变化
        void onAudioStateChanged(boolean open, ServerBase client, int channel);
    }

    public LiveAudioManager() {
        listeners = new ArrayList<>();
        playing = false;
        channel = 0;
    }

    /**
     * Takes the class lock only while no instance exists, and checks again inside the lock so two
     * racing first calls still create one object.
     */
    public static LiveAudioManager getInstance() {
        if (instance == null) {
            synchronized (LiveAudioManager.class) {
                if (instance == null) {
                    instance = new LiveAudioManager();
                }
            }
        }
        return instance;
    }

    public void addListener(OnAudioChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * A null listener is skipped, so it never throws on null entries.
     */
    public static void notifyListener(boolean open, ServerBase client, int channel, OnAudioChangeListener listener) {
        if (listener != null) {
            listener.onAudioStateChanged(open, client, channel);
        }
    }

    /**
     * Returns true only when every check passes. The early rejections return silently: channel 0
     * or below, null client, null or logged-out device, and type 10 or 11 with an unadded channel
     * while showdlg is false. Every later rejection shows a toast first.
     */
    public final boolean checkAudioPermission(DeviceInfo deviceInfo, int iChannel, ServerBase client, boolean showdlg) {

        if (iChannel <= 0) {
            AppLog.error("LiveAudioManager", "startAudio channel is 0");
            return false;
        }

        if (client == null) {
            return false;
        }

        if (deviceInfo == null || !deviceInfo.isLogin()) {
            return false;
        }

        // With showdlg true, types 10 and 11 skip the added-channel check.
        if (deviceInfo.getServerType() == 10 || deviceInfo.getServerType() == 11) {
            if (!showdlg && !client.isChannelAdded(iChannel)) {
                return false;
            }
        }
        // Type 7 skips the per-type channel range checks and goes straight to the device-wide
        // right and mask checks below.
        if ((deviceInfo.getServerType() != 7)) {
            if ((deviceInfo.getServerType() == 6 || deviceInfo.getServerType() == 9)
                    && deviceInfo.getLocalVideoInputNum() > 0 && deviceInfo.getNetVideoInputNum() > 0) {
                // Example: 4 local and 4 network inputs reject channels 5 to 8, the network range;
                // channel 2 passes on.
                if (iChannel > deviceInfo.getLocalVideoInputNum() && iChannel <= deviceInfo.getLocalVideoInputNum() + deviceInfo.getNetVideoInputNum()) {
                    ToastUtil.show(R.string.Live_View_No_Audio_Author);
                    return false;
                }
            } else {
                if (deviceInfo.getServerType() == 10) {
                    if (!client.hasAudioRight(iChannel)) {
                        ToastUtil.show(R.string.Live_View_No_Audio_Author);
                        return false;
                    }
                    if (!client.hasLiveRight(iChannel)) {
                        ToastUtil.show(R.string.Configure_No_Authority);
                        return false;
                    }
                } else if (deviceInfo.getServerType() == 11) {
                    if (!client.hasAudioRight(iChannel)) {
                        ToastUtil.show(R.string.Live_View_No_Audio_Author);
                        return false;
                    }
                    if (!client.hasLiveRight(iChannel)) {
                        ToastUtil.show(R.string.Configure_No_Authority);
                        return false;
                    }
                } else {
                    // Example: with 4 audio channels, channel 6 on a type 8 device whose config
                    // max is 8 is rejected, while channel 10 passes this step; other types reject
                    // channel 6 outright.
                    if (iChannel > deviceInfo.getTotalAudioChannelCount()) {
                        if (deviceInfo.getServerType() == 8 && deviceInfo.getChannelConfig() != null) {
                            if (iChannel <= deviceInfo.getChannelConfig().getMaxChannel()) {
                                ToastUtil.show(R.string.Live_View_No_Audio_Author);
                                return false;
                            }
                        } else {
                            ToastUtil.show(R.string.Live_View_No_Audio_Author);
                            return false;
                        }
                    }
                }
            }
        }
        if (!deviceInfo.hasAudioRight()) {
            ToastUtil.show(R.string.Live_View_No_Audio_Author);
            return false;
        }
        // A device with no right mask is denied for every channel.
        if (deviceInfo.hasRightMask()) {
            // Bit n-1 of the mask grants channel n, so channel 3 tests 1 << 2 = 4.
            if (((1L << iChannel - 1) & deviceInfo.getAudioRightMask()) == 0) {
                ToastUtil.show(R.string.Configure_No_Authority);
                return false;
            }
        } else {
            ToastUtil.show(R.string.Configure_No_Authority);
            return false;
        }
        return true;
    }

    /**
     * 若当前播放音频的服务器地址与 address 相同，则停止音频播放
     *
     * @param address 服务器地址
     * @param channel 传给 stopAudio 的参数
     */
    public void stopAudioOnServer(String address, int channel) {

        // Nothing is playing, so there is nothing to match; address must be non-null because
        // equals is called on it.
        if (currentClient == null) {
            return;
        }
        if (address.equals(currentClient.getConnectAddress())) {
            stopAudio(channel);
        }
    }

    public ServerBase getCurrentClient(){
        return currentClient;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Matches by connect address, not by object identity, so two ServerBase objects for one
     * address count as the same client.
     */
    public boolean isPlayingClient(ServerBase client) {
        if (client == null || currentClient == null) {
            return false;
        }
        if (!playing) {
            return false;
        }
        if (client.getConnectAddress().equals(currentClient.getConnectAddress())) {
            return true;
        }
        return false;
    }

    public boolean isPlayingChannel(ServerBase client, int channel) {
        if (isPlayingClient(client)) {
            if (channel == this.channel) {
                return true;
            }
        }
        return false;
    }

    /**
     * 分发设备音频变化信息
     *
     * @param open    开关状态
     * @param client  设备
     * @param channel 通道
     */
    public final void dispatchAudioState(boolean open, ServerBase client,int channel) {
        // Listeners run one after another on the calling thread, before the caller's next step.
        listeners.stream().forEach(onAudioChangeListener -> notifyListener(open, client,channel, onAudioChangeListener));
    }

    /**
     * 打开音频
     *
     * @param serverClient 服务器
     * @param iChannel     通道号
     * @param showdlg      为 true 时不检查通道是否已添加
     * @param burst_id     为 1 且 AppConfig.liveMode 为 1 时使用 AppConfig.singleAudio
     */
    public void switchAudio(ServerBase serverClient, int iChannel, boolean showdlg, int burst_id) {
        if (serverClient == null) {
            AppLog.error("LiveAudioManager", "startAudio serverClient is null");
            return;
        }

        // May be null; checkAudioPermission then rejects the request.
        DeviceInfo deviceInfo = DataCenter.INSTANCE.getDeviceInfo(serverClient, false);

        // 检测音频权限
        if (!checkAudioPermission(deviceInfo, iChannel, serverClient, showdlg)) {
            return;
        }

        //关闭对讲
        TalkManager.getInstance().stopTalk();

        boolean singleLive = false;

        // singleLive is set only when burst_id is 1 and liveMode is 1; otherwise every
        // setAudioEnabled call below passes false.
        if ((burst_id == 1) && (AppConfig.liveMode == 1)) {
            singleLive = AppConfig.singleAudio;
        }

        // Idle: the requested channel is enabled and becomes the current stream.
        if (!playing) {
            serverClient.setAudioEnabled(iChannel, true, singleLive);
            this.channel = iChannel;
            playing = true;
            this.currentClient = serverClient;
            dispatchAudioState(playing, serverClient, iChannel);
        } else {
            //播放终端与当前播放的音频为同一个终端
            if (channel == iChannel && this.currentClient.getConnectAddress().equals(serverClient.getConnectAddress())) {
                // Toggle-off: a second request for the playing channel closes it and reports
                // channel 0.
                currentClient.setAudioEnabled(channel, false, singleLive);
                this.channel = 0;
                playing = false;
                dispatchAudioState(playing, currentClient, 0);
            } else {
                // The old channel is disabled before the new one is enabled, so at most one
                // channel stays on across clients.
                currentClient.setAudioEnabled(channel, false, singleLive);
                serverClient.setAudioEnabled(iChannel, true, singleLive);
                this.currentClient = serverClient;
                this.channel = iChannel;
                playing = true;
                dispatchAudioState(playing, serverClient, iChannel);
            }
        }
        // Runs after every branch, so AudioConfig ends up with the final playing value, including
        // false after a toggle-off.
        AudioConfig.INSTANCE.setAudioOpen(playing);
    }

    /**
     * burst_id only selects singleLive, as in switchAudio. The channel is disabled and listeners
     * told with channel 0 before the state is cleared, so listeners still see the old client.
     */
    public void stopAudio(int burst_id) {
        if (!playing) {
            return;
        }
        if (currentClient == null) {
            return;
        }
        boolean singleLive = false;
        if ((burst_id == 1) && (AppConfig.liveMode == 1)) {
            singleLive = AppConfig.singleAudio;
        }
        currentClient.setAudioEnabled(this.channel, false, singleLive);
        dispatchAudioState(false, currentClient, 0);
        this.currentClient = null;
        playing = false;
        AudioConfig.INSTANCE.setAudioOpen(playing);
        channel = 0;
    }
}
