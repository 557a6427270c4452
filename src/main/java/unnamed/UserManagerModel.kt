/*
 * Runs account operations for the signed-in user as requests through TVTOpenSDK. These cover the
 * profile, the head image, logout, installer binding and external app links. Each UserRepository
 * method builds a task that holds its arguments and the caller's callback, then hands it to the
 * scheduler. The task's execute turns the arguments into a path and a JSON or empty body for
 * TVTOpenSDK.request. The paired TVTOpenCallback parses the raw reply with ResponseParser and
 * emits the ApiResult through the observable and emitter that were passed to execute. Apart from
 * the upload rewriting the image file, local storage is written only when user info is fetched or
 * saved and when logout clears a stored token.
 */
package unnamed

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import com.beldevo.protocol_sdk.TVTOpenCallback
import com.beldevo.protocol_sdk.TVTOpenSDK
import com.beldevo.protocol_sdk.request.SetUserInfoRequest
import com.beldevo.protocol_sdk.request.UserUploadHeadImgRequest
import com.beldevo.user.model.bean.BindAccountBean
import com.beldevo.user.model.bean.ExternalAppGetRespBean
import com.beldevo.user.model.bean.ExternalAppOauthRespBean
import com.beldevo.user.model.bean.InstallerBindUserListBean
import com.beldevo.user.model.bean.UserInfoBeanNew
import com.beldevo.user.model.bean.UserInstallerInforBean
import com.beldevo.user.model.bean.UserQrcodeSignBean

/**
 * Each public method wraps one SDK call in a task and hands it to TaskScheduler.of(1). A task has
 * three parts. Its execute sends the request. A nested TVTOpenCallback parses the reply and emits
 * it. onSuccess and onFailure forward the outcome to the caller's callback, which is optional for
 * most methods.
 */
class UserManagerModel : UserRepository {
    
    /**
     * With isUpdate false, a cached UserInfoBeanNew is returned when one exists. With isUpdate
     * true, the server is asked again and its successful reply replaces the cache.
     */
    override fun getUserInfo(isUpdate: Boolean, callback: ResultCallback<UserInfoBeanNew>?) {
        TaskScheduler.of(1).execute(GetUserInfoTask(isUpdate, callback))
    }

    /**
     * The callback receives the same bean passed in here, not anything parsed from the reply,
     * because the task's reply type is a plain String.
     */
    override fun setUserInfo(resultBean: UserInfoBeanNew, callback: ResultCallback<Any>?) {
        TaskScheduler.of(1).execute(SetUserInfoTask(resultBean, callback))
    }

    override fun getUserBindInstallerInfo(callback: ResultCallback<UserInstallerInforBean>?) {
        TaskScheduler.of(1).execute(GetUserBindInstallerInfoTask(callback))
    }

    /**
     * A successful logout also clears the token value stored through the SDK; a failed one leaves
     * it untouched.
     */
    override fun userLogOut(callback: ResultCallback<Any>?) {
        TaskScheduler.of(1).execute(UserLogOutTask(callback))
    }

    /**
     * The file at imgFilePath is overwritten with a recompressed JPEG before the request goes out,
     * so the original bytes at that path do not survive the call.
     */
    override fun uploadHeadImg(imgFilePath: String, callback: ResultCallback<String>?) {
        TaskScheduler.of(1).execute(UploadHeadImgTask(imgFilePath, callback))
    }

    override fun getUserQrcodeInfo(callback: ResultCallback<UserQrcodeSignBean>?) {
        TaskScheduler.of(1).execute(GetUserQrcodeInfoTask(callback))
    }

    /**
     * Unlike most methods here, the callback is non-null, and the task calls it without a null
     * check.
     */
    override fun checkBindAccount(callback: ResultCallback<List<BindAccountBean>>) {
        TaskScheduler.of(1).execute(CheckBindAccountTask(callback))
    }

    /**
     * Null or empty data returns before any task is queued, so the callback is never invoked for
     * that input. The explicit null check also smart-casts data to the non-null String the task's
     * constructor takes.
     */
    override fun installerBindUser(data: String?, callback: ResultCallback<String>?) {
        if (data == null || TextUtils.isEmpty(data)) return
        TaskScheduler.of(1).execute(InstallerBindUserTask(data, callback))
    }

