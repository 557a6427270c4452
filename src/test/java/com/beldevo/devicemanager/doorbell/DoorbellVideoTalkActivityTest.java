/*
 * Robolectric tests of the doorbell video call screen. Each test registers a device under a fresh
 * serial, sets the microphone permission, launches the activity with that serial and waits until
 * the answer button is enabled. The tests then drive the view's buttons, dialogs, main looper
 * clock, push commands and connection hooks. They check the text commands the device recorded, the
 * toasts shown and whether the activity is finishing. Ring timeouts and keep-alive prompts are
 * tested by advancing the paused main looper instead of waiting.
 */
package com.beldevo.devicemanager.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beldevo.launch.LaunchApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.AppStartTest;
import unnamed.DataCenter;
import unnamed.DeviceIdUtil;
import unnamed.DeviceInfo;
import unnamed.DoorbellDeviceStandIn;
import unnamed.JpushHelper;
import unnamed.MyRoomInfoRepository;
import unnamed.ServerBase;

@RunWith(RobolectricTestRunner.class)
public class DoorbellVideoTalkActivityTest {
    /**
     * Static and incremented per call, so every openCall, even several in one test, uses a
     * distinct serial.
     */
    private static int callCount;
    private DoorbellDeviceStandIn device;
    private ActivityController<DoorbellVideoTalkActivity> controller;
    private DoorbellVideoTalkActivity activity;

    private void openCall(boolean grantMic, Intent extras) throws Exception {
        String sn = "call-" + (++callCount);
        // Registers a device under the new serial, so its sent list holds only this call's
        // commands.
        device = AppStartTest.registerDemoDoorbell(sn);
        Application app = (Application) LaunchApplication.getAppContext();
        if (grantMic) {
            // The permission is set on the application before launch, so the activity sees it from
            // its first check.
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        }
        Intent intent = new Intent(app, DoorbellVideoTalkActivity.class).putExtra("devSN", sn);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup runs create, start, resume and visible, so the activity is fully shown before the
        // test acts.
        controller = Robolectric.buildActivity(DoorbellVideoTalkActivity.class, intent).setup();
        activity = controller.get();
        // Waits through AppStartTest.waitFor until the answer button is enabled, the ready point
        // every test starts from.
        AppStartTest.waitFor(() -> activity.doorBellView.getBtDoorbellAnswer().isEnabled());
    }

