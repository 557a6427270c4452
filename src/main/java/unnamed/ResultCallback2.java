package unnamed;

/**
 * Result callback.
 */
public interface ResultCallback2 {
    /**
     * Callback with three arguments.
     *
     * @param result result
     * @param data data
     * @param error error
     */
    void onResult(ResultData result, String data, String error);
}
