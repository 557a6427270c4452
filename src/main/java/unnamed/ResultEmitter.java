/*
 * TaskScheduler.execute implements this and acts only on the first result each task emits.
 */
package unnamed;

/**
 * Receives the result of one task; TaskScheduler turns it into onSuccess or onFailure.
 */
public interface ResultEmitter<R> {
    void onResult(R result);
}
