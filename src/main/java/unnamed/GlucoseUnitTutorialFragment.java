/*
 * Shows one page of a glucose tutorial: a static step list, built once at class load, holds
 * per-step layout, image, title and text resources for both glucose units. onCreate reads the page
 * index from the arguments, onCreateView inflates the layout for the injected unit, and
 * onViewCreated fills image, title and text. initialize must run before onCreateView, because the
 * unit it stores chooses every mg or mmol resource.
 */
package unnamed;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;

import java.util.ArrayList;

public class GlucoseUnitTutorialFragment extends ReportFragmentBase {

    /**
     * Indices are list positions, and the feature toggles are read only once when the class
     * initializes, so later toggle changes do not alter the list in this process.
     */
    public static final ArrayList<TutorialStep> steps;

    static {
        steps = new ArrayList<>();
        steps.add(new TutorialStep(
            R.layout.gluecousereadingshelp_fragment,
            R.layout.gluecousereadingshelp_fragment,
            R.drawable.my_glucose_graphic_mg,
            R.drawable.my_glucose_graphic_mmol,
            R.string.myGlucose,
            R.string.currentGlucoseExplanationUpdate));
        // A resource id of 0 marks a missing image or text; onViewCreated skips those parts.
        steps.add(new TutorialStep(
            R.layout.fragment_glucose_background_mg_tutorial,
            R.layout.fragment_glucose_background_mmol_tutorial,
            0,
            0,
            R.string.backgroundGlucoseColorsTitle,
            0));
        steps.add(new TutorialStep(
            R.layout.fragment_trend_arrow_tutorial,
            R.layout.fragment_trend_arrow_tutorial,
            0,
            0,
            R.string.trendExplanationTitle,
            0));
        // Optional steps are appended in order, so later ones move down when earlier ones are
        // absent; with toggle 45 on but this check false, the test step sits at index 3 instead of
        // 4.
        if (App.featureToggles.isEnabled(1) ||
            App.featureToggles.getInt(32) > 0) {
            steps.add(new TutorialStep(
                R.layout.gluecousereadingshelp_fragment,
                R.layout.gluecousereadingshelp_fragment,
                R.drawable.treatment_decisions_graphic_mgdl,
                R.drawable.treatment_decisions_graphic_mmol,
                R.string.treatmentDecisions,
                R.string.check_bg_tutorial_msg));
        }
        if (App.featureToggles.isEnabled(45)) {
            steps.add(new TutorialStep(
                R.layout.gluecousereadingshelp_fragment,
                R.layout.gluecousereadingshelp_fragment,
                R.drawable.glucose_test_graphic,
                R.drawable.glucose_test_graphic,
                R.string.treatmentDecisions,
                R.string.treatmentDecisionsTest));
        }
        if (App.featureToggles.isEnabled(61)) {
            steps.add(new TutorialStep(
                R.layout.fragment_vitamin_c_warning,
                R.layout.fragment_vitamin_c_warning,
                0,
                0,
                R.string.vitaminC_warning_title,
                R.string.vitaminC_warning_message));
        }
    }

    public ImageView imageView;
    public TextView titleView;
    public TextView textView;
    /**
     * Starts false; when false the title view is hidden, but its text is still set.
     */
    public boolean showTitle;

    public GlucoseUnit glucoseUnit;
    /**
     * Position in steps; it must be below steps.size() or the later get calls throw
     * IndexOutOfBoundsException.
     */
    public int stepIndex;

    @Override
    public final void initialize(ComponentHolder injector) {
        AppComponent appComponent = (AppComponent) injector;
        this.settings = appComponent.settingsProvider.get();
        this.sessionStore = appComponent.sensorSessionProvider.get();
        this.alarmScheduler = appComponent.alarmSchedulerProvider.get();
        this.glucoseUnit = appComponent.glucoseUnit();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "stepNumber" argument defaults to 0 when absent; getArguments() must be non-null
        // here.
        this.stepIndex = getArguments().getInt("stepNumber", 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        TutorialStep step = steps.get(stepIndex);
        // Any unit other than MG_PER_DECILITER, including null, selects the mmol resources.
        int layoutRes = (glucoseUnit == GlucoseUnit.MG_PER_DECILITER) ? step.layoutMg : step.layoutMmol;
        return inflater.inflate(layoutRes, container, false);
    }

    @Override
    public final void onStart() {
        // super.onStart() sets the flag the framework checks after onStart (it throws if it is
        // false).
        super.onStart();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        TutorialStep step = steps.get(stepIndex);

        // With a null view the fields keep their earlier values, and the null checks below skip
        // whatever is still unset.
        if (view != null) {
            imageView = (ImageView) view.findViewById(R.id.image);
            titleView = (TextView) view.findViewById(R.id.title);
            textView = (TextView) view.findViewById(R.id.text);
        }

        int imageRes = (glucoseUnit == GlucoseUnit.MG_PER_DECILITER) ? step.imageMg : step.imageMmol;
        if (imageRes != 0 && imageView != null) {
            imageView.setImageResource(glucoseUnit == GlucoseUnit.MG_PER_DECILITER ?
                step.imageMg : step.imageMmol);
            // Index 4 crops to fill; every other index fits the image inside the view.
            imageView.setScaleType(stepIndex == 4 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
            int offset = 0;
            // Indices 0 and 3 get a top padding taken from a dimension resource; other indices get
            // 0, which also clears any top padding from the layout.
            if (stepIndex == 0 || stepIndex == 3) {
                offset = (int) getResources().getDimension(R.dimen.navDrawerTitleHangingIndent);
            }
            imageView.setPadding(0, offset, 0, 0);
        }


        Logger.verbose("Should show title? %s", showTitle);
        if (titleView != null) {
            if (showTitle) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
            titleView.setText(step.titleRes);
        }

        if (step.textRes != 0 && textView != null) {
            // Only the first step gets coloured spans; other steps parse their text as HTML.
            if (stepIndex == 0) {
                String text = getString(step.textRes);
                int color = ColorResources.Api23Impl.getColor(getResources(), R.color.blue, null);
                SpannableString string = new SpannableString(text);
                // colour the text inside normal and full-width parentheses
                string = SpanUtils.colorSubstring(string, color, 40, 41);
                string = SpanUtils.colorSubstring(string, color, 65288, 65289);
                textView.setText(string);
            } else {
                textView.setText(Html.fromHtml(getString(step.textRes)));
            }
        }

        // Matching the text id picks out the vitamin C step wherever the toggles placed it, and
        // reveals an extra title view in that layout.
        if (step.textRes == R.string.vitaminC_warning_message) {
            TextView warningTitle = (TextView) view.findViewById(R.id.vitaminC_warning_title);
            warningTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Immutable set of resource ids for one page; both layouts and both images are chosen by
     * glucose unit.
     */
    public static final class TutorialStep {

        public final int layoutMg;
        public final int layoutMmol;
        public final int imageMg;
        public final int imageMmol;
        public final int titleRes;
        public final int textRes;

        public TutorialStep(int layoutMg, int layoutMmol, int imageMg, int imageMmol, int titleRes,
                     int textRes) {
            this.layoutMg = layoutMg;
            this.layoutMmol = layoutMmol;
            this.imageMg = imageMg;
            this.imageMmol = imageMmol;
            this.titleRes = titleRes;
            this.textRes = textRes;
        }
    }
}
