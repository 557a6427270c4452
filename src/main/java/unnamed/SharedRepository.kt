/*
 * Runs sharing calls (accept one, accept a batch, delete, list sent and received shares, list
 * transfer devices) as tasks handed to TaskScheduler.of(1). Each public method only builds a task
 * from its arguments. The task's execute serializes a request object with GsonHelper and posts it
 * to its /sdk path through TVTOpenSDK. The reply callback parses tvtString into an ApiResult of
 * the task's type and emits it through the observable and emitter. The task's onSuccess and
 * onFailure then forward the data, or the status code and message, to the caller's ResultCallback;
 * the repository itself holds no state.
 */
package unnamed

import com.beldevo.protocol_sdk.TVTOpenCallback
import com.beldevo.protocol_sdk.TVTOpenSDK
import com.beldevo.protocol_sdk.request.AcceptSharedRequest
import com.beldevo.protocol_sdk.request.BatchAcceptSharedRequest
import com.beldevo.protocol_sdk.request.DeleteSharedRequest
import com.beldevo.protocol_sdk.request.GetSharedListFromOtherRequest
import com.beldevo.protocol_sdk.request.GetSharedListToOtherRequest
import com.beldevo.user.model.bean.GetTransferDeviceListRespBean
import com.beldevo.user.model.bean.ReceiveSharedBean
import com.beldevo.user.model.bean.SendSharedBean

class SharedRepository : SharedDataSource {
    /**
     * page and pageSize are passed to the server unchanged; no range check happens here.
     */
    override fun getSendSharedList(
        page: Int,
        pageSize: Int,
        callback: ResultCallback<SendSharedBean?>,
    ) {
        // A new task object is built for each call, so concurrent calls do not share page or
        // callback state.
        TaskScheduler.of(1).execute(SendSharedListTask(page,
            pageSize,
            callback))
    }

    /**
     * sharedIds goes into one batch request; an empty list is still sent as is.
     */
    override fun batchAcceptShared(sharedIds: List<String>, callback: ResultCallback<String?>) {
        TaskScheduler.of(1)
            .execute(BatchAcceptSharedTask(sharedIds, callback))
    }

    /**
     * postJson must already be the serialized request body; it is sent without parsing or
     * validation.
     */
    override fun getTransferDeviceList(
        postJson: String,
        callback: ResultCallback<GetTransferDeviceListRespBean?>,
    ) {
        TaskScheduler.of(1)
            .execute(TransferDeviceListTask(postJson, callback))
    }

    override fun getReceiveSharedList(
        page: Int,
        pageSize: Int,
        callback: ResultCallback<ReceiveSharedBean?>,
    ) {
        TaskScheduler.of(1).execute(ReceiveSharedListTask(page,
            pageSize,
            callback))
    }

    /**
     * Deletes a single share, although the delete request itself takes a list of ids.
     */
    override fun deleteShared(shareId: String, callback: ResultCallback<String?>) {
        TaskScheduler.of(1).execute(DeleteSharedTask(shareId, callback))
    }

    override fun acceptShared(shareId: String, callback: ResultCallback<String?>) {
        TaskScheduler.of(1).execute(AcceptSharedTask(shareId, callback))
    }

    /**
     * The request body is the serialized AcceptShared built from shareId alone.
     */
    private class AcceptSharedTask(
        private val shareId: String,
        private val callback: ResultCallback<String?>,
    ) : SdkRequestTask<String>() {
        override fun execute(
            observable: RequestObservable<ApiResult<String>>,
            emitter: ResultEmitter<ApiResult<String>>?,
        ) {
            val body = GsonHelper.toJson(AcceptSharedRequest.AcceptShared(shareId))
            // The reply lambda hands both arguments to emitResult, which reads only tvtString.
            TVTOpenSDK.getInstance().request("/sdk/acceptShared", body) { response, tvtString ->
                emitResult(observable, emitter, response, tvtString)
            }
        }

        private fun emitResult(
            observable: RequestObservable<ApiResult<String>>,
            emitter: ResultEmitter<ApiResult<String>>?,
            response: String?,
            tvtString: String?,
        ) {
            // Parses tvtString into an ApiResult with a String payload; response is not read.
            observable.emit(emitter, ResponseParser.parseObject(tvtString, String::class.java))
        }

        /**
         * extra and fromLocal are not forwarded; the caller sees only the status code and message.
         */
        override fun onFailure(statusCode: Int, statusMsg: String?, extra: String?, fromLocal: Boolean) {
            callback.onFailure(statusCode, statusMsg)
        }

        override fun onSuccess(code: Int, message: String?, data: String?) {
            callback.onSuccess(data)
        }
    }