    override fun getInstallerBindUserList(callback: ResultCallback<InstallerBindUserListBean>?) {
        TaskScheduler.of(1).execute(GetInstallerBindUserListTask(callback))
    }

    override fun userUnbindInstaller(callback: ResultCallback<String>?) {
        TaskScheduler.of(1).execute(UserUnbindInstallerTask(callback))
    }

    /**
     * There is no guard on data here: null or empty values are handed to the SDK as the request
     * body unchanged.
     */
    override fun getExternalAppInfo(data: String?, callback: ResultCallback<ExternalAppGetRespBean>?) {
        TaskScheduler.of(1).execute(GetExternalAppInfoTask(data, callback))
    }

    /**
     * The callback is required, and data is forwarded unchecked, the same as in
     * getExternalAppInfo.
     */
    override fun getExternalAppOauth(data: String?, callback: ResultCallback<ExternalAppOauthRespBean>) {
        TaskScheduler.of(1).execute(GetExternalAppOauthTask(data, callback))
    }

    /**
     * Same early return as installerBindUser: null or empty data queues nothing and no callback
     * fires.
     */
    override fun unlinkExternalApp(data: String?, callback: ResultCallback<String>?) {
        if (data == null || TextUtils.isEmpty(data)) return
        TaskScheduler.of(1).execute(UnlinkExternalAppTask(data, callback))
    }

    /**
     * The method returns silently on null or empty data even though the callback is non-null, so
     * the caller gets no failure for that input.
     */
    override fun setExternalAppInfo(data: String?, callback: ResultCallback<String>) {
        if (data == null || TextUtils.isEmpty(data)) return
        TaskScheduler.of(1).execute(SetExternalAppInfoTask(data, callback))
    }

    /**
     * Combines two sources, a local cache and the server, behind one callback. The choice between
     * them is made in execute from the login flag, the cache and isUpdate.
     */
    class GetUserInfoTask(private val isUpdate: Boolean, private val callback: ResultCallback<UserInfoBeanNew>?) : SdkRequestTask<UserInfoBeanNew>() {
        override fun execute(
            uiObservable: RequestObservable<ApiResult<UserInfoBeanNew>>,
            uiEmitter: ResultEmitter<ApiResult<UserInfoBeanNew>>
        ) {
            // When the isLogin preference is false or absent, nothing is emitted and no request is
            // sent, so this call ends without any outcome.
            if (!PrefsHelper.getBoolean("isLogin", false)) {
                return
            }
            // Serve the cached user info unless a refresh is requested
            val userInfo = UserInfoBeanNew.getUserInfo()
            // Example: cached info present and isUpdate false emits it at once with no network
            // traffic. Cached info absent, or isUpdate true, falls through to the SDK request.
            if (userInfo != null && !isUpdate) {
                // The result is built by hand so that the cached path emits the same ApiResult
                // shape the network path produces.
                val result = ApiResult.create<UserInfoBeanNew>()
                result.data = userInfo
                uiObservable.emit(uiEmitter, result)
            } else {
                TVTOpenSDK.getInstance().request("/sdk/getUserInfo", "", GetUserInfoCallback(uiObservable, uiEmitter))
            }
        }

        /**
         * code and msg are dropped; only the bean reaches the caller.
         */
        override fun onSuccess(code: Int, msg: String, bean: UserInfoBeanNew?) {
            if (callback != null) {
                callback.onSuccess(bean)
            }
        }

        /**
         * bean and fromCache are not passed on; the caller sees only the code and the message.
         */
        override fun onFailure(code: Int, errorMsg: String, bean: UserInfoBeanNew?, fromCache: Boolean) {
            if (callback != null) {
                callback.onFailure(code, errorMsg)
            }
        }

