/*
 * Deprecated Like dialog kept as an inert shell: both capability checks return false, it has no
 * mode handlers, and registering a callback does nothing. Instances still carry the Like request
 * code through the base class and base app calls.
 */
package unnamed;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.internal.AppCall;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.internal.FragmentWrapper;
import com.facebook.share.internal.LikeContent;

import java.util.Collections;
import java.util.List;

@Deprecated
public class LikeDialog extends FacebookDialogBase<LikeContent, Object> {

    /**
     * Derived from the SDK's Like request offset; both constructors pass it to the base class, and
     * createBaseAppCall reads it back via getRequestCode.
     */
    public static final int LIKE_REQUEST_CODE = CallbackManagerImpl.RequestCodeOffset.Like.toRequestCode();

    @Deprecated
    public static boolean canShowNativeDialog() {
        return false;
    }

    @Deprecated
    public static boolean canShowWebFallback() {
        return false;
    }

    @Deprecated
    public LikeDialog(Activity activity) {
        super(activity, LIKE_REQUEST_CODE);
    }

    @Deprecated
    public LikeDialog(FragmentWrapper fragment) {
        super(fragment, LIKE_REQUEST_CODE);
    }

    /**
     * Does nothing. Both canShowNativeDialog and canShowWebFallback always return false.
     */
    @Deprecated
    public void c(LikeContent likeContent) {
    }

    /**
     * The Like dialog is retired: it offers no mode, so show finds nothing to open.
     */
    @Override
    protected List<ModeHandler> getOrderedModeHandlers() {
        return Collections.emptyList();
    }

    @Override
    protected AppCall createBaseAppCall() {
        return new AppCall(getRequestCode());
    }

    @Override
    protected void registerCallbackImpl(CallbackManagerImpl callbackManager, FacebookCallback<Object> callback) {
    }
}
