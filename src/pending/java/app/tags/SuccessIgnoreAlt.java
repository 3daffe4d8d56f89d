/*
 * Stateless success listener that forwards each result, cast to Void, to
 * FirebaseTagSource.onWriteSuccess; the private constructor leaves INSTANCE as the sole shared
 * instance.
 */
package app.tags;

import com.google.android.gms.tasks.OnSuccessListener;

public final class SuccessIgnoreAlt implements OnSuccessListener {
    public static final SuccessIgnoreAlt INSTANCE = new SuccessIgnoreAlt();

    private SuccessIgnoreAlt() {
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        FirebaseTagSource.onWriteSuccess((Void) obj);
    }
}
