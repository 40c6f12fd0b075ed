/*
 * Reads a title from the text field when the button is tapped and posts it as a JSON body with the
 * signed-in user's headers. A successful reply closes the screen. An error reply only shows a
 * toast, so the typed title stays in the field for another try. ApiClient reports back to this
 * activity because onCreate registers it as the listener.
 */
package com.spark.arcstreaming;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.spark.arcstreaming.data.ApiClient;
import com.spark.arcstreaming.data.ApiUrls;
import com.spark.arcstreaming.data.NetworkUtils;

import org.json.JSONObject;

/**
 * Sends the title of a movie that the signed-in user would like added.
 */
public class RequestMovieActivity extends AppCompatActivity implements View.OnClickListener, ApiClient.ApiCallback {

    private EditText titleInput;
    private ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_movie);
        setSupportActionBar(findViewById(R.id.toolbar));

        titleInput = findViewById(R.id.movie_title_input);
        findViewById(R.id.send_request).setOnClickListener(this);

        apiClient = new ApiClient(this);
        apiClient.setListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed, so a title made only of spaces counts as empty, and the trimmed
        // text is what gets sent.
        String title = titleInput.getText().toString().trim();
        if (title.isEmpty()) {
            titleInput.setError(getString(R.string.field_required));
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("title", title);
            // The headers carry the stored bearer token. The tag is never checked in the callbacks
            // below, so any success reply closes the screen.
            apiClient.createJsonRequest(ApiUrls.requestMovie, "REQUEST_MOVIE_TAG", object, NetworkUtils.getHeaders(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String tag, String path, String data) {
        // The application context is used so the toast can still show after finish() tears the
        // activity down.
        Toast.makeText(getApplicationContext(), "Request sent", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onError(String tag, String path, String error) {
        Toast.makeText(getApplicationContext(), R.string.went_wrong, Toast.LENGTH_SHORT).show();
    }
}