        class GetUserInfoCallback(
            private val uiObservable: RequestObservable<ApiResult<UserInfoBeanNew>>,
            private val uiEmitter: ResultEmitter<ApiResult<UserInfoBeanNew>>
        ) : TVTOpenCallback {
            override fun reply(tag: String?, message: String?) {
                // Logs the whole raw reply, including any profile fields it carries, before
                // parsing.
                Log.i("UserManagerModel", "message:$message")
                val result = ResponseParser.parseObject(message, UserInfoBeanNew::class.java)

                if (result.isSuccess) {
                    // Only a successful parse updates the cache, so a failed refresh keeps the
                    // earlier cached info for the next call with isUpdate false.
                    UserInfoBeanNew.saveUserInfo(result.data as UserInfoBeanNew)
                }

                // Every reply is emitted, success or not, so failures reach onFailure through the
                // same path as successes.
                uiObservable.emit(uiEmitter, result)
            }
        }
    }

    /**
     * The task is typed on String because the reply is parsed as a String, while the caller's
     * callback receives resultBean.
     */
    class SetUserInfoTask(private val resultBean: UserInfoBeanNew, private val callback: ResultCallback<Any>?) : SdkRequestTask<String>() {
        override fun execute(
            uiObservable: RequestObservable<ApiResult<String>>,
            uiEmitter: ResultEmitter<ApiResult<String>>
        ) {
            // Only these seven fields of resultBean are sent, passed by position, so their order
            // must follow the SetUserInfo constructor. Other fields of the bean never reach the
            // server.
            val data = GsonHelper.toJson(
                SetUserInfoRequest.SetUserInfo(
                    resultBean.nickName,
                    resultBean.image,
                    resultBean.email,
                    resultBean.address,
                    resultBean.mobile,
                    resultBean.userName,
                    resultBean.type
                )
            )
            TVTOpenSDK.getInstance().request("/sdk/setUserInfo", data, SetUserInfoCallback(uiObservable, uiEmitter))
        }

        /**
         * The cache is overwritten with resultBean only after the server accepts the edit, so a
         * rejected edit leaves the cached profile unchanged. The reply's own bean is ignored.
         */
        override fun onSuccess(code: Int, msg: String, bean: String?) {
            UserInfoBeanNew.saveUserInfo(resultBean)
            if (callback != null) {
                callback.onSuccess(resultBean)
            }
        }

        override fun onFailure(code: Int, errorMsg: String, bean: String?, fromCache: Boolean) {
            if (callback != null) {
                callback.onFailure(code, errorMsg)
            }
        }

        class SetUserInfoCallback(private val uiObservable: RequestObservable<ApiResult<String>>, private val uiEmitter: ResultEmitter<ApiResult<String>>) : TVTOpenCallback {
            override fun reply(tag: String?, message: String?) {
                // Only success or failure matters for this reply; no structured payload is read
                // from it.
                val result = ResponseParser.parseObject(message, String::class.java)
                uiObservable.emit(uiEmitter, result)
            }
        }
    }

    class GetUserBindInstallerInfoTask(private val callback: ResultCallback<UserInstallerInforBean>?) : SdkRequestTask<UserInstallerInforBean>() {
        override fun execute(
            uiObservable: RequestObservable<ApiResult<UserInstallerInforBean>>,
            uiEmitter: ResultEmitter<ApiResult<UserInstallerInforBean>>
        ) {
            // The request sends an empty body; the installer info comes back as a single object.
            TVTOpenSDK.getInstance().request("/sdk/getUserBindInstallerInfo", "", GetUserBindInstallerInfoCallback(uiObservable, uiEmitter))
        }

        /**
         * msg is nullable in this task's signature, unlike most tasks here, and onFailure passes
         * that nullable message straight through.
         */
        override fun onSuccess(code: Int, msg: String?, bean: UserInstallerInforBean?) {
            if (callback != null) {
                callback.onSuccess(bean)
            }
        }

        override fun onFailure(code: Int, msg: String?, bean: UserInstallerInforBean?, fromCache: Boolean) {
            if (callback != null) {
                callback.onFailure(code, msg)
            }
        }

        class GetUserBindInstallerInfoCallback(
            private val uiObservable: RequestObservable<ApiResult<UserInstallerInforBean>>,
            private val uiEmitter: ResultEmitter<ApiResult<UserInstallerInforBean>>
        ) : TVTOpenCallback {
            override fun reply(tag: String?, message: String?) {
                val result = ResponseParser.parseObject(message, UserInstallerInforBean::class.java)
                uiObservable.emit(uiEmitter, result)
            }
        }
    }

