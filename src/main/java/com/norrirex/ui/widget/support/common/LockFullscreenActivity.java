/*
 * Shows a screen with no status bar or action bar and one password field, checked against the
 * password passed in the launching intent. A match stores true under the preference key "password"
 * through CommonUtils and finishes. A mismatch shows a short toast and leaves the screen open.
 */
package com.norrirex.ui.widget.support.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.norrirex.R;
import com.norrirex.common.CommonUtils;

/**
 * Full-screen password entry for protected widgets. The right password unlocks all of them
 * (preference "password") and closes the screen; the caller's next tap then opens the widget.
 */
public class LockFullscreenActivity extends AppCompatActivity {

    private static final String EXTRA_PASSWORD = "password";

    /**
     * The password to match travels as an intent extra, so the screen keeps no other state.
     */
    public static void launch(Activity activity, String password) {
        Intent intent = new Intent(activity, LockFullscreenActivity.class);
        intent.putExtra(EXTRA_PASSWORD, password);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_lock_fullscreen);

        // The password is read once here and captured by the click handler.
        final String password = getIntent().getStringExtra(EXTRA_PASSWORD);
        final EditText passwordInput = (EditText) findViewById(R.id.lock_password);
        findViewById(R.id.lock_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison is exact: case sensitive and without trimming, so "abc " does not
                // match "abc".
                if (passwordInput.getText().toString().equals(password)) {
                    CommonUtils.saveBooleanPrefData(LockFullscreenActivity.this, "password", true);
                    finish();
                } else {
                    Toast.makeText(LockFullscreenActivity.this, R.string.lock_wrong_password, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
