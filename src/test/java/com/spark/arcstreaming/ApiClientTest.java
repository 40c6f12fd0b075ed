/*
 * Checks ApiClient against the test server. Each callback records the tag, an ok or error marker,
 * and the body as one string, in arrival order. answer() waits for the oldest string and removes
 * it. The tests cover an error body passed through unchanged, headers sent only when given, and
 * cancelling every queued request.
 */
package com.spark.arcstreaming;

import static com.spark.arcstreaming.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.toolbox.StringRequest;
import com.spark.arcstreaming.data.ApiClient;
import com.spark.arcstreaming.data.ApiUrls;
import com.spark.arcstreaming.data.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final List<String> answers = new ArrayList<>();
    private Application context;
    private ApiClient client;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        context = RuntimeEnvironment.getApplication();
        client = new ApiClient(context);
        client.setListener(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String tag, String apiUrl, String data) {
                answers.add(tag + " ok " + data);
            }

            @Override
            public void onError(String tag, String apiUrl, String error) {
                answers.add(tag + " error " + error);
            }
        });
    }

    /**
     * Removing the answer it returns leaves later answers in order for the next call.
     */
    private String answer() throws Exception {
        waitFor(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    public void anErrorCarriesTheServersErrorBody() throws Exception {
        // A string request to login sends no fields, so the server's validation body reaches
        // onError unchanged.
        client.createStringRequest(ApiUrls.login, "LOGIN");
        assertEquals("LOGIN error {\"message\":\"The email field is required\"}", answer());
    }

    @Test
    public void aPostSendsItsJsonBodyWithTheGivenHeadersOnly() throws Exception {
        TestSupport.signUp(context, 0);
        JSONObject body = new JSONObject().put("coins", 25);
        // The headers carry the token of the account signUp just made, and the success body echoes
        // the coins.
        client.createJsonRequest(ApiUrls.addCoins, "WITH", body, NetworkUtils.getHeaders(context));
        String withHeaders = answer();
        assertTrue(withHeaders, withHeaders.startsWith("WITH ok ") && withHeaders.contains("\"coins\":25"));

        // The same body sent without headers is refused, which shows ApiClient adds no
        // authorization on its own.
        client.createJsonRequest(ApiUrls.addCoins, "WITHOUT", body, null);
        assertEquals("WITHOUT error {\"message\":\"Unauthenticated\"}", answer());
    }

    @Test
    public void cancelPendingRequestsCancelsEveryQueuedRequest() {
        // Both create methods return the Volley request they queued. There is no wait, so both are
        // still pending when cancelled.
        StringRequest get = client.createStringRequest(ApiUrls.login, "LOGIN");
        StringRequest post = client.createJsonRequest(ApiUrls.addCoins, "ADD", new JSONObject(), null);
        client.cancelPendingRequests();
        assertTrue(get.isCanceled() && post.isCanceled());
    }
}
