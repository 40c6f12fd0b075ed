/*
 * Sends GET requests and JSON POST requests through one Volley queue and reports every result to a
 * single shared ApiCallback, along with the tag and URL the request was made with. Both create
 * methods add the request to the queue at once and return it. Each request carries the caller's
 * tag, so cancelRequests can drop a group of requests. When the server sends an error body, that
 * body text becomes the message that onError receives. The listener field is read when a response
 * arrives, not when the request is made, so replacing it also redirects responses that are still
 * pending.
 */
package com.spark.arcstreaming.data;

import android.content.Context;

import com.google.gson.Gson;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class ApiClient {

    private RequestQueue requestQueue;
    private ApiCallback listener;
    private Gson gson;
    /**
     * Timeout in milliseconds, here 180000 ms or three minutes. It is read by applyRetryPolicy as
     * each request is built, so changing it affects only requests created later.
     */
    public int timeoutMs = 180000;

    public ApiClient(Context context){
        this.requestQueue = Volley.newRequestQueue(context);
        this.gson = new Gson();
    }

    private void applyRetryPolicy(StringRequest request) {
        // Volley's DefaultRetryPolicy lengthens the timeout by the backoff multiplier on each
        // retry, starting from timeoutMs.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void cancelRequests(String tag) {
        // Cancels every queued or in-flight request whose tag equals this one; Volley delivers no
        // callback for a cancelled request.
        requestQueue.cancelAll(tag);
    }

    public void cancelPendingRequests() {
        if (requestQueue != null) {
            // The filter accepts every request, so all requests are cancelled whatever their tag.
            requestQueue.cancelAll(request -> true);
        }
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Despite its name, this method also sends the GET request by adding it to the queue before
     * returning it.
     */
    public StringRequest createStringRequest(final String url, final String tag) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // With no listener set the response is dropped; an AuthFailureError thrown by
                        // onSuccess is printed, not passed to onError.
                        if (listener != null) {
                            try {
                                listener.onSuccess(tag, url, response);
                            } catch (AuthFailureError e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // After parseNetworkError, this message is the server's error body when
                        // one came back; otherwise it is the original error's message, which may
                        // be null.
                        if (listener != null)
                            listener.onError(tag, url, error.getMessage());

                    }
                })

        {
            @Override
            protected VolleyError parseNetworkError(VolleyError error) {
                // If error.networkResponse.data holds bytes, they are decoded with the platform default charset
                // into the message of a new VolleyError; otherwise the error passes through unchanged.
                if (error.networkResponse != null && error.networkResponse.data  != null) {
                    String errorString = new String(error.networkResponse.data );
                    return new VolleyError(errorString);

                }
                return error;
            }
        };

        request.setTag(tag);
        applyRetryPolicy(request);
        requestQueue.add(request);
        return request;
    }

    /**
     * Posts the body as UTF-8 JSON. A non-null headers map replaces Volley's default headers
     * entirely rather than adding to them.
     */
    public StringRequest createJsonRequest(final String url, final String tag, final JSONObject body, final Map<String, String> headers) {

        StringRequest request = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    try {
                        listener.onSuccess(tag, url, response);
                    } catch (AuthFailureError e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null)
                    listener.onError(tag, url, error.getMessage());
            }
        })

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A null headers map falls back to the default headers from super.getHeaders().
                if (headers != null) return headers;
                return super.getHeaders();
            }
            @Override
            public String getBodyContentType() {
                // The declared utf-8 charset matches the encoding that getBody uses.
                return "application/json; charset=utf-8";
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError error) {
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    String errorString = new String(error.networkResponse.data);
                    return new VolleyError(errorString);
                }
                return error;
            }
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // A null body sends the POST with no body at all; otherwise the JSON text is
                    // encoded as UTF-8.
                    return body == null ? null : body.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                            body, "utf-8");
                    // Java requires every platform to support UTF-8, so in practice this branch is
                    // not reached; if it were, the request would go out without a body.
                    return null;
                }
            }
        };

        request.setTag(tag);
        applyRetryPolicy(request);
        this.requestQueue.add(request);
        return request;
    }

    /**
     * One listener serves all requests from this client, so it must tell responses apart by tag or
     * URL.
     */
    public void setListener(ApiCallback listener) {
        this.listener = listener;
    }

    public interface ApiCallback {
        /**
         * An AuthFailureError thrown here is caught and printed by the response listeners; it is
         * never turned into an onError call.
         */
        void onSuccess(String tag, String apiUrl, String data) throws AuthFailureError;
        void onError(String tag, String apiUrl, String error);
    }

}
