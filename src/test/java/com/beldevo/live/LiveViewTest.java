/*
 * Exercises LiveOperateBarView, BottomSelectDoorLockPopup and LiveAudioManager inside a
 * Robolectric activity, using devices that are added to the shared DataCenter.INSTANCE and whose
 * sessions are DoorbellDeviceStandIn objects that record every command sent. setUp stacks a
 * VideoManagerLayout above the bar and links the two. It also installs an OperateCallback that
 * turns each event into a short string in calls, so tests check both which events fired and their
 * order by comparing that list. Tests pick the active screen by writing videoManager.selectedIndex
 * directly, then read the bar's buttons and popups to see the result.
 */
package com.beldevo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldevo.live.view.LiveOperateBarView;
import com.beldevo.playback.PlaybackActivity;
import com.beldevo.video.VideoManagerLayout;
import com.beldevo.video.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AudioConfig;
import unnamed.BottomSelectDoorLockPopup;
import unnamed.ChannelConfig;
import unnamed.ChannelPlayInfo;
import unnamed.DataCenter;
import unnamed.DeviceInfo;
import unnamed.DoorbellDeviceStandIn;
import unnamed.R;
import unnamed.ServerBase;
import unnamed.TalkManager;

/**
 * The live bar, the door-lock popup and live audio, held by an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    /**
     * The counter is static, so it keeps growing across calls and gives two devices with the same
     * name different session names, such as "Cam A-1" and "Cam A-3".
     */
    private static int count;
    private Activity activity;
    private VideoManagerLayout videoManager;
    private LiveOperateBarView bar;
    /**
     * Written only by the callback installed in setUp, in the order the bar fires events.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Each device reports four audio channels and a logged-in state, and is added to the global
     * DataCenter.INSTANCE without being removed afterwards.
     */
    private DeviceInfo device(String name, int serverType) {
        DoorbellDeviceStandIn session = new DoorbellDeviceStandIn(name + "-" + (++count));
        DeviceInfo device = new DeviceInfo();
        device.setServerName(name);
        // The server address comes from the session, so address lookups such as
        // collectPlayers(camB.getServerAddress()) lead back to this device.
        device.setServerAddress(session.getConnectAddress());
        device.setServerType(serverType);
        device.setTotalAudioChannelCount(4);
        device.setLoginDevice(true);
        device.setDeviceSession(session);
        DataCenter.INSTANCE.addDevice(device);
        return device;
    }

    /**
     * Adds a 100x100 player bound to the device's session at the given player index; the first one
     * added sits at position 0 in videoManager.
     */
    private VideoView screen(DeviceInfo device, int playerIndex) {
        VideoView view = new VideoView(activity);
        view.setServerClient(device.getDeviceSession(), device.getServerName(), playerIndex);
        videoManager.addView(view, new LinearLayout.LayoutParams(100, 100));
        return view;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        videoManager = new VideoManagerLayout(activity, null);
        bar = new LiveOperateBarView(activity, null);
        root.addView(videoManager);
        root.addView(bar);
        activity.setContentView(root);
        bar.setVideoManager(videoManager);
        bar.setOperateCallback(new LiveOperateBarView.OperateCallback() {
            @Override
            public void onChannelSwitched(ServerBase client, int channel, boolean isTalk) {
                calls.add("switched " + channel + " " + isTalk);
            }

            @Override
            public void onPlaybackRequested() {
                calls.add("playback");
            }

            @Override
            public void onAudioClicked() {
                calls.add("audio");
            }

            @Override
            public void onChannelsSelected(List<ChannelPlayInfo> selectedChannels) {
                calls.add("selected " + selectedChannels.size());
            }

            @Override
            public void onDisplayModeChanged(int scaleType) {
                calls.add("display " + scaleType);
            }

            @Override
            public int getCurrentChannel() {
                // Fixed at 4 and read by the display popup, which reports channel 4 below, while a
                // bar with no callback reports 0.
                return 4;
            }
        });
    }

    @Test
    public void operateBarButtonsDoTheirJobs() {
        DeviceInfo camA = device("Cam A", 0);
        camA.setChannelConfig(new ChannelConfig(Arrays.asList("Gate", "Yard", "Hall", "Porch")));
        DeviceInfo camB = device("Cam B", 0);
        camB.setDeviceFrom(3);
        screen(camA, 4);
        screen(camB, 4);
        // Idling the main looper lets layout run, so the getLeft, getRight and getTop values
        // checked next are real.
        shadowOf(Looper.getMainLooper()).idle();
        // Talk, audio, display, playback and more must sit left to right on one row without
        // overlapping.
        View[] row = {bar.talkButton, bar.audioButton, bar.displayButton, bar.playbackButton, bar.moreButton};
        for (int i = 1; i < row.length; i++) {
            assertTrue(row[i - 1].getRight() <= row[i].getLeft() && row[i - 1].getTop() == row[i].getTop());
        }

        bar.talkButton.performClick();
        bar.talkButton.performClick();
        assertTrue(bar.audioPopup.isShowing());
        // With the first screen (camA) selected, the popup opens in device-talk mode.
        assertEquals(TalkManager.TalkType.TYPE_DEVICE_TALK, bar.audioPopup.getTalkType());
        bar.audioPopup.toggleTalk();
        assertTrue(TalkManager.getInstance().isTalking());
        assertTrue(bar.talkButton.isSelected());
        // The first toggle both sends "talk true false 0" to camA's session and reports channel 0
        // with isTalk true through the callback.
        assertTrue(((DoorbellDeviceStandIn) camA.getDeviceSession()).hasSent("talk true false 0"));
        assertEquals(Arrays.asList("switched 0 true"), calls);
        bar.audioPopup.toggleTalk();
        assertFalse(bar.talkButton.isSelected());

        // Selecting the second screen, whose device has setDeviceFrom(3), makes startTalk choose
        // channel talk instead of device talk.
        videoManager.selectedIndex = 1;
        bar.startTalk();
        assertEquals(TalkManager.TalkType.TYPE_CHANNEL_TALK, bar.audioPopup.getTalkType());

        // Only adds "audio" to calls; no popup state is checked for it.
        bar.audioButton.performClick();
        bar.displayButton.performClick();
        assertTrue(bar.displayButton.isSelected() && bar.displayPopup.isShowing());
        assertEquals(4, bar.displayPopup.getChannel());
        // Picking scale type 1 reports "display 1", and after the looper runs the display button
        // is no longer selected.
        bar.displayPopup.chooseScaleType(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bar.displayButton.isSelected());

        // The intent carries camA's address and a channel list of [3] for a screen created with
        // player index 4.
        videoManager.selectedIndex = 0;
        bar.playbackButton.performClick();
        Intent playback = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(camA.getServerAddress(), playback.getStringExtra("playback_address"));
        assertEquals(Arrays.asList(3), playback.getIntegerArrayListExtra("playback_channel_list"));

        bar.moreButton.performClick();
        assertTrue(bar.moreButton.isSelected() && bar.channelPopup.isShowing());
        // The first listed channel is "Porch", the fourth name in camA's ChannelConfig, which
        // matches the channel 3 sent for playback.
        assertEquals(2, bar.channelPopup.getChannels().size());
        assertEquals("Porch", bar.channelPopup.getChannels().get(0).m_channelName);
        bar.channelPopup.confirmSelection();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bar.moreButton.isSelected());
        // Confirming the channel popup adds "selected 1", closing the full event order that the
        // bar produced.
        assertEquals(Arrays.asList("switched 0 true", "audio", "display 1", "playback", "selected 1"), calls);

        // camB has one player at position 1, the second screen added, and an empty channel name
        // because camB has no ChannelConfig.
        ArrayList<ChannelPlayInfo> onB = bar.collectPlayers(camB.getServerAddress());
        assertEquals(1, onB.size());
        assertEquals(1, onB.get(0).m_iPosition);
        assertEquals("", onB.get(0).m_channelName);

        bar.updatePlaybackEnabled(camA.getServerAddress());
        assertTrue(bar.playbackButton.isEnabled());
        // Clearing the device's recording flag disables the playback button the next time
        // updatePlaybackEnabled runs for that address.
        camA.setRec(false);
        bar.updatePlaybackEnabled(camA.getServerAddress());
        assertFalse(bar.playbackButton.isEnabled());

        bar.showDisplayPopup();
        // release dismisses the display popup that showDisplayPopup opened just before.
        bar.release();
        assertFalse(bar.displayPopup.isShowing());

        // A second bar with no OperateCallback still opens its display popup, but reports channel
        // 0 instead of the 4 the callback would give.
        LiveOperateBarView noCallback = new LiveOperateBarView(activity, null);
        ((LinearLayout) bar.getParent()).addView(noCallback);
        noCallback.setVideoManager(videoManager);
        noCallback.displayButton.performClick();
        assertEquals(0, noCallback.displayPopup.getChannel());
    }

    @Test
    public void doorLockPopupOpensTheChosenLock() {
        DeviceInfo door = device("Door", 0);
        DoorbellDeviceStandIn session = (DoorbellDeviceStandIn) door.getDeviceSession();
        // The session reports two lock names, which the popup turns into two rows.
        session.doorLockNames.addAll(Arrays.asList("Front", "Back"));
        BottomSelectDoorLockPopup popup = new BottomSelectDoorLockPopup(activity).create();
        List<String> dismissed = new ArrayList<>();
        popup.dismissListener = () -> dismissed.add("dismissed");
        // A blank DeviceInfo that was never added to DataCenter does not open the popup.
        popup.show(bar, new DeviceInfo(), 300);
        assertFalse(popup.isShowing());

        popup.show(bar, door, 300);
        assertTrue(popup.isShowing());
        assertEquals("Back", ((TextView) popup.layout.findViewById(R.id.tv_door_lock2)).getText().toString());
        // Choosing the second lock and confirming the dialog sends "openDoor 1 2", so lock rows
        // map to numbers starting at 1; the looper idle lets the send run.
        popup.layout.findViewById(R.id.bt_door_lock2).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(session.hasSent("openDoor 1 2"));

        // With the session offline, confirming the first lock sends nothing and shows the offline
        // toast instead.
        session.connected = false;
        popup.layout.findViewById(R.id.bt_door_lock1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(session.hasSent("openDoor 1 1"));
        assertEquals("The device is offline", ShadowToast.getTextOfLatestToast());

        // The close button hides the popup and fires dismissListener exactly once.
        popup.layout.findViewById(R.id.bt_close).performClick();
        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList("dismissed"), dismissed);
    }

    @Test
    public void liveAudioOpensTogglesMovesAndStops() {
        LiveAudioManager audio = new LiveAudioManager();
        List<String> heard = new ArrayList<>();
        // The listener gets one call for each change of playing state as (open, client, channel).
        audio.addListener((open, client, channel) -> heard.add(open + " " + channel));
        DeviceInfo camA = device("Cam A", 0);
        DeviceInfo camB = device("Cam B", 0);
        ServerBase a = camA.getDeviceSession();
        ServerBase b = camB.getDeviceSession();

        // Switching to the channel that is already playing toggles it off, turns AudioConfig off
        // and reports "false 0".
        audio.switchAudio(a, 1, false, 0);
        assertTrue(audio.isPlayingChannel(a, 1));
        assertTrue(AudioConfig.INSTANCE.isAudioOpen());
        audio.switchAudio(a, 1, false, 0);
        assertFalse(audio.isPlaying());
        assertFalse(AudioConfig.INSTANCE.isAudioOpen());
        audio.switchAudio(a, 1, false, 0);
        // Moving from channel 1 to 2 on the same client first sends "setAudio 1 false", and the
        // listener sees "true 2" with no close event in between.
        audio.switchAudio(a, 2, false, 0);
        assertTrue(((DoorbellDeviceStandIn) a).hasSent("setAudio 1 false"));
        assertTrue(audio.isPlayingChannel(a, 2));
        // Opening audio on another client moves playback there, so only one client plays at a
        // time.
        audio.switchAudio(b, 3, false, 0);
        assertTrue(audio.isPlayingClient(b));
        assertFalse(audio.isPlayingClient(a));
        // Stopping audio on an address that is not playing changes nothing; stopping on b's
        // address ends playback and clears the current client.
        audio.stopAudioOnServer(a.getConnectAddress(), 0);
        assertTrue(audio.isPlaying());
        audio.stopAudioOnServer(b.getConnectAddress(), 0);
        assertFalse(audio.isPlaying());
        assertNull(audio.getCurrentClient());
        assertEquals(Arrays.asList("true 1", "false 0", "true 1", "true 2", "true 3", "false 0"), heard);
    }

    @Test
    public void liveAudioRefusesWithoutRights() {
        LiveAudioManager audio = new LiveAudioManager();
        DeviceInfo cam = device("Cam", 0);
        ServerBase session = cam.getDeviceSession();
        // Channel 0, a null session and channel 5 (beyond the four audio channels) are all
        // refused, the last one with the channel toast.
        assertFalse(audio.checkAudioPermission(cam, 0, session, false));
        assertFalse(audio.checkAudioPermission(cam, 1, null, false));
        assertFalse(audio.checkAudioPermission(cam, 5, session, false));
        assertEquals("No audio permission for this channel", ShadowToast.getTextOfLatestToast());
        // The remote-view mask 0b10 has only bit 1 set, so channel 1 fails with "No permission"
        // while channel 2 passes, showing that channel n is checked against bit n-1.
        cam.setAuthRemoteViewCH(0b10);
        assertFalse(audio.checkAudioPermission(cam, 1, session, false));
        assertEquals("No permission", ShadowToast.getTextOfLatestToast());
        assertTrue(audio.checkAudioPermission(cam, 2, session, false));
        // Turning off talk rights, or logging the device out, also refuses a channel the mask
        // allows.
        cam.setAuthAudioTalk(false);
        assertFalse(audio.checkAudioPermission(cam, 2, session, false));
        cam.setAuthAudioTalk(true);
        cam.setLoginDevice(false);
        assertFalse(audio.checkAudioPermission(cam, 2, session, false));

        // For server type 10 the last argument decides: false refuses without any toast, true
        // allows.
        DeviceInfo nvr = device("NVR", 10);
        ShadowToast.reset();
        assertFalse("channel not added", audio.checkAudioPermission(nvr, 2, nvr.getDeviceSession(), false));
        assertNull(ShadowToast.getLatestToast());
        assertTrue(audio.checkAudioPermission(nvr, 2, nvr.getDeviceSession(), true));

        DeviceInfo wide = device("Wide", 7);
        // With server type 7, channel 33 passes only when bit 32 is set, so the mask is read as a
        // 64-bit value.
        wide.setAuthRemoteViewCH(1L << 32);
        assertTrue(audio.checkAudioPermission(wide, 33, wide.getDeviceSession(), false));
        wide.setAuthRemoteViewCH(1L);
        assertFalse(audio.checkAudioPermission(wide, 33, wide.getDeviceSession(), false));
        // cam is logged out at this point, and switchAudio on its session leaves nothing playing.
        audio.switchAudio(session, 2, false, 0);
        assertFalse(audio.isPlaying());

        // With two local and two network inputs, channel 3 falls past the local ones and is
        // refused with the channel toast.
        DeviceInfo hybrid = device("Hybrid", 6);
        hybrid.setLocalVideoInputNum(2);
        hybrid.setNetVideoInputNum(2);
        ShadowToast.reset();
        assertFalse("IP channel", audio.checkAudioPermission(hybrid, 3, hybrid.getDeviceSession(), false));
        assertEquals("No audio permission for this channel", ShadowToast.getTextOfLatestToast());
    }
}
