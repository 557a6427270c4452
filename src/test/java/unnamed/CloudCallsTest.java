/*
 * Runs five cloud classes against a local HttpServer that each test starts on a free port.
 * BaseReqType.BaseHttpClient is pointed at that server and the stored login flag is set to true.
 * The server logs every exchange as "METHOD path body" into requests and answers with the JSON
 * stored in replies for that path, or a plain code-200 reply if none is stored. Callbacks from
 * callback() turn each outcome into an "ok ..." or "fail code msg" string in results. Because
 * replies come back on other threads, tests poll both queues with timeouts, and stopServer puts
 * the base URL back to AppConfig.protoSdkUrl.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.beldevo.launch.LaunchApplication;
import com.beldevo.protocol_sdk.BaseReqType;
import com.beldevo.protocol_sdk.TVTOpenSDK;
import com.beldevo.server.NVMSAccount.bean.GetDeviceListBean;
import com.beldevo.server.NVMSAccount.bean.ResidentRoomListBean;
import com.beldevo.user.model.bean.DynamicCodeBean;
import com.beldevo.user.model.bean.UserInfoBeanNew;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The five cloud classes end to end: TaskScheduler runs each task, the SDK stand-in posts to a
 * local HTTP server, and the reply reaches the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudCallsTest {
    private HttpServer server;
    /**
     * A concurrent map, because the test thread writes canned replies while the server thread
     * reads them.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    /**
     * String and null payloads are printed as they are and anything else as JSON, so "ok null"
     * means success with no data and "ok {}" means an empty object.
     */
    private <T> ResultCallback<T> callback() {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                results.add("ok " + (data instanceof String || data == null ? data : GsonHelper.toJson(data)));
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add("fail " + code + " " + msg);
            }
        };
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when building the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + path + " " + body);
            // Paths with no stored reply get a bare success with no data field.
            byte[] reply = replies.getOrDefault(path, "{\"code\":200,\"msg\":\"ok\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        BaseReqType.BaseHttpClient = "http://127.0.0.1:" + server.getAddress().getPort();
        // Every test starts logged in; the gated calls below send nothing once this flag is false.
        setLogin(true);
    }

    @After
    public void stopServer() {
        server.stop(0);
        BaseReqType.BaseHttpClient = AppConfig.protoSdkUrl;
    }

    /**
     * commit writes synchronously, so the flag is already stored when the next call reads it.
     */
    private static void setLogin(boolean login) {
        LaunchApplication.getAppContext().getSharedPreferences(PrefsHelper.FILE, Context.MODE_PRIVATE)
                .edit().putBoolean("isLogin", login).commit();
    }

    private String request() throws InterruptedException {
        String request = requests.poll(5, TimeUnit.SECONDS);
        assertTrue("no request reached the server", request != null);
        return request;
    }

    private String result() throws InterruptedException {
        String result = results.poll(5, TimeUnit.SECONDS);
        assertTrue("no result reached the callback", result != null);
        return result;
    }

    /**
     * Waits 300 ms for any request and then checks briefly for a callback, which shows that a
     * gated call neither reached the server nor reported back.
     */
    private void assertNothingSent() throws InterruptedException {
        assertNull(requests.poll(300, TimeUnit.MILLISECONDS));
        assertNull(results.poll(10, TimeUnit.MILLISECONDS));
    }

    @Test
    public void captchaRepositoryFetchesCodes() throws Exception {
        replies.put("/sdk/getImgVerifyCode", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"imgCodeImgData\":\"iVBOR\"}}");
        // Only the image data string reaches the callback, not the surrounding object.
        new CaptchaRepository().fetchImgCode(callback());
        assertEquals("POST /sdk/getImgVerifyCode ", request());
        assertEquals("ok iVBOR", result());

        // Code 1007 counts as success when a data object is present ("ok {}"); the same code with
        // no data becomes "fail 1007 sent before".
        replies.put("/sdk/getDynamicCodeWithAccount", "{\"code\":1007,\"msg\":\"sent before\",\"data\":{}}");
        new CaptchaRepository().fetchDynamicCode("AB12", callback());
        // The captcha flow sends accountType 1, codeType 4, an empty account and the language
        // "en".
        assertEquals("POST /sdk/getDynamicCodeWithAccount {\"accountType\":1,\"codeType\":4,\"account\":\"\",\"imgCode\":\"AB12\",\"language\":\"en\"}", request());
        assertEquals("ok {}", result());

        replies.put("/sdk/getDynamicCodeWithAccount", "{\"code\":1007,\"msg\":\"sent before\"}");
        new CaptchaRepository().fetchDynamicCode("AB12", callback());
        request();
        assertEquals("fail 1007 sent before", result());
    }

    @Test
    public void accountServiceCallsAndRules() throws Exception {
        replies.put("/sdk/getDynamicCodeWithAccount", "{\"code\":1007,\"msg\":\"already sent\",\"data\":{}}");
        new AccountService().getDynamicCode("AB12", "a@b.example", callback());
        // AccountService sends the same call with accountType 2, codeType 3 and the given account.
        assertTrue(request().endsWith("{\"accountType\":2,\"codeType\":3,\"account\":\"a@b.example\",\"imgCode\":\"AB12\",\"language\":\"en\"}"));
        assertEquals("ok {}", result());

        replies.put("/sdk/getImgVerifyCode", "{\"code\":200,\"msg\":\"ok\",\"data\":\"plain\"}");
        new AccountService().getImgCode(callback());
        request();
        assertEquals("ok plain", result());

        new AccountService().checkAccountRegistered("a@b.example", 2, callback());
        assertEquals("POST /sdk/checkMobile1IsExist {\"account\":\"a@b.example\",\"type\":2}", request());
        assertEquals("ok null", result());

        replies.put("/sdk/bindMailByLogined", "{\"code\":4001,\"msg\":\"bad code\"}");
        new AccountService().bindMail("9999", "a@b.example", callback());
        assertEquals("POST /sdk/bindMailByLogined {\"verifyCode\":\"9999\",\"mail\":\"a@b.example\"}", request());
        assertEquals("fail 4001 bad code", result());

        // A body that is not JSON fails with ResponseParser.CODE_PARSE_ERROR instead of throwing.
        replies.put("/sdk/getImgVerifyCode", "<html>gateway</html>");
        new AccountService().getImgCode(callback());
        request();
        assertTrue(result().startsWith("fail " + ResponseParser.CODE_PARSE_ERROR));
    }

    @Test
    public void unreachableServerIsAFailure() throws Exception {
        // With the server stopped before the call, the connection fails and is reported as
        // TVTOpenSDK.CODE_TRANSPORT_ERROR.
        server.stop(0);
        new AccountService().getImgCode(callback());
        assertTrue(result().startsWith("fail " + TVTOpenSDK.CODE_TRANSPORT_ERROR));
    }

    @Test
    public void sharedRepositoryCallsAndLoginGate() throws Exception {
        SharedRepository repository = new SharedRepository();
        repository.acceptShared("s1", callback());
        assertEquals("POST /sdk/acceptShared {\"shareId\":\"s1\"}", request());
        assertEquals("ok null", result());
        repository.batchAcceptShared(Arrays.asList("s1", "s2"), callback());
        assertEquals("POST /sdk/batchAcceptShared {\"shareIds\":[\"s1\",\"s2\"]}", request());
        result();
        repository.deleteShared("s3", callback());
        // deleteShared wraps its single id in an "ids" array, while getTransferDeviceList sends
        // its JSON string unchanged.
        assertEquals("POST /sdk/deleteShared {\"ids\":[\"s3\"]}", request());
        result();
        repository.getSendSharedList(2, 20, callback());
        assertEquals("POST /sdk/getSharedListToOther {\"page\":2,\"pageSize\":20}", request());
        result();
        repository.getTransferDeviceList("{\"raw\":true}", callback());
        assertEquals("POST /sdk/getTransferDeviceList {\"raw\":true}", request());
        result();
        repository.getReceiveSharedList(1, 10, callback());
        assertEquals("POST /sdk/getSharedListFromOther {\"page\":1,\"pageSize\":10}", request());
        result();

        // Once logged out, the repository sends no request and calls no callback.
        setLogin(false);
        repository.getReceiveSharedList(1, 10, callback());
        assertNothingSent();
    }

    @Test
    public void userManagerCachesUserInfoAndHandlesProfileCalls() throws Exception {
        // Clearing the cached user info makes the first getUserInfo go to the server.
        UserInfoBeanNew.saveUserInfo(null);
        UserManagerModel model = new UserManagerModel();
        replies.put("/sdk/getUserInfo", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"nickName\":\"Ann\",\"type\":1}}");
        model.getUserInfo(false, callback());
        assertEquals("POST /sdk/getUserInfo ", request());
        assertTrue(result().contains("\"nickName\":\"Ann\""));
        // With false, the second call is answered from the cache: a result arrives but no request
        // is seen within 200 ms.
        model.getUserInfo(false, callback());
        assertTrue(result().contains("\"nickName\":\"Ann\""));
        assertNull(requests.poll(200, TimeUnit.MILLISECONDS));
        replies.put("/sdk/getUserInfo", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"nickName\":\"Bea\"}}");
        // With true, the call goes to the server again and the cached info is replaced with the
        // new name.
        model.getUserInfo(true, callback());
        request();
        assertTrue(result().contains("Bea"));
        assertEquals("Bea", UserInfoBeanNew.getUserInfo().nickName);

        UserInfoBeanNew changed = new UserInfoBeanNew();
        changed.nickName = "Cy";
        replies.put("/sdk/setUserInfo", "{\"code\":5000,\"msg\":\"busy\"}");
        // The body includes "type":0 for a field that was never set, and a failed save leaves the
        // cached name as "Bea".
        model.setUserInfo(changed, callback());
        assertTrue(request().endsWith("{\"nickName\":\"Cy\",\"type\":0}"));
        assertEquals("fail 5000 busy", result());
        assertEquals("Bea", UserInfoBeanNew.getUserInfo().nickName);
        replies.put("/sdk/setUserInfo", "{\"code\":200,\"msg\":\"ok\"}");
        model.setUserInfo(changed, callback());
        request();
        result();
        assertEquals("Cy", UserInfoBeanNew.getUserInfo().nickName);

        setLogin(false);
        model.getUserInfo(true, callback());
        assertNothingSent();
    }

    @Test
    public void userManagerLogoutHeadImageAndGuardedCalls() throws Exception {
        UserManagerModel model = new UserManagerModel();
        Context context = LaunchApplication.getAppContext();
        // A failed logout keeps the stored token, and only a successful one clears it to an empty
        // string.
        new TVTOpenSDK().writeKeyValue("keychain_token", "token-1");
        replies.put("/sdk/userLogOut", "{\"code\":401,\"msg\":\"expired\"}");
        model.userLogOut(callback());
        request();
        result();
        assertEquals("token-1", context.getSharedPreferences(TVTOpenSDK.KEY_VALUE_FILE, Context.MODE_PRIVATE).getString("keychain_token", null));
        replies.put("/sdk/userLogOut", "{\"code\":200,\"msg\":\"ok\"}");
        model.userLogOut(callback());
        request();
        result();
        assertEquals("", context.getSharedPreferences(TVTOpenSDK.KEY_VALUE_FILE, Context.MODE_PRIVATE).getString("keychain_token", null));

        File image = new File(context.getCacheDir(), "head.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The request body is a JSON map with filePath; afterwards the file starts with FF D8, the
        // JPEG start marker, so the upload re-encoded the PNG written here.
        model.uploadHeadImg(image.getPath(), callback());
        assertEquals("POST /sdk/UserUploadHeadImg " + GsonHelper.toJson(java.util.Collections.singletonMap("filePath", image.getPath())), request());
        result();
        byte[] head = Arrays.copyOf(Files.readAllBytes(image.toPath()), 2);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);

        // An empty or null argument is refused before any request is made and no callback fires; a
        // real value goes through.
        model.installerBindUser("", callback());
        model.unlinkExternalApp(null, callback());
        model.setExternalAppInfo("", callback());
        assertNothingSent();
        model.installerBindUser("{\"user\":1}", callback());
        assertEquals("POST /sdk/installerBindUser {\"user\":1}", request());
        result();

        // An array in data is printed back as JSON.
        replies.put("/sdk/checkIsBindAccount", "{\"code\":200,\"msg\":\"ok\",\"data\":[{},{}]}");
        model.checkBindAccount(callback());
        request();
        assertEquals("ok [{},{}]", result());
    }

    @Test
    public void cloudApiCallsListsAndResidentState() throws Exception {
        CloudApiImpl api = new CloudApiImpl();
        api.modifyDeviceRemark("D1", "Hall", callback());
        assertEquals("POST /sdk/modifyDeviceRemark {\"devId\":\"D1\",\"devName\":\"Hall\"}", request());
        result();
        api.getCloudStorageValid("D1", callback());
        // The device id is sent as the raw body, not wrapped in JSON.
        assertEquals("POST /sdk/deviceCloudStorageIsValid D1", request());
        result();
        replies.put("/sdk/getAccountDeviceList", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"total\":\"4\"}}");
        api.getAccountDeviceList(1, 20, callback());
        assertEquals("POST /sdk/getAccountDeviceList {\"pageIndex\":1,\"pageSize\":20}", request());
        assertEquals("ok {\"total\":\"4\"}", result());

        replies.put("/sdk/getResidentRoomsList", "{\"code\":200,\"msg\":\"ok\",\"data\":[{\"id\":3,\"roomNo\":\"101\"},{\"id\":4,\"roomNo\":\"102\"}]}");
        BlockingQueue<List<ResidentRoomListBean>> rooms = new LinkedBlockingQueue<>();
        // The typed callback receives parsed ResidentRoomListBean objects, so the second room's
        // number reads "102".
        api.getResidentRoomsList("D1", new ResultCallback<List<ResidentRoomListBean>>() {
            @Override
            public void onSuccess(List<ResidentRoomListBean> data) {
                rooms.add(data);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        request();
        List<ResidentRoomListBean> list = rooms.poll(5, TimeUnit.SECONDS);
        assertEquals("102", list.get(1).roomNo);

        // Each total is checked with isManager true: "3" gives "ok true", while "0" and an empty
        // string give "ok false".
        for (String total : new String[]{"3", "0", ""}) {
            replies.put("/sdk/getResidentManagerState", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"total\":\"" + total + "\"}}");
            api.getResidentManagerState(callback());
            assertEquals("POST /sdk/getResidentManagerState {\"isManager\":true}", request());
            assertEquals(total, "ok " + total.equals("3"), result());
        }

        // Both resident calls are gated on login and send nothing once it is false.
        setLogin(false);
        api.getResidentDeviceList(1, 20, callback());
        api.getResidentRoomsList("D1", callback());
        assertNothingSent();
    }
}
