/*
 * Forwards its path and the received k_2 to SyncHelper.onWriteSubscribe.
 */
package app.sync;

import mb.k_2;
import mb.l_2;

public final class WriteTask implements l_2 {
    public final String path;

    public WriteTask(String path) {
        this.path = path;
    }

    @Override
    public final void a(k_2 result) {
        SyncHelper.onWriteSubscribe(path, result);
    }

}
