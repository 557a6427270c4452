/*
 * Keeps a lazily created single-thread scheduled executor per integer id, so work for one id runs
 * one task at a time while different ids run in parallel. schedule delays a callback, and execute
 * wraps an SdkRequestTask with a one-shot emitter that maps its first ApiResult to onSuccess or
 * onFailure. The threads are daemons, so pending work does not keep the JVM alive.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Background schedulers by number; each runs its work on its own thread, off the caller's.
 */
public final class TaskScheduler {
    /**
     * A plain HashMap guarded by the synchronized of; nothing removes an entry, so each id keeps
     * its thread for the life of the process.
     */
    private static final Map<Integer, TaskScheduler> SCHEDULERS = new HashMap<>();
    private final ScheduledExecutorService executor;

    private TaskScheduler(int id) {
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "TaskScheduler-" + id);
            // Daemon threads do not block JVM exit, so queued or delayed work may never run at
            // shutdown.
            thread.setDaemon(true);
            return thread;
        });
    }

    public static synchronized TaskScheduler of(int id) {
        TaskScheduler scheduler = SCHEDULERS.get(id);
        if (scheduler == null) {
            scheduler = new TaskScheduler(id);
            SCHEDULERS.put(id, scheduler);
        }
        return scheduler;
    }

    public static TaskScheduler getInstance() {
        // Id 0 is the shared default scheduler.
        return of(0);
    }

    /**
     * Runs callback.onRun(cmd) after delayMs.
     */
    public void schedule(int cmd, long delayMs, TaskCallback callback) {
        // The returned future is not kept; a zero or negative delay runs the callback as soon as
        // the thread is free.
        executor.schedule(() -> callback.onRun(cmd), delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the task; the first result it emits decides onSuccess or onFailure. A task that emits
     * nothing gets neither.
     */
    public <T> void execute(SdkRequestTask<T> task) {
        executor.execute(() -> {
            // A fresh flag per run makes the emitter one-shot: getAndSet ignores a second emit,
            // even from another thread.
            AtomicBoolean done = new AtomicBoolean(false);
            ResultEmitter<ApiResult<T>> emitter = result -> {
                if (done.getAndSet(true)) {
                    return;
                }
                // A null result counts as failure, with code -1 and "no result".
                if (result != null && result.isSuccess()) {
                    // Outcome callbacks run on the thread that emits, which is the scheduler
                    // thread only when the task emits inside execute.
                    task.onSuccess(result.code, result.msg, result.data);
                } else if (result != null) {
                    task.onFailure(result.code, result.msg, result.data, false);
                } else {
                    task.onFailure(-1, "no result", null, false);
                }
            };
            // Forwards the result to the emitter it is handed and ignores a null target; the task
            // decides when to call it.
            RequestObservable<ApiResult<T>> observable = (target, result) -> {
                if (target != null) {
                    target.onResult(result);
                }
            };
            try {
                // A throw from execute is only logged, so if nothing was emitted before it, the
                // task gets no outcome callback.
                task.execute(observable, emitter);
            } catch (Throwable e) {
                android.util.Log.e("TaskScheduler", "task failed", e);
            }
        });
    }
}