    class UserLogOutTask(private val callback: ResultCallback<Any>?) : SdkRequestTask<String>() {
        override fun execute(
            uiObservable: RequestObservable<ApiResult<String>>,
            uiEmitter: ResultEmitter<ApiResult<String>>
        ) {
            TVTOpenSDK.getInstance().request("/sdk/userLogOut", "", UserLogOutCallback(uiObservable, uiEmitter))
        }

        override fun onSuccess(code: Int, msg: String, bean: String?) {
            // The token is cleared only after the server confirms the logout, and only the SDK
            // key-value store is touched here; the cached user info is left as it is.
            TVTOpenSDK.getInstance().writeKeyValue("keychain_token", "")
            if (callback != null) {
                callback.onSuccess(bean)
            }
        }

        override fun onFailure(code: Int, errorMsg: String, bean: String?, fromCache: Boolean) {
            if (callback != null) {
                callback.onFailure(code, errorMsg)
            }
        }

        class UserLogOutCallback(
            private val uiObservable: RequestObservable<ApiResult<String>>,
            private val uiEmitter: ResultEmitter<ApiResult<String>>
        ) : TVTOpenCallback {
            override fun reply(tag: String?, message: String?) {
                val result = ResponseParser.parseObject(message, String::class.java)
                uiObservable.emit(uiEmitter, result)
            }
        }
    }

    /**
     * execute rewrites the caller's file before uploading it, so this task has a side effect even
     * when the request later fails.
     */
    class UploadHeadImgTask(private val imgFilePath: String, private val callback: ResultCallback<String>?) : SdkRequestTask<String>() {
        override fun execute(
            uiObservable: RequestObservable<ApiResult<String>>,
            uiEmitter: ResultEmitter<ApiResult<String>>
        ) {
            // Recompress the image in place before uploading it
            val bitmap = ImageHelper.decodeFile(imgFilePath)
            // compress returns a new bitmap, and that bitmap, not the decoded original, is what
            // gets written back.
            val newBitmap = ImageHelper.compress(bitmap, 40)
            // Saved as JPEG whatever the source format was, so for example PNG input ends up as
            // JPEG data under its old file name.
            ImageHelper.saveBitmap(newBitmap, imgFilePath, Bitmap.CompressFormat.JPEG)

            // The request carries only the path string, so it is built after the save in order to
            // refer to the rewritten file.
            val data = GsonHelper.toJson(UserUploadHeadImgRequest.UserUploadHeadImg(imgFilePath))
            TVTOpenSDK.getInstance().request("/sdk/UserUploadHeadImg", data, UploadHeadImgCallback(uiObservable, uiEmitter))
        }

        override fun onSuccess(code: Int, msg: String, bean: String?) {
            if (callback != null) {
                callback.onSuccess(bean)
            }
        }

        override fun onFailure(code: Int, errorMsg: String, bean: String?, fromCache: Boolean) {
            if (callback != null) {
                callback.onFailure(code, errorMsg)
            }
        }

        class UploadHeadImgCallback(private val uiObservable: RequestObservable<ApiResult<String>>, private val uiEmitter: ResultEmitter<ApiResult<String>>) : TVTOpenCallback {
            override fun reply(tag: String?, message: String?) {
                val result = ResponseParser.parseObject(message, String::class.java)
                uiObservable.emit(uiEmitter, result)
            }
        }
    }

    class GetUserQrcodeInfoTask(private val callback: ResultCallback<UserQrcodeSignBean>?) : SdkRequestTask<UserQrcodeSignBean>() {
        override fun execute(
            uiObservable: RequestObservable<ApiResult<UserQrcodeSignBean>>,
            uiEmitter: ResultEmitter<ApiResult<UserQrcodeSignBean>>
        ) {
            // The request sends an empty body; the reply is parsed as a UserQrcodeSignBean.
            TVTOpenSDK.getInstance().request("/sdk/getUserQrcodeInfo", "", GetUserQrcodeInfoCallback(uiObservable, uiEmitter))
        }

