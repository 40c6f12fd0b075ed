package com.spark.arcstreaming.data;

import android.content.Context;

import com.google.gson.Gson;

import i.a.a.e;
import i.a.a.n_2;
import i.a.a.o_2;
import i.a.a.t;
import i.a.a.u;
import i.a.a.v.l_2;
import i.a.a.v.m_2;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class ApiClient {

    private n_2 requestQueue;
    private ApiCallback listener;
    private Gson gson;
    /**
     * 180000 ms is three minutes; it is read in applyRetryPolicy, so a change affects only
     * requests created afterward.
     */
    public int timeoutMs = 180000;

    public ApiClient(Context context){
        this.requestQueue = m_2.a(context);
        this.gson = new Gson();
    }

    private void applyRetryPolicy(l_2 request) {
        request.m0(new e(timeoutMs, 1,
                1f));
    }

    public void cancelRequests(String tag) {
        requestQueue.c(tag);
    }

    public void cancelPendingRequests() {
        if (requestQueue != null) {
            requestQueue.c(this);
        }
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Queues the request at once and returns it; the result goes to whichever listener is set when
     * it arrives, with tag and url identifying the call.
     */
    public l_2 createStringRequest(final String url, final String tag) {
        // method 0 = GET
        l_2 request = new l_2(0, url,
                new o_2.b<String>() {
                    @Override
                    public void a(String object) {
                        // With no listener set the response is dropped; an i.a.a.a thrown by
                        // onSuccess is printed, not passed to onError.
                        if (listener != null) {
                            try {
                                listener.onSuccess(tag, url, object);
                            } catch (i.a.a.a e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new o_2.a() {
                    @Override
                    public void a(t error) {
                        if (listener != null)
                            listener.onError(tag, url, error.getMessage());

                    }
                })

        {
            @Override
            protected t h0(t error) {
                // If error.a.a holds bytes, they are decoded with the platform default charset
                // into the message of a new t; otherwise the error passes through unchanged.
                if (error.a != null && error.a.a  != null) {
                    String errorString = new String(error.a.a );
                    return new t(errorString);

                }
                return error;
            }
        };

        request.o0(tag);
        applyRetryPolicy(request);
        requestQueue.a(request);
        return request;
    }

    public l_2 createJsonRequest(final String url, final String tag, final JSONObject body, final Map<String, String> headers) {

        // method 1 = POST
        l_2 request = new l_2(1,
                url, new o_2.b<String>() {
            @Override
            public void a(String object) {
                if (listener != null) {
                    try {
                        listener.onSuccess(tag, url, object);
                    } catch (i.a.a.a e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new o_2.a() {
            @Override
            public void a(t error) {
                if (listener != null)
                    listener.onError(tag, url, error.getMessage());
            }
        })

        {
            @Override
            public Map<String, String> v() throws i.a.a.a {
                // Supplied headers replace the defaults entirely rather than adding to them.
                if (headers != null) return headers;
                return super.v();
            }
            @Override
            public String q() {
                // Declares UTF-8 to match the encoding used for the body bytes.
                return "application/json; charset=utf-8";
            }

            @Override
            protected t  h0(t error) {
                if (error.a != null && error.a.a != null) {
                    String errorString = new String(error.a.a);
                    return new t(errorString);
                }
                return error;
            }
            @Override
            public byte[] p() throws i.a.a.a {
                try {
                    // A null body sends no bytes; every Java platform must support UTF-8, so the
                    // catch is not expected to run.
                    return body == null ? null : body.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    u.f("Unsupported Encoding while trying to get the bytes of %s using %s",
                            body, "utf-8");
                    return null;
                }
            }
        };

        request.o0(tag);
        applyRetryPolicy(request);
        this.requestQueue.a(request);
        return request;
    }

    public void setListener(ApiCallback listener) {
        this.listener = listener;
    }

    public interface ApiCallback {
        void onSuccess(String tag, String apiUrl, String data) throws i.a.a.a;
        void onError(String tag, String apiUrl, String error);
    }

}
