/*
 * Shows a single tutorial page whose graphic matches the user's glucose unit. initialize must run
 * first, because it fills glucoseUnit and completionSubject from the AppComponent; onViewCreated
 * and observeChanges then read those fields. onViewCreated passes true to setValue, picks the
 * mg/dL or mmol graphic, and looks up the text and image views in the host activity. It then hands
 * those views and the page data to CommonHelpers.bindViewHolder. applyValue does nothing.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvodor.app.ui.settings.BaseSettingFragment;

public class CoreTutorialFragment extends BaseSettingFragment {
    /**
     * Filled in initialize and returned through observeChanges, so it is null until initialize has
     * run.
     */
    public ObservableValue<Boolean> completionSubject;
    public ImageView imageView;
    public TextView topTextView;
    public TextView titleTextView;
    public TextView messageTextView;
    public int imageResourceId;
    /**
     * Read once in onViewCreated to choose the graphic.
     */
    public GlucoseUnit glucoseUnit;
    /** Injection slots this page fills but does not read. */
    public Object appSettings;
    public Object session;

    @Override
    public final void initialize(ComponentHolder componentHolder) {
        // The holder must be an AppComponent; any other holder type fails here with a
        // ClassCastException.
        AppComponent appComponent = (AppComponent) componentHolder;
        appSettings = appComponent.appSettingsProvider.get();
        session = appComponent.sessionProvider.get();
        analytics = appComponent.analyticsProvider.get();
        this.completionSubject = appComponent.completionSubjectProvider.get();
        this.glucoseUnit = appComponent.getGlucoseUnit();
    }

    @Override
    public final ar2<Boolean> observeChanges() {
        // The lambda reads completionSubject when it is invoked, not when this method is called.
        return ar2.k(() -> completionSubject);
    }

    @Override
    public final boolean isValueValid(Object value) {
        // Any non-null Boolean passes and null fails; a non-null value of another type throws
        // ClassCastException at the cast.
        return (Boolean) value != null;
    }

    @Override
    public final void applyValue(Object value) {
        //nothing
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // The view built by the superclass is discarded; the page uses its own inflated layout,
        // which is not attached to the container.
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(com.freestylelibre.app.br.R.layout.fragment_core_tutorial, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setValue(true);
        TutorialViews views;
        // Only MG_PER_DECILITER gets the mg/dL graphic. Every other unit, and a null unit, gets
        // the mmol graphic.
        if (glucoseUnit == GlucoseUnit.MG_PER_DECILITER)
            imageResourceId = com.freestylelibre.app.br.R.drawable.treatment_decisions_graphic_mgdl;
        else
            imageResourceId = com.freestylelibre.app.br.R.drawable.treatment_decisions_graphic_mmol;

        Activity hostActivity = getActivity();
        if (hostActivity != null) {
            // These views are looked up in the host activity, not in view. If getActivity() is null, the
            // fields keep their earlier values and are passed on as they are.
            topTextView = hostActivity.findViewById(com.freestylelibre.app.br.R.id.core_tutorial_topText);
            imageView = hostActivity.findViewById(com.freestylelibre.app.br.R.id.core_tutorial_image);
            titleTextView = hostActivity.findViewById(com.freestylelibre.app.br.R.id.core_tutorial_title);
            messageTextView = hostActivity.findViewById(com.freestylelibre.app.br.R.id.core_tutorial_message);
        }
        // requireContext throws if the fragment is not attached. The inflated page root is passed
        // along with the activity-level views.
        views = new TutorialViews(requireContext(),
                view,
                topTextView,
                imageView,
                titleTextView,
                messageTextView);
        // The dialog data pairs a blank title with the chosen graphic and the check-blood-glucose
        // message.
        CommonHelpers.bindViewHolder(views, new TutorialElements(),
                new ErrorDialogData(com.freestylelibre.app.br.R.string.blank, imageResourceId,
                        com.freestylelibre.app.br.R.string.check_bg_tutorial_msg));

    }

    @Override
    public final int getTitleRes() {
        // Both title resources are the blank string, so the page shows no title.
        return com.freestylelibre.app.br.R.string.blank;
    }

    @Override
    public final int getSetupTitleRes() {
        return com.freestylelibre.app.br.R.string.blank;
    }
}
