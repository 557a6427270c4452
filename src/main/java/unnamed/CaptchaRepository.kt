/*
 * Fetches an image captcha and then a dynamic code through TVTOpenSDK, each as a task handed to
 * TaskScheduler.of(1). Each fetcher's execute sends the SDK request. Its reply callback parses the
 * tvtString into an ApiResult and emits it through the given observable and emitter. The fetcher's
 * onSuccess or onFailure then forwards the outcome to the optional caller callback.
 * fetchDynamicCode takes an imgCode string and sends it inside its request body.
 */
package unnamed

import com.beldevo.launch.LaunchApplication
import com.beldevo.protocol_sdk.TVTOpenCallback
import com.beldevo.protocol_sdk.TVTOpenSDK
import com.beldevo.protocol_sdk.request.GetDynamicCodeWithAccountRequest
import com.beldevo.user.model.bean.DynamicCodeBean
import org.json.JSONObject

class CaptchaRepository : CaptchaDataSource {
    override fun fetchImgCode(callback: ResultCallback<String?>?) {
        TaskScheduler.of(1).execute(ImgCodeFetcher(callback))
    }

    override fun fetchDynamicCode(imgCode: String, callback: ResultCallback<DynamicCodeBean?>?) {
        TaskScheduler.of(1).execute(DynamicCodeFetcher(imgCode, callback))
    }

    /**
     * callback may be null, in which case both onSuccess and onFailure do nothing with the result.
     */
    private class ImgCodeFetcher(val callback: ResultCallback<String?>?) : SdkRequestTask<String>() {
        override fun execute(
            observable: RequestObservable<ApiResult<String?>>,
            emitter: ResultEmitter<ApiResult<String?>>,
        ) {
            TVTOpenSDK.getInstance().request("/sdk/getImgVerifyCode", "",
                ImgCodeCallback(observable, emitter))
        }

        override fun onFailure(statusCode: Int, statusMsg: String, extra: String?, fromLocal: Boolean) {
            callback?.onFailure(statusCode, statusMsg)
        }

        override fun onSuccess(code: Int, message: String?, data: String?) {
            callback?.onSuccess(data)
        }

        private class ImgCodeCallback(
            private val observable: RequestObservable<ApiResult<String?>>,
            private val emitter: ResultEmitter<ApiResult<String?>>,
        ) : TVTOpenCallback {
            override fun reply(response: String?, tvtString: String?) {
                // The response argument is not read; only tvtString is parsed.
                val result = ResponseParser.parseObject(tvtString, String::class.java)
                if (result.data != null) {
                    // The data is expected to be a JSON object, and only its imgCodeImgData string
                    // is kept. If it is not a JSON object or lacks that key, the exception is
                    // swallowed and the raw data string is emitted unchanged.
                    try {
                        result.data = JSONObject(result.data as String).getString("imgCodeImgData")
                    } catch (ignore: Exception) {
                    }
                }
                observable.emit(emitter, result)
            }
        }
    }

    private class DynamicCodeFetcher(
        private val imgCode: String,
        private val callback: ResultCallback<DynamicCodeBean?>?,
    ) : SdkRequestTask<DynamicCodeBean>() {
        override fun execute(
            observable: RequestObservable<ApiResult<DynamicCodeBean>>,
            emitter: ResultEmitter<ApiResult<DynamicCodeBean>>,
        ) {
            val language = LanguageHelper.getInstance().getLanguage(LaunchApplication.getAppContext())
            // The first three arguments are fixed values; only imgCode and the current app
            // language vary per call.
            val body = GetDynamicCodeWithAccountRequest.DynamicCode(
                1,
                4, "", imgCode, language
            )
            TVTOpenSDK.getInstance().request("/sdk/getDynamicCodeWithAccount", GsonHelper.toJson(body),
                DynamicCodeCallback(observable, emitter))
        }

        override fun onFailure(statusCode: Int, statusMsg: String, data: DynamicCodeBean?, fromLocal: Boolean) {
            callback?.onFailure(statusCode, statusMsg)
        }

        override fun onSuccess(code: Int, message: String?, data: DynamicCodeBean?) {
            callback?.onSuccess(data)
        }

        private class DynamicCodeCallback(
            private val observable: RequestObservable<ApiResult<DynamicCodeBean>>,
            private val emitter: ResultEmitter<ApiResult<DynamicCodeBean>>,
        ) : TVTOpenCallback {
            override fun reply(response: String?, tvtString: String?) {
                val result = ResponseParser.parseObject(tvtString, DynamicCodeBean::class.java)
                // On plain success the payload is cleared before emitting, so that result carries
                // no bean, while the 1007 case below keeps its data; 1007 without data stays a
                // failure code.
                if (result.isSuccess) {
                    result.data = null
                } else if (result.code == 1007 && result.data != null) {
                    // 1007 with data present is treated as success
                    result.code = 200
                }
                observable.emit(emitter, result)
            }
        }
    }
}
