/*
 * Shows the welcome page of the settings setup flow. Dependencies come from an AppComponent, the
 * welcome layout is inflated, and a safety-information panel appears only when feature toggle 10
 * is on. Tapping the panel opens WebViewActivity with the showSafetyInformation action, if
 * something can handle it. After the view is created, the page sets its value to true, registers
 * itself as the panel's click listener and posts a DelayedUiAction. Any non-null Boolean counts as
 * a valid value, and applying a value makes no change.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.common.WebViewActivity;
import com.torvodor.app.ui.settings.BaseSettingFragment;
import kotlin.jvm.internal.Intrinsics;

public class WelcomeTutorialFragment extends BaseSettingFragment implements View.OnClickListener {

    public static final int ZERO_VALUE;

    public ObservableValue<Boolean> loginStateRelay;
    public ImageView logoView;
    /** Injected with the rest of the page's graph (not read by this page). */
    public Object appConfig;
    public com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions appState;
    public LinearLayout safetyInfoContainer;

    static {
        ZERO_VALUE = 0;
    }

    @Override
    public final void initialize(ComponentHolder base) {
        AppComponent appComponent = (AppComponent) base;
        analytics = appComponent.analyticsProvider.get();
        appConfig = appComponent.appConfigProvider.get();
        appState = appComponent.appStateProvider.get();
        loginStateRelay = appComponent.loginStateRelayProvider.get();
    }

    @Override
    public final ar2<Boolean> observeChanges() {
        return ar2.k(new CallbackDispatcher(9, this));
    }

    public final boolean isValidLoginState(Object isSignedIn) {
        // Accepts both true and false, rejecting only null. A non-Boolean argument throws
        // ClassCastException.
        return (Boolean) isSignedIn != null;
    }

    public final void onLoginStateChanged(Object loginStateValue) {
        Boolean loginState = (Boolean) loginStateValue;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_welcome_tutorial, container, false);
        logoView = v.findViewById(R.id.fragmentWelcomeTutorial_fsllLogo);
        safetyInfoContainer = v.findViewById(R.id.ll_safety_info_container);
        // The panel is GONE unless toggle 10 is enabled, so it takes no space and cannot be
        // clicked while hidden.
        safetyInfoContainer.setVisibility(App.featureToggles.isEnabled(10) ? View.VISIBLE : View.GONE);
        return v;
    }

    @Override
    public final void onClick(View v) {
        // Only the safety panel is handled, because it is the only view this fragment registers
        // itself on.
        if(v.getId() == R.id.ll_safety_info_container)
        {
            androidx.fragment.app.FragmentActivity context = L();
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, WebViewActivity.class).setAction("showSafetyInformation");
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(context, WebViewA\u2026CTION_SAFETY_INFORMATION)");
            // The activity starts only if something resolves the intent, which avoids
            // ActivityNotFoundException when nothing can handle it.
            if(intent.resolveActivity(L().getPackageManager()) != null) {
                Logger2.debug("StartingActvity: %s", intent);
                G0(intent);
            }
        }

    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setValue(true);
        safetyInfoContainer.setOnClickListener(this);

        Activity activity = L();
        if (activity != null) {
            // The delayed action runs on the UI thread and is skipped when L() returns null.
            activity.runOnUiThread(new DelayedUiAction(4, this));
        }
    }

    @Override
    public final boolean isValueValid(Object value) {
        return isValidLoginState(value);
    }

    @Override
    public final void applyValue(Object value) {
        onLoginStateChanged(value);
    }

    @Override
    public final int getTitleRes() {
        // A blank title, while the setup flow shows welcomeTopText instead.
        return R.string.blank;
    }

    @Override
    public final int getSetupTitleRes() {
        return R.string.welcomeTopText;
    }
}
