/*
 * Bottom action bar of the live view with talk, audio, display, playback and more buttons. The
 * constructor inflates the layout, builds the channel, talk and display popups and only then wires
 * the clicks. Most actions read the selected VideoView from the VideoManagerLayout given through
 * setVideoManager and do nothing until one is set. Results reach the owning screen through
 * OperateCallback, which may be absent, so every use checks it for null. Button selected states
 * follow the popups: a button is set when its popup opens and cleared by that popup's dismiss or
 * talk callbacks, and release tears the popups down.
 */
package com.beldevo.live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldevo.playback.PlaybackActivity;
import com.jakewharton.rxbinding2.view.RxView;
import com.beldevo.video.VideoManagerLayout;
import com.beldevo.video.VideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

import unnamed.ChannelPlayInfo;
import unnamed.ChannelPopup;
import unnamed.ChannelPopupListener;
import unnamed.DataCenter;
import unnamed.DeviceInfo;
import unnamed.DeviceNodeInfo;
import unnamed.DisplayPopup;
import unnamed.DisplayPopupListener;
import unnamed.PlaybackRightHelper;
import unnamed.R;
import unnamed.ServerBase;
import unnamed.TalkManager;
import unnamed.TalkPopup;
import unnamed.TalkPopupListener;

/**
 * Description: 直播界面的操作按钮条
 */
public class LiveOperateBarView extends ConstraintLayout {

    public Context context;
    public ImageView talkButton;
    public ImageView audioButton;
    public ImageView displayButton;
    public ImageView playbackButton;
    public ImageView moreButton;

    /**
     * Null until setVideoManager is called; talk, channel, display and playback actions all check
     * for it.
     */
    public VideoManagerLayout videoManager;
    public OperateCallback operateCallback;
    public ChannelPopup channelPopup;
    public TalkPopup audioPopup;
    public DisplayPopup displayPopup;

    public LiveOperateBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Selections are passed on to the callback. A single channel click switches the video view at
     * that position in place, but only when the view has a server client. getCurrentChannel
     * reports 0 when there is no callback.
     */
    public final void initChannelPopup() {
        channelPopup = new ChannelPopup(getContext());
        channelPopup.setListener(new ChannelPopupListener() {
            @Override
            public void onChannelsSelected(List<ChannelPlayInfo> mlist) {
                if (operateCallback != null) {
                    operateCallback.onChannelsSelected(mlist);
                }
            }

            @Override
            public void onChannelClicked(int iChannel, DeviceNodeInfo deviceNodeInfo, ServerBase server, int position) {
                if (videoManager != null) {
                    VideoView videoView = videoManager.findVideoView(position, server);
                    if (videoView != null && videoView.getServerClient() != null) {
                        videoView.switchChannel(iChannel, deviceNodeInfo);
                    }
                }
            }

            @Override
            public int getCurrentChannel() {
                if (operateCallback != null) {
                    return operateCallback.getCurrentChannel();
                }
                return 0;
            }

            @Override
            public void onDismiss() {
                if (moreButton != null) {
                    moreButton.setSelected(false);
                }
            }
        });
    }

    /**
     * Named for audio but holds the talk popup that startTalk opens; its start and stop events
     * drive the talk button's selected state.
     */
    public final void initAudioPopup() {
        audioPopup = new TalkPopup(getContext());
        audioPopup.setListener(new TalkPopupListener() {
            @Override
            public int getCurrentChannel() {
                if (operateCallback != null) {
                    return operateCallback.getCurrentChannel();
                }
                return 0;
            }

            @Override
            public void onChannelSwitched(ServerBase client, int iChannel, boolean isTalk) {
                if (null != operateCallback) {
                    operateCallback.onChannelSwitched(client, iChannel, isTalk);
                }
            }

            @Override
            public void onTalkStarted() {
                if (talkButton != null) {
                    talkButton.setSelected(true);
                }
            }

            @Override
            public void onTalkStopped() {
                if (talkButton != null) {
                    talkButton.setSelected(false);
                }
            }
        });
    }

    /**
     * setCancelable(false) is applied once here; showDisplayPopup calls build again before each
     * show.
     */
    public final void initDisplayPopup() {
        displayPopup = new DisplayPopup(context).setCancelable(false).setListener(new DisplayPopupListener() {
            @Override
            public void onDismiss() {
                if (displayButton != null) {
                    displayButton.setSelected(false);
                }
            }

            @Override
            public void onScaleTypeChanged(int iScaleType) {
                if (null != operateCallback) {
                    operateCallback.onDisplayModeChanged(iScaleType);
                }
            }
        }).build();
    }

