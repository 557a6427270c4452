// Stand-in for the video renderer's view (no decoder or GL surface here): it keeps what it is
// told to show (server, channel, format, frames counted) and draws a plain dark panel, naming the
// channel and the last video size.
package com.beldevo.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import unnamed.DeviceNodeInfo;
import unnamed.RecognitionInfo;
import unnamed.ServerBase;

public class VideoView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ServerBase serverClient;
    private String serverName = "";
    private int playerIndex = -1;
    private int origPosition;
    private int videoWindowIndex;
    private boolean playVideoState;
    private boolean talkVideo;
    private boolean surfaceCreated;
    private boolean zOrderMediaOverlay;
    private int videoWidth;
    private int videoHeight;
    private long framesReceived;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(36f);
    }

    /** The host's part: which session and channel this view plays. */
    public void setServerClient(ServerBase server, String serverName, int playerIndex) {
        this.serverClient = server;
        this.serverName = serverName;
        this.playerIndex = playerIndex;
        invalidate();
    }

    public ServerBase getServerClient() {
        return serverClient;
    }

    public String getServerAddress() {
        return serverClient == null ? "" : serverClient.getConnectAddress();
    }

    public String getServerName() {
        return serverName;
    }

    public int getPlayerIndex() {
        return playerIndex;
    }

    public void setPlayerIndex(int playerIndex) {
        this.playerIndex = playerIndex;
    }

    public void switchChannel(int channel, DeviceNodeInfo node) {
        this.playerIndex = channel;
        invalidate();
    }

    public void setOrigPosition(int origPosition) {
        this.origPosition = origPosition;
    }

    public void setPlayVideoState(boolean playVideoState) {
        this.playVideoState = playVideoState;
    }

    public void setVideoWindowIndex(int videoWindowIndex) {
        this.videoWindowIndex = videoWindowIndex;
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        this.zOrderMediaOverlay = overlay;
    }

    public void cancelViewSurface() {
        surfaceCreated = false;
    }

    public void createViewSurface() {
        surfaceCreated = true;
    }

    public void setTalkVideo(boolean talkVideo) {
        this.talkVideo = talkVideo;
    }

    public void setLayoutSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void inputVideoFormat(int channel, int width, int height, int encodeType, int frameIndex, int streamId) {
        this.videoWidth = width;
        this.videoHeight = height;
        this.playVideoState = true;
        postInvalidate();
    }

    public void inputVideoData(int channel, byte[] data, int length, long timeStamp, boolean motionInfo,
                               int motionLength, int frameType, long frameId, int width, int height,
                               int encodeType, int frameIndex, int streamId, List<RecognitionInfo.TargetObject> objects) {
        framesReceived++;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = playVideoState ? "Video " + videoWidth + "x" + videoHeight : "Waiting for video";
        canvas.drawText(text, 24f, 48f, textPaint);
    }
}
