/*
 * Read-only profile screen showing the stored user's name, email and coin balance, with a back
 * button.
 */
package com.spark.arcstreaming;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.spark.arcstreaming.data.UserPrefs;
import com.spark.arcstreaming.model.User;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView nameLabel;
    private TextView emailLabel;
    private TextView coinsLabel;
    private UserPrefs userStore;
    private User user;
    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        nameLabel = findViewById(R.id.name);
        emailLabel = findViewById(R.id.email_address);
        coinsLabel = findViewById(R.id.user_coins);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        userStore = new UserPrefs(this);
        // Read once at creation, so coins earned elsewhere show only when the screen is reopened;
        // with no stored user the labels keep their layout text.
        user = userStore.getUser();

        if (user != null) {
            nameLabel.setText(user.getName());
            emailLabel.setText(user.getEmail());
            // Formats as the count followed by the coins string, e.g. 350 and "coins" give "350
            // coins".
            coinsLabel.setText(String.format("%d %s", user.getCoins(), getString(R.string.coins)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // Behaves like the system back key, closing this screen.
                onBackPressed();
                break;
        }
    }
}
