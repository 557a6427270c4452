/*
 * The callbacks a device session uses to report what happens on it. Decoded and raw video,
 * playback and audio data arrive per channel, with the ServerBase that sent them where the caller
 * has to tell sessions apart. Other methods report service start and stop, alarm and event state,
 * defense config, device online and offline by product id, and session disconnects, errors and
 * state changes. An implementation gets every callback, so it has to ignore those it has no use
 * for.
 */
package unnamed;

import java.util.List;

/**
 * Receives what a device session reports: stream data and formats, server and alarm events.
 */
public interface NotifyListener {
    /**
     * Gives one video frame with its length, timestamp, frame type, id and index, size, encoding
     * and stream, plus the recognition targets for that frame.
     */
    void onVideoData(int iChannel, byte[] bVideoData, int iLength, long lTimeStamp, boolean bFrameMotionInfoFlag,
                     int iFrameMotionLength, int iFrameType, long lFrameID, ServerBase mServer, int iVideoWidth,
                     int iVideoHeight, int iEncodeType, int iFrameIndex, int iStreamId,
                     List<RecognitionInfo.TargetObject> arryObject);

    /**
     * Gives a stream's size, encoding, frame index and stream id with no frame data.
     */
    void onVideoDataFormatHead(int iChannel, int iVideoWidth, int iVideoHeight, ServerBase mServer,
                               int iVideoEncodeType, int iFrameIndex, int iStreamId);

    void onRawData(byte[] pRawBuf, int iLength, int iChannel, ServerBase mServer);

    void onPlaybackData(int iChannel, byte[] pRawBuf, int iLength, long lTimeStamp, long lFrameIndex);

    void onServerDisconnected(ServerBase server, int errCode);

    void onAudioData(int iChannel, byte[] bVideoData, int iLength);

    /**
     * iVideoLength is passed apart from iLength, so the video part of the data can differ from its
     * full length.
     */
    void onServerVideoData(ServerBase server, byte[] bVideoData, int iLength, int iVideoLength);

    void onStartServiceResult(boolean isStartServiceSuccess, int iOptType);

    void onStreamEnd();

    void onServerError(ServerBase server, int errCode);

    void onDeviceOnline(String productId);

    void onRecordingChanged(boolean isRecording);

    void onDeviceOffline(String productId);

    void onBroadcastChanged(boolean isBroadCast);

    /**
     * Both end times come with the iOptType of the operation that asked for them.
     */
    void onAlarmEndTime(int iOptType, int mDelayAlarmEndTime, int iAlarmOutEndTime);

    void onAlarmAutoConfirm(boolean isAlarmAutoConfirm, int iOptType);

    void onEnterEventState(boolean isEnterEnvenState, int iOptType);

    void onOperationError(int iOptType, String errMsg);

    void onExitEventState(boolean isEnterEnvenState, int iOptType);

    /**
     * Gives the defense settings for one channel of the given session.
     */
    void onDefenseConfig(ServerBase server, int iChannelId, DefenseConfig mDefenseConfig);

    void onAutoSendDefenseMsg(boolean isAutoSendDefenseMsg, int iOptType);

    void onSupportChanged(boolean isSupport);

    void onStopServiceResult(boolean isStartServiceSuccess, int iOptType);

    /**
     * Gives a server message as text with its data string, for the listener to read itself.
     */
    void onServerMessage(String message, String data);

    void onServerStateChanged(ServerBase serverBase, int state);

    void onDataRefresh();

    void onAlarmReceived(String uid, int port, int alarmType);

    void onTalkStateChanged(boolean isTalking);
}
