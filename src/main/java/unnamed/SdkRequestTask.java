/*
 * Subclasses implement execute to send their request and pass the reply through observable to
 * emitter; TaskScheduler then calls one of the outcome methods.
 */
package unnamed;

/**
 * One SDK call run by TaskScheduler: execute sends the request and emits the parsed reply; the
 * scheduler then calls onSuccess for code 200 and onFailure otherwise, once.
 */
public abstract class SdkRequestTask<T> {
    public abstract void execute(RequestObservable<ApiResult<T>> observable, ResultEmitter<ApiResult<T>> emitter);

    public abstract void onSuccess(int code, String msg, T data);

    /**
     * TaskScheduler always passes fromLocal as false.
     */
    public abstract void onFailure(int code, String msg, T data, boolean fromLocal);
}
