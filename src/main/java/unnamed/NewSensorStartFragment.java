/*
 * Drives the start of a new sensor on a ViewFlipper with two pages, wiring the instruction, next
 * and back controls to click listeners built with numeric codes. initialize takes its dependencies
 * from an AppComponent, onCreateView inflates the layout, and onViewCreated finds the views and
 * picks the page. When the arguments ask for a device switch, the flow starts on the second page
 * with the scan title set and back hidden. The shown page survives recreation through the
 * "viewIndex" saved-state key. A stored last exception with reason TERMINATED is written to the
 * event log.
 */
package unnamed;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.freestylelibre.app.br.R;
import com.torvodor.app.services.EventLogService;

public class NewSensorStartFragment extends ReportFragmentBase {

    public TextView messageText;
    public Button nextButton;
    public Button backButton;
    public TextView scanTitle;
    public TextView applyInstructions;
    public TextView scanInstructions;
    public ViewFlipper flipper;
    /**
     * Index of the first flipper page; the device-switch flow starts at INITIAL_VIEW + 1.
     */
    public static final int INITIAL_VIEW = 0;
    /** Same as INITIAL_VIEW and flipper, under the names the click handlers use. */
    public static final int DEFAULT_CODE = INITIAL_VIEW;
    public ViewFlipper viewFlipper;
    /**
     * Set from the boolean fragment argument read in onViewCreated; stays false when that argument
     * is absent.
     */
    public boolean switchDevice = false;

    @Override
    public final void initialize(ComponentHolder componentHolder) {
        AppComponent component = (AppComponent) componentHolder;

        settings = component.analyticsProvider.get();
        sessionStore = component.sensorSessionProvider.get();
        alarmScheduler = component.alarmSettingsProvider.get();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.newsensor_start, container, false);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saves the visible page so onViewCreated can restore it; flipper must already be set,
        // which happens only once the view exists.
        outState.putInt("viewIndex", flipper.getDisplayedChild());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        flipper = view.findViewById(R.id.viewFlipper);
        viewFlipper = flipper;
        messageText = view.findViewById(R.id.text);
        scanTitle = view.findViewById(R.id.content_title_scan);
        TextView applyTitle = view.findViewById(R.id.content_title_apply);
        applyInstructions = view.findViewById(R.id.howToApply);
        nextButton = view.findViewById(R.id.next);
        backButton = view.findViewById(R.id.back);
        scanInstructions = view.findViewById(R.id.howToScan);

        BaseBundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("switchTorvoDorDevice")) {
            this.switchDevice = getArguments().getBoolean("switchTorvoDorDevice");
        }

        String finalSentence = getString(R.string.applyNewSensorDetail) + " " +
                getString(R.string.sensorPlacementInstruction);
        messageText.setText(finalSentence);

        applyInstructions.setOnClickListener(new MultiClickListener(9, this));
        nextButton.setOnClickListener(new DispatchingClickListener(12, this));
        scanInstructions.setOnClickListener(new ClickRouter(11, this));

        // Normal flow keeps back active and shows page 0. The switch flow retitles the scan page,
        // hides back and shows page 1.
        if (!switchDevice) {
            backButton.setOnClickListener(new ViewClickListener(7, this));
            flipper.setDisplayedChild(INITIAL_VIEW);
        } else {
            scanTitle.setText(R.string.scanSensor);
            backButton.setVisibility(View.GONE);
            flipper.setDisplayedChild(INITIAL_VIEW+1);
        }

        // A saved index overrides the page chosen above, so recreation returns the user to the
        // same page.
        if(savedInstanceState != null && savedInstanceState.containsKey("viewIndex")) {
            flipper.setDisplayedChild(savedInstanceState.getInt("viewIndex"));
        }

        AlarmReason.LastException exception = AppHelper.getLastSasException(requireContext());
        AlarmReason alarmReason = exception.reason;
        // This runs on every view creation while the stored reason is TERMINATED, so the event can
        // be logged more than once.
        if(alarmReason != null && alarmReason == AlarmReason.TERMINATED) {
            Context context = requireContext();
            EventLogService.logEvent(context, ErrorCodes.ErrorCode.SAS_SENSOR_TERMINATED.eventLogId);
        }
    }
}
