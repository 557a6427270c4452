package unnamed;

import android.view.View;

/**
 * Both callbacks do nothing. Use this where an e05 is required.
 */
public class NoOpViewListener implements e05 {
    @Override
    public void onViewAttached(View view) {
    }

    @Override
    public void onViewDetached(View view) {
    }
}