    private static void idle() {
        // The main looper is paused under Robolectric, so posted work runs only when a test idles
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void advance(long seconds) {
        // Moves the main looper's clock forward and runs every task that falls due, so timeouts
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static AlertDialog latestDialog() {
        // Returns the latest dialog shown, so callers must trigger the dialog first.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void answer() throws Exception {
        // Idling after the click runs the work the click posts before the assertions.
        activity.doorBellView.getBtDoorbellAnswer().performClick();
        idle();
    }

    @Test
    public void callRingsIsAnsweredAndHungUp() throws Exception {
        openCall(true, null);
        assertTrue(activity.doorBellView.isRinging());
        assertTrue(device.hasSent("doorbell Ringing " + activity.talkInfo.getGuid()));
        // Opening the call sends exactly one Ringing command.
        assertEquals(1, device.sent.stream().filter(c -> c.startsWith("doorbell Ringing")).count());

        answer();
        assertTrue(device.hasSent("doorbell Connect " + activity.talkInfo.getGuid()));
        // Answering connects and also starts a device talk on channel 0.
        assertTrue(device.hasSent("talk true false 0"));
        assertFalse(activity.doorBellView.isRinging());
        assertEquals(View.VISIBLE, activity.doorBellView.getLlDoorbellMicoff().getVisibility());

        // The mic-off button toggles: the first click sends record false, the second record true.
        activity.doorBellView.getBtDoorbellMicoff().performClick();
        assertTrue(device.hasSent("record false"));
        activity.doorBellView.getBtDoorbellMicoff().performClick();
        assertTrue(device.hasSent("record true"));

        // Hanging up after answering sends Bye instead of Reject, stops the talk and finishes.
        activity.doorBellView.getBtDoorbellHangup().performClick();
        assertTrue(device.hasSent("doorbell Bye"));
        assertFalse(device.hasSent("doorbell Reject"));
        assertTrue(device.hasSent("talk false false 0"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hangUpBeforeAnswerRejects() throws Exception {
        openCall(true, null);
        // Hanging up before answering sends Reject instead.
        activity.doorBellView.getBtDoorbellHangup().performClick();
        assertTrue(device.hasSent("doorbell Reject"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noAnswerIn30SecondsEndsWithoutReject() throws Exception {
        openCall(true, null);
        // 31 seconds passes the 30-second ring limit, and the timeout ends the call without
        // Reject.
        advance(31);
        assertTrue(activity.isFinishing());
        assertFalse(device.hasSent("doorbell Reject"));
    }

    @Test
    public void openDoorWithOneLockAndWithThePicker() throws Exception {
        device = null;
        // The roomNo extra makes a successful door open save the room as JSON with id -1 under the
        // device serial.
        openCall(true, new Intent().putExtra("roomNo", "1203"));
        device.doorLockNames.clear();
        device.doorLockNames.add("Gate");
        // With one lock name, the open button goes straight to confirmation, and confirming sends
        // lock index 0.
        activity.doorBellView.getBtDoorbellOpenDore().performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(device.hasSent("openDoor 1 0"));
        String saved = LaunchApplication.getAppContext().getSharedPreferences(MyRoomInfoRepository.FILE, Context.MODE_PRIVATE)
                .getString(activity.deviceSn, null);
        assertEquals("[{\"id\":-1,\"roomNo\":\"1203\"}]", saved);

        // A second lock name makes the open button show the lock picker, whose second button reads
        // Garage and sends lock index 2.
        device.doorLockNames.add("Garage");
        activity.doorBellView.getBtDoorbellOpenDore().performClick();
        assertEquals(View.VISIBLE, activity.doorBellView.getIncludeDoorLock().getVisibility());
        assertEquals("Garage", ((TextView) activity.findViewById(unnamed.R.id.bt_door_lock2)).getText().toString());
        activity.findViewById(unnamed.R.id.bt_door_lock2).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(device.hasSent("openDoor 1 2"));
        // After the open, the video talk layout is visible again.
        assertEquals(View.VISIBLE, activity.doorBellView.getClVideoTalk().getVisibility());

        // With the device offline, a confirmed open sends nothing and shows the offline toast.
        device.connected = false;
        activity.doorBellView.getBtDoorbellOpenDore().performClick();
        activity.findViewById(unnamed.R.id.bt_door_lock1).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(device.hasSent("openDoor 1 1"));
        assertEquals("The device is offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keepAlivePromptCountsDownContinuesAndCloses() throws Exception {
        openCall(true, null);
        answer();
        // 60 seconds after answering, the keep-alive prompt shows a countdown of 10, which drops
        // to 9 a second later.
        advance(60);
        AlertDialog prompt = latestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(((TextView) prompt.findViewById(android.R.id.message)).getText().toString().contains("10"));
        advance(1);
        assertTrue(((TextView) prompt.findViewById(android.R.id.message)).getText().toString().contains("9"));
        // The negative button keeps the call going: 20 seconds later it is still open and the
        // countdown is back at 10.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(20);
        assertFalse(activity.isFinishing());
        assertEquals(10, activity.countdown);

        advance(45);
        AlertDialog second = latestDialog();
        // A later prompt is a new dialog; its positive button hangs up with Bye.
        assertTrue(second != prompt && second.isShowing());
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(device.hasSent("doorbell Bye"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ignoredKeepAlivePromptHangsUp() throws Exception {
        openCall(true, null);
        answer();
        // 71 seconds lets the prompt's countdown run out without a choice, which hangs up with
        // Bye.
        advance(71);
        assertTrue(device.hasSent("doorbell Bye"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remoteCommandsEndTheCallOrReportTheUnlock() throws Exception {
        openCall(true, null);
        // UnLockingByAdmin with 200 toasts success and with 500 toasts an unsupported message;
        // neither ends the call.
        JpushHelper.INSTANCE.dispatchDoorbellCmd("UnLockingByAdmin", 200, "");
        assertEquals("Door opened", ShadowToast.getTextOfLatestToast());
        JpushHelper.INSTANCE.dispatchDoorbellCmd("UnLockingByAdmin", 500, "");
        idle();
        assertEquals("The device does not support this", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Bye delivered on another thread must not finish the activity there; the end is posted to
        // the main looper and happens only at idle.
        Thread network = new Thread(() -> JpushHelper.INSTANCE.dispatchDoorbellCmd("Bye", 0, ""));
        network.start();
        network.join();
        assertFalse("ended off the UI thread", activity.isFinishing());
        idle();
        assertEquals("The other side hung up", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(device.hasSent("doorbell Reject"));

        // Cancel and No_Enough_Resource each end a new call without Reject; only Cancel sets
        // cancelCommand.
        for (String cmd : new String[]{"Cancel", "No_Enough_Resource"}) {
            openCall(true, null);
            JpushHelper.INSTANCE.dispatchDoorbellCmd(cmd, 0, "");
            idle();
            assertTrue(cmd, activity.isFinishing());
            assertFalse(cmd, device.hasSent("doorbell Reject"));
            assertEquals(cmd, "Cancel".equals(cmd), activity.cancelCommand);
        }
    }

    @Test
    public void loginFailureOfThisDeviceEndsTheCallOthersDoNot() throws Exception {
        openCall(true, null);
        DeviceInfo other = new DeviceInfo();
        other.setDataId(DeviceIdUtil.toDeviceId("someone-else"));
        // A login failure for a different device id leaves this call alone.
        device.notifyConnectionHooks(device, other, 3);
        idle();
        assertFalse(activity.isFinishing());
        DeviceInfo self = DataCenter.INSTANCE.getDeviceInfo(DeviceIdUtil.toDeviceId(activity.deviceSn), false);
        // Code 12345 for this device does not end the call; code 3 does, with the offline toast.
        device.notifyConnectionHooks(device, self, 12345);
        idle();
        assertFalse(activity.isFinishing());
        device.notifyConnectionHooks(device, self, 3);
        idle();
        assertTrue(activity.isFinishing());
        assertEquals("The device is offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkLossEndsTheCall() throws Exception {
        openCall(true, null);
        // Clearing the active network and broadcasting the connectivity change simulates losing
        // the network.
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void outOfAppCallAnswersByItself() throws Exception {
        // The IsOutOfAppCall extra makes the screen answer by itself: Connect is sent, ringing
        // stops and the flag is cleared.
        openCall(true, new Intent().putExtra("IsOutOfAppCall", true));
        idle();
        assertFalse(activity.outOfAppCall);
        assertTrue(device.hasSent("doorbell Connect"));
        assertFalse(activity.doorBellView.isRinging());
    }

    @Test
    public void deniedMicrophoneShowsTheTipAndDoesNotTalk() throws Exception {
        openCall(false, null);
        answer();
        // With the microphone denied, answering requests it, and the test feeds back a denial.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("No permission", ShadowToast.getTextOfLatestToast());
        // After the denial neither Connect nor a talk start is sent, so answering waits on the
        // permission.
        assertFalse(device.hasSent("doorbell Connect"));
        assertFalse(device.hasSent("talk true"));
    }
}
