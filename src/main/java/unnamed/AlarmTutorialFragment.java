package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.freestylelibre.app.br.R;

public class AlarmTutorialFragment extends androidx.fragment.app.m {
    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentAlarmTutorialBinding binding =
                BindingUtils.inflateBinding(inflater, R.layout.fragment_alarm_tutorial, container, false, null);
        // The fragment must be created with arguments holding a "tutorialItem" parcelable.
        // Otherwise getArguments() is null and this throws.
        binding.setTutorialItem(getArguments().<AlarmTutorialItem>getParcelable("tutorialItem"));
        return binding.getRoot();
    }
}
