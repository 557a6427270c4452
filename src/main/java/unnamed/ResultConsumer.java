package unnamed;

import io.reactivex.functions.Consumer;

/**
 * Receives a permission result from PermissionRequester.
 */
public interface ResultConsumer<T> extends Consumer<T> {
}
