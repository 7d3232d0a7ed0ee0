/*
 * Shows one alarm tutorial page by inflating its data-binding layout and handing the binding the
 * AlarmTutorialItem passed in the fragment arguments under the key "tutorialItem".
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AlarmTutorialFragment extends androidx.fragment.app.Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentAlarmTutorialBinding binding = FragmentAlarmTutorialBinding.inflate(inflater, container, false);
        // Arguments must be set before the view is created; with no arguments getArguments()
        // returns null and this line throws.
        binding.setTutorialItem(getArguments().<AlarmTutorialItem>getParcelable("tutorialItem"));
        return binding.getRoot();
    }
}
