/*
 * Stateless failure listener that forwards each Exception to FirebaseTagSource.onWriteFailure; the
 * private constructor leaves INSTANCE as the sole shared instance.
 */
package app.tags;

import com.google.android.gms.tasks.OnFailureListener;

public final class SuccessIgnore implements OnFailureListener {
    public static final SuccessIgnore INSTANCE = new SuccessIgnore();

    private SuccessIgnore() {
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        FirebaseTagSource.onWriteFailure(exc);
    }
}
