/*
 * Shows a single help video. A HelpViewModel supplies a list of items, and the first item's title
 * is shown while the VideoDownloader is prepared with that item. Tapping the action button starts
 * the download through the billing task factory. Start, progress, success and failure come back
 * through the shared VideoLoadListener, which switches the loading and controls state and finally
 * hands a URL to playVideo. Views must be bound before setupPlayer and observeVideo run, because
 * both read the view fields.
 */
package com.fenlavo.common.view.activity;

import sync.VideoDownloader;
import app.sync.HelpContent.Item;
import app.ui.BaseCheckerActivity;
import app.billing3.BaseBilling;
import com.fenlavo.common.view.viewmodel.HelpViewModel;
import app.callback.CompletionCallback;
import ui.Colors;
import ui.UiHelpers;
import ui.ViewUtils;
import util.ListUtils;
import util.StringUtils;
import com.quasadex.socialtags.R;
import locator.ServiceLocator;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

public class HelpActivity extends BaseCheckerActivity implements View.OnClickListener {

    /**
     * One downloader per activity: it is prepared from the observed item and also passed as the
     * task in startDownload, so both paths act on the same instance.
     */
    protected final VideoDownloader videoDownloader = new VideoDownloader();
    /**
     * A single listener serves the download task, the view model's empty-list path and the removal
     * in onDestroy. It keeps a reference back to this activity.
     */
    protected final CompletionCallback<String> loadListener = new VideoLoadListener(this);

    protected TextView titleView;

    protected FrameLayout videoContainer;
    protected VideoView videoView;

    protected Button actionButton;

    protected ProgressBar progressBar;
    protected TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Binding must come first, because setupPlayer, observeVideo and the state toggles below
        // all read the view fields and would throw while they are still null.
        bindViews();
        setupPlayer();
        observeVideo();
        // Starting state: title and action button shown, video background black, spinner and
        // status text hidden.
        setControlsVisible(true);
        setLoading(false);
        // The result is OK whether a video played or the user just closed the screen.
        setResult(Activity.RESULT_OK);
    }

    @Override
    protected void onDestroy() {
        // The listener is detached before super.onDestroy so that it is no longer registered with
        // the downloader once this activity is gone.
        videoDownloader.removeCallback(loadListener);
        super.onDestroy();
    }

    @Override
    protected void initContent() {
        // nothing
    }

    @Override
    public void onClick(@NonNull View view) {
        // bindViews registers this activity only on the action and close buttons, and any other
        // view id is ignored.
        if (view.getId() == R.id.action_button) {
            startDownload();
        } else if (view.getId() == R.id.close_button) {
            finish();
        }
    }

    protected void observeVideo() {
        // The provider is scoped to this activity, so the same HelpViewModel instance is returned
        // across configuration changes.
        ViewModelProvider factory = new ViewModelProvider(this);
        HelpViewModel viewModel = factory.get(HelpViewModel.class);
        // Registering the view model as a lifecycle observer lets its annotated lifecycle hooks
        // run on this activity's events.
        getLifecycle().addObserver(viewModel);
        viewModel.getVideos().observe(this, new Observer<List<Item>>() {
            @Override
            public void onChanged(@Nullable List<Item> videos) {
                // Only the first item is used. A null result takes the error branch, which reports
                // through the same listener as a failed download: the spinner hides, the controls
                // return and the error is shown.
                Item video = ListUtils.first(videos);
                if (video != null) {
                    StringUtils.setText(titleView, video.getTitle().toString());
                    // This only prepares the downloader; the download itself is started separately
                    // by startDownload from the action button.
                    videoDownloader.prepare(getApplicationContext(), video);
                } else {
                    Exception error = new Exception("Video is temporary unavailable");
                    loadListener.onError(error);
                }
            }
        });
    }

    protected void setupPlayer() {
        // Sizing runs once, at creation, before any video is loaded.
        adjustVideoLayout();
        // Define player settings
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // After playback ends, the view returns to its starting state so the user can
                // start again.
                resetPlayer();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Only error extra -1004 clears the downloader's cache. Returning false leaves the
                // error unhandled, so the VideoView's default error handling still runs.
                if (extra == -1004) {
                    videoDownloader.clearCache(getApplicationContext());
                }
                return false;
            }
        });
    }

    protected void adjustVideoLayout() {
        final int statusBar = UiHelpers.getStatusBarHeight();
        final int[] screenSize = UiHelpers.getScreenSize(ServiceLocator.get().getContext());
        Drawable image = ContextCompat.getDrawable(this, R.drawable.video_frame);
        final float imageHeight = image.getIntrinsicHeight();
        final float imageWidth = image.getIntrinsicWidth();
        // Correct layout
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();
        // The container height is the screen height minus twice the status bar height, so a 1920
        // px screen with a 60 px status bar gives 1800.
        params.height = screenSize[1] - statusBar * 2;
        // The width keeps the frame drawable's aspect ratio, so a 600x900 drawable at height 1800
        // gives 1200. The padding below scales fixed offsets in drawable pixels by the same
        // factor, giving 60 left and right, 120 top and 144 bottom for these numbers.
        params.width = (int) (params.height * (imageWidth / imageHeight));
        // Correct padding
        videoContainer.setPadding(
                (int) (params.width * 30.0f / imageWidth),
                (int) (params.height * 60.0f / imageHeight),
                (int) (params.width * 30.0f / imageWidth),
                (int) (params.height * 72.0f / imageHeight)
        );
    }

    protected void bindViews() {
        titleView = findViewById(R.id.title);
        videoContainer = findViewById(R.id.video_container);
        videoView = findViewById(R.id.video_view);
        actionButton = findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);
        progressBar = findViewById(R.id.progress_bar);
        // The indeterminate spinner is tinted by multiplying its drawable with the progress tint
        // color.
        progressBar.getIndeterminateDrawable().setColorFilter(
                Colors.getColor(R.color.progress_tint),
                PorterDuff.Mode.MULTIPLY
        );
        statusView = findViewById(R.id.status_text);
        ImageButton closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
    }

    protected void setControlsVisible(boolean visible) {
        UiHelpers.setVisible(titleView, visible);
        UiHelpers.setVisible(actionButton, visible);

        // Hidden controls go with a transparent background, so the view's own background does not
        // cover the video while it plays.
        int color = visible ? Color.BLACK : Color.TRANSPARENT;
        videoView.setBackgroundColor(color);
    }

    protected void setLoading(boolean isLoading) {
        if (isLoading) {
            ViewUtils.show(statusView);
            ViewUtils.show(progressBar);
        } else {
            ViewUtils.hide(statusView);
            ViewUtils.hide(progressBar);
        }
    }

    protected void startDownload() {
        // The downloader runs as a task created by the billing component's task factory and
        // reports back through loadListener.
        ServiceLocator.get(BaseBilling.class).getTaskFactory().startTaskWith(videoDownloader, loadListener);
    }

    protected void playVideo(@Nullable String url) {
        try {
            // A null or empty URL returns without touching the player; by then onSuccess has
            // already hidden the spinner.
            if (TextUtils.isEmpty(url)) return;
            videoView.requestFocus();
            Uri uri = Uri.parse(url);
            videoView.setVideoURI(uri);
            // Playback begins only once the media is prepared, and the spinner is hidden again at
            // that point.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    setLoading(false);
                    videoView.start();
                }
            });
        } catch (Throwable tr) {
            // nothing
        }
    }

    protected void resetPlayer() {
        // Stops playback and restores the starting state; this is also used when playback
        // completes.
        videoView.stopPlayback();
        setControlsVisible(true);
        setLoading(false);
    }
}
