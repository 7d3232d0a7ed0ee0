/*
 * Shows one page of a sensor help walkthrough: arguments name an action and a step number, static
 * tables map each action to an ordered list of steps, and each step gives an image, title, text
 * and optional subtext. onCreateView inflates the same layout every time, and onViewCreated looks
 * up the step and fills the four views.
 */
package unnamed;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.freestylelibre.app.br.R;

import java.util.ArrayList;

public class SensorHelpFragment extends ReportFragmentBase {

    public ImageView imageView;
    public TextView titleView;
    public TextView textView;
    public TextView subTextView;

    @Override
    public final void initialize(ComponentHolder injector) {
        AppComponent appComponent = (AppComponent) injector;
        // Fills the base-class fields from the injected component's providers.
        this.settings = appComponent.analyticsProvider.get();
        this.sessionStore = appComponent.sensorSessionProvider.get();
        this.alarmScheduler = appComponent.alarmSettingsProvider.get();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.sensorhelp_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // The step number defaults to 0 and must be within the chosen table, 0 to 9 for applying
        // and 0 to 2 for scanning, or get throws IndexOutOfBoundsException.
        int stepNumber = getArguments().getInt("stepNumber", 0);
        String action = getArguments().getString("action", null);
        SensorStep step = stepsForAction(action).get(stepNumber);

        if (view != null) {
            imageView = (ImageView) view.findViewById(R.id.image);
            titleView = (TextView) view.findViewById(R.id.title);
            textView = (TextView) view.findViewById(R.id.text);
            subTextView = (TextView) view.findViewById(R.id.subtext);
        }

        // The image and title are set straight from resource ids, while the text below goes
        // through Html.fromHtml so markup in the string is rendered.
        imageView.setImageResource(step.imageRes);

        titleView.setText(step.titleRes);

        textView.setText(Html.fromHtml(getString(step.textRes)));

        // A subtext id of 0 means none, leaving the subtext view as inflated; in the tables only
        // the first apply step has one.
        if (step.subTextRes > 0) {
            subTextView.setText(step.subTextRes);
        }
    }

    /**
     * Resource ids for one help page; subTextRes is 0 when the page has no subtext.
     */
    public static final class SensorStep {

        public final int imageRes;
        public final int titleRes;
        public final int textRes;
        public final int subTextRes;

        public SensorStep(int imageRes, int titleRes, int textRes, int subTextRes) {
            this.imageRes = imageRes;
            this.titleRes = titleRes;
            this.textRes = textRes;
            this.subTextRes = subTextRes;
        }
    }

    /**
     * Holds the step tables; they are built in its static initializer the first time the class is
     * used, and the lists handed out are these shared instances.
     */
    public static final class SensorStepTables {

        /**
         * Ten apply steps and three scan steps, in display order; list position is the step
         * number.
         */
        public static final ArrayList<SensorStep> applySensorSteps = new ArrayList<>();
        public static final ArrayList<SensorStep> scanSensorSteps = new ArrayList<>();

        static {
            applySensorSteps.add(new SensorStep(
                R.drawable.applysensor_step1,
                R.string.applySensorTitleStep1,
                R.string.applySensorTextStep1,
                R.string.applySensorSubTextStep1));
            applySensorSteps.add(new SensorStep(
                R.drawable.applysensor_step2,
                R.string.applySensorTitleStep2,
                R.string.applySensorTextStep2,
                0));
            applySensorSteps.add(new SensorStep(
                R.drawable.applysensor_step3,
                R.string.applySensorTitleStep3,
                R.string.applySensorTextStep3,
                0));
            applySensorSteps.add(new SensorStep(
                R.drawable.applysensor_step4,
                R.string.applySensorTitleStep4,
                R.string.applySensorTextStep4,
                0));
            applySensorSteps.add(new SensorStep(
                R.drawable.applysensor_step5,
                R.string.applySensorTitleStep5,
                R.string.applySensorTextStep5,
                0));
            applySensorSteps.add(new SensorStep(
                R.drawable.applysensor_step6,
                R.string.applySensorTitleStep6,
                R.string.applySensorTextStep6,
                0));
            applySensorSteps.add(new SensorStep(
                R.drawable.applysensor_step7,
                R.string.applySensorTitleStep7,
                R.string.applySensorTextStep7,
                0));
            applySensorSteps.add(new SensorStep(
                R.drawable.applysensor_step8,
                R.string.applySensorTitleStep8,
                R.string.applySensorTextStep8,
                0));
            applySensorSteps.add(new SensorStep(
                R.drawable.applysensor_step9,
                R.string.applySensorTitleStep9,
                R.string.applySensorTextStep9,
                0));
            applySensorSteps.add(new SensorStep(
                R.drawable.applysensor_step10,
                R.string.applySensorTitleStep10,
                R.string.applySensorTextStep10,
                0));
            // The first two scan steps take their text from the androidScanInstruction strings,
            // the third from the scanSensorTextStep3 string.
            scanSensorSteps.add(new SensorStep(
                R.drawable.scanning_step1,
                R.string.scanSensorTitleStep1,
                R.string.androidScanInstruction1,
                0));
            scanSensorSteps.add(new SensorStep(
                R.drawable.scanning_step2,
                R.string.scanSensorTitleStep2,
                R.string.androidScanInstruction2,
                0));
            scanSensorSteps.add(new SensorStep(
                R.drawable.scanning_step3,
                R.string.scanSensorTitleStep3,
                R.string.scanSensorTextStep3,
                0));
        }
    }

    /**
     * Returns the scan table for "scanSensor" only; "applySensor" and any other string get the
     * apply table, so an unknown action shows apply steps.
     */
    public static ArrayList<SensorStep> stepsForAction(String action) {
        switch (action) {
            case "scanSensor":
                return SensorStepTables.scanSensorSteps;
            case "applySensor":
            default:
                return SensorStepTables.applySensorSteps;
        }
    }

}