        /**
         * Like GetUserBindInstallerInfoTask, this task declares msg as nullable and forwards it
         * unchanged on failure.
         */
        override fun onSuccess(code: Int, msg: String?, bean: UserQrcodeSignBean?) {
            if (callback != null) {
                callback.onSuccess(bean)
            }
        }

        override fun onFailure(code: Int, msg: String?, bean: UserQrcodeSignBean?, fromCache: Boolean) {
            if (callback != null) {
                callback.onFailure(code, msg)
            }
        }

        class GetUserQrcodeInfoCallback(private val uiObservable: RequestObservable<ApiResult<UserQrcodeSignBean>>, private val uiEmitter: ResultEmitter<ApiResult<UserQrcodeSignBean>>) : TVTOpenCallback {
            override fun reply(tag: String?, message: String?) {
                val result = ResponseParser.parseObject(message, UserQrcodeSignBean::class.java)
                uiObservable.emit(uiEmitter, result)
            }
        }
    }

    /**
     * This is the only task whose result type is a list rather than a single bean.
     */
    class CheckBindAccountTask(private val callback: ResultCallback<List<BindAccountBean>>) : SdkRequestTask<List<BindAccountBean>>() {
        override fun execute(
            uiObservable: RequestObservable<ApiResult<List<BindAccountBean>>>,
            uiEmitter: ResultEmitter<ApiResult<List<BindAccountBean>>>
        ) {
            TVTOpenSDK.getInstance().request("/sdk/checkIsBindAccount", "", CheckBindAccountCallback(uiObservable, uiEmitter))
        }

        override fun onSuccess(code: Int, msg: String, bean: List<BindAccountBean>?) {
            // callback is non-null, so no check is needed, but bean may still be null when the
            // reply carries no list.
            callback.onSuccess(bean)
        }

        override fun onFailure(code: Int, msg: String, bean: List<BindAccountBean>?, fromCache: Boolean) {
            callback.onFailure(code, msg)
        }

        class CheckBindAccountCallback(private val uiObservable: RequestObservable<ApiResult<List<BindAccountBean>>>, private val uiEmitter: ResultEmitter<ApiResult<List<BindAccountBean>>>) : TVTOpenCallback {
            override fun reply(tag: String?, message: String?) {
                // parseList reads the reply as a list of BindAccountBean; every other callback in
                // this class uses parseObject.
                val result = ResponseParser.parseList(message, BindAccountBean::class.java)
                uiObservable.emit(uiEmitter, result)
            }
        }
    }

    /**
     * data has already been checked as non-empty by installerBindUser and is sent as the request
     * body without changes.
     */
    class InstallerBindUserTask(private val data: String, private val callback: ResultCallback<String>?) : SdkRequestTask<String>() {
        override fun execute(
            uiObservable: RequestObservable<ApiResult<String>>,
            uiEmitter: ResultEmitter<ApiResult<String>>
        ) {
            TVTOpenSDK.getInstance().request("/sdk/installerBindUser", data, InstallerBindUserCallback(uiObservable, uiEmitter))
        }

        override fun onSuccess(code: Int, msg: String, bean: String?) {
            if (callback != null) {
                callback.onSuccess(bean)
            }
        }

        override fun onFailure(code: Int, errMsg: String, bean: String?, fromCache: Boolean) {
            if (callback != null) {
                callback.onFailure(code, errMsg)
            }
        }

        class InstallerBindUserCallback(private val uiObservable: RequestObservable<ApiResult<String>>, private val uiEmitter: ResultEmitter<ApiResult<String>>) : TVTOpenCallback {
            override fun reply(tag: String?, message: String?) {
                val result = ResponseParser.parseObject(message, String::class.java)
                uiObservable.emit(uiEmitter, result)
            }
        }
    }

    class GetInstallerBindUserListTask(private val callback: ResultCallback<InstallerBindUserListBean>?) : SdkRequestTask<InstallerBindUserListBean>() {
        override fun execute(
            uiObservable: RequestObservable<ApiResult<InstallerBindUserListBean>>,
            uiEmitter: ResultEmitter<ApiResult<InstallerBindUserListBean>>
        ) {
            // The request sends an empty body; the whole list arrives inside one
            // InstallerBindUserListBean, which is why parseObject is used here and not parseList.
            TVTOpenSDK.getInstance().request("/sdk/getInstallerBindUserList", "", GetInstallerBindUserListCallback(uiObservable, uiEmitter))
        }

