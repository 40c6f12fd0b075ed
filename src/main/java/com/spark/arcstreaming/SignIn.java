/*
 * One click handler serves both buttons. The id of the pressed view decides whether a name is
 * required and which endpoint gets the JSON body. A success body must hold a "token" string and a
 * "user" object; both go to UserPrefs before the screen closes. If an error body parses as JSON
 * with a "message" field, that message becomes the toast text.
 */
package com.spark.arcstreaming;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.spark.arcstreaming.data.ApiClient;
import com.spark.arcstreaming.data.ApiUrls;
import com.spark.arcstreaming.data.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with email and password, or registers with a name too; on success the token and the
 * user are stored and the screen closes.
 */
public class SignIn extends AppCompatActivity implements View.OnClickListener, ApiClient.ApiCallback {

    private EditText nameInput;
    private EditText emailInput;
    private EditText passwordInput;
    private ApiClient apiClient;
    private UserPrefs userStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        setSupportActionBar(findViewById(R.id.toolbar));

        nameInput = findViewById(R.id.name_input);
        emailInput = findViewById(R.id.email_input);
        passwordInput = findViewById(R.id.password_input);
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.register_button).setOnClickListener(this);

        userStore = new UserPrefs(this);
        apiClient = new ApiClient(this);
        apiClient.setListener(this);
    }

    /**
     * Puts the field's text into the body, or asks for it and returns false when it is empty.
     */
    private boolean putField(JSONObject body, String key, EditText field) throws JSONException {
        // Only the emptiness check trims. The untrimmed text is what goes into the body, so a
        // password keeps any spaces around it.
        String text = field.getText().toString();
        if (text.trim().isEmpty()) {
            field.setError(getString(R.string.field_required));
            return false;
        }
        body.put(key, text);
        return true;
    }

    @Override
    public void onClick(View v) {
        boolean register = v.getId() == R.id.register_button;
        try {
            JSONObject body = new JSONObject();
            // The || chain stops at the first empty field, so only that field gets an error mark.
            // For example, with email and password both empty, only email is marked. When signing
            // in, register is false and the name field is never read.
            if ((register && !putField(body, "name", nameInput)) || !putField(body, "email", emailInput)
                    || !putField(body, "password", passwordInput)) {
                return;
            }
            // No headers are sent, since there is no token yet at this point.
            apiClient.createJsonRequest(register ? ApiUrls.register : ApiUrls.login, "SIGN_IN_TAG", body, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String tag, String path, String data) {
        try {
            JSONObject answer = new JSONObject(data);
            // A body without "token" or "user" throws here. That case is shown as the generic
            // failure toast, and the screen stays open.
            userStore.saveToken(answer.getString("token"));
            userStore.saveUserJson(answer.getJSONObject("user").toString());
            finish();
        } catch (JSONException e) {
            Toast.makeText(this, R.string.went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String tag, String path, String error) {
        String message = getString(R.string.went_wrong);
        try {
            // The error text may not be JSON at all. In that case parsing throws and the generic
            // message set above is kept.
            message = new JSONObject(error).getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
