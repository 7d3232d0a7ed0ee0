/*
 * Shows a troubleshooting-data opt-in screen: onCreate inflates the layout, then gives the
 * privacy-policy, accept and decline buttons each a listener of a different class, built with an
 * integer code and this activity.
 */
package com.torvodor.app.ui.help;

import android.os.Bundle;
import android.widget.Button;

import com.freestylelibre.app.br.R;

import unnamed.AlarmSettingsBase;
import unnamed.AppComponent;
import unnamed.ClickRouter;
import unnamed.ComponentHolder;
import unnamed.DispatchingClickListener;
import unnamed.MultiClickListener;

public class SendTroubleshootingDataOptInActivity extends AlarmSettingsBase {
    public SendTroubleshootingDataOptInActivity() {
    }

    @Override
    public final void injectDependencies(ComponentHolder componentHolder) {
        // Only the shared base-class dependencies are injected; this screen adds none of its own.
        injectBase((AppComponent) componentHolder);
    }
    public Button viewPrivacyPolicyButton;
    public Button acceptButton;
    public Button declineButton;

    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendtroubleshootingdataoptin_activity);
        setupActionBar();
        this.viewPrivacyPolicyButton = (Button)this.findViewById(R.id.viewPrivacyPolicy);
        this.acceptButton = (Button)this.findViewById(R.id.accept);
        this.declineButton = (Button)this.findViewById(R.id.decline);

        // findViewById returns null for an id missing from the layout, so these calls would throw;
        // all three ids must exist in sendtroubleshootingdataoptin_activity.
        this.viewPrivacyPolicyButton.setOnClickListener(new MultiClickListener(7, this));
        this.acceptButton.setOnClickListener(new DispatchingClickListener(10, this));
        this.declineButton.setOnClickListener(new ClickRouter(9, this));
    }
}
