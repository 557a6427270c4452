/*
 * Contract for a container to which views are added and removed.
 */
package unnamed;

import android.view.View;

public interface ViewContainer extends ViewContainerBase {
    void add(View view);

    void remove(View view);
}
