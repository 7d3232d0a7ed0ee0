/*
 * Kotlin Function1 whose behaviour is chosen by type. Types 0 and 1 do the same thing: they take
 * the AlertDialog passed in and attach first and second, both Function2 actions, as the click
 * handlers of its positive and negative buttons. Any other type takes first as an
 * IPSettingsFragment and second as a PenData, then navigates along
 * action_IPSettingsFragment_to_IPSettingsNameFragment with the pen's name and serial number. Each
 * branch casts first, second and the argument without checks, so the constructor values must match
 * the type.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.freestylelibre.app.br.R;
import com.freestylelibre.penabstractionservice.nfc.results.PenData;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsFragment;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PenSettingsAction implements Function1<Object, Object> {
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
                Function2<Object, Object, Object> function2 = (Function2<Object, Object, Object>) this.first;
                Function2<Object, Object, Object> action = (Function2<Object, Object, Object>) this.second;
                AlertDialog alertDialog = (AlertDialog) obj;
                // Throws at once when invoked with a null dialog, before any button is touched.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(alertDialog, "alertDialog");
                setButtonListener(alertDialog, AlertDialog.BUTTON_POSITIVE, function2);
                setButtonListener(alertDialog, AlertDialog.BUTTON_NEGATIVE, action);
                return Unit.INSTANCE;
            case 1:
                Function2<Object, Object, Object> action2 = (Function2<Object, Object, Object>) this.first;
                Function2<Object, Object, Object> action3 = (Function2<Object, Object, Object>) this.second;
                AlertDialog alertDialog2 = (AlertDialog) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(alertDialog2, "alertDialog");
                setButtonListener(alertDialog2, AlertDialog.BUTTON_POSITIVE, action2);
                setButtonListener(alertDialog2, AlertDialog.BUTTON_NEGATIVE, action3);
                return Unit.INSTANCE;
            default:
                IPSettingsFragment iPSettingsFragment = (IPSettingsFragment) this.first;
                PenData penData = (PenData) this.second;
                View it = (View) obj;
                NavController findNavController = NavHostFragment.findNavController(iPSettingsFragment);
                // A missing PenData puts a null penName into the bundle.
                String str = penData == null ? null : penData.name;
                PenArgs iPSettingsFragmentArgs = iPSettingsFragment.getArgsLazy();
                Bundle bundle = new Bundle();
                bundle.putString("penName", str);
                // The serial number comes from getArgsLazy().penDeviceId, not from PenData.
                bundle.putString("penSerialNumber", iPSettingsFragmentArgs.penDeviceId);
                findNavController.navigate(R.id.action_IPSettingsFragment_to_IPSettingsNameFragment, bundle);
                return Unit.INSTANCE;
        }
    }

    /** The dialog button [which] runs [listener] with the dialog and the button. */
    private static void setButtonListener(AlertDialog dialog, int which, Function2<Object, Object, Object> listener) {
        // Buttons exist only once the dialog has been created, for example by show(). A listener
        // set on the Button itself replaces the dialog's own click handling, so the dialog no
        // longer dismisses by itself. The action receives the dialog and the button constant.
        dialog.getButton(which).setOnClickListener(view -> listener.invoke(dialog, which));
    }
}
