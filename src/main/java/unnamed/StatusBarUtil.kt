/*
 * Controls how an Activity's status and navigation bars look: transparent or colored bars,
 * translucent black overlays drawn as extra views, fullscreen and layout system UI flags,
 * fitsSystemWindows on the view tree, and display-cutout layout. setTranslucentBars is the
 * combined entry point. It makes the status bar transparent, optionally lets content into the
 * cutout on API 28+, applies setFullscreen and finally adds or updates the overlay from
 * setStatusBarAlpha. Overlay views are tagged with FAKE_STATUS_BAR_VIEW_ID or TRANSLUCENT_VIEW_ID,
 * so repeated calls find and recolor the existing view instead of adding another.
 */
package unnamed

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.google.android.material.bottomnavigation.BottomNavigationView

object StatusBarUtil {
    /**
     * 添加半透明矩形条
     *
     * @param activity 需要设置的activity
     * @param alpha    透明值
     */
    fun setStatusBarAlpha(activity: Activity, alpha: Int) {
        // Looks in the content view (android.R.id.content), not the window decor view, so the
        // overlay becomes a child of the content container; if that view is null nothing is added.
        val decorView: ViewGroup? = activity.findViewById(android.R.id.content)
        val fakeStatusBarView = decorView?.findViewById<View>(TRANSLUCENT_VIEW_ID)
        if (fakeStatusBarView != null) {
            if (fakeStatusBarView.visibility == View.GONE) {
                fakeStatusBarView.visibility = View.VISIBLE
            }
            // alpha is the overlay's alpha channel over black, from 0 to 255; for example 128
            // gives a roughly half-dark strip.
            fakeStatusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
        } else decorView?.addView(createTranslucentView(activity, alpha))
    }

    /**
     * 不预留系统栏位置.
     */
    fun disableFitsSystemWindows(activity: Activity) {
        // Starts from the window decor view and walks all descendants; see
        // setFitsSystemWindowsRecursive for what is skipped.
        val contentView = activity.window.decorView as ViewGroup?
        setFitsSystemWindowsRecursive(contentView, false)
    }

    /**
     * 预留系统栏位置.
     */
    fun enableFitsSystemWindows(activity: Activity) {
        val contentView = activity.window.decorView as ViewGroup?
        setFitsSystemWindowsRecursive(contentView, true)
    }

    /**
     * 创建假的状态栏(设置颜色和透明值)
     *
     * @param activity 需要设置的activity
     * @param color    状态栏颜色值
     * @param alpha    透明值
     * @return 状态栏矩形条
     */
    fun createStatusBarView(activity: Activity, color: Int, alpha: Int): View {
        // 绘制一个和状态栏一样高的矩形
        val statusBarView = View(activity)
        // Height comes from the platform status_bar_height dimen, so the strip matches the status
        // bar.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity))
        statusBarView.layoutParams = params
        statusBarView.setBackgroundColor(blendColor(color, alpha))
        // The id lets setStatusBarColor find this view again on later calls instead of stacking
        // new strips.
        statusBarView.id = FAKE_STATUS_BAR_VIEW_ID
        return statusBarView
    }