    private class BatchAcceptSharedTask(
        private val sharedIds: List<String>,
        private val callback: ResultCallback<String?>,
    ) : SdkRequestTask<String>() {
        override fun execute(
            observable: RequestObservable<ApiResult<String>>,
            emitter: ResultEmitter<ApiResult<String>>?,
        ) {
            // All ids travel in one request, so a single reply covers the whole batch and no
            // per-id result is produced here.
            val batchAcceptShared = BatchAcceptSharedRequest.BatchAcceptShared(sharedIds)
            TVTOpenSDK.getInstance().request("/sdk/batchAcceptShared",
                GsonHelper.toJson(batchAcceptShared)
            ) { response, tvtString -> emitResult(observable, emitter, response, tvtString) }
        }

        private fun emitResult(
            observable: RequestObservable<ApiResult<String>>,
            emitter: ResultEmitter<ApiResult<String>>?,
            response: String?,
            tvtString: String?,
        ) {
            observable.emit(emitter, ResponseParser.parseObject(tvtString, String::class.java))
        }

        override fun onFailure(statusCode: Int, statusMsg: String?, extra: String?, fromLocal: Boolean) {
            callback.onFailure(statusCode, statusMsg)
        }

        override fun onSuccess(code: Int, message: String?, data: String?) {
            callback.onSuccess(data)
        }
    }

    private class DeleteSharedTask(
        private val shareId: String,
        private val callback: ResultCallback<String?>,
    ) : SdkRequestTask<String>() {
        override fun execute(
            observable: RequestObservable<ApiResult<String>>,
            emitter: ResultEmitter<ApiResult<String>>?,
        ) {
            // A one-element list is built because DeleteSharedRequest.DeleteShared takes a list;
            // for example shareId "a1" becomes ["a1"].
            val sharedIds = ArrayList<String>()
            sharedIds.add(shareId)
            val body = GsonHelper.toJson(DeleteSharedRequest.DeleteShared(sharedIds))
            TVTOpenSDK.getInstance().request("/sdk/deleteShared", body) { response, tvtString ->
                emitResult(observable, emitter, response, tvtString)
            }
        }

        private fun emitResult(
            observable: RequestObservable<ApiResult<String>>,
            emitter: ResultEmitter<ApiResult<String>>?,
            response: String?,
            tvtString: String?,
        ) {
            observable.emit(emitter, ResponseParser.parseObject(tvtString, String::class.java))
        }

        override fun onFailure(statusCode: Int, statusMsg: String?, extra: String?, fromLocal: Boolean) {
            callback.onFailure(statusCode, statusMsg)
        }

        override fun onSuccess(code: Int, message: String?, data: String?) {
            callback.onSuccess(data)
        }
    }

    private class SendSharedListTask(
        private val page: Int,
        private val pageSize: Int,
        private val callback: ResultCallback<SendSharedBean?>,
    ) : SdkRequestTask<SendSharedBean>() {
        override fun execute(
            observable: RequestObservable<ApiResult<SendSharedBean>>,
            emitter: ResultEmitter<ApiResult<SendSharedBean>>?,
        ) {
            // Requests one page of size pageSize from /sdk/getSharedListToOther.
            val body = GetSharedListToOtherRequest.GetSharedListToOther(page, pageSize)
            TVTOpenSDK.getInstance().request("/sdk/getSharedListToOther", GsonHelper.toJson(body)
            ) { response, tvtString -> emitResult(observable, emitter, response, tvtString) }
        }

        private fun emitResult(
            observable: RequestObservable<ApiResult<SendSharedBean>>,
            emitter: ResultEmitter<ApiResult<SendSharedBean>>?,
            response: String?,
            tvtString: String?,
        ) {
            observable.emit(emitter, ResponseParser.parseObject(tvtString, SendSharedBean::class.java))
        }

        override fun onFailure(statusCode: Int, statusMsg: String?, data: SendSharedBean?, fromLocal: Boolean) {
            callback.onFailure(statusCode, statusMsg)
        }

        /**
         * data is passed on as parsed and may be null.
         */
        override fun onSuccess(code: Int, message: String?, data: SendSharedBean?) {
            callback.onSuccess(data)
        }
    }

