package com.quasadex.socialtags.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.List;

import app.loader.RequestLoader;
import app.model2.TagResult;

/**
 * Base of the keyword entry: holds the listener that runs the queries, and keeps the popularity
 * range the RangeView reports in the generator settings the tag sources read.
 */
public abstract class QueryView extends RelativeLayout implements RangeView.ChangeListener {

    protected QueryListener queryListener;

    public QueryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract List<String> getQueries();

    public abstract void onGenerate();

    public abstract void setTagsResult(TagResult result);

    public void setQueryListener(QueryListener listener) {
        queryListener = listener;
    }

    /**
     * Hands the current queries to the listener, after telling it that loading starts.
     */
    protected void startSearch() {
        if (queryListener != null) {
            queryListener.onCollapse();
            queryListener.onQueriesChanged(getQueries());
        }
    }

    @Override
    public void onLevelsChanged(int leftLevel, int rightLevel) {
        RequestLoader.INSTANCE.getLocalStoreAsLocal().setRange(leftLevel, rightLevel);
    }

    /**
     * A range chosen by hand generates again, as the Generate button does.
     */
    @Override
    public void onSelectionFinished() {
        onGenerate();
    }

    /**
     * The screen that shows the results: onExpand when the keywords are cleared, onCollapse when
     * a generation starts, then onQueriesChanged with its keywords.
     */
    public interface QueryListener {

        void onExpand();

        void onCollapse();

        void onQueriesChanged(List<String> queries);
    }
}
