/*
 * Static fields read and written from anywhere in the process, with no synchronization; each keeps
 * its default below until the start-up reading sets it. Strings and lists start empty, so readers
 * need no null check except for isolateConfig.
 */
package unnamed;

import android.content.Context;

import com.beldevo.network.NatClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Process-wide app settings. CustomAppPathConfig fills them from res/xml/custom.xml at start.
 */
public final class AppConfig {
    /**
     * Paths and addresses default to empty strings, not null.
     */
    public static String softwarePath = "";
    public static String backupPath = "";
    public static String appraisePath = "";
    public static String defaultchsPath = "";
    public static String sharePath = "";
    public static boolean appraise;
    public static boolean tencent;
    public static String natServer = "";
    /**
     * Flags written true here are on by default; the rest start false.
     */
    public static boolean update = true;
    public static boolean feedback;
    public static boolean downloadQRCode = true;
    public static boolean onlyLandscape;
    public static String backupPathNew = "";
    public static boolean supportAccount = true;
    public static String webUiStyle = "";
    public static String nat2Address = "";
    public static String protoSdkUrl = "";
    public static boolean supportTycoAlarmSystem;
    public static boolean supportVas;
    public static boolean supportVasCloudStorage;
    public static boolean supportVasIpcAlarm;
    public static boolean supportVasDiskAlarm;
    public static boolean supportLinePush;
    public static boolean supportDynamicCode = true;
    public static boolean supportRemoteSetting = true;
    public static boolean supportNetSetting = true;
    public static boolean webLogin;
    public static int loginType;
    public static boolean videoNetWorkAdapter = true;
    public static boolean showHelpMenu = true;
    public static boolean showRecTypePos = true;
    public static String icpNumberString = "";
    public static boolean supportPush1 = true;
    public static boolean showDevOpsItem = true;
    /**
     * The IsolateList of the settings; ServerBase.checkIsolate reads it. Null when the item has
     * none.
     */
    public static CustomAppPathConfig.IsolateConfig isolateConfig;
    /**
     * Version prefixes of devices that need an upgrade; ServerBase.hasMatchedVersion reads them.
     */
    public static List<String> deviceUpgradeCharacters = new ArrayList<>();
    public static Integer customerId = 0;
    public static boolean multiArea;
    public static String rootDomain = "";
    public static List<CustomAppPathConfig.AreaServer> areaServers = new ArrayList<>();
    public static String natAddress = "";
    public static String apiUrl = "";
    public static String configServer = "";
    public static String pushServer = "";
    public static String logServer = "";
    public static String privacyServer = "";
    public static String configAddress = "";
    /**
     * One NAT client for the whole process, made when the class loads; TraversalConnection opens
     * its tunnels through it.
     */
    public static NatClient natClient = new NatClient();

    /**
     * Screen size, 0 until some code stores it.
     */
    public static int m_iScreenWidth;
    public static int m_iScreenHeight;
    /** True while the doorbell call screen is in a call. */
    public static boolean isDoorBellMode;
    public static boolean isDoorbellTalking;
    /** 1 is single-screen live view. */
    public static int liveMode;
    public static boolean singleAudio;

    /**
     * No instances; everything is static.
     */
    private AppConfig() {
    }

    /**
     * The context is not used; only the flag is stored.
     */
    public static void setOnlyLandscape(Context context, boolean onlyLandscapeVersion) {
        onlyLandscape = onlyLandscapeVersion;
    }

    /**
     * A new formatter on each call, since SimpleDateFormat is not thread-safe, with Locale.US so
     * digits and month names do not follow the device language.
     */
    public static SimpleDateFormat dateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }
}
