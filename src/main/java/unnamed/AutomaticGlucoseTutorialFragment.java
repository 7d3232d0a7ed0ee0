package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;



public class AutomaticGlucoseTutorialFragment extends androidx.fragment.app.Fragment
{
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Binds the TutorialPage stored under the key "tutorialItem". Whoever builds this fragment
		// must use that exact key.
		ViewDataBindingBase binding = ViewDataBindingBase.inflate(inflater, container, false);
		binding.setViewModel(
				(TutorialPage) getArguments().getParcelable("tutorialItem")
						);
		return binding.getRoot();
	}
}
