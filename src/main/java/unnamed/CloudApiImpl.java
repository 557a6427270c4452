/*
 * Wraps a fixed set of TVTOpenSDK request paths under /sdk/ behind the CloudApi interface, one
 * method per path. Each method captures its arguments in a new SdkRequestTask. The task's execute
 * serializes a request body with GsonHelper; the cloud storage check instead sends the device ID
 * string as is. The reply handler then turns the raw message into an ApiResult, using
 * ResponseParser.parseObject for one bean or parseList for a list. Three methods read the
 * "isLogin" preference first and send nothing when it is false or unset. The class keeps no
 * fields, and since every method returns void, results reach the caller only through its
 * ResultCallback.
 */
package unnamed;

import android.util.Log;

import com.beldevo.cloudstorage.bean.DeviceCloudStorageIsValid;
import com.beldevo.protocol_sdk.TVTOpenCallback;
import com.beldevo.protocol_sdk.TVTOpenSDK;
import com.beldevo.protocol_sdk.request.DeleteSharedRequest;
import com.beldevo.protocol_sdk.request.GetAccountChannelListRequest;
import com.beldevo.protocol_sdk.request.GetAccountDeviceListRequest;
import com.beldevo.protocol_sdk.request.GetChannelDetailInfoRequest;
import com.beldevo.protocol_sdk.request.GetDeviceDetailInfoRequest;
import com.beldevo.protocol_sdk.request.GetResidentDeviceListRequest;
import com.beldevo.protocol_sdk.request.GetResidentManagerStateRequest;
import com.beldevo.protocol_sdk.request.GetResidentRoomsRequest;
import com.beldevo.protocol_sdk.request.ModifyDeviceRemarkRequest;
import com.beldevo.protocol_sdk.request.VASGetDeviceCapabilityRequest;
import com.beldevo.server.NVMSAccount.bean.AccountChannelBean;
import com.beldevo.server.NVMSAccount.bean.ChannelDetailBean;
import com.beldevo.server.NVMSAccount.bean.DeviceDetailBean;
import com.beldevo.server.NVMSAccount.bean.GetDeviceListBean;
import com.beldevo.server.NVMSAccount.bean.ResidentRoomListBean;

import java.util.List;

/**
 * Every call has the same shape. A task runs on TaskScheduler.of(1). execute builds a body and
 * sends it to a TVTOpenSDK path. The reply is parsed into an ApiResult and handed to
 * source.emit. The task's onSuccess and onFailure then forward to the caller's callback.
 * Failures pass on only code and msg; the data and isCache arguments are dropped.
 */
public class CloudApiImpl implements CloudApi {

