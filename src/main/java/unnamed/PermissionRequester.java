/*
 * Requests a single runtime permission and turns the platform's result callback back into an
 * Observable<Boolean>. Each pending request gets a fresh code and a PublishSubject in a static
 * table shared by all instances. The static result handler looks the code up, emits once,
 * completes and drops the entry, so the page must forward its results here for the Observable to
 * finish.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for one runtime permission through Android's request dialog. The page forwards its
 * onRequestPermissionsResult to onRequestPermissionsResult here; the Observable then emits
 * whether the permission was granted.
 */
public class PermissionRequester {
    /**
     * Keyed by request code and guarded by synchronizing on the array itself in both methods.
     */
    private static final SparseArray<PublishSubject<Boolean>> PENDING = new SparseArray<>();
    /**
     * Increases by one per request, so concurrent requests from any instance get distinct codes.
     */
    private static int nextRequestCode = 0x4200;
    private final Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String permission) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            // An already-held permission emits true at once, with no dialog and no table entry.
            return Observable.just(true);
        }
        PublishSubject<Boolean> subject = PublishSubject.create();
        int requestCode;
        synchronized (PENDING) {
            requestCode = nextRequestCode++;
            PENDING.put(requestCode, subject);
        }
        activity.requestPermissions(new String[]{permission}, requestCode);
        // PublishSubject does not replay, so the caller must subscribe before the result is
        // forwarded.
        return subject;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PublishSubject<Boolean> subject;
        synchronized (PENDING) {
            subject = PENDING.get(requestCode);
            // Removing the entry first makes a second delivery for the same code a no-op.
            PENDING.remove(requestCode);
        }
        if (subject != null) {
            // An empty grantResults, as when the request is interrupted, gives false.
            subject.onNext(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            subject.onComplete();
        }
    }
}
