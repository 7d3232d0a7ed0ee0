package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.freestylelibre.app.br.R;

public class AutomaticGlucoseTutorialFragment extends androidx.fragment.app.m
{
	@Override
	public final View k0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Binds the TutorialItem stored under the key "tutorialItem". Whoever builds this fragment
		// must use that exact key.
		FragmentAutomaticGlucoseTutorialBinding binding =
				(FragmentAutomaticGlucoseTutorialBinding) BindingInflater.inflate(inflater,
						R.layout.fragment_automatic_glucose_tutorial, container, false, null);
		binding.setTutorialItem(
				(TutorialItem) z.getParcelable("tutorialItem")
						);
		return binding.y_2;
	}
}
