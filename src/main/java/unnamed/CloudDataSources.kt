/*
 * Interfaces for cloud calls on captchas, accounts, shares and the user's profile. Each call
 * answers through a ResultCallback rather than a return value. Verification runs in steps: an
 * image code is fetched first, and the code the user reads from it is passed on to ask for a
 * dynamic code. Several callbacks are nullable, so an implementation has to allow a caller that
 * wants no answer.
 */
package unnamed

import com.beldevo.login.model.bean.AccountRegisterResp
import com.beldevo.user.model.bean.BindAccountBean
import com.beldevo.user.model.bean.DynamicCodeBean
import com.beldevo.user.model.bean.ExternalAppGetRespBean
import com.beldevo.user.model.bean.ExternalAppOauthRespBean
import com.beldevo.user.model.bean.GetTransferDeviceListRespBean
import com.beldevo.user.model.bean.InstallerBindUserListBean
import com.beldevo.user.model.bean.ReceiveSharedBean
import com.beldevo.user.model.bean.SendSharedBean
import com.beldevo.user.model.bean.UserInfoBeanNew
import com.beldevo.user.model.bean.UserInstallerInforBean
import com.beldevo.user.model.bean.UserQrcodeSignBean

/** The cloud calls that CaptchaRepository implements. */
interface CaptchaDataSource {
    /**
     * Both callbacks and their result types are nullable here, unlike AccountApi, so a result may
     * arrive as null.
     */
    fun fetchImgCode(callback: ResultCallback<String?>?)
    /**
     * imgCode is the code read from the image that fetchImgCode returned, so that call comes
     * first.
     */
    fun fetchDynamicCode(imgCode: String, callback: ResultCallback<DynamicCodeBean?>?)
}

/** The cloud calls that AccountService implements. */
interface AccountApi {
    fun getImgCode(callback: ResultCallback<String>?)
    /**
     * imgCode comes from getImgCode, and the dynamic code goes to email, the same order as
     * CaptchaDataSource.
     */
    fun getDynamicCode(imgCode: String, email: String, callback: ResultCallback<DynamicCodeBean>?)
    /**
     * type tells how account is to be read when checking whether it is already registered.
     */
    fun checkAccountRegistered(account: String, type: Int, callback: ResultCallback<AccountRegisterResp>?)
    /**
     * verifyCode is the code sent for binding; this callback is not nullable, so every caller must
     * take the answer.
     */
    fun bindMail(verifyCode: String, mail: String, callback: ResultCallback<String>)
}

/** The cloud calls that SharedRepository implements. */
interface SharedDataSource {
    /**
     * Pages run by page and pageSize; one call returns one page of shares this user sent.
     */
    fun getSendSharedList(page: Int, pageSize: Int, callback: ResultCallback<SendSharedBean?>)
    /**
     * Accepts several shares in one call, while acceptShared takes one shareId.
     */
    fun batchAcceptShared(sharedIds: List<String>, callback: ResultCallback<String?>)
    /**
     * The request goes as a JSON string the caller builds, not as typed arguments.
     */
    fun getTransferDeviceList(postJson: String, callback: ResultCallback<GetTransferDeviceListRespBean?>)
    fun getReceiveSharedList(page: Int, pageSize: Int, callback: ResultCallback<ReceiveSharedBean?>)
    fun deleteShared(shareId: String, callback: ResultCallback<String?>)
    /**
     * Takes one share id; batchAcceptShared takes many.
     */
    fun acceptShared(shareId: String, callback: ResultCallback<String?>)
}

/** The cloud calls that UserManagerModel implements. */
interface UserRepository {
    /**
     * isUpdate tells the call whether to fetch the info again instead of reusing what it holds.
     */
    fun getUserInfo(isUpdate: Boolean, callback: ResultCallback<UserInfoBeanNew>?)
    fun setUserInfo(resultBean: UserInfoBeanNew, callback: ResultCallback<Any>?)
    fun getUserBindInstallerInfo(callback: ResultCallback<UserInstallerInforBean>?)
    fun userLogOut(callback: ResultCallback<Any>?)
    fun uploadHeadImg(imgFilePath: String, callback: ResultCallback<String>?)
    fun getUserQrcodeInfo(callback: ResultCallback<UserQrcodeSignBean>?)
    /**
     * This callback cannot be null, so a caller always has to handle the list of bound accounts.
     */
    fun checkBindAccount(callback: ResultCallback<List<BindAccountBean>>)
    /**
     * data is passed through as given and may be null.
     */
    fun installerBindUser(data: String?, callback: ResultCallback<String>?)
    fun getInstallerBindUserList(callback: ResultCallback<InstallerBindUserListBean>?)
    fun userUnbindInstaller(callback: ResultCallback<String>?)
    /**
     * The external-app calls all take their request as a nullable data string, which goes as it
     * is.
     */
    fun getExternalAppInfo(data: String?, callback: ResultCallback<ExternalAppGetRespBean>?)
    fun getExternalAppOauth(data: String?, callback: ResultCallback<ExternalAppOauthRespBean>)
    fun unlinkExternalApp(data: String?, callback: ResultCallback<String>?)
    fun setExternalAppInfo(data: String?, callback: ResultCallback<String>)
}
