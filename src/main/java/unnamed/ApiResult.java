/*
 * Holds one reply; a fresh instance has code 0, so it counts as neither success nor failure.
 */
package unnamed;

/**
 * One parsed SDK reply: code 200 is success, msg is the server's text and data the typed payload.
 */
public class ApiResult<T> {
    public static final int CODE_SUCCESS = 200;

    public int code;
    public String msg = "";
    public T data;

    /**
     * A locally made success, used when a task answers from its cache.
     */
    public static <T> ApiResult<T> create() {
        // data stays null in this result.
        ApiResult<T> result = new ApiResult<>();
        result.code = CODE_SUCCESS;
        result.msg = "success";
        return result;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    /**
     * No valid reply: the transport and parse failures carry negative codes.
     */
    public boolean isFailed() {
        // A server error code such as 500 is neither isSuccess nor isFailed; only codes below zero
        // count here.
        return code < 0;
    }
}
