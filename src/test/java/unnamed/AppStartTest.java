/*
 * Boots the app under Robolectric and checks the network, push and vendor settings that
 * LaunchApplication loads at start. It then adds a logged-in doorbell to DataCenter and opens
 * DoorbellVideoTalkActivity for that doorbell's serial. It waits for the answer button to become
 * enabled, confirms that a ringing command reached the session, and renders the whole window into
 * a PNG. The NATIVE graphics mode and the fixed 360x640 dp xhdpi screen are what make that
 * rendering produce real pixels at a known size.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.beldevo.devicemanager.doorbell.DoorbellVideoTalkActivity;
import com.beldevo.launch.LaunchApplication;
import com.beldevo.protocol_sdk.BaseReqType;
import com.beldevo.push.PushServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

/**
 * The start: Robolectric (the host) starts LaunchApplication, which reads the app settings; the
 * host registers a demo doorbell whose session is the device stand-in and opens its call screen,
 * which is saved as target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    /**
     * The same serial is used both for registration and as the "devSN" extra, and the activity is
     * expected to end up with it in deviceSn.
     */
    public static final String DEMO_SN = "demo-sn-0001";

    /** The host's part: a connected doorbell with two locks in DataCenter. */
    public static DoorbellDeviceStandIn registerDemoDoorbell(String sn) {
        DoorbellDeviceStandIn session = new DoorbellDeviceStandIn("doorbell-" + sn);
        session.doorLockNames.addAll(Arrays.asList("Front gate", "Garage"));
        DeviceInfo device = new DeviceInfo();
        // The data id is derived from the serial through DeviceIdUtil, and the ability set holds
        // only the value 0.
        device.setDataId(DeviceIdUtil.toDeviceId(sn));
        device.setDeviceSN(sn);
        device.setServerName("Front door");
        device.setServerAddress(session.getConnectAddress());
        device.setLoginDevice(true);
        device.setAbility(new DeviceAbility(Collections.singleton(0)));
        device.setDeviceSession(session);
        DataCenter.INSTANCE.addDevice(device);
        return session;
    }

    /**
     * Polls up to 200 times at 10 ms, about 2 s, idling the main looper on each pass so work the
     * activity posts gets to run; one more idle and check after the loop decide the outcome.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in 2 s", condition.getAsBoolean());
    }

    @Test
    public void startReadsSettingsAndOpensTheDoorbellCall() throws Exception {
        assertEquals("unnamed.app", LaunchApplication.getAppContext().getPackageName());
        assertEquals("cloud.example", AppConfig.rootDomain);
        assertFalse(AppConfig.multiArea);
        assertEquals("https://app-api20.cloud.example", AppConfig.protoSdkUrl);
        assertEquals("https://app-api20.cloud.example", BaseReqType.BaseHttpClient);
        assertEquals("cli-nat20.cloud.example:7968", AppConfig.natAddress);
        assertEquals("cli-nat20.cloud.example", BaseReqType.BaseNatClient);
        assertEquals(7968, BaseReqType.BaseNatPort);
        assertEquals("cli-nat20.cloud.example:7968", AppConfig.natClient.getNatServer());
        assertEquals("app-push20.cloud.example", PushServerConfig.address);
        assertEquals(7010, PushServerConfig.port);
        assertTrue(AppConfig.supportVas);
        assertEquals(Integer.valueOf(100), AppConfig.customerId);
        assertEquals(Collections.singletonList("V2.0"), AppConfig.deviceUpgradeCharacters);
        ServerBase session = new ServerBase();
        // On a plain ServerBase, checkIsolate is true for 7 and false for 8.
        assertTrue(session.checkIsolate(7));
        assertFalse(session.checkIsolate(8));

        // Registration happens before the activity is built, so the device is already in
        // DataCenter when the activity starts with the serial.
        DoorbellDeviceStandIn device = registerDemoDoorbell(DEMO_SN);
        Intent intent = new Intent(LaunchApplication.getAppContext(), DoorbellVideoTalkActivity.class)
                .putExtra("devSN", DEMO_SN);
        try (ActivityController<DoorbellVideoTalkActivity> controller =
                     Robolectric.buildActivity(DoorbellVideoTalkActivity.class, intent).setup()) {
            DoorbellVideoTalkActivity activity = controller.get();
            // An enabled answer button is the sign the call screen is ready; by then the session
            // must have recorded "doorbell Ringing".
            waitFor(() -> activity.doorBellView.getBtDoorbellAnswer().isEnabled());
            assertTrue(device.hasSent("doorbell Ringing"));
            assertEquals(DEMO_SN, activity.deviceSn);

            View root = activity.getWindow().getDecorView();
            int width = ScreenUtil.getScreenWidth(activity);
            int height = ScreenUtil.getScreenHeight(activity);
            // Measuring and laying out the decor view at the screen size before drawing makes the
            // bitmap match the window exactly.
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory and made absolute so the printed line
            // shows where the file went.
            File file = new File("target/start-screenshot.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 has no effect; compress returning false
                // would mean nothing was written.
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
            }
            System.out.println("Doorbell call screen screenshot: " + file);
        }
    }
}
