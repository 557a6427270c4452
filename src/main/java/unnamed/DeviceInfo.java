/*
 * Keeps everything the app knows about one recorder or camera: address and login details, firmware
 * versions, channel counts, capability and management flags, the logged-in user's permissions with
 * their 64-bit channel masks, and the channels shared with PTZ or talk rights. Nearly every member
 * is a plain accessor, so values arrive in whatever order callers choose. The few derived answers
 * read these fields directly. isOnline consults the attached session, hasPtzAuth and hasTalkAuth
 * look a channel up in the shared sets, and updateAbove345Flag must be rerun after setSoftVersion
 * because nothing else refreshes it. Collection getters hand out the live instances, so callers
 * edit the device's own lists.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java serialization writes every non-transient field, including the lists, sets, ability and
 * channel config objects, so any non-null object they hold must itself be serializable; a
 * deserialized copy comes back with deviceSession and the QR bitmap null and isReady false, since
 * transient fields get their default values.
 */
public class DeviceInfo implements Serializable, TypedItem, Cloneable {
    /**
     * Public and transient: callers may assign it directly, and a freshly deserialized device has
     * it null, so isOnline reports false until setDeviceSession attaches a session again.
     */
    public transient ServerBase deviceSession;
    private int mCloudStorageChlNum;
    private DeviceStructs.FaceGroupInfo mFaceGroupInfo;
    private boolean mIsAlarmMgr;
    private boolean mIsNet;
    /**
     * Reported through getType for TypedItem; as a plain int field it starts at 0.
     */
    private int mRecycleType;
    private int mServerDataPort;
    private String mStrDeviceQrcodePath;
    private boolean supportSub;
    private boolean mIsLoginDevice = false;
    /**
     * Returned as-is by getPlayCHList, so callers add and remove channel numbers on this very
     * list; it is an unsynchronized ArrayList.
     */
    private ArrayList<Integer> mPlayCHList = new ArrayList<>();
    /**
     * Starts at -1 with an empty message; setErrType and setErrMsg are separate calls, so between
     * them a reader can see a new type paired with the previous message.
     */
    private int mErrType = -1;
    private String mErrMsg = "";
    private int mEncryptType = 0;
    private int mEncryptParam = 0;
    private int mNetProtocolVer = 0;
    private int mNetDeviceType = -1;
    private int mNetProductType = -1;
    private String mStrServerName = "";
    private String mStrServerAddress = "";
    private String mStrUserName = "";
    private String mStrPassword = "";
    private int mServerType = 0;
    private int mProductType = 0;
    /**
     * Defaults to 80 until setServerCmdPort supplies the device's port.
     */
    private int mServerCmdPort = 80;
    private String mStrMac = "";
    private String mSoftVersion = "";
    private String mHardVersion = "";
    private String mSoftBuildDate = "";
    private String mMCUVersion = "";
    private String mKernelVersion = "";
    private int mUserAuthority = -1;
    private boolean mIsAuthAudioTalk = true;
    private boolean mIsAuthRemoteView = true;
    private boolean mIsAuthPTZCtrl = true;
    /**
     * Channel bitmask for remote view; the default -1 has all 64 bits set, since -1L in two's
     * complement is 0xFFFFFFFFFFFFFFFF.
     */
    private long mAuthRemoteViewCH = -1;
    /**
     * PTZ channel mask, starting from the same -1 value with every bit set.
     */
    private long mAuthPTZCtrlCH = -1;
    private boolean mSupportRecordState = false;
    private boolean mSupportAudioState = false;
    private boolean mSupportTalkState = false;
    private boolean mSupportPTZ = false;
    private boolean mSupportColor = false;
    private int mTotalChannelCount = 0;
    private int mTotalAudioChannelCount = 0;
    private int mLocalVideoInputNum = 0;
    private int mLocalAudioInputNum = 0;
    private int mNetVideoInputNum = 0;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mDeviceID = 0;
    private String mStrDeviceName = "";
    private String mStrChannelName = "";
    private boolean mIsVideoLossAlarm = true;
    private boolean mIsMotionAlarm = true;
    private boolean mIsSensorAlarm = true;
    /**
     * Public and transient like deviceSession, so it can be written without setReady and reads
     * false after deserialization.
     */
    public transient boolean isReady = false;
    private int mTotalAlarmOutputChannelCount = 0;
    private int mTotalSensorChannelCount = 0;
    private int mSensorInputChannelCount = 0;
    /**
     * Fixed at 64 slots, each 0 at construction.
     */
    private int[] mFavoriteChannels = new int[64];
    private String mStrLocalAddress = "";
    private int mDeviceVersion = 0;
    private boolean mCheckState = false;
    private int mChannel = -1;
    private boolean mFavState = false;
    private boolean mPlayStatus = false;
    private boolean mIsCurrChannelPlay = false;
    private int mPosition = 0;
    /**
     * Unlike the other strings this starts as null, and setDeviceAndServerType may also store
     * null, so callers of getStrServerType must handle null.
     */
    private String mStrServerType = null;
    private int mDeviceType = 0;
    private String mStrQrMessage = "";
    /**
     * Transient, so a restored device has no QR bitmap until setBitmapQrcode runs again, while the
     * path string in mStrDeviceQrcodePath is serialized.
     */
    private transient Bitmap mBitmapQrcode = null;
    private boolean mIsPushDevice = false;
    private long mOpenPushChannel = -1;
    private boolean mIsOpenPushState = true;
    private boolean mIsRecState = false;
    private String mStrDeviceSN = "";
    private String mStrProductModel = "";
    private boolean mIsPushState = false;
    private boolean mIsRemoteSysCfgAndMaintain = true;
    private boolean mIsRec = true;
    private boolean mIsRemoteChlMgr = false;
    private boolean mIsDiskMgr = false;
    private boolean mIsScheduleMgr = false;
    private boolean mIsSecurityMgr = false;
    private boolean mAutomaticConnectState = true;
    private boolean mIsFacePersonalInfoMgr = false;
    private boolean mCloudUpgradeState = false;
    private String mCloudDownloadStatus = "";
    private boolean mRunCloudTask = false;
    /**
     * Construction time in milliseconds since the epoch; clone and deserialization keep the stored
     * value instead of taking a new reading, because neither runs field initializers.
     */
    private long mBackupTime = System.currentTimeMillis();
    /**
     * Each construction draws a new Guid string, but clone copies the existing id, so a clone and
     * its source share a data id until setDataId changes one of them.
     */
    private String mDataId = Guid.newGuid().toGuidString();
    private String mMd5Password = "";
    private boolean mIsAccountShare = false;
    private int mMaxShareNum = 0;
    private List<DeviceStructs.PlateInfo> mPlateLibraryInfo = new ArrayList<>();
    private boolean mModifyPassword = false;
    private boolean mSupportCloudStorage = false;
    private boolean mCloudStorageValid = false;
    private String mFavoriteId = "";
    private boolean mSupportPush2 = false;
    private boolean mIsNat2 = false;
    private int mDeviceFrom = 0;
    /**
     * Wrapped by Collections.synchronizedList so single calls such as the addAll in
     * addAccountChannels are atomic; iterating what getAccountChannelList returns still needs a
     * synchronized block on that list.
     */
    private List<AccountChannel> mAccountChannelList = Collections.synchronizedList(new ArrayList<>());
    private boolean m345AboveDevice = false;
    /**
     * Copy-on-write, so iterating the list from getDeleteContentChannelList sees a snapshot and
     * never throws ConcurrentModificationException, at the cost of copying the backing array on
     * every write.
     */
    private CopyOnWriteArrayList<DeleteContentChannel> mDeleteContentChannelList = new CopyOnWriteArrayList<>();
    /**
     * Channel numbers granted PTZ rights on a shared device; the set drops duplicates, is not
     * synchronized, and is what hasPtzAuth consults.
     */
    private HashSet<Integer> mSharedChlAuthPtzSet = new HashSet<>();
    /**
     * Channel numbers granted talk rights, read by hasTalkAuth under the same rules as the PTZ
     * set.
     */
    private HashSet<Integer> mSharedChlAuthTalkSet = new HashSet<>();

