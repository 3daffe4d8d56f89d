package sync;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import app.base.BaseTask;
import app.callback.CompletionCallback;
import app.net.DownloadResult;
import app.net.FileDownloader;
import app.sync.HelpContent;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import util.StringUtils;

/**
 * Fetches one help video into the app's cache: the task the help screen prepares with a video and
 * starts through the app's task host. Its callbacks get onStart, the progress in bytes, then the
 * local path of the file, onEmpty when the video names no file or no place to fetch it from, or
 * onError.
 */
public class VideoDownloader extends BaseTask<String> {

    private final FileDownloader downloader = new FileDownloader();
    private File directory;
    private String fileName;
    private String url;

    private final CompletionCallback<String> progressListener = new CompletionCallback<String>() {
        @Override
        public void onProgress(long total, long done) {
            postProgress(total, done);
        }
    };

    /**
     * The file is fetched from the video's directory URL, else from its container URL.
     */
    public void prepare(Context context, HelpContent.Item video) {
        directory = getCacheDir(context);
        fileName = video.getName();
        String location = StringUtils.isValid(video.getDirectory()) ? video.getDirectory() : video.getContainer();
        url = StringUtils.isValid(location) && StringUtils.isValid(fileName)
                ? Uri.withAppendedPath(Uri.parse(location), fileName).toString()
                : null;
    }

    public void clearCache(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "help");
    }

    @Override
    public void onStart() {
        postStart();
        super.onStart();
    }

    @Override
    protected void doWork() {
        if (url == null) {
            postEmpty();
            return;
        }
        subscription = Single.fromCallable(() -> downloader.downloadSafely(url, directory, fileName, progressListener))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDownloaded, this::postError);
    }

    private void onDownloaded(DownloadResult result) {
        if (result.getPath() != null) {
            postResult(result.getPath());
            postFinish();
        } else if (result.getError() != null) {
            postError(result.getError());
        } else {
            postEmpty();
        }
    }
}
