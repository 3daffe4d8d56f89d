/*
 * Implements l_2 by passing its stored HttpRequest, together with the argument given to a, on to
 * NetworkDataSource.subscribe.
 */
package app.net;

import mb.k_2;
import mb.l_2;

public final class RequestListener implements l_2 {
  public final HttpRequest request;

  public RequestListener(HttpRequest request) {
    this.request = request;
  }

  @Override
  public final void a(k_2 it) {
    NetworkDataSource.subscribe(this.request, it);
  }
}
