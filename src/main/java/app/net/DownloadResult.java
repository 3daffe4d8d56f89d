/*
 * Holds the outcome of a FileDownloader download: the saved file's path on success, or the
 * Throwable that stopped it, both nullable.
 */
package app.net;

import androidx.annotation.Nullable;

public class DownloadResult {
  @Nullable
  private String path;

  @Nullable
  private Throwable error;

  @Nullable
  public final String getPath() {
    return this.path;
  }

  @Nullable
  public final Throwable getError() {
    return this.error;
  }

  public final void setStatusCode(int statusCode) {
  }

  public final void setPath(@Nullable String path) {
    this.path = path;
  }

  public final void setError(@Nullable Throwable error) {
    this.error = error;
  }
}
