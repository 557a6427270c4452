/*
 * A generic outcome callback: onSuccess carries the data, onFailure an error code and message.
 */
package unnamed;

public interface ResultCallback<T> {
    void onSuccess(T data);

    void onFailure(int code, String msg);
}
