/*
 * Handles a view click in the insulin pen settings flow. It marks edit flow 2 in the app settings.
 * It then resolves a PenInfo from the pen name and an InsulinType from the scanned pen data.
 * Finally it navigates to type selection with the brand, type, pen info and serial number, and
 * returns Unit.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.freestylelibre.penabstractionservice.nfc.results.PenData;
import com.torvodor.app.insulinpens.models.InsulinBrand;
import com.torvodor.app.insulinpens.models.InsulinType;
import com.torvodor.app.insulinpens.models.PenInfo;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsFragment;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PenInfoLoader implements Function1 {

    public final IPSettingsFragment fragment;
    public final String penName;
    public final PenData penData;
    public final InsulinBrand insulinBrand;

    @Override
    public final Object invoke(final Object o) {
        IPSettingsFragment fragment = this.fragment;
        String penName = this.penName;
        PenData penData = this.penData;
        InsulinBrand insulinBrand = this.insulinBrand;
        View it = (View) o;
        AppSettingsManager.setEditFlow(fragment.requireContext(), 2);
        final androidx.navigation.NavController navHost = androidx.navigation.fragment.NavHostFragment.findNavController(fragment);

        Context context = fragment.getContext();
        Logger2.debug("XXX building [%s]", penName);
        PenInfo info2;
        // The name is upper-cased in the default locale, trimmed and matched against the PenModel
        // constants; when nothing matches, valueOf throws, the info is logged and left null, and
        // navigation still goes ahead.
        if (penName != null) {
            try {
                Locale locale = Locale.getDefault();
                String upperName = penName.toUpperCase(locale);
                info2 = PenInfo.PenModel.valueOf(upperName.trim()).toPenInfo(context);
            } catch (IllegalArgumentException e) {
                Logger2.error(e, "Error generating new PenInfo from name string");
                info2 = null;
            }
        } else {
            info2 = null;
        }
        Context typeContext = fragment.requireContext();
        // Without pen data the type is resolved from the blank string resource; otherwise from the
        // resource id for the scanned insulin type.
        int typeNameRes = com.freestylelibre.app.br.R.string.blank;
        if (penData != null) {
            Context penContext = fragment.requireContext();
            if (penContext != null) {
                typeNameRes = CommonHelpersKt._stringResId(penContext, penData.insulinType);
            }
        }
        final InsulinType type = InsulinType.fromResId(typeContext, typeNameRes);

        // The pen serial number is passed as the nickname; it is null when there is no pen data.
        String nickname = penData != null ? penData.serialNumber : null;

        navHost.navigate(IPSettingsDirections.Companion.actionToTypeSelection(insulinBrand, type, info2, nickname));
        return Unit.INSTANCE;
    }

    public PenInfoLoader(final IPSettingsFragment fragment, final String penName, final PenData penData, final InsulinBrand insulinBrand) {
        this.fragment = fragment;
        this.penName = penName;
        this.penData = penData;
        this.insulinBrand = insulinBrand;
    }
}