    /**
     * Neither this nor mAbility is transient, so both travel with the device through
     * serialization, and clone shares them rather than copying them.
     */
    private ChannelConfig mChannelConfig;
    private DeviceAbility mAbility;

    /**
     * Reports only the flag from setLoginDevice; it is independent of isOnline, which checks the
     * live session.
     */
    public boolean isLogin() {
        return this.mIsLoginDevice;
    }

    /**
     * Online while its session is connected to the device.
     */
    public boolean isOnline() {
        // The null check covers devices that were never given a session or were just deserialized.
        return this.deviceSession != null && this.deviceSession.isDeviceConnected();
    }

    public DeviceAbility getAbility() {
        return this.mAbility;
    }

    public void setAbility(DeviceAbility ability) {
        this.mAbility = ability;
    }

    public ChannelConfig getChannelConfig() {
        return this.mChannelConfig;
    }

    public void setChannelConfig(ChannelConfig channelConfig) {
        this.mChannelConfig = channelConfig;
    }

    /**
     * Live audio follows the talk authority; its channels are those of the remote view mask.
     */
    public boolean hasAudioRight() {
        return this.mIsAuthAudioTalk;
    }

    /**
     * Returns the remote-view permission flag, the same value as isAuthRemoteView.
     */
    public boolean hasRightMask() {
        return this.mIsAuthRemoteView;
    }