    /**
     * throttleFirst keeps the first talk click in each 800 ms window and drops the rest; the other
     * four buttons act on every click.
     */
    public final void initClickListeners() {
        // 对讲按钮点击做 800ms 防抖
        RxView.clicks(talkButton).throttleFirst(800L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object obj) throws Exception {
                startTalk();
            }
        });
        audioButton.setOnClickListener(v -> onAudioButtonClick(v));
        displayButton.setOnClickListener(v -> onDisplayButtonClick(v));
        playbackButton.setOnClickListener(v -> onPlaybackButtonClick(v));
        moreButton.setOnClickListener(v -> onMoreButtonClick(v));
    }

    private void onAudioButtonClick(View v) {
        notifyAudioClick();
    }

    private void onDisplayButtonClick(View v) {
        showDisplayPopup();
    }

    private void onPlaybackButtonClick(View v) {
        startPlayback();
    }

    private void onMoreButtonClick(View v) {
        openChannelPopup();
    }

    /**
     * Builds a fresh DeviceInfo from the selected view's address, player index and name instead of
     * loading one from DataCenter. Returns null with no manager or no selection.
     */
    private DeviceInfo getSelectPlayer() {
        if (videoManager == null) {
            return null;
        }
        VideoView videoView = videoManager.getSelectedVideoView();
        if (videoView == null) {
            return null;
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setServerAddress(videoView.getServerAddress());
        deviceInfo.setChannel(videoView.getPlayerIndex());
        deviceInfo.setServerName(videoView.getServerName());
        return deviceInfo;
    }

    public final void notifyAudioClick() {
        if (null != operateCallback) {
            operateCallback.onAudioClicked();
        }
    }

    /**
     * With a selected view, the popup gets that device from DataCenter and its player index;
     * without one it gets null and -1. Both cases list every playing view through
     * collectPlayers(""). The more button stays selected until the popup's onDismiss clears it.
     */
    public void showChannelPopup() {
        if (videoManager == null) {
            return;
        }
        if (channelPopup != null) {
            VideoView videoView = videoManager.getSelectedVideoView();
            if (videoView != null) {
                DeviceInfo deviceInfo = DataCenter.INSTANCE.getDeviceByAddress(videoView.getServerAddress(), false);
                channelPopup.setData(deviceInfo, videoView.getPlayerIndex(), collectPlayers(""));
            } else {
                channelPopup.setData(null, -1, collectPlayers(""));
            }
            channelPopup.show(videoManager);
            moreButton.setSelected(true);
        }
    }

    public final void openChannelPopup() {
        showChannelPopup();
    }

    /**
     * The callback is told first, even when no view is selected and nothing is launched. The
     * channel list holds the player index minus one, so player index 3 sends [2], along with start
     * time 0 and direction 0. The activity starts with request code 2 only when context is an
     * Activity.
     */
    public final void startPlayback() {
        if (operateCallback != null) {
            operateCallback.onPlaybackRequested();
        }
        DeviceInfo deviceInfo = getSelectPlayer();
        if (deviceInfo != null) {
            ArrayList<Integer> channels = new ArrayList<>();
            channels.add(deviceInfo.getChannel() - 1);
            Intent intent = new Intent(context, PlaybackActivity.class);
            intent.putExtra("playback_address", deviceInfo.getServerAddress());
            intent.putIntegerArrayListExtra("playback_channel_list", channels);
            intent.putExtra("playback_start_time", 0L);
            intent.putExtra("playback_direction", 0);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * The display button is marked selected before the popup shows, and its onDismiss unmarks it.
     * The current channel is 0 when there is no callback.
     */
    public final void showDisplayPopup() {
        if (displayPopup != null && videoManager != null) {
            displayButton.setSelected(true);
            displayPopup.build().show(videoManager, operateCallback != null ? operateCallback.getCurrentChannel() : 0);
        }
    }

    /**
     * Talk type defaults to device talk. It becomes channel talk when the device's deviceFrom is
     * 3, or when TalkManager is already in channel talk. The screen count is passed along with the
     * selected view's player index.
     */
    public final void startTalk() {
        if (videoManager == null) {
            return;
        }
        VideoView videoView = videoManager.getSelectedVideoView();
        if (videoView != null) {
            DeviceInfo deviceInfo = DataCenter.INSTANCE.getDeviceByAddress(videoView.getServerAddress(), true);
            if (deviceInfo != null) {
                TalkManager.TalkType iType = TalkManager.TalkType.TYPE_DEVICE_TALK;
                if (deviceInfo.getDeviceFrom() == 3) {
                    iType = TalkManager.TalkType.TYPE_CHANNEL_TALK;
                }
                if (TalkManager.getInstance().isChannelTalk()) {
                    iType = TalkManager.TalkType.TYPE_CHANNEL_TALK;
                }
                audioPopup.show(videoManager, deviceInfo, videoView.getPlayerIndex(), iType, videoManager.getScreenCount());
            }
        }
    }

    /**
     * An empty serverAddress lists every playing view; any other value keeps only views with that
     * address. Views with player index -1 or lower are skipped. Example: 4 screens with views at
     * positions 0 and 2 playing give two entries, with m_iPosition 0 and 2.
     */
    public final ArrayList<ChannelPlayInfo> collectPlayers(String serverAddress) {
        ArrayList<ChannelPlayInfo> fsList = new ArrayList<>();
        if (videoManager == null) {
            return fsList;
        }
        int count = videoManager.getScreenCount();
        for (int i = 0; i < count; i++) {
            VideoView videoView;
            // In single-screen layout the selected view is used instead of index 0.
            if (count == 1) {
                videoView = videoManager.getSelectedVideoView();
            } else {
                videoView = videoManager.getVideoView(i);
            }
            if (videoView == null || videoView.getPlayerIndex() <= -1) {
                continue;
            }

            if (serverAddress.equals("")) {
                ChannelPlayInfo info = new ChannelPlayInfo();
                info.m_strServerName = videoView.getServerName();
                info.m_strServerAddress = videoView.getServerAddress();
                info.m_iChannel = videoView.getPlayerIndex();
                info.m_bPlayStatus = true;
                info.m_iPosition = i;
                DeviceInfo deviceInfo = DataCenter.INSTANCE.getDeviceByAddress(info.m_strServerAddress, false);
                // Channel name and server type are filled only when the device has a channel
                // config; otherwise they keep ChannelPlayInfo's defaults.
                if (deviceInfo != null && deviceInfo.getChannelConfig() != null) {
                    info.m_channelName = deviceInfo.getChannelConfig().getChannelName(deviceInfo.getChannelConfig().getChannelIndex(info.m_iChannel));
                    info.m_iServerType = deviceInfo.getServerType();
                }
                fsList.add(info);
            } else if (videoView.getServerAddress().equals(serverAddress)) {
                ChannelPlayInfo info = new ChannelPlayInfo();
                info.m_strServerName = videoView.getServerName();
                info.m_strServerAddress = videoView.getServerAddress();
                info.m_iChannel = videoView.getPlayerIndex();
                info.m_bPlayStatus = true;
                info.m_iPosition = i;
                DeviceInfo deviceInfo = DataCenter.INSTANCE.getDeviceByAddress(info.m_strServerAddress, false);
                if (deviceInfo != null && deviceInfo.getChannelConfig() != null) {
                    info.m_channelName = deviceInfo.getChannelConfig().getChannelName(deviceInfo.getChannelConfig().getChannelIndex(info.m_iChannel));
                    info.m_iServerType = deviceInfo.getServerType();
                }
                fsList.add(info);
            }
        }
        return fsList;
    }

    /**
     * Buttons are looked up before the popups and listeners are built, because those read the
     * button fields.
     */
    public final void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_live_bottom_tab, this);
        talkButton = view.findViewById(R.id.iv_bottom_talk);
        audioButton = view.findViewById(R.id.iv_bottom_audio);
        displayButton = view.findViewById(R.id.iv_bottom_display);
        playbackButton = view.findViewById(R.id.iv_bottom_playback);
        moreButton = view.findViewById(R.id.iv_bottom_more);
        initChannelPopup();
        initAudioPopup();
        initDisplayPopup();
        initClickListeners();
    }

    public void setOperateCallback(OperateCallback operateCallback) {
        this.operateCallback = operateCallback;
    }

    public void setAudioSelect(boolean select) {
        if (audioButton != null) {
            audioButton.setSelected(select);
        }
    }

    public void setVideoManager(VideoManagerLayout videoManager) {
        this.videoManager = videoManager;
    }

    public void updatePlaybackEnabled(String serverAddress) {
        if (playbackButton != null) {
            // Enabled unless PlaybackRightHelper forbids playback for this address.
            boolean shouldEnable = !PlaybackRightHelper.INSTANCE.isPlaybackForbidden(serverAddress);
            playbackButton.setEnabled(shouldEnable);
        }
    }

    /**
     * Each popup is released only if it was created; the channel popup is dismissed before it is
     * released.
     */
    public void release() {
        if (displayPopup != null) {
            displayPopup.dismiss();
        }
        if (audioPopup != null) {
            audioPopup.release();
        }
        if (channelPopup != null) {
            channelPopup.dismiss();
            channelPopup.release();
        }
    }

    /**
     * Each time the bar turns visible, the talk button is re-synced from TalkManager, so it
     * matches whatever talk state exists at that moment.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            talkButton.setSelected(TalkManager.getInstance().isTalking());
        }
    }

    /**
     * Implemented by the screen that hosts the bar. getCurrentChannel feeds all three popups, and
     * the other methods receive the bar's user actions.
     */
    public interface OperateCallback {
        void onChannelSwitched(ServerBase client, int channel, boolean isTalk);

        void onPlaybackRequested();

        void onAudioClicked();

        void onChannelsSelected(List<ChannelPlayInfo> selectedChannels);

        void onDisplayModeChanged(int scaleType);

        int getCurrentChannel();
    }
}