        override fun onSuccess(code: Int, msg: String, bean: InstallerBindUserListBean?) {
            if (callback != null) {
                callback.onSuccess(bean)
            }
        }

        override fun onFailure(code: Int, errMsg: String, bean: InstallerBindUserListBean?, fromCache: Boolean) {
            if (callback != null) {
                callback.onFailure(code, errMsg)
            }
        }

        class GetInstallerBindUserListCallback(
            private val uiObservable: RequestObservable<ApiResult<InstallerBindUserListBean>>,
            private val uiEmitter: ResultEmitter<ApiResult<InstallerBindUserListBean>>
        ) : TVTOpenCallback {
            override fun reply(tag: String?, message: String?) {
                val result = ResponseParser.parseObject(message, InstallerBindUserListBean::class.java)
                uiObservable.emit(uiEmitter, result)
            }
        }
    }

    class UserUnbindInstallerTask(private val callback: ResultCallback<String>?) : SdkRequestTask<String>() {
        override fun execute(
            uiObservable: RequestObservable<ApiResult<String>>,
            uiEmitter: ResultEmitter<ApiResult<String>>
        ) {
            // The request sends an empty body; the reply is parsed as a plain String and passed to
            // the caller on success.
            TVTOpenSDK.getInstance().request("/sdk/userUnbindInstaller", "", UserUnbindInstallerCallback(uiObservable, uiEmitter))
        }

        override fun onSuccess(code: Int, msg: String, bean: String?) {
            if (callback != null) {
                callback.onSuccess(bean)
            }
        }

        override fun onFailure(code: Int, errMsg: String, bean: String?, fromCache: Boolean) {
            if (callback != null) {
                callback.onFailure(code, errMsg)
            }
        }

        class UserUnbindInstallerCallback(private val uiObservable: RequestObservable<ApiResult<String>>, private val uiEmitter: ResultEmitter<ApiResult<String>>) : TVTOpenCallback {
            override fun reply(tag: String?, message: String?) {
                val result = ResponseParser.parseObject(message, String::class.java)
                uiObservable.emit(uiEmitter, result)
            }
        }
    }

    /**
     * Unlike SetExternalAppInfoTask and UnlinkExternalAppTask, data is nullable here because
     * getExternalAppInfo does not filter it.
     */
    class GetExternalAppInfoTask(private val data: String?, private val callback: ResultCallback<ExternalAppGetRespBean>?) : SdkRequestTask<ExternalAppGetRespBean>() {
        override fun execute(
            uiObservable: RequestObservable<ApiResult<ExternalAppGetRespBean>>,
            uiEmitter: ResultEmitter<ApiResult<ExternalAppGetRespBean>>
        ) {
            // data goes to request exactly as received, null included.
            TVTOpenSDK.getInstance().request("/sdk/getExternalAppInfo", data, GetExternalAppInfoCallback(uiObservable, uiEmitter))
        }

        override fun onSuccess(code: Int, msg: String, bean: ExternalAppGetRespBean?) {
            if (callback != null) {
                callback.onSuccess(bean)
            }
        }

        override fun onFailure(code: Int, errMsg: String, bean: ExternalAppGetRespBean?, fromCache: Boolean) {
            if (callback != null) {
                callback.onFailure(code, errMsg)
            }
        }

        class GetExternalAppInfoCallback(private val uiObservable: RequestObservable<ApiResult<ExternalAppGetRespBean>>, private val uiEmitter: ResultEmitter<ApiResult<ExternalAppGetRespBean>>) : TVTOpenCallback {
            override fun reply(tag: String?, message: String?) {
                val result = ResponseParser.parseObject(message, ExternalAppGetRespBean::class.java)
                uiObservable.emit(uiEmitter, result)
            }
        }
    }

