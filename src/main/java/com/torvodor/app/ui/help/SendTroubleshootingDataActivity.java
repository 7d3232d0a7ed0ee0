/*
 * Screen where the user enters a case number and a verification code before troubleshooting data
 * is sent. onCreate finds the two inputs and gives the submit button a ClickDispatcher built with
 * 6 and this activity.
 */
package com.torvodor.app.ui.help;

import android.os.Bundle;
import android.widget.EditText;

import com.freestylelibre.app.br.R;

import unnamed.AlarmSettingsBase;
import unnamed.AppComponent;
import unnamed.ClickDispatcher;
import unnamed.ComponentHolder;

/**
 * Asks for the case number and verification code (8 digits each, checked together with the check
 * digit table in ClickDispatcher case 6) before the logs are sent.
 */
public class SendTroubleshootingDataActivity extends AlarmSettingsBase {
    /** Check digit table: the digits of case number and code, read in order, must end in state 0. */
    public static final int[][] CHECK_DIGIT_TABLE = {
            {0, 3, 1, 7, 5, 9, 8, 6, 4, 2},
            {7, 0, 9, 2, 1, 5, 4, 8, 6, 3},
            {4, 2, 0, 6, 8, 7, 1, 3, 5, 9},
            {1, 7, 5, 0, 9, 8, 3, 4, 2, 6},
            {6, 1, 2, 3, 0, 4, 5, 9, 7, 8},
            {3, 6, 7, 4, 2, 0, 9, 5, 8, 1},
            {5, 8, 6, 9, 7, 2, 0, 1, 3, 4},
            {8, 9, 4, 5, 3, 6, 2, 0, 1, 7},
            {9, 4, 3, 8, 6, 1, 7, 2, 0, 5},
            {2, 5, 8, 1, 4, 3, 6, 7, 9, 0}};

    /**
     * Found in onCreate, so both are null until then.
     */
    public EditText caseNumberInput;
    public EditText verificationCodeInput;

    @Override
    public final void injectDependencies(ComponentHolder componentHolder) {
        // Requires an AppComponent: the unchecked cast throws a ClassCastException for any other
        // holder.
        injectBase((AppComponent) componentHolder);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_troubleshooting_data_activity);
        // The action bar is set up after the layout so it has the activity's content to attach to.
        setupActionBar();
        caseNumberInput = findViewById(R.id.caseNumber);
        verificationCodeInput = findViewById(R.id.verificationCode);
        findViewById(R.id.submit).setOnClickListener(new ClickDispatcher(6, this));
    }
}
