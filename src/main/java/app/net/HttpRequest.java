/*
 * Describes one HTTP call as base URL, path, method, query parameters, headers, body and timeouts,
 * filled in through setters before it is passed to HttpClient.executeRequest. buildUrl joins the
 * base URL, path and encoded query into the final address, and applyTo copies the headers and
 * method onto a connection. The class is Serializable, but its parameter set is transient, so
 * writeObject and readObject write and read it by hand as key and value strings.
 */
package app.net;

import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpRequest implements Serializable {
  private String url = null;

  private String method = "GET";

  private String path = "";

  private String body = null;

  /**
   * Created lazily by getParams. As a set of pairs, adding the same key and value twice keeps one
   * entry, while one key with two different values keeps both.
   */
  private transient Set<Pair<String, String>> params = null;

  private Map<String, String> headers = null;

  /**
   * Both timeouts are in milliseconds and are passed unchanged to the connection.
   */
  private int connectTimeout = 15000;

  private int readTimeout = 15000;

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrl() {
    return this.url;
  }

  public final void setMethod(String method) {
     this.method = method;
  }

  public final String getMethod() {
    return this.method;
  }

  public final void setPath(String path) {
  	this.path = path;
  }

  public void setConnectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }

  public int getConnectTimeout() {
    return this.connectTimeout;
  }

  public void setReadTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
  }

  public int getReadTimeout() {
    return this.readTimeout;
  }

  public final void setBody(String body) {
    this.body = body;
  }

  public final String getBody() {
    return this.body;
  }

  /**
   * Never returns null: it creates the set on first use, so callers may add to it directly.
   */
  public final Set<Pair<String, String>> getParams() {
    if (this.params == null) {
      this.params = new HashSet<>();
    }

    return this.params;
  }

  public final void addParam(String key, String value) {
    this.getParams().add(new Pair<>(key, value));
  }

  public final void addHeader(String key, String value) {
    if (this.headers == null) {
      this.headers = new HashMap<>();
    }

    this.headers.put(key, value);
  }

  /**
   * A null or empty URL or method marks the request as unusable, and executeRequest then skips the
   * network.
   */
  public boolean isInvalid() {
    return TextUtils.isEmpty(this.url) || TextUtils.isEmpty(this.method);
  }

  /**
   * Headers are copied in map order and the method is set last; setRequestMethod throws
   * ProtocolException for a method the connection does not accept.
   */
  final void applyTo(HttpURLConnection urlConnection) throws ProtocolException {
    Map<String, String> rHeaders = this.headers;
    if (rHeaders != null) {
      Set<String> rKeys = rHeaders.keySet();
      Iterator<String> iterator = rKeys.iterator();

      while (iterator.hasNext()) {
        String key = iterator.next();
        urlConnection.setRequestProperty(key, this.headers.get(key));
      }
    }

    if (!TextUtils.isEmpty(this.method)) {
      urlConnection.setRequestMethod(this.method);
    }

  }

  public final String buildUrl() {
    return this.url + this.path + this.buildQuery();
  }

  /**
   * Pairs with an empty key or value are skipped, and the order follows the HashSet. Each kept
   * pair ends with '&', and the last character is then dropped, which removes the final '&', or
   * the lone '?' when every pair was skipped. Example: {("q","a b")} gives "?q=a+b".
   */
  public final String buildQuery() {
    StringBuilder uBuilder = new StringBuilder();
    Set<Pair<String, String>> params = this.getParams();
    if (params != null) {
      if (!params.isEmpty()) {
        uBuilder.append("?");
        Iterator<Pair<String, String>> iterator = params.iterator();

        while (iterator.hasNext()) {
          Pair<String, String> param = iterator.next();
          if (!TextUtils.isEmpty(param.first)
                  && !TextUtils.isEmpty(param.second)) {
            try {
              uBuilder.append(URLEncoder.encode(param.first, "UTF-8"));
              uBuilder.append("=");
              uBuilder.append(URLEncoder.encode(param.second, "UTF-8"));
              uBuilder.append("&");
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
          }
        }

        if (uBuilder.length() != 0) {
          uBuilder.deleteCharAt(uBuilder.length() - 1);
        }
      }
    }

    return uBuilder.toString();
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
    // A count of -1 marks a null set, so readObject can restore null rather than an empty set;
    // each pair follows as key, then value.
    out.writeInt(this.params == null ? -1 : this.params.size());
    if (this.params != null) {
      for (Pair<String, String> param : this.params) {
        out.writeObject(param.first);
        out.writeObject(param.second);
      }
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // Reads the pairs in the order writeObject wrote them; a negative count leaves params null, to
    // be created later by getParams.
    int count = in.readInt();
    if (count >= 0) {
      this.params = new HashSet<>();
      for (int i = 0; i < count; i++) {
        String key = (String) in.readObject();
        String value = (String) in.readObject();
        this.params.add(new Pair<>(key, value));
      }
    }
  }
}
