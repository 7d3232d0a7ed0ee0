/*
 * Screen shown while switching sensors, backed by the injected ScanSettings. Leaving with the back
 * key clears the switch flag. The toolbar navigation, the cancel button and the how-to-scan view
 * are wired to listener objects built from this activity.
 */
package com.torvodor.app.ui.common;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.freestylelibre.app.br.R;

import unnamed.AppComponent;
import unnamed.ClickRouter;
import unnamed.ComponentHolder;
import unnamed.Logger2;
import unnamed.ScreenClickListener;
import unnamed.ViewClickListener;

import unnamed.ScanSettings;

public class SwitchSensorActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;
    public static final int DEFAULT_CODE = DEFAULT_FLAG;

    public ScanSettings sensorSwitcher;

    public Button cancelButton;
    public TextView howToScanView;

    @Override
    public final void setupActionBar() {
        super.setupActionBar();
        getToolbar().setNavigationOnClickListener(new ScreenClickListener(2, this));
    }

    @Override
    public final void injectDependencies(ComponentHolder component)
    {
        AppComponent appComponent = (AppComponent) component;
        // injectBase fills the common fields; only the scan settings are added here.
        injectBase(appComponent);
        sensorSwitcher = appComponent.scanSettingsProvider.get();
    }

    @Override
    public final void onBackPressed() {
        // Within this class, only this back-key path clears the switch flag; the buttons hand
        // their clicks to their listeners.
        super.onBackPressed();
        Logger2.debug("Cancel switching sensors C");
        sensorSwitcher.setSwitchSensors(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switchsensor_activity);
        Logger2.debug("Starting sensor switch %s", sensorSwitcher.switchSensors);
        this.setupActionBar();
        setTitle(getString(R.string.scanSensorTitle));

        cancelButton = findViewById(R.id.back);
        howToScanView = findViewById(R.id.howToScan);

        // The label is set in code to Cancel, whatever text the layout defines.
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new ClickRouter(5, this));
        howToScanView.setOnClickListener(new ViewClickListener(4, this));
    }
}
