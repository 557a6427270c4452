/*
 * Runs a video doorbell call for the one device named by deviceSn, with all timers kept as delayed
 * messages on a single main-thread handler. onCreate sets the global doorbell flags, builds the
 * views, starts ringing unless the call came from outside the app, and arms a 30 s no-video
 * timeout. onResume registers callbacks and requests live video, retrying every 500 ms until the
 * device link is up. The first format header clears that timeout, sends ringing, enables the
 * controls and arms a 30 s no-answer timeout. Answering needs microphone permission and then
 * switches to a 60 s keep-alive cycle with a 10 s countdown prompt. Hang-ups go through
 * doorbellHangup, and onPause drops the listeners, stops the stream and restores the saved talking
 * flag.
 */
package com.beldevo.devicemanager.doorbell;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.beldevo.network.NetworkBaseActivity;
import com.beldevo.server.NVMSAccount.bean.ResidentRoomListBean;
import com.beldevo.video.VideoView;
import com.beldevo.view.CommonTitleBarView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.AudioConfig;
import unnamed.CommonDialog;
import unnamed.DataCenter;
import unnamed.DefenseConfig;
import unnamed.DeviceIdUtil;
import unnamed.DeviceInfo;
import unnamed.DeviceLoginListener;
import unnamed.DoorBellManager;
import unnamed.Guid;
import unnamed.JpushHelper;
import unnamed.MyRoomInfoRepository;
import unnamed.NotifyListener;
import unnamed.PageManager;
import unnamed.PermissionCallback;
import unnamed.PermissionHelper;
import unnamed.PermissionRequester;
import unnamed.R;
import unnamed.RecognitionInfo;
import unnamed.Router;
import unnamed.RxBus;
import unnamed.RxBusMessage;
import unnamed.ScreenUtil;
import unnamed.ServerBase;
import unnamed.TaskCallback;
import unnamed.TaskScheduler;
import unnamed.ToastUtil;

@Route(path = "/device/DoorbellVideoTalkActivity")
public class DoorbellVideoTalkActivity extends NetworkBaseActivity implements NotifyListener, DoorBellView.DoorBellCallBack, JpushHelper.JPushCallBack {
    public static final String TAG = "DoorbellVideoTalkActivity";
    public CommonTitleBarView titleBar;
    public DoorBellView doorBellView;
    public VideoView videoView;
    @Autowired(name = "devSN")
    public String deviceSn;
    /**
     * Call identifier taken from DoorBellManager when the first format header arrives. Its Guid
     * goes with Connect, Bye and Reject, and an empty string is sent while it is still null.
     */
    public Guid talkInfo;
    /**
     * True only while the microphone request from answerDoorbell is pending. onPause returns early
     * in that window, so the system permission dialog does not tear the call down.
     */
    public boolean recordAudio;
    /**
     * Set by startTalk and cleared after the hang-up command is sent. doorbellHangup uses it to
     * choose Bye over Reject.
     */
    public boolean answered;
    /**
     * Set when the device reports Cancel. It turns off onPause's 500 ms bounce guard, so cleanup
     * still runs right after a resume.
     */
    public boolean cancelCommand;
    public PermissionHelper permissionHelper;
    public CommonDialog alertDialog;
    public boolean pendingFlag = false;
    @Autowired(name = "IsOutOfAppCall")
    public boolean outOfAppCall=false;
    @Autowired(name = "roomNo")
    public String roomNo="";

    /**
     * Music stream volume, captured in initData only when AudioConfig has an AudioManager; it
     * stays 0 otherwise.
     */
    public int savedStreamVolume = 0;
    public int maxStreamVolume = 0;
    /**
     * Seconds shown in the keep-alive prompt. Each MSG_UPDATE_COUNTDOWN_TEXT lowers it by one, and
     * choosing to continue resets it to 10.
     */
    public int countdown = 10;  // 倒计时10秒
    /**
     * Value of AppConfig.isDoorbellTalking before initData forced it to true; onPause writes it
     * back.
     */
    public boolean savedDoorbellMode;


    /**
     * Stream size from the last format header. While it is 0, setupVideoLayout uses a screen-ratio
     * fallback instead.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Time of the last onResume, used by onPause to ignore a pause that follows within 500 ms.
     */
    public long timeOnResume;


