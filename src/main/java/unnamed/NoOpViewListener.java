package unnamed;

import android.view.View;

/**
 * Both callbacks do nothing. Use this where a ViewAttachListener is required.
 */
public class NoOpViewListener implements ViewAttachListener {
    @Override
    public void onViewAttached(View view) {
    }

    @Override
    public void onViewDetached(View view) {
    }
}
