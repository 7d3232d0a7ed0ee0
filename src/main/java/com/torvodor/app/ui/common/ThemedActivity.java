/*
 * Base activity that applies AppTheme and routes the toolbar's up arrow through one method that
 * subclasses can override. It also holds untyped public slots that subclasses' injection code
 * assigns.
 */
package com.torvodor.app.ui.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.freestylelibre.app.br.R;

/** Base of every screen: the app theme and the toolbar's back arrow. */
public abstract class ThemedActivity extends AppCompatActivity {
    // The base slots under the names the gate screens' injection lines assign (never read there).
    public Object sessionManager;
    public Object eventLogger;
    public Object appDataStore;
    public Object appPreferences;
    public Object clockProvider;
    public Object sensorRepository;
    public Object alertManager;
    public Object accountRepository;
    public Object networkMonitor;
    public Object nextIntentProvider;
    public Object unitSettingsProvider;
    public Object timeZoneProvider;
    public Object permissionHelper;
    public Object localeProvider;
    public Object syncManager;
    public Object uploadManager;
    public Object termsProvider;
    public Object appLifecycle;
    public Object crashReporter;
    public Object reminderScheduler;
    public Object themeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that AppCompat's setup and any views inflated
        // later use AppTheme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    /** The toolbar's up arrow; by default it acts as Back. */
    public boolean onBackArrowPressed() {
        // A subclass that overrides onBackArrowPressed changes the up arrow without changing the
        // Back key.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Whatever onBackArrowPressed returns is what the framework takes as "handled"; the
        // default returns true.
        return onBackArrowPressed();
    }
}