    /**
     * Same value as getAuthRemoteViewCH; there is no separate audio mask field, so
     * setAuthRemoteViewCH changes both.
     */
    public long getAudioRightMask() {
        return this.mAuthRemoteViewCH;
    }

    public int getErrType() {
        return this.mErrType;
    }

    public boolean isSupportTalkState() {
        return this.mSupportTalkState;
    }

    public void setModifyPassword(boolean modifyPassword) {
        this.mModifyPassword = modifyPassword;
    }

    /**
     * Object.clone copies fields one by one, so the copy shares the session, lists, sets,
     * favorites array, ability and config objects with the original; adding to getPlayCHList on
     * either is seen by both. Because the class implements Cloneable, the declared
     * CloneNotSupportedException is not thrown here.
     */
    @Override
    public DeviceInfo clone() throws CloneNotSupportedException {
        return (DeviceInfo) super.clone();
    }

    /**
     * Satisfies TypedItem by returning mRecycleType.
     */
    @Override
    public int getType() {
        return this.mRecycleType;
    }

    public ServerBase getDeviceSession() {
        return this.deviceSession;
    }

    public void setDeviceSession(ServerBase serverSession) {
        this.deviceSession = serverSession;
    }

    public DeviceStructs.FaceGroupInfo getFaceGroupInfo() {
        return this.mFaceGroupInfo;
    }

    public void setFaceGroupInfo(DeviceStructs.FaceGroupInfo faceGroupInfo) {
        this.mFaceGroupInfo = faceGroupInfo;
    }

    public void setServerDataPort(int serverDataPort) {
        this.mServerDataPort = serverDataPort;
    }

    public void setDeviceQrcodePath(String strDeviceQrcodePath) {
        this.mStrDeviceQrcodePath = strDeviceQrcodePath;
    }

    public void setNetDeviceType(int netDeviceType) {
        this.mNetDeviceType = netDeviceType;
    }

    public int getTotalAlarmOutputChannelCount() {
        return this.mTotalAlarmOutputChannelCount;
    }

    public void setTotalAlarmOutputChannelCount(int totalAlarmOutputChannelCount) {
        this.mTotalAlarmOutputChannelCount = totalAlarmOutputChannelCount;
    }

    public int getNetVideoInputNum() {
        return this.mNetVideoInputNum;
    }

    public void setNetVideoInputNum(int netVideoInputNum) {
        this.mNetVideoInputNum = netVideoInputNum;
    }

    public void setTotalSensorChannelCount(int totalSensorChannelCount) {
        this.mTotalSensorChannelCount = totalSensorChannelCount;
    }

    public void setSensorInputChannelCount(int sensorInputChannelCount) {
        this.mSensorInputChannelCount = sensorInputChannelCount;
    }

    public String getLocalAddress() {
        return this.mStrLocalAddress;
    }

    public void setLocalAddress(String localAddress) {
        this.mStrLocalAddress = localAddress;
    }

    public String getHardVersion() {
        return this.mHardVersion;
    }

    public void setHardVersion(String hardVersion) {
        this.mHardVersion = hardVersion;
    }

