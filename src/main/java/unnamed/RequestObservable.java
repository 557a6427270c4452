/*
 * TaskScheduler hands an implementation to each task, which calls emit with its emitter and reply.
 */
package unnamed;

/**
 * Hands a reply on to the emitter of the task that sent the request.
 */
public interface RequestObservable<R> {
    void emit(ResultEmitter<R> emitter, R result);
}
