/*
 * Three click callbacks share one function object, and kind picks which one runs. owner and
 * captured hold the two values that branch needs. Kind 0 hides the soft keyboard for an alert
 * dialog's email field. Kind 1 opens pen colour selection from pen settings. Any other kind saves
 * the chosen pen and moves on to the pen scan screen. Each branch casts owner, captured and the
 * argument without checking, so a kind paired with the wrong types fails with ClassCastException.
 */
package unnamed;

import androidx.navigation.NavController;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.freestylelibre.penabstractionservice.nfc.results.PenData;
import com.torvodor.app.insulinpens.models.InsulinType;
import com.torvodor.app.insulinpens.models.PenColor;
import com.torvodor.app.insulinpens.models.PenInfo;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsFragment;
import com.torvodor.app.ui.insulinpens.selection.pen.IPSelectionFragment;

public final class ActionClickHandler
implements kotlin.jvm.functions.Function1<Object, kotlin.Unit> {
/**
 * Selects the branch in invoke; 0 and 1 are named cases and every other value falls to the default
 * branch.
 */
public final int kind;
public final Object owner;
/**
 * Second value for the branch: the dialog view for kind 0, the nullable pen data for kind 1, and
 * the insulin type array otherwise.
 */
public final Object captured;

public ActionClickHandler(int n, Object object, Object object2) {
    this.kind = n;
    this.owner = object;
    this.captured = object2;
}

@Override
public final kotlin.Unit invoke(Object object) {
    switch (this.kind) {
        default: {
            IPSelectionFragment fragment = (IPSelectionFragment)this.owner;
            InsulinType[] alarmInsulinTypes = (InsulinType[])this.captured;
            View view = (View)object;
            Logger2.debug(StringBuilders.create("Selected pen: ").append(fragment.penInfo).toString());
            // The pen info is stored first, so it is saved even if the null check or the
            // navigation below throws.
            AppSettingsManager.savePenInfo(fragment.getContext(), fragment.penInfo);
            NavController navigationHost = FlowUtils.getNavigationHost(fragment);
            InsulinPenSelectionDirections.Companion companion = InsulinPenSelectionDirections.Companion;
            PenInfo penInfo = fragment.penInfo;
            companion.getClass();
            // A null insulin type array throws here, before any navigation but after the pen info
            // was already saved.
            NullChecks.checkNotNullParameter(alarmInsulinTypes, "insulinTypes");
            navigationHost.navigate(new InsulinPenSelectionDirections.ActionToInsulinPenScan(penInfo, alarmInsulinTypes));
            return UnitResult.INSTANCE;
        }
        case 1: {
            IPSettingsFragment fragment = (IPSettingsFragment)this.owner;
            PenData penData = (PenData)this.captured;
            View view = (View)object;
            NavController navigationHost = FlowUtils.getNavigationHost(fragment);
            IPSettingsFragmentDirections
.Companion companion = IPSettingsFragmentDirections.Companion;
            String penModel = penData != null ? penData.model : null;
            // Stays on the blank string resource when there is no pen data or the fragment has no
            // context; otherwise the pen's colour value is turned into a colour name resource id.
            int penColor = com.freestylelibre.app.br.R.string.blank;
            if (penData != null) {
                Context context = fragment.getContext();
                if (context != null) {
                    penColor = CoroutineUtils.getColorNameRes(context, penData.color);
                }
            }
            // Model and serial number stay null when pen data is absent and are put into the
            // bundle as null.
            String serialNumber = penData != null ? penData.serialNumber : null;
            PenColor[] penColors = fragment.penColors;
            companion.getClass();
            NullChecks.checkNotNullParameter(penColors, "penColors");
            Bundle bundle = new Bundle();
            bundle.putString("penModel", penModel);
            bundle.putInt("penColor", penColor);
            bundle.putString("penSerialNumber", serialNumber);
            bundle.putParcelableArray("penColors", (Parcelable[])penColors);
            navigationHost.navigate(com.freestylelibre.app.br.R.id.action_IPSettingsFragment_to_IPColorSelectionFragment, bundle);
            return UnitResult.INSTANCE;
        }
        case 0: {
            InputMethodManager inputMethodManager = (InputMethodManager)this.owner;
            View dialogView = (View)this.captured;
            AlertDialog dialog = (AlertDialog)object;
            NullChecks.checkNotNullParameter(dialogView, "$this_run");
            NullChecks.checkNotNullParameter(dialog, "it");
            // Without an input method manager nothing is hidden; otherwise the email field's
            // window token is used, and a null token is passed when that field is not in the
            // dialog view.
            if (inputMethodManager != null) {
                EditText editText2 = dialogView.findViewById(com.freestylelibre.app.br.R.id.ll_alertDialog_email);
                IBinder windowToken = editText2 == null ? null : ((View)editText2).getWindowToken();
                inputMethodManager.hideSoftInputFromWindow((IBinder)windowToken, 0);
            }
            return UnitResult.INSTANCE;
        }
    }
}
}