    public int getTotalAudioChannelCount() {
        return this.mTotalAudioChannelCount;
    }

    public void setTotalAudioChannelCount(int totalAudioChannelCount) {
        this.mTotalAudioChannelCount = totalAudioChannelCount;
    }

    public boolean isPushDevice() {
        return this.mIsPushDevice;
    }

    public void setPushDevice(boolean pushDevice) {
        this.mIsPushDevice = pushDevice;
    }

    public void setNetProductType(int netProductType) {
        this.mNetProductType = netProductType;
    }

    public boolean isAccountShare() {
        return this.mIsAccountShare;
    }

    public void setAccountShare(boolean accountShare) {
        this.mIsAccountShare = accountShare;
    }

    public int getTotalChannelCount() {
        return this.mTotalChannelCount;
    }

    public void setTotalChannelCount(int totalChannelCount) {
        this.mTotalChannelCount = totalChannelCount;
    }

    public void setNetProtocolVer(int netProtocolVer) {
        this.mNetProtocolVer = netProtocolVer;
    }

    public boolean isAlarmMgr() {
        return this.mIsAlarmMgr;
    }

    public void setAlarmMgr(boolean alarmMgr) {
        this.mIsAlarmMgr = alarmMgr;
    }

    public boolean isSupportSub() {
        return this.supportSub;
    }

    public void setSupportSub(boolean supportSub) {
        this.supportSub = supportSub;
    }

    public boolean isNet() {
        return this.mIsNet;
    }

    public void setNet(boolean net) {
        this.mIsNet = net;
    }

    public boolean isAuthAudioTalk() {
        return this.mIsAuthAudioTalk;
    }

    public void setAuthAudioTalk(boolean authAudioTalk) {
        this.mIsAuthAudioTalk = authAudioTalk;
    }

    /**
     * Appends every element of the list in one synchronized call, keeping entries already present
     * and allowing duplicates; a null list throws NullPointerException.
     */
    public void addAccountChannels(List<AccountChannel> list) {
        this.mAccountChannelList.addAll(list);
    }

    /**
     * Stores the caller's list itself, so later changes by the caller show up here and
     * getPlateLibraryInfo returns that same object.
     */
    public void setPlateLibraryInfo(List<DeviceStructs.PlateInfo> srcPlateInfo) {
        this.mPlateLibraryInfo = srcPlateInfo;
    }

    public boolean isAuthPTZCtrl() {
        return this.mIsAuthPTZCtrl;
    }

    public void setAuthPTZCtrl(boolean authPTZCtrl) {
        this.mIsAuthPTZCtrl = authPTZCtrl;
    }

    public long getAuthPTZCtrlCH() {
        return this.mAuthPTZCtrlCH;
    }

    public void setAuthPTZCtrlCH(long authPTZCtrlCH) {
        this.mAuthPTZCtrlCH = authPTZCtrlCH;
    }

