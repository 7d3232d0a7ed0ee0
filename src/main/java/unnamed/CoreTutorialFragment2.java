/*
 * Tutorial page that takes its dependencies from the app component, picks a glucose graphic
 * matching the configured unit and shows an explanation text with its bracketed parts coloured.
 * onCreateView must run before onViewCreated, which uses the image and message views found there,
 * and initialize must have set glucoseUnit by then. Creating the view also sets the page's value
 * to true.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.settings.BaseSettingFragment;

public class CoreTutorialFragment2 extends BaseSettingFragment {

	public EventSubject<Boolean> dismissSignal;
	public GlucoseUnit glucoseUnit;
	public ImageView tutorialImage;
	public TextView messageView;

	@Override
	public final void initialize(ComponentHolder componentHolder) {
		AppComponent appComponent = (AppComponent)componentHolder;
		settings = appComponent.analyticsProvider.get();
		sessionStore = appComponent.sensorSessionProvider.get();
		alarmScheduler = appComponent.alarmSettingsProvider.get();
		dismissSignal = appComponent.dismissSignalProvider.get();
		glucoseUnit = appComponent.getGlucoseUnit();
	}

	@Override
	public final ValueObservable<Boolean> observeChanges() {
		return ValueObservable.from(new IndexedCallable(6, this));
	}

	@Override
	public final boolean isValueValid(Object value) {
		// Any non-null Boolean counts as valid, whether it is true or false.
		return (Boolean) value != null;
	}

	@Override
	public final void applyValue(Object value) {
		Boolean newValue = (Boolean) value;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_core_tutorial, container, false);
		this.tutorialImage = view.findViewById(R.id.core_tutorial_image);
		TextView titleView = view.findViewById(R.id.core_tutorial_title);
		this.messageView = view.findViewById(R.id.core_tutorial_message);
		return view;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.setValue(true);
    // Every unit other than MG_PER_DECILITER, including null, gets the mmol graphic.
    if (glucoseUnit == GlucoseUnit.MG_PER_DECILITER) {
      tutorialImage.setImageResource(R.drawable.my_glucose_graphic_mg);
    } else {
      tutorialImage.setImageResource(R.drawable.my_glucose_graphic_mmol);
    }
    SpannableString s = new SpannableString(getString(R.string.currentGlucoseExplanationUpdate));
    Resources resources = getResources();
    int color = ResourceColors.Lookup.getColor(resources, R.color.blue, null);
    messageView.setVisibility(View.VISIBLE);
    // color the text inside ASCII and full-width parentheses
    s = colorSubstring(s, color, '(', ')');
    s = colorSubstring(s, color, '（', '）');
		messageView.setText(s);
	}

  /**
   * Colours each bracket pair, brackets included, scanning on from the end of the last span. For
   * example, in "a (b) c (d)" the spans cover 2–5 and 8–11. An opening bracket with no closing
   * bracket after it ends the scan and leaves that tail uncoloured.
   */
  public static SpannableString colorSubstring(SpannableString string, int color, int beginBracket, int endBracket) {

    String stringText = string.toString();
    SpannableString spannable = new SpannableString(string);

    int pos = 0;
    while (true) {
      pos = stringText.indexOf(beginBracket, pos);
      if (pos < 0)
        break;

      // indexOf returns -1 when no closing bracket follows, so end becomes 0 and the loop stops.
      int end = stringText.indexOf(endBracket, pos) + 1;
      if (end == 0)
        break;

      spannable.setSpan(
              new ForegroundColorSpan(color),
              pos,
              end,
              Spanned.SPAN_INCLUSIVE_INCLUSIVE
      );

      pos = end;
    }
    return spannable;
  }

	@Override
	public final int getTitleRes() {
		return R.string.blank;
	}

	@Override
	public final int getSetupTitleRes() {
		return R.string.blank;
	}

}
