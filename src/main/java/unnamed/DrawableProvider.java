package unnamed;

import android.graphics.drawable.Drawable;

/**
 * 获取Drawable的接口
 */
public interface DrawableProvider {

    /**
     * Set drawable
     * @param drawable Drawable
     */
    void setDrawable(Drawable drawable);

    /**
     * Get drawable
     * @return Drawable
     */
    Drawable getDrawable();
}
