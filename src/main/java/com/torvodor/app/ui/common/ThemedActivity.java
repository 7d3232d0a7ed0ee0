package com.torvodor.app.ui.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.freestylelibre.app.br.R;

/** Base of every screen: the app theme and the toolbar's back arrow. */
public abstract class ThemedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    /** The toolbar's up arrow; by default it acts as Back. */
    public boolean onBackArrowPressed() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        return onBackArrowPressed();
    }
}
