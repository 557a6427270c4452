package unnamed;

import android.app.Activity;

import com.facebook.share.internal.LikeContent;

@Deprecated
public class LikeDialog extends av0<LikeContent, Object> {

    /**
     * Read once, when the class loads, from the Like entry.
     */
    public static final int LIKE_REQUEST_CODE = go.c.Like.toRequestCode();

    @Deprecated
    public static boolean a() {
        return false;
    }

    @Deprecated
    public static boolean b() {
        return false;
    }

    @Deprecated
    public LikeDialog(Activity activity) {
        super(activity, LIKE_REQUEST_CODE);
    }

    @Deprecated
    public LikeDialog(h41 fragment) {
        super(fragment, LIKE_REQUEST_CODE);
    }

    /**
     * Does nothing. Both a and b always return false.
     */
    @Deprecated
    public void c(LikeContent likeContent) {
    }
}
