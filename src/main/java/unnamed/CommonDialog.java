/*
 * Wraps an Android AlertDialog with a fluent builder. Setters only store values, and show() builds
 * a new AlertDialog from them each time it is called, then keeps it for dismiss() and
 * getMessageView(). Setter changes made after show() therefore reach only the next show(). Either
 * button reaches the Callback, and AlertDialog closes after it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * A two-button alert: commit and cancel reach the Callback, and either closes the dialog.
 */
public class CommonDialog {
    public interface Callback {
        void onCommit();

        void onCancel();
    }

    private final Context context;
    private String title;
    private String message;
    private String commitText;
    private String cancelText;
    /**
     * True lets the back key close the dialog; that path calls neither onCommit nor onCancel.
     */
    private boolean cancelable = true;
    private Callback callback;
    private AlertDialog dialog;

    public CommonDialog(Context context) {
        this.context = context;
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setCommitText(String commitText) {
        this.commitText = commitText;
        return this;
    }

    public CommonDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public CommonDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CommonDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        // The dialog is built fresh on every call, and the field points to the newest one, so
        // dismiss() no longer reaches an older dialog that is still shown.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(commitText, (DialogInterface d, int which) -> {
                    // Without a callback, the buttons only close the dialog.
                    if (callback != null) {
                        callback.onCommit();
                    }
                })
                .setNegativeButton(cancelText, (DialogInterface d, int which) -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .create();
        dialog.show();
    }

    public void dismiss() {
        // Before show() or after closing, dismiss does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The message's text view while the dialog shows, else null.
     */
    public TextView getMessageView() {
        // findViewById looks the view up by the platform's message id; before show() dialog is
        // null and this returns null.
        return dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
    }
}
