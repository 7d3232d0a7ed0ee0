/*
 * Data binding for the about screen. It finds the screen's views by id, hands them to the base
 * class and tracks whether a rebind is pending. The public constructor fills a 36-slot view array
 * through mapBindings using VIEW_IDS. The private constructor then passes chosen slots to the
 * superclass, tags the root view with this binding and invalidates. dirtyFlags is shared under
 * this object's lock: invalidateAll sets it, executeBindings clears it and hasPendingBindings
 * reads it.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

public final class AboutBinding extends AboutBindingBase {
    // Maps view ids to their index in the bound views array
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();
    /**
     * Starts at -1, so the binding counts as pending even before the constructor's invalidateAll
     * sets it to 1; 0 means nothing is left to bind.
     */
    public long dirtyFlags = -1L;

    @Override
    public final boolean hasPendingBindings() {
        // Reads under the same lock that executeBindings and invalidateAll write under.
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    private AboutBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // Each cast fixes which slot must hold which view type, so changing VIEW_IDS or the layout
        // without this list gives ClassCastException or mismatched views.
        super(bindingComponent, view, (ImageView) objArr[3], (TextView) objArr[15], (TextView) objArr[4], (TextView) objArr[17], (TextView) objArr[18], (ImageView) objArr[23], (TextView) objArr[24], (ImageView) objArr[33], (TextView) objArr[30], (ImageView) objArr[29], (ImageView) objArr[31], (TextView) objArr[12], (TextView) objArr[32], (TextView) objArr[26], (ImageView) objArr[22], (TextView) objArr[19], (TextView) objArr[13], (TextView) objArr[5], (TextView) objArr[14], (TextView) objArr[10], (TextView) objArr[11], (TextView) objArr[8], (TextView) objArr[9], (TextView) objArr[28], (TextView) objArr[7], (TextView) objArr[6], (TextView) objArr[35], (ImageView) objArr[20], (TextView) objArr[21], (ImageView) objArr[34]);
        Object obj = objArr[1];
        if (obj != null) {
            Toolbar toolbar = (Toolbar) (View) obj;
        }
        ((LinearLayout) objArr[0]).setTag(null);
        // Stores the binding on its root view under R.id.dataBinding so it can be found from the
        // view later.
        view.setTag(R.id.dataBinding, this);
        // Marks everything dirty and requests a rebind, so hasPendingBindings is true until
        // executeBindings runs.
        invalidateAll();
    }

    public AboutBinding(DataBindingComponent bindingComponent, View view) {
        // 36 is the slot count and must exceed the largest index in VIEW_IDS, which is 35.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 36, null, VIEW_IDS));
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // Only clears the flag; no view is written here.
            dirtyFlags = 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        // Accepts every variable id without storing anything, so each set reports as handled.
        return true;
    }

    @Override
    protected final boolean onFieldChange(int i, Object obj, int i2) {
        // No observable fields are tracked, so a field change never leads to a rebind.
        return false;
    }

    static {
        // Slot numbers start at 2 because slots 0 and 1 are taken by the root layout and toolbar.
        VIEW_IDS.put(R.id.parent_layout, 2);
        VIEW_IDS.put(R.id.about_logo, 3);
        VIEW_IDS.put(R.id.appName, 4);
        VIEW_IDS.put(R.id.partOfFamilyText, 5);
        VIEW_IDS.put(R.id.softwareReleaseVersion, 6);
        VIEW_IDS.put(R.id.softwareFullVersion, 7);
        VIEW_IDS.put(R.id.registrationNumberLabel, 8);
        VIEW_IDS.put(R.id.registrationNumberValue, 9);
        VIEW_IDS.put(R.id.productStandardNumberLabel, 10);
        VIEW_IDS.put(R.id.productStandardNumberValue, 11);
        VIEW_IDS.put(R.id.last3sensors, 12);
        VIEW_IDS.put(R.id.osVersion, 13);
        VIEW_IDS.put(R.id.phoneModel, 14);
        VIEW_IDS.put(R.id.appCountry, 15);
        VIEW_IDS.put(R.id.customerSupport, 16);
        VIEW_IDS.put(R.id.appRegistrationNumber, 17);
        VIEW_IDS.put(R.id.appRegistrationNumberValue, 18);
        VIEW_IDS.put(R.id.medicalDeviceLabel, 19);
        VIEW_IDS.put(R.id.udiImage, 20);
        VIEW_IDS.put(R.id.udiValue, 21);
        VIEW_IDS.put(R.id.medicalDeviceImage, 22);
        VIEW_IDS.put(R.id.buildDateIcon, 23);
        VIEW_IDS.put(R.id.buildDateLabel, 24);
        VIEW_IDS.put(R.id.manufacturerAddressIcon, 25);
        VIEW_IDS.put(R.id.manufacturerAddress, 26);
        VIEW_IDS.put(R.id.ref_image, 27);
        VIEW_IDS.put(R.id.skuNumber, 28);
        VIEW_IDS.put(R.id.ch_rep_logo, 29);
        VIEW_IDS.put(R.id.ch_rep_address, 30);
        VIEW_IDS.put(R.id.ecrep_icon, 31);
        VIEW_IDS.put(R.id.mailingAddress, 32);
        VIEW_IDS.put(R.id.ceMark, 33);
        VIEW_IDS.put(R.id.ukcaMark, 34);
        VIEW_IDS.put(R.id.trademarkStatement, 35);
    }
}
