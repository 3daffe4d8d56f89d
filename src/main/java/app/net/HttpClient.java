/*
 * Runs blocking HTTP calls over HttpURLConnection and returns their outcome as an HttpResponse
 * instead of throwing. execute takes a bare URL and method, while executeRequest takes an
 * HttpRequest whose URL, query, headers, timeouts and body are applied by openRequestConnection.
 * Both read the whole reply as text, line by line, and take it from the error stream for codes of
 * 400 and above. Both store any Throwable in the response and disconnect whether or not the call
 * succeeded.
 */
package app.net;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient {

    public static HttpClient create() {
        return new HttpClient();
    }

    // url - адрес ввиде строки
    // method - HTTP метод
    public HttpResponse execute(String url, String method) {
        HttpResponse response = new HttpResponse();
        // An empty URL yields a response with a null body, a null error and code 0, without any
        // network call.
        if (TextUtils.isEmpty(url)) {
            return response;
        }

        HttpURLConnection connection = null;
        try {
            connection = openConnection(url, method);
            int responseCode = connection.getResponseCode();
            InputStream inputStream;
            // Only codes below 400 are read from the input stream. Every other code is read from
            // the error stream.
            if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                inputStream = connection.getErrorStream();
            } else {
                inputStream = connection.getInputStream();
            }

            // Decodes with the platform default charset and appends a newline after every line, so
            // a non-empty body always ends with one.
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer response_json = new StringBuffer();
            String inputLine;

            while ((inputLine = in.readLine()) != null) {
                response_json.append(inputLine);
                response_json.append('\n');
            }

            in.close();
            inputStream.close();
            response.assign(response_json.toString(), responseCode);

        } catch (Throwable e) {
            // Any failure lands here, including the NullPointerException raised when an error code
            // comes with no error stream. Since assign is the last step of the try, body stays
            // null and code stays 0.
            response.error = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Opens and connects with fixed 15-second timeouts. The method is upper-cased, and any method
     * other than GET enables output; an empty method leaves the connection's default GET.
     */
    protected HttpURLConnection openConnection(String url, String method) throws Exception {
        URL nativeURL = new URL(url);
        HttpURLConnection urlConnection;
        // The HTTPS branch only casts to the subclass; both branches open the connection the same
        // way.
        if ("https".equalsIgnoreCase(nativeURL.getProtocol())) {
            urlConnection = (HttpsURLConnection) nativeURL.openConnection();
        } else {
            urlConnection = (HttpURLConnection) nativeURL.openConnection();
        }

        urlConnection.setReadTimeout(15000);
        urlConnection.setConnectTimeout(15000);
        urlConnection.setDoInput(true);

        if (!TextUtils.isEmpty(method)) {
            urlConnection.setRequestMethod(method.toUpperCase(Locale.US));
            if (!method.equalsIgnoreCase("GET")) {
                urlConnection.setDoOutput(true);
            }
        }

        urlConnection.connect();
        return urlConnection;
    }

    /**
     * Headers and method are applied before the body is written, because writing the body connects
     * the connection and request properties can't change after that.
     */
    protected HttpURLConnection openRequestConnection(HttpRequest request) throws Exception {
        String url = request.buildUrl();

        URL nativeURL = new URL(url);
        HttpURLConnection urlConnection;
        if ("https".equalsIgnoreCase(nativeURL.getProtocol())) {
            urlConnection = (HttpsURLConnection) nativeURL.openConnection();
        } else {
            urlConnection = (HttpURLConnection) nativeURL.openConnection();
        }

        urlConnection.setReadTimeout(request.getReadTimeout());
        urlConnection.setConnectTimeout(request.getConnectTimeout());
        request.applyTo(urlConnection);

        urlConnection.setDoInput(true);
        String method = request.getMethod();
        if (!TextUtils.isEmpty(method)) {
            if (!method.equalsIgnoreCase("GET")) {
                urlConnection.setDoOutput(true);
            }
        }

        // getOutputStream connects implicitly, so the body is sent here as UTF-8, and the later
        // connect call is then ignored.
        if (!TextUtils.isEmpty(request.getBody())) {
            OutputStream output = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
            writer.write(request.getBody());
            writer.flush();
            writer.close();
            output.close();
        }

        urlConnection.connect();
        return urlConnection;
    }

    /**
     * Uses the same reading and error handling as execute, but an invalid request (empty URL or
     * method) returns an empty response without any network call.
     */
    public HttpResponse executeRequest(HttpRequest request) {
        HttpResponse response = new HttpResponse();
        if (request.isInvalid()) {
            return response;
        }

        HttpURLConnection connection = null;
        try {
            connection = openRequestConnection(request);
            int responseCode = connection.getResponseCode();
            InputStream inputStream;
            if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                inputStream = connection.getErrorStream();
            } else {
                inputStream = connection.getInputStream();
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer response_json = new StringBuffer();
            String inputLine;

            while ((inputLine = in.readLine()) != null) {
                response_json.append(inputLine);
                response_json.append('\n');
            }

            in.close();
            inputStream.close();
            response.assign(response_json.toString(), responseCode);

        } catch (Throwable e) {
            response.error = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return response;
    }

    /**
     * Рэппер для хранения результата
     * веб вызова. Содержит ошибку, код ответа, и тело ответа
     * (если был получен)
     */
    public static class HttpResponse {
        /**
         * Set directly by the enclosing client's catch blocks; it is null when the call returned
         * normally or never started.
         */
        private Throwable error;
        private String body;
        private int code;

        /**
         * Private, but callable from HttpClient as the enclosing class; sets body and code
         * together once a reply has been read.
         */
        private void assign(String body, int code) {
            this.body = body;
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public String getBody() {
            return body;
        }

        public Throwable getError() {
            return error;
        }
    }
}