    public int getPosition() {
        return this.mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public boolean isAuthRemoteView() {
        return this.mIsAuthRemoteView;
    }

    public void setAuthRemoteView(boolean authRemoteView) {
        this.mIsAuthRemoteView = authRemoteView;
    }

    public long getAuthRemoteViewCH() {
        return this.mAuthRemoteViewCH;
    }

    public void setAuthRemoteViewCH(long authRemoteViewCH) {
        this.mAuthRemoteViewCH = authRemoteViewCH;
    }

    public int getLocalAudioInputNum() {
        return this.mLocalAudioInputNum;
    }

    public void setLocalAudioInputNum(int localAudioInputNum) {
        this.mLocalAudioInputNum = localAudioInputNum;
    }

    public int getLocalVideoInputNum() {
        return this.mLocalVideoInputNum;
    }

    public void setLocalVideoInputNum(int mLocalVideoInputNum) {
        this.mLocalVideoInputNum = mLocalVideoInputNum;
    }

    public int getServerCmdPort() {
        return this.mServerCmdPort;
    }

    public void setServerCmdPort(int serverCmdPort) {
        this.mServerCmdPort = serverCmdPort;
    }

    public String getDeviceName() {
        return this.mStrDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mStrDeviceName = deviceName;
    }

    public String getChannelName() {
        return this.mStrChannelName;
    }

    public String getSoftVersion() {
        return this.mSoftVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.mSoftVersion = softVersion;
    }

    public String getSoftBuildDate() {
        return this.mSoftBuildDate;
    }

    public void setSoftBuildDate(String softBuildDate) {
        this.mSoftBuildDate = softBuildDate;
    }

    public String getMCUVersion() {
        return this.mMCUVersion;
    }

    public void setMCUVersion(String MCUVersion) {
        this.mMCUVersion = MCUVersion;
    }

    public String getKernelVersion() {
        return this.mKernelVersion;
    }

    public void setKernelVersion(String kernelVersion) {
        this.mKernelVersion = kernelVersion;
    }

    public ArrayList<Integer> getPlayCHList() {
        return this.mPlayCHList;
    }

    public void setErrType(int errType) {
        this.mErrType = errType;
    }

    public String getErrMsg() {
        return this.mErrMsg;
    }

    public void setErrMsg(String errMsg) {
        this.mErrMsg = errMsg;
    }

    public boolean isReady() {
        return this.isReady;
    }

    public void setReady(boolean ready) {
        this.isReady = ready;
    }

    public void setEncryptType(int encryptType) {
        this.mEncryptType = encryptType;
    }

    public void setEncryptParam(int encryptParam) {
        this.mEncryptParam = encryptParam;
    }

    public int getServerType() {
        return this.mServerType;
    }

    public void setServerType(int serverType) {
        this.mServerType = serverType;
    }

    public String getServerName() {
        return this.mStrServerName;
    }

    public void setServerName(String serverName) {
        this.mStrServerName = serverName;
    }

    public String getServerAddress() {
        return this.mStrServerAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.mStrServerAddress = serverAddress;
    }

    public String getUserName() {
        return this.mStrUserName;
    }

    public String getPassword() {
        return this.mStrPassword;
    }

    public void setPassword(String password) {
        this.mStrPassword = password;
    }

    /**
     * Sets name, address, user and password together in argument order with no checks;
     * mMd5Password is left unchanged.
     */
    public void setServerCredentials(String serverName, String serverAddr, String userName, String pwd) {
        this.mStrServerName = serverName;
        this.mStrServerAddress = serverAddr;
        this.mStrUserName = userName;
        this.mStrPassword = pwd;
    }

    public void setUserName(String userName) {
        this.mStrUserName = userName;
    }

    public String getMac() {
        return this.mStrMac;
    }

    public void setMac(String mac) {
        this.mStrMac = mac;
    }

    public void setUserAuthority(int userAuthority) {
        this.mUserAuthority = userAuthority;
    }

    public String getDeviceSN() {
        return this.mStrDeviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.mStrDeviceSN = deviceSN;
    }

    public String getProductModel() {
        return this.mStrProductModel;
    }

    public void setProductModel(String productModel) {
        this.mStrProductModel = productModel;
    }

    public String getDataId() {
        return this.mDataId;
    }

    public void setDataId(String dataId) {
        this.mDataId = dataId;
    }

    public long getBackupTime() {
        return this.mBackupTime;
    }

    public void setBackupTime(long backupTime) {
        this.mBackupTime = backupTime;
    }

    public void setLoginDevice(boolean loginDevice) {
        this.mIsLoginDevice = loginDevice;
    }

    public void setCloudDownloadStatus(String cloudDownloadStatus) {
        this.mCloudDownloadStatus = cloudDownloadStatus;
    }

    public boolean isCheckState() {
        return this.mCheckState;
    }

    public void setCheckState(boolean checkState) {
        this.mCheckState = checkState;
    }

    public int getProductType() {
        return this.mProductType;
    }

    public void setProductType(int productType) {
        // Logs the new type with the current serial number before storing it, so the log names the
        // right device only if setDeviceSN ran first.
        Log.i("serverType-->", "setProductType() productType = " + productType + ", mStrDeviceSN = " + this.mStrDeviceSN);
        this.mProductType = productType;
    }

    public int getDeviceType() {
        return this.mDeviceType;
    }

    public String getStrServerType() {
        return this.mStrServerType;
    }

    /**
     * Updates the numeric device type, the numeric server type and the server-type string in one
     * call, overwriting whatever setServerType stored earlier.
     */
    public void setDeviceAndServerType(int deviceType, int serverType, String strServerType) {
        this.mDeviceType = deviceType;
        this.mServerType = serverType;
        this.mStrServerType = strServerType;
    }

    public int getChannel() {
        return this.mChannel;
    }

    public void setChannel(int channel) {
        this.mChannel = channel;
    }

    public int getDeviceVersion() {
        return this.mDeviceVersion;
    }

    public void setDeviceVersion(int deviceVersion) {
        this.mDeviceVersion = deviceVersion;
    }

    public void setSupportRecordState(boolean supportRecordState) {
        this.mSupportRecordState = supportRecordState;
    }

    public boolean isSupportAudioState() {
        return this.mSupportAudioState;
    }

    public void setSupportAudioState(boolean supportAudioState) {
        this.mSupportAudioState = supportAudioState;
    }

    public void setSupportTalkState(boolean supportTalkState) {
        this.mSupportTalkState = supportTalkState;
    }

    public void setSupportPTZ(boolean supportPTZ) {
        this.mSupportPTZ = supportPTZ;
    }

    public void setSupportCloudStorage(boolean isSupportCloudStorage) {
        this.mSupportCloudStorage = isSupportCloudStorage;
    }

    public boolean isSupportPTZ() {
        return this.mSupportPTZ;
    }

    public boolean isSupportCloudStorage() {
        return this.mSupportCloudStorage;
    }

    public void setCloudStorageValid(boolean cloudStorageValid) {
        this.mCloudStorageValid = cloudStorageValid;
    }

    public void setSupportColor(boolean supportColor) {
        this.mSupportColor = supportColor;
    }

    public boolean isSupportColor() {
        return this.mSupportColor;
    }

    public int getDeviceID() {
        return this.mDeviceID;
    }

    public void setDeviceID(int deviceID) {
        this.mDeviceID = deviceID;
    }

    public void setBitmapQrcode(Bitmap mBitmapQrcode) {
        this.mBitmapQrcode = mBitmapQrcode;
    }

    public int getDeviceFrom() {
        return this.mDeviceFrom;
    }

    public void setDeviceFrom(int deviceFrom) {
        this.mDeviceFrom = deviceFrom;
    }

    // Marks devices whose software version string sorts at or above "3.4.5"
    public void updateAbove345Flag() {
        // String.compareTo compares character by character, not numerically. "3.4.6" and "4.0"
        // give true, but "3.10.0" gives false because '1' sorts before '4' at index 2. "3.4.10"
        // also gives false because '1' sorts before '5' at index 4. A null version stored through
        // setSoftVersion(null) throws NullPointerException here.
        if (this.mSoftVersion.compareTo("3.4.5") >= 0) {
            this.m345AboveDevice = true;
        } else {
            this.m345AboveDevice = false;
        }
    }

    public boolean isRec() {
        return this.mIsRec;
    }

    public void setRec(boolean isRec) {
        this.mIsRec = isRec;
    }

    public String getMd5Password() {
        return this.mMd5Password;
    }

    public void setMd5Password(String md5Password) {
        this.mMd5Password = md5Password;
    }

    public void setSecurityMgr(boolean securityMgr) {
        this.mIsSecurityMgr = securityMgr;
    }

    public void setScheduleMgr(boolean scheduleMgr) {
        this.mIsScheduleMgr = scheduleMgr;
    }

    public boolean isDiskMgr() {
        return this.mIsDiskMgr;
    }

    public void setDiskMgr(boolean diskMgr) {
        this.mIsDiskMgr = diskMgr;
    }

    public void setRemoteChlMgr(boolean remoteChlMgr) {
        this.mIsRemoteChlMgr = remoteChlMgr;
    }

    public void setRemoteSysCfgAndMaintain(boolean remoteSysCfgAndMaintain) {
        this.mIsRemoteSysCfgAndMaintain = remoteSysCfgAndMaintain;
    }

    public boolean isAutomaticConnectState() {
        return this.mAutomaticConnectState;
    }

    public void setAutomaticConnectState(boolean automaticConnectState) {
        this.mAutomaticConnectState = automaticConnectState;
    }

    public void setFacePersonalInfoMgr(boolean facePersonalInfoMgr) {
        this.mIsFacePersonalInfoMgr = facePersonalInfoMgr;
    }

    public boolean isCloudUpgradeState() {
        return this.mCloudUpgradeState;
    }

    public void setCloudUpgradeState(boolean cloudUpgradeState) {
        this.mCloudUpgradeState = cloudUpgradeState;
    }

    public boolean isRecState() {
        return this.mIsRecState;
    }

    public void setRecState(boolean recState) {
        this.mIsRecState = recState;
    }

    public boolean isPushState() {
        return this.mIsPushState;
    }

    public void setPushState(boolean pushState) {
        this.mIsPushState = pushState;
    }

    public String getCloudDownloadStatus() {
        return this.mCloudDownloadStatus;
    }

    public boolean isRunCloudTask() {
        return this.mRunCloudTask;
    }

    public void setRunCloudTask(boolean runCloudTask) {
        this.mRunCloudTask = runCloudTask;
    }

    public boolean isSupportPush2() {
        return this.mSupportPush2;
    }

    public void setSupportPush2(boolean supportPush2) {
        this.mSupportPush2 = supportPush2;
    }

    public void setNat2(boolean nat2) {
        this.mIsNat2 = nat2;
    }

    public CopyOnWriteArrayList<DeleteContentChannel> getDeleteContentChannelList() {
        return this.mDeleteContentChannelList;
    }

    public int getCloudStorageChlNum() {
        return this.mCloudStorageChlNum;
    }

    public void setCloudStorageChlNum(int cloudStorageChlNum) {
        this.mCloudStorageChlNum = cloudStorageChlNum;
    }

    /**
     * Returns the synchronized wrapper itself, so anything a caller adds lands in this device's
     * list.
     */
    public List<AccountChannel> getAccountChannelList() {
        return this.mAccountChannelList;
    }

    public List<DeviceStructs.PlateInfo> getPlateLibraryInfo() {
        return this.mPlateLibraryInfo;
    }

    public int getMaxShareNum() {
        return this.mMaxShareNum;
    }

    public void setMaxShareNum(int mMaxShareNum) {
        this.mMaxShareNum = mMaxShareNum;
    }

    /**
     * HashSet.add ignores a channel already present, so repeated calls leave one entry; the int is
     * boxed to Integer, matching what hasPtzAuth looks up.
     */
    public void addAuthPtzChannel(int channel) {
        this.mSharedChlAuthPtzSet.add(channel);
    }

    public void addAuthTalkChannel(int channel) {
        this.mSharedChlAuthTalkSet.add(channel);
    }

    public HashSet<Integer> getSharedChlAuthPtzSet() {
        return this.mSharedChlAuthPtzSet;
    }

    /**
     * Replaces the set with the caller's instance, which addAuthPtzChannel then writes into
     * directly; passing null makes later adds and lookups throw NullPointerException.
     */
    public void setSharedChlAuthPtzSet(HashSet<Integer> sharedChlAuthPtzSet) {
        this.mSharedChlAuthPtzSet = sharedChlAuthPtzSet;
    }

    /**
     * Takes the channel number from the Guid's Data1 field cast to int and tests membership in the
     * PTZ set. For example, after addAuthPtzChannel(5), a Guid whose Data1 is 5 yields true and
     * any other value yields false. A null channelId throws NullPointerException.
     */
    public boolean hasPtzAuth(Guid channelId) {
        int chl = (int) channelId.Data1;
        return this.mSharedChlAuthPtzSet.contains(chl);
    }

    public HashSet<Integer> getSharedChlAuthTalkSet() {
        return this.mSharedChlAuthTalkSet;
    }

    /**
     * Swaps in the caller's set, shared rather than copied, the same way setSharedChlAuthPtzSet
     * does for PTZ.
     */
    public void setSharedChlAuthTalkSet(HashSet<Integer> sharedChlAuthTalkSet) {
        this.mSharedChlAuthTalkSet = sharedChlAuthTalkSet;
    }

    /**
     * Same lookup as hasPtzAuth, against the talk set filled by addAuthTalkChannel.
     */
    public boolean hasTalkAuth(Guid channelId) {
        int chl = (int) channelId.Data1;
        return this.mSharedChlAuthTalkSet.contains(chl);
    }
}
