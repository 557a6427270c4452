/*
 * TaskScheduler.schedule calls onRun with its cmd, on the scheduler's thread.
 */
package unnamed;

public interface TaskCallback {
    void onRun(int cmd);
}