    /**
     * Added to DataCenter in initListener and removed in releaseDoorbellListeners. Only login
     * results are acted on.
     */
    public DeviceLoginListener serverListener = new DeviceLoginListener() {

        @Override
        public void onLoginResult(ServerBase server, DeviceInfo device, int errorCode) {
            // These login error codes end the call, but only when the reporting device is this
            // page's device. Failures of other devices are ignored.
            if (errorCode == 3
                    || errorCode == 12316
                    || errorCode == 12320
                    || errorCode == 12296
                    || errorCode == 12297) {
                // Moves to the UI thread, because the toast and the hang-up touch views and finish
                // the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (device != null
                                && device.getDataId().equals(DeviceIdUtil.toDeviceId(deviceSn))) {
                            ToastUtil.show(getResources().getString(R.string.MediaPlayer_OffLine));
                            doorbellHangup(false);
                        }
                    }
                });
            }
        }

        @Override
        public void onDeviceChanged(DeviceInfo device, int errorCode) {
        }

        @Override
        public void onProductIdReceived(final String productID, int systemType) {
        }
    };

    /**
     * Message codes for the handler. Every call timer is one of these delayed messages, so
     * removeMessages cancels it.
     */
    private static final int MSG_VIDEO_PORTEROS_TIMEOUT_60 = 0x64;
    private static final int MSG_VIDEO_PORTEROS_TIMEOUT_30 = 0x65;
    private static final int MSG_VIDEO_PORTEROS_TIMEOUT_10 = 0x66;
    private static final int MSG_REQUEST_VIDEO_DATA_TIMEOUT = 0x67;
    private static final int MSG_RECONNECT_DOORBELL_TIMEOUT = 0x68;
    private static final int MSG_UPDATE_BUTTON = 0x69;
    private static final int MSG_UPDATE_COUNTDOWN_TEXT = 0x6A;

    /**
     * Bound to the main looper, so its timeouts and UI updates run in order with the lifecycle
     * callbacks.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sixty seconds of talk have passed. A 10 s hard hang-up and a 1 s countdown tick
                // are armed, and the user is asked whether to continue.
                case MSG_VIDEO_PORTEROS_TIMEOUT_60:
                    AppLog.log(TAG, "MSG_VIDEO_PORTEROS_TIMEOUT_60");
                    handler.sendEmptyMessageDelayed(
                            MSG_VIDEO_PORTEROS_TIMEOUT_10,
                            1000 * 10);
                    handler.sendEmptyMessageDelayed(
                            MSG_UPDATE_COUNTDOWN_TEXT,
                            1000);
                    alertDialog = new CommonDialog(DoorbellVideoTalkActivity.this)
                            .setMessage(String.format(
                                            getResources().getString(
                                                    R.string.DoorBell_Alert_Hint),
                                            countdown))
                            .setCancelable(false)
                            .setCancelText(getResources().getString(R.string.DoorBell_Alert_Continue))
                            .setCommitText(getResources().getString(R.string.DoorBell_Alert_Close))
                            .setCallback(new CommonDialog.Callback() {
                                @Override
                                public void onCommit() {
                                    // Closing from the prompt counts as a local hang-up, so Bye or
                                    // Reject is sent.
                                    doorbellHangup(true);
                                }

                                @Override
                                public void onCancel() {
                                    // Continuing re-arms the 60 s cycle and cancels the pending
                                    // hang-up and countdown, so the prompt returns after another
                                    // minute.
                                    handler.sendEmptyMessageDelayed(
                                            MSG_VIDEO_PORTEROS_TIMEOUT_60,
                                            1000 * 60);
                                    handler.removeMessages(MSG_VIDEO_PORTEROS_TIMEOUT_10);
                                    handler.removeMessages(MSG_UPDATE_COUNTDOWN_TEXT);
                                    countdown = 10;
                                }
                            });
                    alertDialog.show();
                    break;
                // No answer within 30 s of ringing: the call ends without sending any command to
                // the device.
                case MSG_VIDEO_PORTEROS_TIMEOUT_30:
                    AppLog.log(TAG, "MSG_VIDEO_PORTEROS_TIMEOUT_30");
                    doorbellHangup(false);
                    break;
                case MSG_VIDEO_PORTEROS_TIMEOUT_10:
                    AppLog.log(TAG, "MSG_VIDEO_PORTEROS_TIMEOUT_10");
                    // The keep-alive prompt was ignored for 10 s. The prompt is closed, and the page
                    // hangs up and sends Bye, or Reject.
                    alertDialog.dismiss();
                    doorbellHangup(true);
                    break;
                // No format header arrived within 30 s of onCreate. The page reports a network
                // problem and hangs up as the local side.
                case MSG_REQUEST_VIDEO_DATA_TIMEOUT:
                    AppLog.log(TAG, "MSG_REQUEST_VIDEO_DATA_TIMEOUT");
                    ToastUtil.show(getResources().getString(R.string.Net_Exception));
                    doorbellHangup(true);
                    break;
                // Retry queued by connectDoorbellServer while the device link is down. It
                // re-queues itself every 500 ms until the link is connected.
                case MSG_RECONNECT_DOORBELL_TIMEOUT:
                    AppLog.log(TAG, "MSG_RECONNECT_DOORBELL_TIMEOUT");
                    connectDoorbellServer();
                    break;
                case MSG_UPDATE_BUTTON:
                    AppLog.log(TAG, "MSG_UPDATE_BUTTON");
                    // Reads cached device info only, then shows or hides the open-door control
                    // from the device's ability for lock 0.
                    DeviceInfo deviceInfo = getDeviceInfo(
                            DeviceIdUtil.toDeviceId(deviceSn), false);
                    if (deviceInfo != null
                            && deviceInfo.getAbility() != null) {
                        doorBellView.setLlDoorbellOpenDoreVisible(
                                deviceInfo.getAbility().supportsOpenDoor(0)
                                        ? View.VISIBLE : View.GONE);
                    }
                    break;
                // Ten ticks at one-second steps take countdown from 10 to 0, and the last tick
                // does not reschedule. The 10 s hang-up is due at about the same moment.
                case MSG_UPDATE_COUNTDOWN_TEXT:
                    countdown--;
                    if (countdown > 0) {
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_COUNTDOWN_TEXT, 1000);
                    }
                    if (alertDialog != null) {
                        TextView textView = alertDialog.getMessageView();
                        if (textView != null) {
                            textView.setText(String.format(
                                    getResources().getString(
                                            R.string.DoorBell_Alert_Hint),
                                    countdown));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Thin wrapper over DataCenter; every caller in this class passes false for requestFromServer.
     */
    public final DeviceInfo getDeviceInfo(String devId, Boolean requestFromServer) {
        return DataCenter.INSTANCE.getDeviceInfo(devId, requestFromServer);
    }

    /**
     * Sets up the talk view as window and player 1, sizes it, and rebuilds its surface above other
     * surfaces. It must run after initView has found videoView.
     */
    public final void setupVideoView() {
        videoView.setOrigPosition(1);
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setPlayVideoState(false);
        videoView.setVideoWindowIndex(1);
        videoView.setPlayerIndex(1);
        AppLog.log(TAG, "GlobalUnit.m_iScreenWidth = " + AppConfig.m_iScreenWidth
                + "  GlobalUnit.m_iScreenHeight = " + AppConfig.m_iScreenHeight);

        setupVideoLayout();


        // 禁止画面被遮盖 保持在最顶层
        videoView.setZOrderMediaOverlay(true);
        videoView.cancelViewSurface();
        videoView.createViewSurface();

        videoView.setTalkVideo(true);
    }

    /**
     * Frame callback from the server connection bound in connectDoorbellServer. Locking on this
     * keeps the null check and the frame hand-off together.
     */
    @Override
    public void onVideoData(int iChannel, byte[] bVideoData, int iLength,
                   long lTimeStamp, boolean bFrameMotionInfoFlag, int iFrameMotionLength,
                   int iFrameType, long lFrameID, ServerBase mServer, int iVideoWidth,
                   int iVideoHeight, int iEncodeType, int iFrameIndex, int iStreamId,
                   List<RecognitionInfo.TargetObject> arryObject) {

        synchronized (this) {
            if (videoView != null) {
                videoView.inputVideoData(iChannel, bVideoData,
                        iLength, lTimeStamp, bFrameMotionInfoFlag,
                        iFrameMotionLength, iFrameType, lFrameID, iVideoWidth,
                        iVideoHeight, iEncodeType, iFrameIndex, iStreamId, arryObject);
            }
        }
    }


    /**
     * Receives the stream format; the first header is what moves the call from connecting to
     * ringing.
     */
    @Override
    public void onVideoDataFormatHead(int iChannel, int iVideoWidth, int iVideoHeight,
                   ServerBase mServer, int iVideoEncodeType, int iFrameIndex,
                   int iStreamId) {
        AppLog.log(TAG, "DoorbellVideoTalkActivity() onVideoDataFormatHead iChannel:"
                + iChannel + " iVideoEncodeType:" + iVideoEncodeType
                + " iVideoWidth:" + iVideoWidth + " iVideoHeight:" + iVideoHeight
                + " iFrameIndex:" + iFrameIndex + " iStreamId =" + iStreamId
                + " mServerClient = " + mServer + " mVideoView = " + videoView +
                " GlobalUnit.m_iScreenWidth = " + AppConfig.m_iScreenWidth
                + " GlobalUnit.m_iScreenHeight = " + AppConfig.m_iScreenHeight);
        if (videoView == null) {
            return;
        }
        // Stored before the layout pass so setupVideoLayout can scale to the real stream aspect.
        videoWidth = iVideoWidth;
        videoHeight = iVideoHeight;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupVideoLayout();
            }
        });

        videoView.inputVideoFormat(iChannel, iVideoWidth, iVideoHeight,
                iVideoEncodeType, iFrameIndex, iStreamId);
        // The ringing handshake runs as a scheduled task. Because the data timeout is removed
        // inside, its presence works as a once-only flag, so later headers skip this block.
        TaskScheduler.getInstance().schedule(0,
                0L, new TaskCallback() {
                    @Override
                    public void onRun(int cmd) {

                        AppLog.log(TAG, "has MSG_REQUEST_VIDEO_DATA_TIMEOUT = " + handler.hasMessages(MSG_REQUEST_VIDEO_DATA_TIMEOUT));
                        if (handler.hasMessages(MSG_REQUEST_VIDEO_DATA_TIMEOUT)) {
                            AppLog.log(TAG, "send DoorBellCode.CMD_RINGING");

                            // Swaps the 30 s no-video timeout for a 30 s no-answer timeout.
                            handler.sendEmptyMessageDelayed(
                                    MSG_VIDEO_PORTEROS_TIMEOUT_30, 1000 * 30);
                            handler.removeMessages(MSG_REQUEST_VIDEO_DATA_TIMEOUT);
                            boolean sendRingingCmd = DoorBellManager.getInstance().sendRingingCmd(DeviceIdUtil.toDeviceId(deviceSn));
                            AppLog.log(TAG, "sendRingingCmd = " + sendRingingCmd);
                            // When the manager could not send ringing, the server connection sends
                            // it directly.
                            if (!sendRingingCmd) {
                                DoorBellManager.getInstance().getServer(DeviceIdUtil.toDeviceId(deviceSn)).sendRinging();
                            }
                            // 当前有呼叫了
                            talkInfo = DoorBellManager.getInstance().getTalkInfo(DeviceIdUtil.toDeviceId(deviceSn));
                            // Marks the call as no longer pending and refreshes the open-door
                            // button through the handler.
                            DoorBellManager.getInstance().setCallPending(false, DeviceIdUtil.toDeviceId(deviceSn));
                            handler.sendEmptyMessage(MSG_UPDATE_BUTTON);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Controls stay disabled from initView until now, so the user
                                    // cannot answer before video flows. For an out-of-app call
                                    // this step also triggers the auto-answer.
                                    setControlsEnabled(true);
                                }
                            });
                            if (talkInfo != null) {
                                AppLog.log(TAG, "sendRingingCmd = " + sendRingingCmd + " ;;; guid = " + talkInfo.getGuid());
                            }
                        }
                    }
                });
    }

    /**
     * Sizes the video view from the screen and, when known, the stream; it is called again on
     * rotation, on a new intent and on each format header.
     */
    public final void setupVideoLayout() {
        if (videoView != null) {
            int actWidth = ScreenUtil.getScreenWidth(this);
            int actHeight = ScreenUtil.getScreenHeight(this);
            int newActWidth;
            int newActHeight;
            float ratio = 2f / 3;

            // Fallback used before any format header. The width is the short screen side in either
            // orientation, for example 1080, and the height is 1080*2/3 = 720, or 607 when
            // isLongScreen reports true.
            if (videoWidth == 0 || videoHeight == 0) {
                newActWidth = Math.min(actWidth, actHeight);
                newActHeight = Math.max(actWidth, actHeight);
                if (ScreenUtil.isLongScreen(newActWidth, newActHeight)) {
                    ratio = 0.5625f; // 9:16
                }
                AppLog.log(TAG, "tempWidth = " + newActWidth + "  tempWidth * tempRatio = " + (newActWidth * ratio)
                        + ", tempRatio = " + ratio);
                newActHeight = (int) (newActWidth * ratio);
            } else {
                AppLog.log(TAG, "onVideoDataFormatHead actWidth = " + actWidth + ", actHeight = " + actHeight
                        + ", iVideoWidth = " + videoWidth + ", iVideoHeight = " + videoHeight);
                newActWidth = actWidth;
                // Integer math multiplies first. A 1280x720 stream on a 1080x2400 screen gives
                // 720*1080/1280 = 607, which is under the cap of 2400*2/3 = 1600.
                newActHeight = videoHeight * actWidth / videoWidth;
                newActHeight = Math.min(newActHeight, actHeight * 2 / 3);
            }
            videoView.setLayoutSize(newActWidth,
                    newActHeight);
        }
    }




    /**
     * Asks for the microphone through PermissionRequester and starts talking only when it is
     * granted. recordAudio covers the request so onPause ignores the dialog.
     */
    @SuppressLint("CheckResult")
    public final void answerDoorbell() {
        recordAudio = true;
        AppLog.log(TAG, "onDoorbellAnswer isRecordAudio = " + recordAudio);
        new PermissionRequester(this)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {

                    @Override
                    public void accept(Boolean granted) throws Exception {
                        recordAudio = false;
                        AppLog.log(TAG, "onDoorbellAnswer accept() isRecordAudio = " + recordAudio);

                        if (granted) {
                            startTalk();
                        } else {
                            ToastUtil.show(getResources().getString(
                                    R.string.Configure_No_Authority));
                        }
                    }
                });
    }

    /**
     * Switches the buttons to mute mode and sends Connect with the call guid plus a talk-on
     * command. It then stops the ringtone and replaces the no-answer timeout with the 60 s
     * keep-alive cycle.
     */
    public final void startTalk() {
        answered = true;
        doorBellView.getLlDoorbellMicoff().setVisibility(View.VISIBLE);
        doorBellView.getLlDoorbellAnswer().setVisibility(View.GONE);
        ServerBase mServerBase = DoorBellManager.getInstance().getServer(
                DeviceIdUtil.toDeviceId(deviceSn));

        if (mServerBase != null) {
            AppLog.log(TAG, "serverBase != null");
            mServerBase.requestDoorBellCmd(
                    "DoorbellVideoTalk",
                    "Connect",
                    talkInfo != null ? talkInfo.getGuid() : "", null);
            mServerBase.sendTalkCommand(true, false, 0);
        }

        doorBellView.stopRing();
        handler.removeMessages(MSG_VIDEO_PORTEROS_TIMEOUT_30);
        handler.sendEmptyMessageDelayed(
                MSG_VIDEO_PORTEROS_TIMEOUT_60, 1000 * 60);
    }

    /**
     * Hang-up request from DoorBellView; the view's argument decides whether the device is sent
     * Bye or Reject.
     */
    @Override
    public void onDoorbellHangup(boolean isMyHandup) {
        AppLog.log(TAG, "onDoorbellHangup() sendCmd = " + isMyHandup);
        doorbellHangup(isMyHandup);
    }

    /**
     * Only re-runs the layout; the new intent's extras are not injected again.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.log(TAG, "onNewIntent, setupVideoLayout");
        setupVideoLayout();
    }

    @Override
    public void onPause() {
        super.onPause();

        long time = System.currentTimeMillis() - timeOnResume;
        AppLog.log(TAG,
                "onPause() isRecordAudio = " + recordAudio + " ;;; GlobalUnit.isDoorBellMode = " + AppConfig.isDoorBellMode +
                        " ;;; timeOnResume = " + timeOnResume + " ;;; System.currentTimeMillis() = " + System.currentTimeMillis() + ", time = " + time + ", cancelCmd = "
                        + cancelCommand);
        // 与onResume间隔不足500毫秒且未被取消时，忽略此次onPause
        if (time < 500 && !cancelCommand) {
            AppLog.log(TAG, "onPause time is less than 500,return");
            return;
        }

        // The activity pauses while the permission dialog is up. Returning here keeps the call
        // alive for the result.
        if (recordAudio) {
            return;
        }

        // If no hang-up has happened yet, pausing ends the call as a local hang-up.
        if (AppConfig.isDoorBellMode) {
            doorbellHangup(true);
        }
        // Callbacks are dropped first so no more notifications reach this page. The stream is
        // stopped after that, and then message type 65639 is posted with the device id.
        releaseDoorbellListeners();
        PageManager.getInstance().remove(this);

        stopServerStream();

        RxBusMessage msg = new RxBusMessage();
        msg.setType(65639);
        msg.setData(DeviceIdUtil.toDeviceId(deviceSn));
        RxBus.getInstance().post(msg);

        AppConfig.isDoorbellTalking = savedDoorbellMode;  // 恢复门铃状态

        JpushHelper.INSTANCE.release();

        AppLog.log(TAG, "onPause done");
    }

    /**
     * Reverses setupDoorbellCallbacks and connectDoorbellServer, except for JPush, which onPause
     * releases separately.
     */
    public final void releaseDoorbellListeners() {
        doorBellView.setDoorBellCallBack(null);
        ServerBase mServerBase = DoorBellManager.getInstance().getServer(
                DeviceIdUtil.toDeviceId(deviceSn));
        if (mServerBase != null) {
            mServerBase.doorbellMode = false;
            mServerBase.setNotifyListener(null);
        }
        DataCenter.INSTANCE.removeDeviceLoginListener(serverListener);// 在退出的时候，也要把监听移除
    }

    /**
     * Same requestLiveVideo call as connectDoorbellServer, but with the third flag true. onPause
     * uses it to end the stream.
     */
    public final void stopServerStream() {
        ServerBase mServerBase = DoorBellManager.getInstance().getServer(
                DeviceIdUtil.toDeviceId(deviceSn));
        if (mServerBase != null) {
            mServerBase.requestLiveVideo(1L, false, true, false);
        } else {
            AppLog.log(TAG, "serverBase == null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        timeOnResume = System.currentTimeMillis();
        AppLog.log(TAG, "onResume");
        setupDoorbellCallbacks();
        connectDoorbellServer();
    }

    /**
     * Binds this page as the server's notify listener and requests live video only once the device
     * is connected. Otherwise it retries every 500 ms, and a null server stops the attempt without
     * a retry.
     */
    public final void connectDoorbellServer() {
        ServerBase mServerBase = DoorBellManager.getInstance().getServer(
                DeviceIdUtil.toDeviceId(deviceSn));
        if (mServerBase != null) {
            AppLog.log(TAG,
                    "serverBase.isDeviceConnected() = " + mServerBase.isDeviceConnected());
            if (mServerBase.isDeviceConnected()) {
                // Drops any queued retry, so a connect that came from onResume or an RxBus event
                // is not followed by a second request.
                handler.removeMessages(MSG_RECONNECT_DOORBELL_TIMEOUT);
                // 决定收到的数据回调向谁
                mServerBase.setNotifyListener(this);

                mServerBase.doorbellMode = true;
                mServerBase.requestLiveVideo(
                        1L, false, false, false);
            } else {
                handler.sendEmptyMessageDelayed(
                        MSG_RECONNECT_DOORBELL_TIMEOUT, 500L);
            }
        } else {
            AppLog.log(TAG, "serverBase == null");
        }
    }

    public final void setupDoorbellCallbacks() {
        doorBellView.setDoorBellCallBack(this);
        JpushHelper.INSTANCE.register(this);
    }

    /**
     * Order matters: injection must come before anything that reads deviceSn, and initView must
     * run before setupVideoView and the ring.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Router.getInstance().inject(this);
        setContentView(R.layout.activity_doorbell_video_talk);
        AppLog.log(TAG, "onCreate");

        removePushMsgListener();
        initData();
        initView();
        setupVideoView();
        initListener();
        // An out-of-app call skips ringing and shows the talk layout at once. The answer itself
        // waits until the controls are enabled.
        if (!outOfAppCall){
            doorBellView.startRing();
        }else {
            doorBellView.getLlDoorbellMicoff().setVisibility(View.VISIBLE);
            doorBellView.getLlDoorbellAnswer().setVisibility(View.GONE);
        }
        // 30秒内未收到视频数据则挂断
        handler.sendEmptyMessageDelayed(MSG_REQUEST_VIDEO_DATA_TIMEOUT,
                1000 * 30);

    }

    /**
     * The helper's onRequest path leads to answerDoorbell and its onGranted path straight to
     * startTalk; denial does nothing.
     */
    public final void initListener() {
        permissionHelper=new PermissionHelper(
                this, new PermissionCallback() {

            @Override
            public void onRequest(int requestCode, String permissionName) {
                answerDoorbell();
            }

            @Override
            public void onGranted(int requestCode, String permissionName) {
                startTalk();
            }

            @Override
            public void onDenied(int requestCode, final String permissionName) {

            }
        });

        DataCenter.INSTANCE.addDeviceLoginListener(serverListener);
    }

    /**
     * Sets the global doorbell flags for the call and keeps the prior talking flag so onPause can
     * restore it.
     */
    public final void initData() {
        AppConfig.isDoorBellMode = true;
        savedDoorbellMode = AppConfig.isDoorbellTalking;
        AppConfig.isDoorbellTalking = true;

        // 保存当前音量和最大音量
        AudioConfig audioConfig = AudioConfig.INSTANCE;

        if (audioConfig.getAudioManager() != null) {
            savedStreamVolume = audioConfig.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
            maxStreamVolume = audioConfig.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Buttons start disabled until the first video header. The open-door visibility and the serial
     * come from cached device info and stay as laid out when it is missing.
     */
    public final void initView() {
        videoView = findViewById(R.id.vv_video_talk);
        titleBar = findViewById(R.id.title_bar_video_talk);
        doorBellView = findViewById(R.id.dbv_doorbell);
        titleBar.setBackVisible(false);
        setControlsEnabled(false);
        DeviceInfo deviceInfo = getDeviceInfo(DeviceIdUtil.toDeviceId(deviceSn), false);
        if (deviceInfo != null) {
            if (deviceInfo.getAbility() != null) {
                doorBellView.setLlDoorbellOpenDoreVisible(
                        deviceInfo.getAbility().supportsOpenDoor(0)
                                ? View.VISIBLE : View.GONE);
            }
            doorBellView.setTvDeviceSn(deviceInfo.getDeviceSN());
        }
    }

    /**
     * For message type 65648 the stream is reconnected, but only while the call is still in
     * doorbell mode, that is, before doorbellHangup has run.
     */
    @Override
    public void onRxBusEvent(RxBusMessage msg) {
        switch (msg.getType()) {
            case 65648:
                AppLog.log(TAG, "MsgType_STOP_ALL_LIVE ,  GlobalUnit.isDoorBellMode = " + AppConfig.isDoorBellMode);
                if (AppConfig.isDoorBellMode) {
                    connectDoorbellServer();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMuteChanged(boolean isMuted) {

    }

    /**
     * The lock index picked in the multi-lock panel goes on to the confirmation dialog.
     */
    @Override
    public void onDoorLockSelected(int value) {
        showOpenDoorAlert(value);
    }

    @Override
    public void onDoorbellOpenDoor() {
        ServerBase serverBase = DoorBellManager.getInstance().getServer(DeviceIdUtil.toDeviceId(deviceSn));
        if (serverBase == null) {
            AppLog.log(TAG, "serverBase == null");

            return;
        }

        // With several locks the user picks one in a panel that replaces the talk layout;
        // otherwise lock 0 is used directly.
        if (serverBase.getDoorLockCount() > 1) {
            doorBellView.getIncludeDoorLock().setVisibility(View.VISIBLE);
            doorBellView.getClVideoTalk().setVisibility(View.GONE);
            doorBellView.setDoorLockName(serverBase);
        } else {
            showOpenDoorAlert(0);
        }
    }

    /**
     * The button's selected state is the mute flag, so selected turns recording off. The state
     * toggles even when no server is found.
     */
    @Override
    public void onDoorbellMicoff(View v) {
        v.setSelected(!v.isSelected());

        ServerBase serverBase = DoorBellManager.getInstance().getServer(
                DeviceIdUtil.toDeviceId(deviceSn));
        if (serverBase == null) {
            AppLog.log(TAG, "serverBase == null");

            return;
        }
        if (v.isSelected()) {
            serverBase.setRecordEnabled(false);
        } else {
            serverBase.setRecordEnabled(true);
        }
    }



    /**
     * Bye, No_Enough_Resource and Cancel from the device end the call without sending anything
     * back. UnLockingByAdmin reports success only for code 200.
     */
    @Override
    public void onDoorbellCmdResult(String cmd, int errorCode, String message) {
        AppLog.log(TAG, "cmd = " + cmd + " ;;; errCode = " + errorCode);
        switch (cmd) {
            case "Bye":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(getResources().getString(R.string.DoorBell_Action_Hangup_By_Other));
                        doorbellHangup(false);
                    }
                });
                break;
            case "No_Enough_Resource":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(getResources().getString(R.string.DoorBell_No_Enough_Resource));
                        doorbellHangup(false);
                    }
                });
                break;
            case "Cancel":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(getResources().getString(R.string.DoorBell_Event_State_Canceled));
                        // Set before hanging up, so a pause that comes right after a resume still
                        // runs the cleanup.
                        cancelCommand = true;
                        doorbellHangup(false);
                    }
                });
                break;
            case "UnLockingByAdmin":
                if (errorCode == 200) {
                    ToastUtil.show(getResources().getString(R.string.DoorBell_OpenSuccess));
                } else {
                    ToastUtil.show(getResources().getString(R.string.ErrorCode_API_UnSupported));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Entry point of the answer button. It passes one RECORD_AUDIO request, with a talk
     * explanation, to PermissionHelper.
     */
    @Override
    public void onDoorbellAnswer() {
        ArrayList<String> requestCheckPermissions = new ArrayList<>();
        requestCheckPermissions.add(Manifest.permission.RECORD_AUDIO);
        ArrayList<Integer> requestCheckPermissionDescriptions = new ArrayList<>();
        requestCheckPermissionDescriptions.add(R.string.RecordAudioPermission);
        String stringDescriptions = PermissionHelper.buildDescription(
                this.getResources(),
                requestCheckPermissionDescriptions,
                R.string.RecordAudioPermissionDescriptionForTalk);
        permissionHelper.requestPermissions(
                stringDescriptions, requestCheckPermissions, -1, "");
    }

    public final void setControlsEnabled(boolean isEnable) {
        if (doorBellView != null) {
            doorBellView.getBtDoorbellMicoff().setEnabled(isEnable);
            doorBellView.getBtDoorbellHangup().setEnabled(isEnable);
            doorBellView.getBtDoorbellAnswer().setEnabled(isEnable);
            doorBellView.getBtDoorbellOpenDore().setEnabled(isEnable);
        }
        // outOfAppCall is cleared before answering, so enabling the controls again does not answer
        // a second time.
        if (isEnable){
            if (outOfAppCall){
                outOfAppCall=false;
                onDoorbellAnswer();

            }
        }
    }

    /**
     * A true isMyHandup means the local side ended the call and the device is told: Bye if
     * startTalk ran, Reject otherwise. False is used when the device or the network ended it, so
     * only local audio and talk are stopped before finishing.
     */
    public final void doorbellHangup(boolean isMyHandup) {
        AppLog.log(TAG, "doorbellHangup() sendCmd = " + isMyHandup);
        // Cleared first, so onPause and the RxBus handler see the call is over and do not hang up
        // or reconnect again.
        AppConfig.isDoorBellMode = false;

        doorBellView.stopRing();

        ServerBase mServerBase = DoorBellManager.getInstance().getServer(
                DeviceIdUtil.toDeviceId(deviceSn));
        if (mServerBase != null) {
            AppLog.log(TAG, "sendAudioCommand and sendTalkCommand");
            mServerBase.sendAudioCommand(0, false, false);
            // 停掉所有运行中的对讲
            mServerBase.sendTalkCommand(false, false, 0);
        }

        // Cancels the call timers before finishing, so none of them fires against a closing page.
        removePendingMessages();
        if (!isMyHandup) {
            finish();
            return;
        }

        if (mServerBase != null) {
            AppLog.log(TAG, "RequestDoorBellCmd");
            String cmd = answered ? "Bye"
                    : "Reject";

            mServerBase.requestDoorBellCmd("DoorbellVideoTalk",
                    cmd,
                    talkInfo != null ? talkInfo.getGuid() : "", null);
            answered = false;
        }
        AppLog.log(TAG, "doorbellHangup finish");

        finish();
    }

    public final void removePendingMessages() {
        handler.removeMessages(MSG_VIDEO_PORTEROS_TIMEOUT_60);
        handler.removeMessages(MSG_VIDEO_PORTEROS_TIMEOUT_10);
        handler.removeMessages(MSG_VIDEO_PORTEROS_TIMEOUT_30);
        handler.removeMessages(MSG_REQUEST_VIDEO_DATA_TIMEOUT);
        handler.removeMessages(MSG_RECONNECT_DOORBELL_TIMEOUT);
        handler.removeMessages(MSG_UPDATE_COUNTDOWN_TEXT);
    }

    /**
     * Confirmation dialog for opening the given lock. On confirm it needs a server and an online
     * device, saves a room list for this serial (one entry when roomNo is non-empty, else empty),
     * and then sends openDoor.
     */
    public final void showOpenDoorAlert(final int value) {
        new CommonDialog(DoorbellVideoTalkActivity.this)
                .setMessage(getResources().getString(
                        R.string.DoorBell_Open_Alert_Title))
                .setCancelable(false)
                .setCommitText(getResources().getString(
                        R.string.Configure_Alarm_Trigger_OK))
                .setCancelText(getResources().getString(
                        R.string.Free_Version_Alert_Cancel))
                .setCallback(new CommonDialog.Callback() {

                    @Override
                    public void onCommit() {
                                ServerBase mServerBase = DoorBellManager.getInstance().getServer(
                                        DeviceIdUtil.toDeviceId(deviceSn));
                                DeviceInfo deviceInfo = getDeviceInfo(DeviceIdUtil.toDeviceId(deviceSn),false);
                            if (mServerBase != null&&deviceInfo!=null&&deviceInfo.isOnline()) {
                                ArrayList<ResidentRoomListBean> data = new ArrayList<>();
                                if (roomNo!=null&&!roomNo.isEmpty()){
                                    data.add(new ResidentRoomListBean(-1L,roomNo));
                                }
                                MyRoomInfoRepository.INSTANCE.saveRoomList(deviceSn,data);
                                mServerBase.openDoor(1, value);
                            }else {
                                ToastUtil.show(getResources().getString(R.string.MediaPlayer_OffLine));
                            }
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    /**
     * Releases the permission helper; the rest of the teardown already ran in onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (permissionHelper !=null){
             permissionHelper.release();
             permissionHelper =null;
        }

    }
    /**
     * Back first closes the lock picker and restores the talk layout; only when the picker is
     * hidden does it leave the page.
     */
    @Override
    public void onBackPressed() {
        if (doorBellView.getIncludeDoorLock().getVisibility() == View.VISIBLE) {
            doorBellView.getIncludeDoorLock().setVisibility(View.GONE);
            doorBellView.getClVideoTalk().setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * This page takes no action in the empty listener callbacks that follow.
     */
    @Override
    public void onRawData(byte[] pRawBuf, int iLength, int iChannel, ServerBase mServer) {

    }

    @Override
    public void onPlaybackData(int iChannel, byte[] pRawBuf, int iLength, long lTimeStamp, long lFrameIndex) {

    }

    @Override
    public void onServerDisconnected(ServerBase server, int errCode) {

    }

    @Override
    public void onAudioData(int iChannel, byte[] bVideoData, int iLength) {

    }

    @Override
    public void onServerVideoData(ServerBase server, byte[] bVideoData, int iLength,
                  int iVideoLength) {

    }

    @Override
    public void onStartServiceResult(boolean isStartServiceSuccess, int iOptType) {

    }

    @Override
    public void onStreamEnd() {

    }

    /**
     * Losing audio focus ends the call as a local hang-up.
     */
    @Override
    public void onAudioFocusLoss() {
        AppLog.log(TAG, "onAudioFocusLoss");

        doorbellHangup(true);
    }

    /**
     * Resizes the video after rotation, using the stored stream size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.log(TAG, "onConfigurationChanged, setupVideoLayout");

        setupVideoLayout();
    }

    @Override
    public void onServerError(ServerBase server, int errCode) {

    }

    @Override
    public void onDeviceOnline(String productId) {

    }

    @Override
    public void onRecordingChanged(boolean isRecording) {

    }

    @Override
    public void onDeviceOffline(String productId) {

    }

    @Override
    public void onBroadcastChanged(boolean isBroadCast) {

    }

    @Override
    public void onAlarmEndTime(int iOptType, int mDelayAlarmEndTime, int iAlarmOutEndTime) {

    }

    @Override
    public void onAlarmAutoConfirm(boolean isAlarmAutoConfirm, int iOptType) {

    }

    @Override
    public void onEnterEventState(boolean isEnterEnvenState, int iOptType) {

    }

    @Override
    public void onOperationError(int iOptType, String errMsg) {

    }

    @Override
    public void onExitEventState(boolean isEnterEnvenState, int iOptType) {

    }

    @Override
    public void onDefenseConfig(ServerBase server, int iChannelId,
                  DefenseConfig mDefenseConfig) {

    }

    @Override
    public void onAutoSendDefenseMsg(boolean isAutoSendDefenseMsg, int iOptType) {

    }

    @Override
    public void onPushMessage(String msg, int actionType, String jsonStr, int twoWaySkipCtrl) {

    }

    @Override
    public void onSupportChanged(boolean isSupport) {

    }

    @Override
    public void onStopServiceResult(boolean isStartServiceSuccess, int iOptType) {

    }

    @Override
    public void onServerMessage(String message, String data) {

    }

    /**
     * Any server state change re-checks the open-door button on the handler's thread.
     */
    @Override
    public void onServerStateChanged(final ServerBase serverBase, final int state) {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_UPDATE_BUTTON);
        }
    }

    @Override
    public void onDataRefresh() {

    }

    @Override
    public void onAlarmReceived(String uid, int port, int alarmType) {

    }

    @Override
    public void onTalkStateChanged(boolean isTalking) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onNetConnected(Boolean mWiFiConnected,
                               NetworkInfo aActiveInfo) {
        super.onNetConnected(mWiFiConnected, aActiveInfo);
    }

    /**
     * Network loss ends the call without sending any command to the device.
     */
    @Override
    public void onNetLoss(NetworkInfo aActiveInfo) {
        super.onNetLoss(aActiveInfo);

        ToastUtil.show(getResources().getString(R.string.Net_Exception));
        doorbellHangup(false);
    }

    @Override
    public void onNetConnecting(NetworkInfo aActiveInfo) {
        super.onNetConnecting(aActiveInfo);
    }
}