    /**
     * Sends deviceID and deviceName together in one ModifyDeviceRemark body to
     * /sdk/modifyDeviceRemark, and the reply payload is parsed as a plain String rather than a
     * bean.
     */
    @Override
    public void modifyDeviceRemark(String deviceID, String deviceName,
                                   final ResultCallback<String> callback) {
        // Each call builds its own anonymous task object, which captures the final arguments and
        // the callback; no state is kept in CloudApiImpl between calls.
        TaskScheduler.of(1)
                .execute(new SdkRequestTask<String>() {
                    @Override
                    public void execute(RequestObservable<ApiResult<String>> source,
                                  ResultEmitter<ApiResult<String>> emitter) {
                        ModifyDeviceRemarkRequest.ModifyDeviceRemark body =
                                new ModifyDeviceRemarkRequest.ModifyDeviceRemark(
                                        deviceID, deviceName);
                        String jsonStr =
                                GsonHelper.toJson(body);
                        TVTOpenSDK.getInstance().request("/sdk/modifyDeviceRemark", jsonStr, new TVTOpenCallback() {
                            @Override
                            public void reply(String requestId, String message) {
                                ApiResult<String> response = ResponseParser.parseObject(message, String.class);
                                source.emit(emitter, response);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg,
                                     String data, boolean isCache) {
                        callback.onFailure(code, msg);
                    }

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // On success the code and msg are dropped and only the parsed payload
                        // reaches the caller, the mirror of what onFailure drops.
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Requests one page from /sdk/getResidentDeviceList. pageIndex and pageSize go into the body
     * unchanged, with no range check here. The reply is parsed as a single GetDeviceListBean, not
     * a list, so paging details come back inside that one object.
     */
    @Override
    public void getResidentDeviceList(final int pageIndex, final int pageSize,
                                      final ResultCallback<GetDeviceListBean> callback) {
        TaskScheduler.of(1)
                .execute(new SdkRequestTask<GetDeviceListBean>() {
                    @Override
                    public void execute(RequestObservable<ApiResult<GetDeviceListBean>> source,
                                  ResultEmitter<ApiResult<GetDeviceListBean>> emitter) {
                        // If the "isLogin" preference is false or absent, execute returns before
                        // anything is sent. Nothing is dispatched, so this path never calls the
                        // callback.
                        if (!PrefsHelper.getBoolean("isLogin", false)) return;
                        GetResidentDeviceListRequest.GetResidentDeviceList body =
                                new GetResidentDeviceListRequest.GetResidentDeviceList(pageIndex, pageSize);
                        String jsonStr = GsonHelper.toJson(body);

                        TVTOpenSDK.getInstance().request("/sdk/getResidentDeviceList", jsonStr, new TVTOpenCallback() {
                            @Override
                            public void reply(String requestId, String message) {
                                ApiResult<GetDeviceListBean> response= ResponseParser.parseObject(message, GetDeviceListBean.class);
                                source.emit(emitter, response);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg, GetDeviceListBean data, boolean isCache) {
                        callback.onFailure(code, msg);
                    }

                    @Override
                    public void onSuccess(int code, String msg, GetDeviceListBean data) {
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Takes a ResultCallback. devId is set as a field rather than passed to
     * a constructor. The reply payload is parsed as a String.
     */
    @Override
    public void getDeviceCapability(final String deviceID, final ResultCallback<String> callback) {
        TaskScheduler.of(1)
                .execute(new SdkRequestTask<String>() {
                    @Override
                    public void execute(RequestObservable<ApiResult<String>> source, ResultEmitter<ApiResult<String>> emitter) {
                        VASGetDeviceCapabilityRequest.VASGetDeviceCapability body = new VASGetDeviceCapabilityRequest.VASGetDeviceCapability();
                        body.devId = deviceID;
                        String jsonStr = GsonHelper.toJson(body);
                        TVTOpenSDK.getInstance().request("/sdk/getDeviceCapability", jsonStr, new TVTOpenCallback() {
                            @Override
                            public void reply(String requestId, String message) {
                                ApiResult<String> response= ResponseParser.parseObject(message, String.class);
                                source.emit(emitter, response);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg, String data, boolean isCache) {
                        callback.onFailure(code, msg);
                    }

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Asks for channels of every device in deviceIDs with one request. The list is handed to the
     * body constructor as given, and the callback receives a List of AccountChannelBean.
     */
    @Override
    public void getAccountChannelList(final List<String> deviceIDs, final ResultCallback<List<AccountChannelBean>> callback) {
        TaskScheduler.of(1)
                .execute(new SdkRequestTask<List<AccountChannelBean>>() {
                    @Override
                    public void execute(RequestObservable<ApiResult<List<AccountChannelBean>>> source,
                                  ResultEmitter<ApiResult<List<AccountChannelBean>>> emitter) {
                        GetAccountChannelListRequest.GetAccountChannelList body =
                                new GetAccountChannelListRequest.GetAccountChannelList(deviceIDs);
                        String jsonStr = GsonHelper.toJson(body);
                        TVTOpenSDK.getInstance().request("/sdk/getAccountChannelList", jsonStr, new TVTOpenCallback() {
                            @Override
                            public void reply(String requestId, String message) {
                                // parseList, not parseObject, so the payload is read as a list of
                                // AccountChannelBean items, matching the list type the callback
                                // declares.
                                ApiResult<List<AccountChannelBean>> response= ResponseParser.parseList(message, AccountChannelBean.class);
                                source.emit(emitter, response);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg,
                                     List<AccountChannelBean> data, boolean isCache) {
                        callback.onFailure(code, msg);
                    }

                    @Override
                    public void onSuccess(int code, String msg, List<AccountChannelBean> data) {
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Follows getResidentDeviceList step for step, with the same login gate, paging arguments and
     * GetDeviceListBean result, but builds a GetAccountDeviceList body and calls
     * /sdk/getAccountDeviceList.
     */
    @Override
    public void getAccountDeviceList(final int pageIndex,
                                     final int pageSize,
                                     final ResultCallback<GetDeviceListBean> callback) {
        TaskScheduler.of(1)
                .execute(new SdkRequestTask<GetDeviceListBean>() {
                    @Override
                    public void execute(RequestObservable<ApiResult<GetDeviceListBean>> source,
                                  ResultEmitter<ApiResult<GetDeviceListBean>> emitter) {
                        // Same gate as getResidentDeviceList: with "isLogin" false or unset,
                        // nothing is requested and this method's callback is never called.
                        if (!PrefsHelper.getBoolean("isLogin", false)) return;
                        GetAccountDeviceListRequest.GetAccountDeviceList body =
                                new GetAccountDeviceListRequest.GetAccountDeviceList(pageIndex, pageSize);
                        String jsonStr = GsonHelper.toJson(body);

                        TVTOpenSDK.getInstance().request("/sdk/getAccountDeviceList", jsonStr, new TVTOpenCallback() {
                            @Override
                            public void reply(String requestId, String message) {
                                ApiResult<GetDeviceListBean> response= ResponseParser.parseObject(message, GetDeviceListBean.class);
                                source.emit(emitter, response);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg,
                                     GetDeviceListBean data, boolean isCache) {
                        callback.onFailure(code, msg);
                    }

                    @Override
                    public void onSuccess(int code, String msg, GetDeviceListBean data) {
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Takes a ResultCallback. The payload is parsed into DeviceCloudStorageIsValid.
     */
    @Override
    public void getCloudStorageValid(final String deviceID, final ResultCallback<DeviceCloudStorageIsValid> callback) {
        // Asks /sdk/deviceCloudStorageIsValid about one device, and the reply payload is parsed
        // into a DeviceCloudStorageIsValid bean.
        TaskScheduler.of(1)
                .execute(new SdkRequestTask<DeviceCloudStorageIsValid>() {
                    @Override
                    public void execute(RequestObservable<ApiResult<DeviceCloudStorageIsValid>> source,
                                  ResultEmitter<ApiResult<DeviceCloudStorageIsValid>> emitter) {
                        // Unlike every other method here, the request string is deviceID itself
                        // rather than a Gson-serialized body, so the SDK receives the bare ID
                        // text. A null deviceID is passed on as null.
                        String jsonStr=deviceID;
                        TVTOpenSDK.getInstance().request("/sdk/deviceCloudStorageIsValid", jsonStr, new TVTOpenCallback() {
                            @Override
                            public void reply(String requestId, String message) {
                                ApiResult<DeviceCloudStorageIsValid> response= ResponseParser.parseObject(message, DeviceCloudStorageIsValid.class);
                                source.emit(emitter, response);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg,
                                     DeviceCloudStorageIsValid data, boolean isCache) {
                        callback.onFailure(code, msg);
                    }

                    @Override
                    public void onSuccess(int code, String msg, DeviceCloudStorageIsValid data) {
                        callback.onSuccess(data);
                    }
                });
    }
    /**
     * Sends the whole deviceIDs list in one DeleteShared body to /sdk/deleteShared. The success
     * payload is parsed as a String, as in modifyDeviceRemark.
     */
    @Override
    public void deleteShared(final List<String> deviceIDs, final ResultCallback<String> callback) {
        TaskScheduler.of(1)
                .execute(new SdkRequestTask<String>() {
                    @Override
                    public void execute(RequestObservable<ApiResult<String>> source, ResultEmitter<ApiResult<String>> emitter) {
                        DeleteSharedRequest.DeleteShared body=new DeleteSharedRequest.DeleteShared(deviceIDs);

                        String jsonStr=GsonHelper.toJson(body);
                        TVTOpenSDK.getInstance().request("/sdk/deleteShared", jsonStr, new TVTOpenCallback() {
                            @Override
                            public void reply(String requestId, String message) {
                                ApiResult<String> response= ResponseParser.parseObject(message, String.class);
                                source.emit(emitter, response);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg,
                                     String data, boolean isCache) {
                        callback.onFailure(code, msg);
                    }

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Sends deviceID and the needDeviceCapability flag in one body to /sdk/getDeviceDetailInfo,
     * and the reply is parsed into a single DeviceDetailBean.
     */
    @Override
    public void getDeviceDetailInfo(final String deviceID, final boolean needDeviceCapability,
                                    final ResultCallback<DeviceDetailBean> callback) {
        TaskScheduler.of(1)
                .execute(new SdkRequestTask<DeviceDetailBean>() {
                    @Override
                    public void execute(RequestObservable<ApiResult<DeviceDetailBean>> source,
                                  ResultEmitter<ApiResult<DeviceDetailBean>> emitter) {
                        GetDeviceDetailInfoRequest.GetDeviceDetailInfo body =
                                new GetDeviceDetailInfoRequest.GetDeviceDetailInfo(deviceID, needDeviceCapability);
                        String jsonStr = GsonHelper.toJson(body);

                        TVTOpenSDK.getInstance().request("/sdk/getDeviceDetailInfo", jsonStr, new TVTOpenCallback() {
                            @Override
                            public void reply(String requestId, String message) {
                                ApiResult<DeviceDetailBean> response= ResponseParser.parseObject(message, DeviceDetailBean.class);
                                // Logs the whole raw reply at debug level under the tag
                                // getDeviceDetailInfo on every reply. It runs after parseObject,
                                // so an exception thrown while parsing would skip both this log
                                // line and emit.
                                Log.d("getDeviceDetailInfo", "request message = "+message);
                                source.emit(emitter, response);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg, DeviceDetailBean data, boolean isCache) {
                        callback.onFailure(code, msg);
                    }

                    @Override
                    public void onSuccess(int code, String msg, DeviceDetailBean data) {
                        callback.onSuccess(data);
                    }
                });

    }

    /**
     * A channel is addressed by deviceID plus the numeric channelID, and both go into one body for
     * /sdk/getChannelDetailInfo. The reply is parsed into ChannelDetailBean.
     */
    @Override
    public void getChannelDetailInfo(final String deviceID, final int channelID,
                                     final ResultCallback<ChannelDetailBean> callback) {
        TaskScheduler.of(1)
                .execute(new SdkRequestTask<ChannelDetailBean>() {
                    @Override
                    public void execute(RequestObservable<ApiResult<ChannelDetailBean>> source,
                                  ResultEmitter<ApiResult<ChannelDetailBean>> emitter) {
                        GetChannelDetailInfoRequest.GetChannelDetailInfo body =
                                new GetChannelDetailInfoRequest.GetChannelDetailInfo(deviceID, channelID);
                        String jsonStr = GsonHelper.toJson(body);

                        TVTOpenSDK.getInstance().request("/sdk/getChannelDetailInfo", jsonStr, new TVTOpenCallback() {
                            @Override
                            public void reply(String requestId, String message) {
                                ApiResult<ChannelDetailBean> response= ResponseParser.parseObject(message, ChannelDetailBean.class);
                                source.emit(emitter, response);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg, ChannelDetailBean data, boolean isCache) {
                        callback.onFailure(code, msg);
                    }

                    @Override
                    public void onSuccess(int code, String msg, ChannelDetailBean data) {
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * Reduces a device-list reply to a yes/no answer. The task is typed GetDeviceListBean while
     * the caller's callback takes Boolean, and onSuccess converts between them. Failures still
     * pass code and msg through unchanged.
     */
    public void getResidentManagerState(final ResultCallback<Boolean> callback) {
        TaskScheduler.of(1).execute(new SdkRequestTask<GetDeviceListBean>() {
            @Override
            public void execute(RequestObservable<ApiResult<GetDeviceListBean>> source, ResultEmitter<ApiResult<GetDeviceListBean>> emitter) {
                // The body is always built with the constant true, so no caller input reaches this
                // request.
                GetResidentManagerStateRequest.GetResidentState body = new GetResidentManagerStateRequest.GetResidentState(true);
                String jsonStr =GsonHelper.toJson(body);

                // TVTOpenCallback is given as a lambda here. It implements the same
                // reply(requestId, message) as the anonymous classes in the methods above.
                TVTOpenSDK.getInstance()
                        .request("/sdk/getResidentManagerState", jsonStr,
                                (requestId, message) -> {
                                    // Parsed as GetDeviceListBean because only its total field is
                                    // needed, and onSuccess below reads it.
                                    ApiResult<GetDeviceListBean> response = ResponseParser.parseObject(message, GetDeviceListBean.class);
                                    source.emit(emitter, response);
                                });
            }

            @Override
            public void onFailure(int code, String msg, GetDeviceListBean data, boolean isCache) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onSuccess(int code, String msg, GetDeviceListBean data) {
                // The total arrives as a string. A null, an empty string or any value of 0 or less
                // gives false, and anything above 0 gives true: "5" parses to 5, which gives true,
                // while "0" or "-2" give false. The null and empty checks come first, and ||
                // short-circuits, so parseInt never sees them. A total that is not a decimal
                // integer, such as "abc", makes parseInt throw NumberFormatException here.
                if(data.getTotal()==null || data.getTotal().isEmpty() || Integer.parseInt(data.getTotal())<=0){
                    callback.onSuccess(false);
                }
                else{
                    callback.onSuccess(true);
                }
            }
        });
    }

    /**
     * Lists rooms for one device through /sdk/getResidentRoomsList. It has the same login gate as
     * getResidentDeviceList, so with "isLogin" false or unset the callback is never called. The
     * reply is parsed with parseList into ResidentRoomListBean items.
     */
    public void getResidentRoomsList(final String deviceID,
                                     final ResultCallback<List<ResidentRoomListBean>> callback) {
        TaskScheduler.of(1).execute(new SdkRequestTask<List<ResidentRoomListBean>>() {
            @Override
            public void execute(RequestObservable<ApiResult<List<ResidentRoomListBean>>> source, ResultEmitter<ApiResult<List<ResidentRoomListBean>>> emitter) {
                if (!PrefsHelper.getBoolean("isLogin", false)){return;}

                GetResidentRoomsRequest.GetResidentRoomsList body = new GetResidentRoomsRequest.GetResidentRoomsList(deviceID);
                String jsonStr = GsonHelper.toJson(body);

                TVTOpenSDK.getInstance().request("/sdk/getResidentRoomsList", jsonStr,
                        (requestId, message) -> {
                            ApiResult<List<ResidentRoomListBean>> result = ResponseParser.parseList(message, ResidentRoomListBean.class);
                            source.emit(emitter, result);
                        });
            }

            @Override
            public void onFailure(int code, String msg,
                             List<ResidentRoomListBean> data, boolean isCache) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onSuccess(int code, String msg, List<ResidentRoomListBean> data) {
                callback.onSuccess(data);
            }
        });
    }
}
