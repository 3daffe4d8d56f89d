/*
 * Downloads a URL into a file in a given directory over HttpURLConnection. When a partial copy is
 * already there, it resumes from the existing file's length with a Range header. download does the
 * work and reports its outcome in a DownloadResult, while downloadSafely wraps it so failures end
 * up in the result instead of being thrown. When a listener is given, progress is reported as
 * total size and bytes so far, and both count any bytes already on disk.
 */
package app.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.CompletionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    public FileDownloader() {}

    /**
     * Returns the result of download, or a fresh result carrying the caught error. Only errors
     * other than IOException also delete the target file, so an IOException leaves the partial
     * file in place for a later resume.
     */
    public DownloadResult downloadSafely(String url, File fileDir, String fileName, @Nullable CompletionCallback<?> progressListener) {
        DownloadResult result = new DownloadResult();
        try {
            result = download(url, fileDir, fileName, progressListener);
        } catch (IOException e) {
            result.setError(e);
        } catch (Throwable e) {
            result.setError(e);
            File f = new File(fileDir, fileName);
            if (f.exists()) f.delete();
        }
        return result;
    }

    public DownloadResult download(String url, File fileDir, String fileName, @Nullable CompletionCallback<?> progressListener) throws IOException {
        DownloadResult result = new DownloadResult();
        // The URL is built before anything else, so a malformed URL throws before the directory is
        // touched.
        URL nativeURL = new URL(url);

        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                result.setError(new RuntimeException("Can't create file cache directory"));
                return result;
            }
        }

        HttpURLConnection urlConnection = openConnection(nativeURL);
        urlConnection.setRequestProperty("Accept-Encoding", "identity");
        long totalBytesRead = 0;
        File fileToDownload = new File(fileDir, fileName);
        // An existing file counts as already downloaded once its length reaches the server's
        // Content-Length. Otherwise the first connection is dropped and a new one opened, because
        // reading the length has already connected it and request headers such as Range can only
        // be set before that.
        if (fileToDownload.exists()) {
            totalBytesRead = fileToDownload.length();
            if (totalBytesRead >= urlConnection.getContentLength()) {
                urlConnection.disconnect();
                result.setPath(fileToDownload.getPath());
                return result;
            } else {
                urlConnection.disconnect();
                urlConnection = openConnection(nativeURL);
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
            }
            try {
                urlConnection.setRequestProperty("Range", "bytes=" + fileToDownload.length() + "-");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
            } catch (Throwable t) {
                fileToDownload.delete();
            }
        }

        // A status other than 200 or 206 returns a result with neither a path nor an error set.
        int statusCode = urlConnection.getResponseCode();
        result.setStatusCode(statusCode);
        if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_PARTIAL) {
            urlConnection.disconnect();
            return result;
        }

        // A server that ignores Range answers 200 with the whole file, so it is written afresh.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            totalBytesRead = 0;
        }

        // The Content-Length of a 206 reply counts only the remaining bytes, so the bytes already
        // on disk are added back; for example, 400 bytes on disk and 600 remaining give a total of
        // 1000. With an unknown length and nothing on disk, the total is -1 and no progress is
        // reported.
        long totalBytesSize = urlConnection.getContentLength() + totalBytesRead;
        if (progressListener != null && totalBytesSize > 0) {
            progressListener.onProgress(totalBytesSize, totalBytesRead);
        }

        urlConnection.connect();
        // A zero offset truncates the file; otherwise the new bytes are appended after the
        // existing ones.
        try (InputStream in = urlConnection.getInputStream();
             FileOutputStream out = (totalBytesRead == 0)
                     ? new FileOutputStream(fileToDownload)
                     : new FileOutputStream(fileToDownload, true)) {

            int bytesRead;
            byte[] byteBuffer = new byte[8192];
            while ((bytesRead = in.read(byteBuffer)) >= 0) {
                // An interrupted thread stops the copy and keeps the bytes written so far; the
                // path is still set below.
                if (Thread.interrupted()) {
                    break;
                }
                out.write(byteBuffer, 0, bytesRead);
                totalBytesRead += bytesRead;
                if (progressListener != null && totalBytesSize > 0) {
                    progressListener.onProgress(totalBytesSize, totalBytesRead);
                }
            }
        } finally {
            urlConnection.disconnect();
        }
        result.setPath(fileToDownload.getPath());
        return result;
    }

    /**
     * Overridable, so subclasses can supply their own connection.
     */
    protected HttpURLConnection openConnection(@NonNull URL nativeURL) throws IOException {
        return (HttpURLConnection) nativeURL.openConnection();
    }
}
