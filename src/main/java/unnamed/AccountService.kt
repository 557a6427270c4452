/*
 * Wraps four account requests (image code, dynamic code, registration check, mail binding) as
 * SdkRequestTask subclasses. Each public method builds a task from its arguments and the optional
 * listener, then hands it to the scheduler. The task's execute serializes a request bean with
 * GsonHelper and sends it to an SDK path through TVTOpenSDK. A nested TVTOpenCallback then parses
 * the reply with ResponseParser into an ApiResult and emits it through the observable and emitter.
 * The task's onSuccess and onFailure overrides pass the data, or the code and message, on to the
 * listener.
 */
package unnamed

import com.beldevo.launch.LaunchApplication
import com.beldevo.login.model.bean.AccountRegisterResp
import com.beldevo.protocol_sdk.TVTOpenCallback
import com.beldevo.protocol_sdk.TVTOpenSDK
import com.beldevo.protocol_sdk.request.CheckAccountIsRegisterRequest
import com.beldevo.protocol_sdk.request.GetDynamicCodeWithAccountRequest
import com.beldevo.user.model.bean.BindMailByLogined
import com.beldevo.user.model.bean.DynamicCodeBean
import org.json.JSONObject

/**
 * Every call runs its task through TaskScheduler.of(1). When the listener is null, the result is
 * dropped.
 */
class AccountService : AccountApi {

    /**
     * No request bean is built for this call. The listener receives the image field extracted by
     * GetImgCodeReplyCallback, or the raw reply data when that extraction fails.
     */
    override fun getImgCode(callback: ResultCallback<String>?) {
        TaskScheduler.of(1)
            .execute(GetImgCodeTask(callback))
    }

    /**
     * This method takes imgCode before email, but GetDynamicCodeTask takes email first. The call
     * swaps them, so keep that order when changing either signature.
     */
    override fun getDynamicCode(imgCode: String, email: String, callback: ResultCallback<DynamicCodeBean>?) {
        TaskScheduler.of(1)
            .execute(GetDynamicCodeTask(email, imgCode, callback))
    }

    /**
     * The account and type values are passed unchanged into CheckAccountRegister and are not
     * checked here.
     */
    override fun checkAccountRegistered(account: String, type: Int, callback: ResultCallback<AccountRegisterResp>?) {
        TaskScheduler.of(1)
            .execute(CheckAccountTask(account, type, callback))
    }

    /**
     * The callback is non-null here, although BindMailTask itself accepts a nullable one.
     */
    override fun bindMail(verifyCode: String, mail: String, callback: ResultCallback<String>) {
        TaskScheduler.of(1)
            .execute(BindMailTask(verifyCode, mail, callback))
    }

    /**
     * 绑定邮箱任务
     */
    class BindMailTask(
        private val verifyCode: String,
        private val mail: String,
        private val callback: ResultCallback<String>?
    ) : SdkRequestTask<String>() {

        /**
         * The bean is sent as Gson JSON. BindMailReplyCallback parses the reply and hands it to the
         * observable and emitter.
         */
        override fun execute(
            observable: RequestObservable<ApiResult<String>>,
            emitter: ResultEmitter<ApiResult<String>>
        ) {
            val bean = BindMailByLogined(verifyCode, mail)
            val body = GsonHelper.toJson(bean)
            // Nothing is returned from here. The outcome arrives later through
            // BindMailReplyCallback.reply.
            TVTOpenSDK.getInstance().request(
                "/sdk/bindMailByLogined",
                body,
                BindMailReplyCallback(observable, emitter)
            )
        }

        /**
         * Only the code and message reach the listener. The data and isHit values are dropped.
         */
        override fun onFailure(code: Int, msg: String, data: String?, isHit: Boolean) {
            callback?.onFailure(code, msg)
        }

        /**
         * The code and message are dropped. Only data, which may be null, reaches the listener.
         */
        override fun onSuccess(code: Int, msg: String?, data: String?) {
            callback?.onSuccess(data)
        }

        /**
         * 绑定邮箱回调
         */
        class BindMailReplyCallback(
            private val observable: RequestObservable<ApiResult<String>>,
            private val emitter: ResultEmitter<ApiResult<String>>
        ) : TVTOpenCallback {

            /**
             * The operation argument is ignored. The info text is parsed with String as the target
             * type, so result.data holds the reply's data as a string.
             */
            override fun reply(operation: String?, info: String?) {
                val result = ResponseParser.parseObject(info, String::class.java)
                observable.emit(emitter, result)
            }
        }
    }

