package com.quaverex.guidetourbexfreeversion;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * First screen for the legal notice; an "agreed" flag in the "legal_information" preferences
 * records acceptance.
 */
public class LegalInformationActivity extends AppCompatActivity {
    Button btnAgree;
    Button btnExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_legal_information);

        btnExit = findViewById(R.id.btn_exit);
        btnAgree = findViewById(R.id.btn_agree);

        // The same file name and key are written in the agree handler below.
        SharedPreferences settings = getSharedPreferences("legal_information", MODE_PRIVATE);
        boolean agreement = settings.getBoolean("agreed", false);

        // After an earlier agreement MainActivity is started straight away and this activity is
        // finished, so it does not stay on the back stack.
        if (agreement) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

        btnExit.setOnClickListener(view -> {
            finish();
        });

        btnAgree.setOnClickListener(view -> {
            SharedPreferences preferences = getSharedPreferences("legal_information", MODE_PRIVATE);
            // apply() writes asynchronously; the flag is read again only on the next start of this
            // screen.
            preferences.edit().putBoolean("agreed", true).apply();


            startActivity(new Intent(this, MainActivity.class));
        });
    }

}
