package old.teletic.topili.tools;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

/**
 * Synchronous HTTP engine behind Connection. It must run off the UI thread: every caller is
 * already inside an AsyncTask or a background thread.
 *
 * Every method returns a map with three keys, always present:
 *   MSG     "OK" for a 2xx answer, "Interdit" for 401/403, "ERREUR" for any other HTTP code (the
 *           server answered: callers show the body's message), "NO_SERVER" for an unknown host,
 *           a refused connection or a malformed URL, "CONNEXION_ABORT" for a
 *           timeout or any other I/O error (the request may have reached the server).
 *   STATUS  the HTTP code as a string ("200", "401"), or "0" when no answer was received.
 *   CONTENT the body (the error stream for non-2xx codes), "" when there is none.
 *
 * Callers set "accept-encoding: gzip, deflate" themselves, which turns off the transparent
 * decompression of HttpURLConnection, so the body is inflated here according to Content-Encoding.
 */
public class HTTP_process {

    private static final String TAG = "HTTP_process";

    /** Connect and read timeouts used when the caller gives none (ms). */
    public static final int DEFAULT_CONNECT_TIMEOUT = 20000;
    public static final int DEFAULT_READ_TIMEOUT = 30000;

    public static final String MSG_OK = "OK";
    public static final String MSG_FORBIDDEN = "Interdit";
    public static final String MSG_NO_SERVER = "NO_SERVER";
    public static final String MSG_ERROR = "ERREUR";
    public static final String MSG_ABORT = "CONNEXION_ABORT";

    public HTTP_process() {
    }

    /**
     * Sends params as an application/x-www-form-urlencoded body with the given method (POST when
     * null). For GET and DELETE the params go to the query string instead and no body is sent.
     */
    @SuppressWarnings("rawtypes")
    public Map<String, String> sendPost(String url, Map params, Map headers, String method) {
        String verb = normaliseMethod(method, "POST");
        if ("GET".equals(verb) || "DELETE".equals(verb)) {
            return execute(appendQuery(url, params), verb, null, null, headers, 0);
        }
        String body = encodeParams(params);
        return execute(url, verb, body, "application/x-www-form-urlencoded; charset=UTF-8", headers, 0);
    }

    /**
     * Sends jsonBody as it is (UTF-8) with the given method (POST when null).
     */
    @SuppressWarnings("rawtypes")
    public Map<String, String> sendPost(String url, String jsonBody, Map headers, String method) {
        String verb = normaliseMethod(method, "POST");
        return execute(url, verb, jsonBody, "application/json; charset=UTF-8", headers, 0);
    }

    /**
     * GET with params added to the query string (the url may already hold a '?').
     *
     * @param timeout 0 or less for the defaults; a value under 1000 is read as seconds (the ads
     *                pass 4 for four seconds), a larger one as milliseconds. It bounds both the
     *                connect and the read.
     */
    @SuppressWarnings("rawtypes")
    public Map<String, String> sendGetURL(String url, Map params, Map headers, int timeout) {
        int timeoutMs = timeout;
        if (timeout > 0 && timeout < 1000) {
            timeoutMs = timeout * 1000;
        }
        return execute(appendQuery(url, params), "GET", null, null, headers, timeoutMs);
    }

    /**
     * DELETE with params added to the query string and no body.
     */
    public static Map<String, String> sendDelete(String url, Map<String, String> params, Map<String, String> headers) {
        return execute(appendQuery(url, params), "DELETE", null, null, headers, 0);
    }


    // ------------------------------------------------------------------------------------------

