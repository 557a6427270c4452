/*
 * Reads the per-app entries from the bundled XML resource and, for the entry whose package name
 * matches, copies its settings into the static AppConfig fields and builds its server addresses
 * from one root domain. initCustomAppPath drives the flow. parseConfigXml builds one AppInfo per
 * item element and calls loadAreaDomains to attach a country-to-domain table read from an asset
 * JSON file. When the entry lists several area servers, getRootDomain then picks a domain by the
 * device's locale country. The derived NAT, push and HTTP endpoints are also handed to
 * PushServerConfig, BaseReqType and the NAT client, and the static mReadXmlOK flag makes later
 * calls return at once after one successful match.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.beldevo.protocol_sdk.BaseReqType;
import com.beldevo.push.PushServerConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CustomAppPathConfig {

    /**
     * Log tag used by most log lines of the parsing and setup methods.
     */
    public String TAG = "CustomPath";
    /**
     * 是否已经读取XML文件，如果读取成功且没有失败，就不用再读取了
     */
    public static boolean mReadXmlOK;
    /**
     * Filled by parseConfigXml. It is replaced by a new empty list when the content element starts
     * and is appended to at the end of each item element. It stays null if the resource has no
     * content element or parsing fails before reaching it.
     */
    public ArrayList<AppInfo> m_AppInfomations = null;

    /**
     * 初始化APP工程的配置文件
     *
     * @param context     context
     * @param packageName application id
     * @return bool
     */
    public boolean initCustomAppPath(Context context, String packageName) {
        // The flag is static, so once any instance has matched a package, every later call returns
        // true without parsing again, even for a different package name.
        if (mReadXmlOK) {
            Log.i(this.TAG, "InitCustomAppPath mReadXmlOK");
            return true;
        }

        //读取XML 文件
        parseConfigXml(context);

        // The list is null when the XML had no content element or parsing stopped before it, and a
        // null package name could never match an entry.
        if (m_AppInfomations == null || packageName == null) {
            Log.i(this.TAG, "InitCustomAppPath (mAppInfomations || packageName)");
            return false;
        }

        // An empty list means the content element was seen but no item element closed before
        // parsing ended.
        int iCount = m_AppInfomations.size();
        if (iCount == 0) {
            Log.i(this.TAG, "InitCustomAppPath mAppInfomations.size");
            return false;
        }

        // Entries are scanned in file order and the first one with an equal package name wins, so
        // later entries with the same package name are ignored.
        for (int i = 0; i < iCount; i++) {
            AppInfo appinfo = m_AppInfomations.get(i);
            if (appinfo == null) {
                continue;
            }
            // Fields below are copied straight from the parsed entry, so a tag missing from the
            // XML leaves the AppInfo default in AppConfig.
            if (appinfo.packageName.equals(packageName)) {
                AppConfig.softwarePath = appinfo.softwarePath;
                AppConfig.backupPath = appinfo.backupPath;
                AppConfig.appraisePath = appinfo.appraisePath;
                AppConfig.defaultchsPath = appinfo.defaultchsPath;
                AppConfig.sharePath = appinfo.sharePath;
                AppConfig.appraise = appinfo.appraise;
                AppConfig.tencent = appinfo.tencent;
                AppConfig.natServer = appinfo.natServer;
                AppConfig.update = appinfo.update;
                AppConfig.feedback = appinfo.feedback;
                AppConfig.downloadQRCode = appinfo.downloadQRCode;
                // Landscape-only mode is only switched on here, never off, so a false value leaves
                // whatever AppConfig already holds.
                if (appinfo.onlyLandscapeVersion) {
                    AppConfig.setOnlyLandscape(context, true);
                }
                AppConfig.backupPathNew = appinfo.backupPathNew;
                AppConfig.supportAccount = appinfo.supportAccount;
                AppConfig.webUiStyle = appinfo.webUiStyle;
                AppConfig.nat2Address = appinfo.nat2;
                AppConfig.protoSdkUrl = appinfo.protoSdkUrl;
                AppConfig.supportTycoAlarmSystem = appinfo.supportTycoAlarmSystem;
                AppConfig.supportVas = appinfo.supportVas;
                AppConfig.supportVasCloudStorage = appinfo.supportVasCloudStorage;
                AppConfig.supportVasIpcAlarm = appinfo.supportVasIpcAlarm;
                AppConfig.supportVasDiskAlarm = appinfo.supportVasDiskAlarm;
                AppConfig.supportLinePush = appinfo.supportLinePush;
                AppConfig.supportDynamicCode = appinfo.supportDynamicCode;
                AppConfig.supportRemoteSetting = appinfo.supportRemoteSetting;
                AppConfig.supportNetSetting = appinfo.supportNetSetting;
                AppConfig.webLogin = appinfo.webLogin;
                AppConfig.loginType = appinfo.loginType;
                AppConfig.videoNetWorkAdapter = appinfo.videoNetWorkAdapter;
                AppConfig.showHelpMenu = appinfo.showHelpMenu;
                AppConfig.showRecTypePos = appinfo.showRecTypePos;
                AppConfig.icpNumberString = appinfo.icpNumberString;
                AppConfig.supportPush1 = appinfo.supportPush1;
                AppConfig.showDevOpsItem = appinfo.showDevOpsItem;
                // Null unless the item contained an IsolateList element.
                AppConfig.isolateConfig = appinfo.isolateConfig;

                AppConfig.deviceUpgradeCharacters = appinfo.deviceUpgradeCharacters;

                AppConfig.customerId = appinfo.customerId;
                // More than one natServerArea entry turns on the country-based domain choice; with
                // zero or one entry the single-area branch runs instead.
                AppConfig.multiArea = appinfo.areaServers.size() > 1;
                if (AppConfig.multiArea) {
                    // The domain comes from the AreasDomain.json table, matched by the locale's
                    // country code, with the entry marked default as the fallback.
                    AppConfig.rootDomain = getRootDomain(getLocaleCountry(context), appinfo);
                    // This check runs before the stored override below is read, so the JSON table
                    // must yield a domain even when a saved RootDomain would replace it.
                    if (AppConfig.rootDomain.isEmpty()) {
                        Log.i(this.TAG, "InitCustomAppPath throw new RuntimeException");
                        throw new RuntimeException("GlobalUnit.m_strRootDomain.isEmpty, please check AreasDomain.json");
                    }

                    AppConfig.areaServers.addAll(appinfo.areaServers);
                    // A root domain saved in preferences under RootDomain overrides the locale
                    // choice, but only in the multi-area case.
                    String spRootDomain = PrefsHelper.getString("RootDomain");
                    if (!TextUtils.isEmpty(spRootDomain)) {
                        AppConfig.rootDomain = spRootDomain;
                        Log.e("InitCustomAppPath", "get RootDomain by SP:" + spRootDomain);
                    }
                } else {
                    // Relies on the item having at least one natServerArea entry; that entry's
                    // text is used as the root domain directly, with no locale lookup.
                    AppConfig.rootDomain = appinfo.areaServers.get(0).rootDomain;
                }
                // From here on, each service address is a fixed host label prefixed to the chosen
                // root domain, and some also get a fixed port. The nat2 and protoSdkUrl values
                // copied from the item above are replaced by these derived addresses.
                AppConfig.nat2Address = "cli-nat20." + AppConfig.rootDomain + ":" + appinfo.nat2Port;

                AppConfig.natAddress = "cli-nat20." + AppConfig.rootDomain + ":" + appinfo.nat2Port;
                AppConfig.protoSdkUrl = "https://app-api20." + AppConfig.rootDomain;
                AppConfig.apiUrl = "https://app-api20." + AppConfig.rootDomain;
                AppConfig.configServer = "http://app-config20." + AppConfig.rootDomain + ":8130";
                AppConfig.pushServer = "app-push20." + AppConfig.rootDomain + ":7010";
                AppConfig.logServer = "https://app-log20." + AppConfig.rootDomain + ":443";

                // One specific root domain gets its log server on port 446 instead of 443; every
                // other domain keeps 443.
                if (AppConfig.rootDomain != null && AppConfig.rootDomain.equals("regional-partner.example")) {
                    AppConfig.logServer = "https://app-log20." + AppConfig.rootDomain + ":446";
                    AppLog.log(TAG, "Redirect Log Server， url = " + AppConfig.logServer);
                }
                AppConfig.privacyServer = "https://app-privacy20." + AppConfig.rootDomain;
                AppConfig.configAddress = AppConfig.configServer;

                // With supportOnlyNat set in the XML, both NAT addresses are set back to the
                // item's literal nat2 value instead of the domain-derived one. This also changes
                // what is split into host and port below.
                if (appinfo.isolateOnlyNat) {
                    AppConfig.natAddress = AppConfig.nat2Address = appinfo.nat2;
                }
                AppLog.log(this.TAG, "m_strNat2TraversalAddress:%s", AppConfig.nat2Address);
                // A stored DebugConfig flag, or a root domain containing glbsit, resets the NAT
                // client and enables its logs instead of giving it the derived NAT and API
                // servers.
                boolean debugConfig = PrefsHelper.getBoolean("DebugConfig", false);
                boolean debugServer = AppConfig.rootDomain.contains("glbsit");
                if (debugConfig || debugServer) {
                    AppConfig.natClient.reset();
                    AppConfig.natClient.enableLogs();
                } else {
                    AppConfig.natClient.setNatServer(AppConfig.nat2Address);
                    AppConfig.natClient.setApiServer(AppConfig.protoSdkUrl);
                }

                // Splits the push address at its first colon. The text before the colon becomes
                // the host, and the text after it, 7010 for the address built above, is parsed as
                // the port.
                int iP = AppConfig.pushServer.indexOf(":");
                if (iP != -1) {
                    String pushAddr = AppConfig.pushServer.substring(0, iP);
                    int pushPort = Integer.parseInt(AppConfig.pushServer.substring(iP + 1));
                    PushServerConfig.address = pushAddr;
                    PushServerConfig.port = pushPort;
                } else {
                    Log.e("InitCustomAppPath", "parse push server address failed m_strPushServerUrl:" + AppConfig.pushServer);
                }
                String natClient;
                // Port 7968 stays as the fallback when the NAT address has no colon, and the host
                // is then left empty. A non-numeric port after the colon makes Integer.parseInt
                // throw out of this method, leaving mReadXmlOK false.
                int natPort = 7968;
                iP = AppConfig.nat2Address.indexOf(":");
                if (iP != -1) {
                    natClient = AppConfig.nat2Address.substring(0, iP);
                    natPort = Integer.parseInt(AppConfig.nat2Address.substring(iP + 1));
                } else {
                    natClient = "";
                    Log.e("InitCustomAppPath", "parse nat2 server address failed m_strNat2TraversalAddress:" + AppConfig.nat2Address);
                }

                // These static fields pass the NAT host, the NAT port and the HTTP base URL to the
                // protocol SDK's request types.
                BaseReqType.BaseNatClient = natClient;
                BaseReqType.BaseNatPort = natPort;
                BaseReqType.BaseHttpClient = AppConfig.protoSdkUrl;

                // Set only after a full successful match, so an unmatched or failed call lets the
                // next call parse the XML again.
                mReadXmlOK = true;
                return true;
            }
        }
        // No entry had the given package name, so AppConfig is left unchanged and the flag stays
        // false.
        return false;
    }

    /**
     * 获取当前的国家地区
     */
    public static String getLocaleCountry(Context context) {
        // Returns the country code of the configuration's primary locale, or an empty string when
        // that locale has none.
        Resources resources = context.getResources();
        Locale locale = resources.getConfiguration().locale;
        return locale.getCountry();
    }


    /**
     * 根据当前国家地区，返回rootDomain
     *
     * @return rootDomain
     */
    public final String getRootDomain(String country, AppInfo appinfo) {
        // Stays empty, and is returned empty, when neither pass finds a domain; initCustomAppPath
        // treats that as a fatal configuration error.
        String domain = "";

        int i;

        // First pass: the first table entry whose areas list contains the exact country code wins,
        // in file order. For country DE and entries with areas [FR] and then [DE, AT], the second
        // entry's domain is returned.
        for (i = 0; i < appinfo.areaDomains.size(); i++) {
            AreaDomain areaDomain = appinfo.areaDomains.get(i);
            if (areaDomain.areas.indexOf(country) >= 0) {
                domain = areaDomain.domain;
                Log.i("GetRootDomain", "found root domain szCountryCode:" + country + " szRootDomain:" + domain);
                return domain;
            }
        }

        // This second pass is reached only when no country matched. The first entry whose default
        // field is exactly "Y" supplies the domain, and values such as "y" do not count.
        for (i = 0; i < appinfo.areaDomains.size(); i++) {
            AreaDomain areaDomain = appinfo.areaDomains.get(i);
            if (areaDomain.defaultFlag != null && areaDomain.defaultFlag.equals("Y")) {
                domain = areaDomain.domain;
                Log.i("GetRootDomain", "use default root domain szCountryCode:" + country + " szRootDomain:" + domain);
                return domain;
            }
        }

        Log.i("GetRootDomain", "not found root domain, please check config");
        return domain;
    }

    /**
     * 获取地区域配置信息，主要读取文件AreasDomain.json配置
     *
     * @param context 上下文
     */
    public final void loadAreaDomains(Context context, AppInfo appinfo) {
        // Reads the whole asset into memory and deserializes it as a JSON array into the given
        // entry. A read failure is logged and leaves the entry's previous areaDomains list, which
        // is empty by default. A JSON syntax error is not caught here and propagates to
        // parseConfigXml.
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open("AreasDomain.json");
            // The buffer size is taken from available(), on the assumption that it covers the
            // whole asset; the single read must then fill it, which is checked next.
            int size = is.available();
            byte[] buffer = new byte[size];
            int totalRead = is.read(buffer);
            // A short read is turned into an IOException so that a partial buffer is never parsed.
            if (totalRead != size) {
                throw new IOException("Incomplete read of the JSON file");
            }

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<AreaDomain> type, so Gson
            // builds AreaDomain elements. Keys map through the SerializedName annotations, so the
            // JSON key default lands in defaultFlag.
            Type areaDomainListType = new TypeToken<List<AreaDomain>>() {
            }.getType();

            // Convert byte buffer to string
            String json = new String(buffer);
            // Replaces the entry's list outright. This runs once per item, so each item gets its
            // own list parsed from the same asset.
            appinfo.areaDomains = gson.fromJson(json, areaDomainListType);
        } catch (IOException ex) {
            // Only read failures reach this handler; the entry keeps its earlier list.
            Log.e(TAG, "An error occurred", ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "An error occurred", e);
                }
            }
        }
    }

    /**
     * 解析xml文件中的PATH
     */
    public final void parseConfigXml(Context context) {
        // Parses the compiled XML resource as a pull stream. The current AppInfo is held in a
        // local variable and is added to m_AppInfomations only when its item element closes.
        XmlResourceParser parser = context.getResources().getXml(R.xml.custom);
        if (parser == null) {
            Log.i(this.TAG, "InitializePath parser null");
            return;
        }

        AppInfo appinfo = null;
        try {
            parser.getEventType();
            int eventType;
            // the initial event is skipped, parsing starts with the next one
            while ((eventType = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                switch (eventType) {
                    // After the first two branches, each branch requires a current AppInfo, so
                    // tags before the first item are ignored. nextText reads the element text and
                    // leaves the parser on that element's end tag.
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // A content element starts a fresh list, discarding any entries collected
                        // before it.
                        if (parser.getName().equals("content")) {
                            this.m_AppInfomations = new ArrayList<>();
                        } else if (name.equals("item")) {
                            // Each item start replaces the current entry; the previous entry was
                            // already added to the list at its end tag.
                            appinfo = new AppInfo();
                        } else if (name.equals("name") && appinfo != null) {
                            appinfo.appName = parser.nextText();
                        } else if (name.equals("packageName") && appinfo != null) {
                            appinfo.packageName = parser.nextText();
                        } else if (name.equals("softwarePath") && appinfo != null) {
                            appinfo.softwarePath = parser.nextText();
                        } else if (name.equals("backupPath") && appinfo != null) {
                            appinfo.backupPath = parser.nextText();
                        } else if (name.equals("appraisePath") && appinfo != null) {
                            appinfo.appraisePath = parser.nextText();
                        } else if (name.equals("defaultchsPath") && appinfo != null) {
                            appinfo.defaultchsPath = parser.nextText();
                        } else if (name.equals("sharePath") && appinfo != null) {
                            appinfo.sharePath = parser.nextText();
                        } else if (name.equals("appraise") && appinfo != null) {
                            // Flags read with equals("true") are true only for that exact
                            // lowercase text, so "True" or "1" give false.
                            appinfo.appraise = parser.nextText().equals("true");
                        } else if (name.equals("tencent") && appinfo != null) {
                            appinfo.tencent = parser.nextText().equals("true");
                        } else if (name.equals("nat") && appinfo != null) {
                            appinfo.natServer = parser.nextText();
                        } else if (name.equals("update") && appinfo != null) {
                            appinfo.update = parser.nextText().equals("true");
                        } else if (name.equals("downloadQRCODE") && appinfo != null) {
                            appinfo.downloadQRCode = parser.nextText().equals("true");
                        } else if (name.equals("feedback") && appinfo != null) {
                            appinfo.feedback = parser.nextText().equals("true");
                        } else if (name.equals("onlylandscapeversion") && appinfo != null) {
                            appinfo.onlyLandscapeVersion = parser.nextText().equals("true");
                        } else if (name.equals("backupPathNew") && appinfo != null) {
                            appinfo.backupPathNew = parser.nextText();
                        } else if (name.equals("nat2") && appinfo != null) {
                            appinfo.nat2 = parser.nextText();
                        } else if (name.equals("protoSdkUrl") && appinfo != null) {
                            appinfo.protoSdkUrl = parser.nextText();
                        } else if (name.equals("supportAccount") && appinfo != null) {
                            appinfo.supportAccount = parser.nextText().equals("true");
                        } else if (name.equals("WebUIStyle") && appinfo != null) {
                            appinfo.webUiStyle = parser.nextText();
                        } else if (name.equals("natServerArea") && appinfo != null) {
                            // The nested loop consumes the natServerArea children itself, turning
                            // each child start tag into one AreaServer. It exits at the closing
                            // natServerArea tag or at any event other than a start or end tag.
                            boolean isBreak = false;
                            while (true) {
                                eventType = parser.next();
                                switch (eventType) {
                                    case XmlPullParser.START_TAG:
                                        AreaServer area = new AreaServer();
                                        // Attributes are read by position, not by name: the first
                                        // is the area label and the second the priority, with 0 as
                                        // the fallback passed to the parser. nextText then takes
                                        // the element text as that area's root domain.
                                        area.area = parser.getAttributeValue(0);
                                        area.priority = parser.getAttributeIntValue(1, 0);
                                        area.rootDomain = parser.nextText();
                                        appinfo.areaServers.add(area);
                                        break;

                                    case XmlPullParser.END_TAG:
                                        name = parser.getName();
                                        if (name.equals("natServerArea")) {
                                            isBreak = true;
                                        }
                                        break;
                                    // Any event other than a start or end tag also ends the nested
                                    // loop.
                                    default:
                                        isBreak = true;
                                        break;
                                }
                                if (isBreak) {
                                    break;
                                }
                            }
                        } else if (name.equals("supportVas") && appinfo != null) {
                            appinfo.supportVas = parser.nextText().equals("true");
                        } else if (name.equals("deviceUpgradeCharacterList") && appinfo != null) {
                            // A repeated list element replaces the earlier values, because the
                            // list is cleared before the new values are added.
                            if (appinfo.deviceUpgradeCharacters == null) {
                                appinfo.deviceUpgradeCharacters = new ArrayList<>();
                            }
                            ArrayList<String> characters = readStringList(parser);
                            appinfo.deviceUpgradeCharacters.clear();
                            appinfo.deviceUpgradeCharacters.addAll(characters);
                            for (String item : appinfo.deviceUpgradeCharacters) {
                                AppLog.log(TAG, "deviceUpgradeCharacterList item = " + item);
                            }
                        } else if (name.equals("CustomerID") && appinfo != null) {
                            // parseInt throws on non-numeric text. The generic catch below then
                            // ends parsing, and only items that had already closed are kept.
                            appinfo.customerId = Integer.parseInt(parser.nextText());
                        } else if (name.equals("IsolateList") && appinfo != null) {
                            if (appinfo.isolateConfig == null) {
                                appinfo.isolateConfig = new IsolateConfig();
                            }
                            // The first attribute chooses which list the integers fill. A value
                            // other than exclude or include leaves both lists as they were,
                            // although the IsolateConfig object is still created.
                            String type = parser.getAttributeValue(0);
                            if ("exclude".equals(type)) {
                                ArrayList<Integer> blackList = readIntegerList(parser);
                                appinfo.isolateConfig.excludeList.clear();
                                appinfo.isolateConfig.excludeList.addAll(blackList);
                                for (Integer item : appinfo.isolateConfig.excludeList) {
                                    AppLog.log(TAG, "blackList item = " + item);
                                }
                            } else if ("include".equals(type)) {
                                ArrayList<Integer> whiteList = readIntegerList(parser);
                                appinfo.isolateConfig.includeList.clear();
                                appinfo.isolateConfig.includeList.addAll(whiteList);
                                for (Integer item : appinfo.isolateConfig.includeList) {
                                    AppLog.log(TAG, "whiteList item = " + item);
                                }
                            }
                        } else if (name.equals("supportTycoAlarmSystem") && appinfo != null) {
                            appinfo.supportTycoAlarmSystem = "true".equals(parser.nextText());
                        } else if (name.equals("supportVasCloudStorage") && appinfo != null) {
                            appinfo.supportVasCloudStorage = parser.nextText().equals("true");
                        } else if (name.equals("supportVasIPCAlarm") && appinfo != null) {
                            appinfo.supportVasIpcAlarm = parser.nextText().equals("true");
                        } else if (name.equals("supportVasDiskAlarm") && appinfo != null) {
                            appinfo.supportVasDiskAlarm = parser.nextText().equals("true");
                        } else if (name.equals("supportLinePush") && appinfo != null) {
                            appinfo.supportLinePush = parser.nextText().equals("true");
                        } else if (name.equals("supportDynamicCode") && appinfo != null) {
                            appinfo.supportDynamicCode = parser.nextText().equals("true");
                        } else if (name.equals("nat2Port") && appinfo != null) {
                            appinfo.nat2Port = parser.nextText();
                        } else if (name.equals("supportRemoteSetting") && appinfo != null) {
                            appinfo.supportRemoteSetting = "true".equals(parser.nextText());
                        } else if (name.equals("supportNetSetting") && appinfo != null) {
                            appinfo.supportNetSetting = "true".equals(parser.nextText());
                        } else if (name.equals("webLogin") && appinfo != null) {
                            // Unlike the other flags, webLogin uses Boolean.parseBoolean, so
                            // "TRUE" or "True" also count as true.
                            appinfo.webLogin = Boolean.parseBoolean(parser.nextText());
                        } else if (name.equals("loginType") && appinfo != null) {
                            appinfo.loginType = Integer.parseInt(parser.nextText());
                        } else if (name.equals("supportOnlyNat") && appinfo != null) {
                            appinfo.isolateOnlyNat = "true".equals(parser.nextText());
                        } else if (name.equals("videoNetWorkAdapter") && appinfo != null) {
                            appinfo.videoNetWorkAdapter = "true".equals(parser.nextText());
                        } else if (name.equals("showHelpMenu") && appinfo != null) {
                            appinfo.showHelpMenu = "true".equals(parser.nextText());
                        } else if (name.equals("showRecTypePos") && appinfo != null) {
                            appinfo.showRecTypePos = "true".equals(parser.nextText());
                        } else if (name.equals("icpNumberString") && appinfo != null) {
                            appinfo.icpNumberString = parser.nextText();
                        } else if (name.equals("supportPush1") && appinfo != null) {
                            appinfo.supportPush1 = "true".equals(parser.nextText());
                        } else if (name.equals("showDevOpsItem") && appinfo != null) {
                            appinfo.showDevOpsItem = "true".equals(parser.nextText());
                        }
                        break;
                    // Only the closing item tag completes an entry. The area-domain table is
                    // loaded first, so each stored AppInfo already carries it.
                    case XmlPullParser.END_TAG:
                        String name2 = parser.getName();
                        if (name2.equals("item") && appinfo != null) {
                            loadAreaDomains(context, appinfo);
                            this.m_AppInfomations.add(appinfo);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (FileNotFoundException e) {
            Log.i(this.TAG, "InitializePath parser error=1=" + e.toString());
            Log.e(TAG, "An error occurred", e);
        } catch (IOException e) {
            Log.i(this.TAG, "InitializePath parser error=2=" + e.toString());
            Log.e(TAG, "An error occurred", e);
        } catch (Exception e) {
            // Also catches runtime failures such as NumberFormatException or a Gson syntax error
            // from loadAreaDomains. In each case, entries added before the failure remain in
            // m_AppInfomations.
            Log.i(this.TAG, "InitializePath parser error=3=" + e.toString());
            Log.e(TAG, "An error occurred", e);
        } finally {
            Log.i(this.TAG, "InitializePath parser finally");
            // Closes the resource parser whether parsing finished or failed.
            parser.close();
        }
    }

    /**
     * Holds one item element of the XML. Each field keeps the default shown here unless a matching
     * tag sets it, and initCustomAppPath copies the fields into AppConfig.
     */
    public class AppInfo {
        public String appName = "";
        public String packageName = "";
        public String softwarePath = "";
        public String backupPath = "";
        public String appraisePath = "";
        public String defaultchsPath = "";
        public String sharePath = "";
        public String natServer = "nat.natserver.example:8989";
        public boolean appraise = false;
        public boolean tencent = false;
        public boolean update = true;
        public boolean feedback = false;
        public boolean downloadQRCode = true;
        public boolean onlyLandscapeVersion = false;
        public String backupPathNew = "";
        public String nat2 = "c2020.natserver.example:7968";
        public String protoSdkUrl = "https://glbsit.cloudvideo.example";
        public String webUiStyle = "UI1A";
        public boolean supportAccount = true;
        public Integer customerId = 0;
        /**
         * Gets one element per natServerArea child, in file order; more than one element turns on
         * locale-based domain selection.
         */
        public List<AreaServer> areaServers = new ArrayList<>();
        /**
         * Filled from AreasDomain.json by loadAreaDomains after the item closes, not from the XML.
         */
        public List<AreaDomain> areaDomains = new ArrayList<>();
        public boolean supportTycoAlarmSystem = false;
        public boolean supportVas = false;
        public List<String> deviceUpgradeCharacters = new ArrayList<>();
        public boolean supportVasCloudStorage = false;
        public boolean supportVasIpcAlarm = false;
        public boolean supportVasDiskAlarm = false;
        public boolean supportLinePush = false;
        public boolean supportDynamicCode = true;
        public String nat2Port = "7968";
        public boolean supportRemoteSetting = true;
        public boolean supportNetSetting = true;
        public boolean webLogin = false;
        public int loginType = 0;
        /**
         * Null unless an IsolateList element appeared in the item.
         */
        public IsolateConfig isolateConfig;
        public boolean isolateOnlyNat = false;
        public boolean videoNetWorkAdapter = true;
        public boolean showHelpMenu = true;
        public boolean showRecTypePos = true;
        public String icpNumberString = "";
        public boolean supportPush1 = true;
        public boolean showDevOpsItem = true;
    }

    /**
     * Holds one object of AreasDomain.json; Gson maps the keys areas, domain and default onto
     * these fields.
     */
    public class AreaDomain {
        @SerializedName("areas")
        public List<String> areas;
        @SerializedName("domain")
        public String domain;
        @SerializedName("default")
        public String defaultFlag;
    }

    /**
     * Built from one natServerArea child, using its first two attributes and its text as the root
     * domain.
     */
    public class AreaServer {
        public String area;
        public int priority;
        public String rootDomain;
    }

    /**
     * Integer lists filled from IsolateList elements whose type attribute is exclude or include.
     */
    public class IsolateConfig {
        public ArrayList<Integer> excludeList = new ArrayList<>();
        public ArrayList<Integer> includeList = new ArrayList<>();
    }

    /**
     * 读取文件中的字符串数组
     */
    public final ArrayList<String> readStringList(XmlResourceParser parser) throws IOException, XmlPullParserException {
        // Collects the text of each child start tag in order. nextText leaves the parser on the
        // child's end tag, so the next event is normally the following child or the list's own
        // closing tag.
        ArrayList<String> list = new ArrayList<>();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                list.add(parser.nextText());
                continue;
            }
            // stops at the closing list tag or at any event other than a nested end tag
            if (event != XmlPullParser.END_TAG || parser.getName().equals("deviceUpgradeCharacterList")) {
                break;
            }
        }
        return list;
    }

    /**
     * 读取文件中的数字数组
     */
    public final ArrayList<Integer> readIntegerList(XmlResourceParser parser) throws IOException, XmlPullParserException {
        // Walks the elements the same way as readStringList, but stops at the closing IsolateList
        // tag and parses each child's text as an integer. A non-numeric value throws
        // NumberFormatException to the caller, which ends the whole XML parse.
        ArrayList<Integer> list = new ArrayList<>();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                // The Integer is boxed as it is added, so the list order follows the child order
                // in the XML.
                list.add(Integer.parseInt(parser.nextText()));
                continue;
            }
            // stops at the closing list tag or at any event other than a nested end tag
            if (event != XmlPullParser.END_TAG || parser.getName().equals("IsolateList")) {
                break;
            }
        }
        return list;
    }

}