    /**
     * 创建假的状态栏(设置透明值)
     *
     * @param activity 需要设置的activity
     * @return 状态栏矩形条
     */
    fun createTranslucentView(activity: Activity, alpha: Int): View {
        // 绘制一个和状态栏一样高的矩形
        val statusBarView = View(activity)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity))
        statusBarView.layoutParams = params
        statusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
        statusBarView.id = TRANSLUCENT_VIEW_ID
        return statusBarView
    }

    /**
     * 获取状态栏的高度
     */
    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform dimen by name; if it is missing the identifier is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    /**
     * 设置黑色图标状态栏
     */
    fun setDarkStatusIcon(activity: Activity, isDark: Boolean) {
        val decorView = activity.window.decorView
        // Both branches hide both bars and lay content out behind them. The light status and light
        // navigation bar flags, which draw dark icons, are set only when isDark is true. This
        // replaces all earlier systemUiVisibility flags.
        decorView.systemUiVisibility =
            if (!isDark) View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION else View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity 需要设置的 activity
     * @param color    状态栏颜色值
     * @param alpha    透明值
     */
    fun setStatusBarColor(activity: Activity, color: Int, alpha: Int) {
        // On API 21+ the window draws the bar itself in the blended color; on API 19 and 20 a
        // colored view is placed under the translucent bar; below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = blendColor(color, alpha)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // 添加自定义颜色状态栏
            val decorView = activity.window.decorView as ViewGroup
            var fakeStatusBarView = decorView.findViewById<View>(FAKE_STATUS_BAR_VIEW_ID)
            if (fakeStatusBarView != null) {
                if (fakeStatusBarView.visibility == View.GONE) {
                    fakeStatusBarView.visibility = View.VISIBLE
                }
                fakeStatusBarView.setBackgroundColor(blendColor(color, alpha))
            } else {
                decorView.addView(createStatusBarView(activity, color, alpha))
            }
        }
    }

    fun setTranslucentBars(
        activity: Activity,
        alpha: Int,
        enableCutouts: Boolean,
        invisibleBackgroundUi: Boolean,
        darkStatusIcon: Boolean,
        translucentNavigationBar: Boolean,
    ) {
        // SDK版本至少19
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return
        setTransparentStatusBarIfSupported(activity)
        // Cutout mode is applied only on API 28+, where layoutInDisplayCutoutMode exists; the
        // attributes are assigned back to the window so the change takes effect.
        if (enableCutouts && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = activity.window.attributes
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity.window.attributes = attributes
        }
        // setFullscreen ends with setNavigationBarTranslucent using translucentNavigationBar, so
        // that value overrides the default translucent navigation set by
        // setTransparentStatusBarIfSupported just above.
        setFullscreen(activity,
            invisibleBackgroundUi,
            darkStatusIcon,
            translucentNavigationBar)
        setStatusBarAlpha(activity, alpha)
    }

    fun setTransparentStatusBarIfSupported(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return
        setTransparentStatusBar(activity)
    }

    fun setFullscreen(
        activity: Activity,
        invisibleBackgroundUi: Boolean,
        darkStatusIcon: Boolean,
        translucentNavigationBar: Boolean,
    ) {
        // Fullscreen mode sets the window fullscreen flag and clears fitsSystemWindows on the view
        // tree so content draws under the bars; otherwise the flag is cleared, fitsSystemWindows
        // is restored, and setLightSystemUi picks the UI flags.
        if (invisibleBackgroundUi) {
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
            disableFitsSystemWindows(activity)
            setDarkStatusIcon(activity, darkStatusIcon)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            enableFitsSystemWindows(activity)
            setLightSystemUi(activity, darkStatusIcon)
        }
        setTransparentStatusBar(activity)
        setNavigationBarTranslucent(activity, translucentNavigationBar)
    }


    fun setLightSystemUi(activity: Activity, isLight: Boolean) {
        // Replaces all previous systemUiVisibility flags. The light status and light navigation
        // flags are set only when isLight is false; when it is true, only the layout-stable and
        // layout-behind-bars flags remain.
        activity.window.decorView.systemUiVisibility =
            if (isLight) View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN else View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    }

    fun setNavigationBarTranslucent(
        activity: Activity,
        translucent: Boolean = true,
        color: Int = Color.WHITE,
    ) {
        // Below API 21, passing false leaves any earlier translucent navigation flag in place, and
        // color is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (translucent) {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            } else {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                activity.window.navigationBarColor = color
            }
        } else {
            if (translucent) {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            }
        }
    }

    /**
     * 设置状态栏全透明
     *
     * @param activity 需要设置的activity
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setTransparentStatusBar(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            val window = activity.window
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // This also turns on translucent navigation through the default arguments, so an opaque
        // bar needs a later setNavigationBarTranslucent call with false.
        setNavigationBarTranslucent(activity)
    }

    fun setFitsSystemWindowsRecursive(container: ViewGroup?, fitSystemWindows: Boolean) {
        // A null container counts as zero children, so the loop does nothing.
        val childCount = container?.childCount ?: 0
        for (i in 0 until childCount) {
            val child = container?.getChildAt(i) as View
            if (child is ViewGroup) {
                // A BottomNavigationView and its whole subtree are left untouched.
                if (child !is BottomNavigationView) {
                    child.fitsSystemWindows = fitSystemWindows
                    // clipToPadding follows the same value, so with fitting turned off children
                    // may draw into their parent's padding.
                    child.clipToPadding = fitSystemWindows
                    setFitsSystemWindowsRecursive(child, fitSystemWindows)
                }
            } else {
                child.fitsSystemWindows = fitSystemWindows
            }
        }
    }

    fun blendColor(color: Int, alpha: Int): Int {
        // alpha 0 returns color unchanged, including its own alpha byte; otherwise the input alpha
        // byte is ignored and the result is opaque.
        if (alpha == 0) return color
        // Each RGB channel is scaled by 1 - alpha/255 and rounded, darkening toward black.
        // Example: color 0xFF8040 with alpha 128 gives f = 127/255, red 255 → 127, green 128 → 64,
        // blue 64 → 32, so the result is 0xFF7F4020; alpha 255 yields opaque black.
        val f = 1 - alpha / 255f
        var red = color shr 16 and 0xFF
        var green = color shr 8 and 0xFF
        var blue = color and 0xFF
        red = (red * f + 0.5).toInt()
        green = (green * f + 0.5).toInt()
        blue = (blue * f + 0.5).toInt()
        return -0x1000000 or (red shl 16) or (green shl 8) or blue
    }

    /**
     * Marks the colored strip that setStatusBarColor adds on API 19 and 20.
     */
    @JvmField
    val FAKE_STATUS_BAR_VIEW_ID = R.id.bugreport_statusbarutil_fake_status_bar_view

    /**
     * Marks the black overlay from setStatusBarAlpha; the separate id lets each helper find only
     * its own view.
     */
    @JvmField
    val TRANSLUCENT_VIEW_ID = R.id.bugreport_statusbarutil_translucent_view
}