    /**
     * data is non-null and non-empty by the time this task is created, because setExternalAppInfo
     * returns early otherwise.
     */
    class SetExternalAppInfoTask(private val data: String, private val callback: ResultCallback<String>) : SdkRequestTask<String>() {
        override fun execute(
            uiObservable: RequestObservable<ApiResult<String>>,
            uiEmitter: ResultEmitter<ApiResult<String>>
        ) {
            TVTOpenSDK.getInstance().request("/sdk/setExternalAppInfo", data, SetExternalAppInfoCallback(uiObservable, uiEmitter))
        }

        override fun onSuccess(code: Int, msg: String, bean: String?) {
            // The non-null callback is called directly; there is no branch for a missing callback.
            callback.onSuccess(bean)
        }

        override fun onFailure(code: Int, errMsg: String, bean: String?, fromCache: Boolean) {
            callback.onFailure(code, errMsg)
        }

        class SetExternalAppInfoCallback(
            private val uiObservable: RequestObservable<ApiResult<String>>,
            private val uiEmitter: ResultEmitter<ApiResult<String>>
        ) : TVTOpenCallback {
            override fun reply(tag: String?, message: String?) {
                val result = ResponseParser.parseObject(message, String::class.java)
                uiObservable.emit(uiEmitter, result)
            }
        }
    }

    /**
     * The callback is non-null, but data is nullable and forwarded to the SDK unchecked.
     */
    class GetExternalAppOauthTask(private val data: String?, private val callback: ResultCallback<ExternalAppOauthRespBean>) : SdkRequestTask<ExternalAppOauthRespBean>() {
        override fun execute(
            uiObservable: RequestObservable<ApiResult<ExternalAppOauthRespBean>>,
            uiEmitter: ResultEmitter<ApiResult<ExternalAppOauthRespBean>>
        ) {
            // The reply is parsed into ExternalAppOauthRespBean, and that object is what the
            // caller's onSuccess receives.
            TVTOpenSDK.getInstance().request("/sdk/getExternalAppOauth", data, GetExternalAppOauthCallback(uiObservable, uiEmitter))
        }

        override fun onSuccess(code: Int, msg: String, bean: ExternalAppOauthRespBean?) {
            callback.onSuccess(bean)
        }

        override fun onFailure(code: Int, errMsg: String, bean: ExternalAppOauthRespBean?, fromCache: Boolean) {
            callback.onFailure(code, errMsg)
        }

        class GetExternalAppOauthCallback(
            private val uiObservable: RequestObservable<ApiResult<ExternalAppOauthRespBean>>,
            private val uiEmitter: ResultEmitter<ApiResult<ExternalAppOauthRespBean>>
        ) : TVTOpenCallback {
            override fun reply(tag: String?, message: String?) {
                val result = ResponseParser.parseObject(message, ExternalAppOauthRespBean::class.java)
                uiObservable.emit(uiEmitter, result)
            }
        }
    }

    /**
     * data is non-null and non-empty by the time this task is created, because unlinkExternalApp
     * returns early otherwise.
     */
    class UnlinkExternalAppTask(private val data: String, private val callback: ResultCallback<String>?) : SdkRequestTask<String>() {
        override fun execute(
            uiObservable: RequestObservable<ApiResult<String>>,
            uiEmitter: ResultEmitter<ApiResult<String>>
        ) {
            // The path is spelled unLinkExternalApp, with a capital L, so it differs from the
            // class and method names.
            TVTOpenSDK.getInstance().request("/sdk/unLinkExternalApp", data, UnlinkExternalAppCallback(uiObservable, uiEmitter))
        }

        override fun onSuccess(code: Int, msg: String, bean: String?) {
            if (callback != null) {
                callback.onSuccess(bean)
            }
        }

        override fun onFailure(code: Int, errMsg: String, bean: String?, fromCache: Boolean) {
            if (callback != null) {
                callback.onFailure(code, errMsg)
            }
        }

        class UnlinkExternalAppCallback(private val uiObservable: RequestObservable<ApiResult<String>>, private val uiEmitter: ResultEmitter<ApiResult<String>>) : TVTOpenCallback {
            override fun reply(tag: String?, message: String?) {
                val result = ResponseParser.parseObject(message, String::class.java)
                // Like every callback in this class, it emits whether parsing succeeded or not,
                // leaving the task to tell success from failure.
                uiObservable.emit(uiEmitter, result)
            }
        }
    }
}
