package unnamed;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.freestylelibre.app.br.R;
import com.freestylelibre.penabstractionservice.nfc.results.PenData;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsFragment;

/**
 * One function object whose behaviour depends on type. Types 0 and 1 attach the two BinaryFunction
 * values as the positive and negative listeners of the given AlertDialog. Any other type opens the
 * pen-name settings screen. first and second must hold the types each case casts to, or a
 * ClassCastException follows.
 */
public final class PenSettingsAction implements ObjectFunction {
    public final int type;

    public final Object first;
    public final Object second;

    public PenSettingsAction(int i, Object obj, Object obj2) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.type) {
            case 0:
                BinaryFunction function2 = (BinaryFunction) this.first;
                BinaryFunction action = (BinaryFunction) this.second;
                AlertDialog alertDialog = (AlertDialog) obj;
                NullChecks.checkNotNullParameter(alertDialog, "alertDialog");
                UiExtensions.setPositiveListener(alertDialog, function2);
                UiExtensions.setNegativeListener(alertDialog, action);
                return UnitValue.INSTANCE;
            case 1:
                BinaryFunction action2 = (BinaryFunction) this.first;
                BinaryFunction action3 = (BinaryFunction) this.second;
                AlertDialog alertDialog2 = (AlertDialog) obj;
                NullChecks.checkNotNullParameter(alertDialog2, "alertDialog");
                UiExtensions.setPositiveListener(alertDialog2, action2);
                UiExtensions.setNegativeListener(alertDialog2, action3);
                return UnitValue.INSTANCE;
            default:
                IPSettingsFragment iPSettingsFragment = (IPSettingsFragment) this.first;
                PenData penData = (PenData) this.second;
                View it = (View) obj;
                NavigationHost findNavController = UiExtensions.findNavController(iPSettingsFragment);
                IPSettingsDirections.DirectionsCompanion directionsCompanion = IPSettingsDirections.Companion;
                // penData may be null, and penName is then stored as null. The serial number
                // always comes from the fragment's own arguments, not from penData.
                String str = penData == null ? null : penData.name;
                IPSettingsFragmentArgs iPSettingsFragmentArgs = (IPSettingsFragmentArgs) iPSettingsFragment.argsLazy.getValue();
                Bundle bundle = new Bundle();
                bundle.putString("penName", str);
                bundle.putString("penSerialNumber", iPSettingsFragmentArgs.penSerialNumber);
                findNavController.navigate(R.id.action_IPSettingsFragment_to_IPSettingsNameFragment, bundle);
                return UnitValue.INSTANCE;
        }
    }
}
