/*
 * Binds a SyncHelper, path, context and settings so that apply passes each file name to
 * SyncHelper.mapFileName. The argument must be a String, or the cast fails.
 */
package app.sync;

import android.content.Context;

import app.store.ContextStore;
import app.functional.e_2;

public final class PathMapper implements e_2 {
    public final SyncHelper owner;
    public final String path;
    public final Context context;
    public final ContextStore settings;

    public PathMapper(SyncHelper owner, String path, Context context, ContextStore settings) {
        this.owner = owner;
        this.path = path;
        this.context = context;
        this.settings = settings;
    }

    @Override
    public final Object apply(Object fileName) {
        return SyncHelper.mapFileName(owner, path, context, settings, (String) fileName);
    }

}