    private class ReceiveSharedListTask(
        private val page: Int,
        private val pageSize: Int,
        private val callback: ResultCallback<ReceiveSharedBean?>,
    ) : SdkRequestTask<ReceiveSharedBean>() {
        override fun execute(
            observable: RequestObservable<ApiResult<ReceiveSharedBean?>>,
            emitter: ResultEmitter<ApiResult<ReceiveSharedBean?>>?,
        ) {
            // Reads the isLogin flag from PrefsHelper, defaulting to false when it was never
            // stored. When it is false, execute returns before any request is made and emits
            // nothing from this method.
            val isLogin = PrefsHelper.getBoolean("isLogin", false)
            if (!isLogin) return
            val body = GetSharedListFromOtherRequest.GetSharedListFromOther(page, pageSize)
            TVTOpenSDK.getInstance().request("/sdk/getSharedListFromOther",
                GsonHelper.toJson(body)
            ) { response, tvtString -> emitResult(observable, emitter, response, tvtString) }
        }

        private fun emitResult(
            observable: RequestObservable<ApiResult<ReceiveSharedBean?>>,
            emitter: ResultEmitter<ApiResult<ReceiveSharedBean?>>?,
            response: String?,
            tvtString: String?,
        ) {
            observable.emit(emitter, ResponseParser.parseObject(tvtString, ReceiveSharedBean::class.java))
        }

        override fun onFailure(statusCode: Int, statusMsg: String?, data: ReceiveSharedBean?, fromLocal: Boolean) {
            callback.onFailure(statusCode, statusMsg)
        }

        override fun onSuccess(code: Int, message: String?, data: ReceiveSharedBean?) {
            callback.onSuccess(data)
        }
    }

    /**
     * callback is nullable here, unlike the other tasks in this class, and both calls on it use a
     * safe call.
     */
    private class TransferDeviceListTask(
        private val postJson: String,
        private val callback: ResultCallback<GetTransferDeviceListRespBean?>?,
    ) : SdkRequestTask<GetTransferDeviceListRespBean>() {
        override fun execute(
            observable: RequestObservable<ApiResult<GetTransferDeviceListRespBean>>,
            emitter: ResultEmitter<ApiResult<GetTransferDeviceListRespBean>>,
        ) {
            // Uses a named TVTOpenCallback class instead of a lambda; the body is the caller's
            // postJson as given.
            TVTOpenSDK.getInstance().request("/sdk/getTransferDeviceList", postJson,
                TransferDeviceListCallback(observable, emitter))
        }

        override fun onFailure(
            statusCode: Int,
            errMsg: String,
            data: GetTransferDeviceListRespBean?,
            fromLocal: Boolean,
        ) {
            // errMsg is passed as the message; data and fromLocal are dropped.
            callback?.onFailure(statusCode, errMsg)
        }

        override fun onSuccess(
            code: Int, message: String, data: GetTransferDeviceListRespBean?
        ) {
            callback?.onSuccess(data)
        }

        private class TransferDeviceListCallback(
            private val observable: RequestObservable<ApiResult<GetTransferDeviceListRespBean>>,
            private val emitter: ResultEmitter<ApiResult<GetTransferDeviceListRespBean>>,
        ) : TVTOpenCallback {
            override fun reply(response: String?, tvtString: String?) {
                // The parsed result is emitted without changing its code or data.
                val result = ResponseParser.parseObject(tvtString, GetTransferDeviceListRespBean::class.java)
                observable.emit(emitter, result)
            }
        }
    }
}