    @SuppressWarnings("rawtypes")
    private static Map<String, String> execute(String url, String method, String body,
                                               String defaultContentType, Map headers, int timeoutMs) {
        Map<String, String> result = new HashMap<>();
        result.put("MSG", MSG_ABORT);
        result.put("STATUS", "0");
        result.put("CONTENT", "");

        HttpURLConnection connection = null;
        try {
            Log.d(TAG, method + " " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeoutMs > 0 ? timeoutMs : DEFAULT_CONNECT_TIMEOUT);
            connection.setReadTimeout(timeoutMs > 0 ? timeoutMs : DEFAULT_READ_TIMEOUT);
            connection.setUseCaches(false);
            connection.setDoInput(true);

            boolean hasContentType = false;
            if (headers != null) {
                Iterator it = headers.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    if (entry.getKey() == null || entry.getValue() == null) continue;
                    String key = String.valueOf(entry.getKey());
                    if (key.equalsIgnoreCase("Content-Type")) hasContentType = true;
                    connection.setRequestProperty(key, String.valueOf(entry.getValue()));
                }
            }

            if (body != null) {
                byte[] bytes = body.getBytes("UTF-8");
                if (!hasContentType && defaultContentType != null) {
                    connection.setRequestProperty("Content-Type", defaultContentType);
                }
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(bytes.length);
                OutputStream os = connection.getOutputStream();
                try {
                    os.write(bytes);
                    os.flush();
                } finally {
                    os.close();
                }
            }

            int code = connection.getResponseCode();
            result.put("STATUS", String.valueOf(code));

            InputStream in;
            if (code >= 200 && code < 300) {
                in = connection.getInputStream();
            } else {
                in = connection.getErrorStream();
            }
            result.put("CONTENT", readBody(in, connection.getContentEncoding(), connection.getContentType()));

            if (code >= 200 && code < 300) {
                result.put("MSG", MSG_OK);
            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
                result.put("MSG", MSG_FORBIDDEN);
            } else {
                result.put("MSG", MSG_ERROR);
            }
            Log.d(TAG, "status " + code + " for " + url);

        } catch (UnknownHostException e) {
            Log.d(TAG, "unknown host: " + e.getMessage());
            result.put("MSG", MSG_NO_SERVER);
        } catch (ConnectException e) {
            // Refused or unreachable: the request never left, the server is not there.
            Log.d(TAG, "connection refused: " + e.getMessage());
            result.put("MSG", MSG_NO_SERVER);
        } catch (MalformedURLException e) {
            Log.d(TAG, "malformed url: " + url);
            result.put("MSG", MSG_NO_SERVER);
        } catch (SocketTimeoutException e) {
            Log.d(TAG, "timeout: " + e.getMessage());
            result.put("MSG", MSG_ABORT);
        } catch (IOException e) {
            e.printStackTrace();
            result.put("MSG", MSG_ABORT);
        } catch (Exception e) {
            // e.g. IllegalArgumentException from a null or odd url, or a bad method name
            e.printStackTrace();
            result.put("MSG", MSG_ABORT);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Reads the whole stream, inflates it according to contentEncoding and decodes it with the
     * charset of contentType (UTF-8 by default). A null stream gives "".
     */
    private static String readBody(InputStream in, String contentEncoding, String contentType) throws IOException {
        if (in == null) {
            return "";
        }
        byte[] raw;
        try {
            raw = readAll(in);
        } finally {
            in.close();
        }
        byte[] data = raw;
        if (contentEncoding != null && raw.length > 0) {
            String encoding = contentEncoding.trim().toLowerCase();
            if (encoding.contains("gzip")) {
                GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(raw));
                try {
                    data = readAll(gz);
                } finally {
                    gz.close();
                }
            } else if (encoding.contains("deflate")) {
                data = inflate(raw);
            }
        }
        return new String(data, charsetOf(contentType));
    }

    /** "deflate" is zlib-wrapped by the RFC, but some servers send raw deflate: try both. */
    private static byte[] inflate(byte[] raw) throws IOException {
        try {
            return inflate(raw, false);
        } catch (DataFormatException e) {
            try {
                return inflate(raw, true);
            } catch (DataFormatException e2) {
                throw new IOException("invalid deflate body", e2);
            }
        }
    }

    private static byte[] inflate(byte[] raw, boolean nowrap) throws DataFormatException {
        Inflater inflater = new Inflater(nowrap);
        try {
            inflater.setInput(raw);
            ByteArrayOutputStream out = new ByteArrayOutputStream(raw.length * 2);
            byte[] buffer = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0) {
                    if (inflater.needsInput() || inflater.needsDictionary()) break;
                }
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            inflater.end();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    String cs = p.substring("charset=".length()).trim().replace("\"", "");
                    try {
                        if (java.nio.charset.Charset.isSupported(cs)) return cs;
                    } catch (Exception ignored) {
                        // illegal charset name: fall back to UTF-8
                    }
                }
            }
        }
        return "UTF-8";
    }

    private static String normaliseMethod(String method, String defaultMethod) {
        if (method == null || method.trim().length() == 0) return defaultMethod;
        return method.trim().toUpperCase();
    }

    /** key1=value1&key2=value2, URL-encoded in UTF-8; null keys and values are skipped. */
    @SuppressWarnings("rawtypes")
    private static String encodeParams(Map params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) return "";
        Iterator it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getKey() == null || entry.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(urlEncode(String.valueOf(entry.getKey())));
            sb.append('=');
            sb.append(urlEncode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    /**
     * Adds params to the query string of url. A param whose name the url already carries (such as
     * "device" when the caller built "?device=" itself) is not added a second time.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static String appendQuery(String url, Map params) {
        if (url == null || params == null || params.isEmpty()) return url;
        String base = url;
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            base = url.substring(0, hash);
            fragment = url.substring(hash);
        }
        Map remaining = new HashMap(params);
        int q = base.indexOf('?');
        if (q >= 0) {
            for (String pair : base.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                String name = eq >= 0 ? pair.substring(0, eq) : pair;
                Iterator it = remaining.keySet().iterator();
                while (it.hasNext()) {
                    Object key = it.next();
                    if (key != null && urlEncode(String.valueOf(key)).equals(name)) it.remove();
                }
            }
        }
        String query = encodeParams(remaining);
        if (query.length() == 0) return url;
        if (base.indexOf('?') < 0) {
            base = base + "?" + query;
        } else if (base.endsWith("?") || base.endsWith("&")) {
            base = base + query;
        } else {
            base = base + "&" + query;
        }
        return base + fragment;
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there
            return s;
        }
    }
}
