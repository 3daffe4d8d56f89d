/*
 * Holds the arguments of one export call. When a is invoked, it forwards them with the received
 * k_2 to SyncHelper.onExportSubscribe.
 */
package app.sync;

import android.content.Context;

import app.store.ContextStore;
import mb.k_2;
import mb.l_2;

public final class ExportTask implements l_2 {
    public final String path;
    public final SyncHelper owner;
    public final Context context;
    public final String name;
    public final ContextStore settings;

    public ExportTask(String path, SyncHelper owner, Context context, String name, ContextStore settings) {
        this.path = path;
        this.owner = owner;
        this.context = context;
        this.name = name;
        this.settings = settings;
    }

    @Override
    public final void a(k_2 result) {
        SyncHelper.onExportSubscribe(path, owner, context, name, settings, result);
    }

}
