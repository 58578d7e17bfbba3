/*
 * Sends asynchronous HTTP GET and form POST requests through one lazily created OkHttp client with
 * 10-second connect and read timeouts. Each request method builds a Request, enqueues it and
 * forwards the result to a MyCallback: success receives the raw Response, failed an IOException.
 * The GET methods append parameters as an encoded query string, while post sends them as a form
 * body. Every request asks for the connection to close afterwards and for an unencoded body.
 */
package com.melvezo.wargame.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Thin wrapper over one shared OkHttpClient. Callbacks run on OkHttp's worker threads, not the
 * main thread, except failed for a request that get or getAndHead can't build, which runs on the
 * caller's thread.
 */
public class HttpClient {

    private static HttpClient mClient;

    private OkHttpClient client;

    private Context context;

    private HttpClient(Context context) {
        this.context = context;
        client = getHttpsClient(10);
    }

    /**
     * The first call creates the instance and keeps its Context. Contexts passed on later calls
     * are ignored.
     */
    public static HttpClient getInstance(Context context) {
        if (mClient == null) {
            mClient = new HttpClient(context);
        }
        return mClient;
    }

    /**
     * get请求(map方式传入)
     */

    public void get(String url, Map<String, String> params, final MyCallback callback) {
        try {
            // A null params map throws here; the catch below turns it into a failed callback.
            // getAndHead instead treats null as no parameters.
            if (!params.isEmpty()) {
                StringBuffer fullUrl = new StringBuffer(url);
                fullUrl.append('?');
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    fullUrl.append(entry.getKey());
                    fullUrl.append('=');
                    String value = entry.getValue();
                    if (value == null) {
                        value = "";
                    }
                    // Only values are URL-encoded, as UTF-8, and keys are appended as given. E.g.
                    // base u with {q: "a b"} becomes u?q=a+b.
                    fullUrl.append(URLEncoder.encode(value, "UTF-8"));
                    fullUrl.append('&');
                }
                // Drops the '&' left after the last entry.
                fullUrl.deleteCharAt(fullUrl.length() - 1);
                url = fullUrl.toString();
            }

            Request.Builder builder = new Request.Builder().url(url);

            // addHeader appends a value while header replaces any existing one. "Accept-Encoding:
            // identity" asks for an uncompressed body and turns off OkHttp's automatic gzip
            // handling.
            builder.addHeader("Connection", "close");
            builder.header("Accept-Encoding", "identity");
            builder.method("GET", null);
            Request request = builder.build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.failed(e);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // This class never reads or closes the response; the callback receives it
                    // open.
                    callback.success(response);
                }
            });
        } catch (Exception e) {
            // Errors raised while building the request, such as a malformed url or the null params
            // above, are wrapped in an IOException and passed to failed.
            e.printStackTrace();
            callback.failed(new IOException(e));
        }
    }
    public void getAndHead(String url, Map<String, String> params,Map<String, String> heads,final MyCallback callback) {
        try {
            if (params!=null&&!params.isEmpty()) {
                StringBuffer fullUrl = new StringBuffer(url);
                fullUrl.append('?');
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    fullUrl.append(entry.getKey());
                    fullUrl.append('=');
                    String value = entry.getValue();
                    if (value == null) {
                        value = "";
                    }
                    fullUrl.append(URLEncoder.encode(value, "UTF-8"));
                    fullUrl.append('&');
                }
                fullUrl.deleteCharAt(fullUrl.length() - 1);
                url = fullUrl.toString();
            }

            Request.Builder builder = new Request.Builder().url(url);

            builder.addHeader("Connection", "close");
            builder.header("Accept-Encoding", "identity");
            builder.method("GET", null);
            // Custom headers go in after the defaults via addHeader, so a repeated name such as
            // Connection gets a second value instead of replacing the first. Null values become
            // empty strings.
            if(heads!=null){
                for(String key:heads.keySet()){
                    String value = heads.get(key);
                    builder.addHeader(key,value!=null?value:"");
                }
            }
            Request request = builder.build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.failed(e);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    callback.success(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test","jjjj " +e.getMessage());
            callback.failed(new IOException(e));
        }
    }
    /**
     * Delegates with an empty map, so the url is sent unchanged.
     */
    public void get(String url, final MyCallback callback) {
        get(url, new HashMap<String, String>(), callback);
    }
    /**
     * post请求(map方式传入)
     */
    public void post(String url, Map<String, String> params, final MyCallback callback) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Unlike the GET methods, post has no try/catch: a null params map or a bad url throws to
        // the caller instead of reaching failed.
        if (!params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue();
                // Null values are sent as empty fields. FormBody encodes the keys and values
                // itself.
                formBuilder.add(entry.getKey(), value != null ? value : "");
            }
        }
        FormBody formBody = formBuilder.build();

        Request.Builder builder = new Request.Builder();
        builder.addHeader("Connection", "close");
        builder.header("Accept-Encoding", "identity");

        Request request = builder.post(formBody).url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.failed(e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.success(response);
            }
        });
    }

    /**
     * Static, so callers can build other clients with different timeouts. Redirects are followed,
     * including between http and https, and retryOnConnectionFailure lets OkHttp retry some failed
     * connections.
     */
    public static OkHttpClient getHttpsClient(int timeoutSecond) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // Certificate and hostname checks use OkHttp's platform defaults
        builder.connectTimeout(timeoutSecond, TimeUnit.SECONDS);
        builder.readTimeout(timeoutSecond, TimeUnit.SECONDS);
        builder.followRedirects(true);
        builder.retryOnConnectionFailure(true);
        builder.followSslRedirects(true);
        return builder.build();
    }

    /**
     * success declares IOException, so implementations can read the body directly and let that
     * exception propagate out of onResponse.
     */
    public interface MyCallback {
        void failed(IOException e);

        void success(Response response) throws IOException;
    }


}