    /**
     * 检查账号是否注册任务
     */
    class CheckAccountTask(
        private val account: String,
        private val type: Int,
        private val callback: ResultCallback<AccountRegisterResp>?
    ) : SdkRequestTask<AccountRegisterResp>() {

        override fun execute(
            observable: RequestObservable<ApiResult<AccountRegisterResp>>,
            emitter: ResultEmitter<ApiResult<AccountRegisterResp>>
        ) {
            val bean = CheckAccountIsRegisterRequest.CheckAccountRegister(account, type)
            val body = GsonHelper.toJson(bean)
            TVTOpenSDK.getInstance().request(
                "/sdk/checkMobile1IsExist",
                body,
                CheckAccountReplyCallback(observable, emitter)
            )
        }

        override fun onFailure(code: Int, msg: String, data: AccountRegisterResp?, isHit: Boolean) {
            callback?.onFailure(code, msg)
        }

        /**
         * The listener gets the parsed AccountRegisterResp, or null when the reply carried none.
         */
        override fun onSuccess(code: Int, msg: String, data: AccountRegisterResp?) {
            callback?.onSuccess(data)
        }

        /**
         * 检查账号回调
         */
        class CheckAccountReplyCallback(
            private val observable: RequestObservable<ApiResult<AccountRegisterResp>>,
            private val emitter: ResultEmitter<ApiResult<AccountRegisterResp>>
        ) : TVTOpenCallback {

            override fun reply(operation: String?, info: String?) {
                // A reply that ResponseParser cannot map still produces an ApiResult, which is
                // emitted unchanged.
                val result = ResponseParser.parseObject(info, AccountRegisterResp::class.java)
                observable.emit(emitter, result)
            }
        }
    }

    /**
     * 获取图形验证码任务
     */
    class GetImgCodeTask(
        private val callback: ResultCallback<String>?
    ) : SdkRequestTask<String>() {

        override fun execute(
            observable: RequestObservable<ApiResult<String>>,
            emitter: ResultEmitter<ApiResult<String>>
        ) {
            // This is the only task here that sends no serialized bean.
            TVTOpenSDK.getInstance().request(
                "/sdk/getImgVerifyCode",
                "",
                GetImgCodeReplyCallback(observable, emitter)
            )
        }

        override fun onFailure(code: Int, msg: String, data: String?, isHit: Boolean) {
            callback?.onFailure(code, msg)
        }

        override fun onSuccess(code: Int, msg: String?, data: String?) {
            callback?.onSuccess(data)
        }

        /**
         * 图形验证码回调
         */
        class GetImgCodeReplyCallback(
            private val observable: RequestObservable<ApiResult<String>>,
            private val emitter: ResultEmitter<ApiResult<String>>
        ) : TVTOpenCallback {

            override fun reply(operation: String?, info: String?) {
                // The reply is parsed as a string first, so nested JSON inside data stays as text
                // until it is unpacked below.
                val result = ResponseParser.parseObject(info, String::class.java)
                // 解析返回的验证码字段
                if (result.data != null) {
                    try {
                        // JSONObject throws when the text is not a JSON object. getString throws
                        // when the key is missing. In both cases the catch leaves data as the raw
                        // string.
                        val json = JSONObject(result.data!!)
                        // Example: data {"imgCodeImgData":"X","k":1} becomes "X", and the listener
                        // never sees the other fields.
                        result.data = json.getString("imgCodeImgData")
                    } catch (e: Exception) {
                        // 解析失败时使用原始数据
                    }
                }
                // The result is emitted whether or not the extraction succeeded.
                observable.emit(emitter, result)
            }
        }
    }

    /**
     * 获取动态验证码任务
     */
    class GetDynamicCodeTask(
        private val email: String,
        private val imgCode: String,
        private val callback: ResultCallback<DynamicCodeBean>?
    ) : SdkRequestTask<DynamicCodeBean>() {

        override fun execute(
            observable: RequestObservable<ApiResult<DynamicCodeBean>>,
            emitter: ResultEmitter<ApiResult<DynamicCodeBean>>
        ) {
            // The language value read from the application context becomes the last field of the
            // request.
            val deviceInfo = LanguageHelper.getInstance()
                .getLanguage(LaunchApplication.getAppContext())

            // The first two arguments are fixed constants. The email and image code follow in that
            // order.
            val request = GetDynamicCodeWithAccountRequest.DynamicCode(
                2,
                3,
                email,
                imgCode,
                deviceInfo
            )
            val body = GsonHelper.toJson(request)
            TVTOpenSDK.getInstance().request(
                "/sdk/getDynamicCodeWithAccount",
                body,
                GetDynamicCodeReplyCallback(observable, emitter)
            )
        }

        override fun onFailure(code: Int, msg: String, data: DynamicCodeBean?, isHit: Boolean) {
            callback?.onFailure(code, msg)
        }

        override fun onSuccess(code: Int, msg: String?, data: DynamicCodeBean?) {
            callback?.onSuccess(data)
        }

        /**
         * 动态验证码回调
         */
        class GetDynamicCodeReplyCallback(
            private val observable: RequestObservable<ApiResult<DynamicCodeBean>>,
            private val emitter: ResultEmitter<ApiResult<DynamicCodeBean>>
        ) : TVTOpenCallback {

            override fun reply(operation: String?, info: String?) {
                val result = ResponseParser.parseObject(info, DynamicCodeBean::class.java)
                // On failure the data is cleared, so the listener receives null even when the
                // reply carried a body.
                if (result.isFailed()) {
                    result.data = null
                } else if (result.code == 1007) {
                    // 错误码 1007 特殊处理，改为成功状态
                    if (result.data != null) {
                        // The 1007 branch runs only when isFailed() is false. For example, code
                        // 1007 with data present becomes 200, while 1007 with null data keeps its
                        // code.
                        result.code = 200
                    }
                }
                // The result is emitted after any rewrite, so the code and data seen downstream
                // are the adjusted ones.
                observable.emit(emitter, result)
            }
        }
    }
}
