package unnamed;

import android.view.View;

/**
 * Lets views be added to and removed from the container.
 */
public interface ViewContainer extends yz4 {
    public abstract void add(View view);

    public abstract void remove(View view);
}
