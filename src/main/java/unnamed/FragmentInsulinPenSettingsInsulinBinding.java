/*
 * Declares the pen insulin screen's views for a subclass: a cancel and a save button, a progress
 * bar, and three matching groups (rapid-acting, long-acting, other). Each group is made of an
 * expand icon, an expander row and a RecyclerView. The constructor only copies the views into
 * final fields. With no variables and zero observable slots, all behaviour lives in the code that
 * drives these views.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** The generated abstract binding of layout fragment_insulin_pen_settings_insulin: its bound views and variables. */
public abstract class FragmentInsulinPenSettingsInsulinBinding extends ViewDataBinding {
    public final Button insulinPenSettingsInsulinButtonCancel;
    public final ImageView insulinPenSettingsInsulinButtonExpandLongActing;
    public final ImageView insulinPenSettingsInsulinButtonExpandOther;
    public final ImageView insulinPenSettingsInsulinButtonExpandRapidActing;
    public final Button insulinPenSettingsInsulinButtonSave;
    public final LinearLayout insulinPenSettingsInsulinExpanderLongActing;
    public final LinearLayout insulinPenSettingsInsulinExpanderOther;
    public final LinearLayout insulinPenSettingsInsulinExpanderRapidActing;
    public final ProgressBar insulinPenSettingsInsulinProgressBar;
    public final RecyclerView insulinPenSettingsInsulinRecyclerViewLongActing;
    public final RecyclerView insulinPenSettingsInsulinRecyclerViewOther;
    public final RecyclerView insulinPenSettingsInsulinRecyclerViewRapidActing;

    /**
     * Parameters run in alphabetical order of field name, not by group. Many share a type, so a
     * subclass that passes two of them in swapped order still compiles and binds the wrong view.
     */
    protected FragmentInsulinPenSettingsInsulinBinding(Object bindingComponent, View root, Button insulinPenSettingsInsulinButtonCancel, ImageView insulinPenSettingsInsulinButtonExpandLongActing, ImageView insulinPenSettingsInsulinButtonExpandOther, ImageView insulinPenSettingsInsulinButtonExpandRapidActing, Button insulinPenSettingsInsulinButtonSave, LinearLayout insulinPenSettingsInsulinExpanderLongActing, LinearLayout insulinPenSettingsInsulinExpanderOther, LinearLayout insulinPenSettingsInsulinExpanderRapidActing, ProgressBar insulinPenSettingsInsulinProgressBar, RecyclerView insulinPenSettingsInsulinRecyclerViewLongActing, RecyclerView insulinPenSettingsInsulinRecyclerViewOther, RecyclerView insulinPenSettingsInsulinRecyclerViewRapidActing) {
        // Zero observable-field slots: this layout declares no variables to watch.
        super(bindingComponent, root, 0);
        this.insulinPenSettingsInsulinButtonCancel = insulinPenSettingsInsulinButtonCancel;
        this.insulinPenSettingsInsulinButtonExpandLongActing = insulinPenSettingsInsulinButtonExpandLongActing;
        this.insulinPenSettingsInsulinButtonExpandOther = insulinPenSettingsInsulinButtonExpandOther;
        this.insulinPenSettingsInsulinButtonExpandRapidActing = insulinPenSettingsInsulinButtonExpandRapidActing;
        this.insulinPenSettingsInsulinButtonSave = insulinPenSettingsInsulinButtonSave;
        this.insulinPenSettingsInsulinExpanderLongActing = insulinPenSettingsInsulinExpanderLongActing;
        this.insulinPenSettingsInsulinExpanderOther = insulinPenSettingsInsulinExpanderOther;
        this.insulinPenSettingsInsulinExpanderRapidActing = insulinPenSettingsInsulinExpanderRapidActing;
        this.insulinPenSettingsInsulinProgressBar = insulinPenSettingsInsulinProgressBar;
        this.insulinPenSettingsInsulinRecyclerViewLongActing = insulinPenSettingsInsulinRecyclerViewLongActing;
        this.insulinPenSettingsInsulinRecyclerViewOther = insulinPenSettingsInsulinRecyclerViewOther;
        this.insulinPenSettingsInsulinRecyclerViewRapidActing = insulinPenSettingsInsulinRecyclerViewRapidActing;
    }

    /**
     * attachToRoot true adds the inflated view to root; false only uses root for layout params,
     * and root may then be null.
     */
    public static FragmentInsulinPenSettingsInsulinBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_insulin_pen_settings_insulin, root, attachToRoot);
    }

    /**
     * Inflates with no parent, so layout params on the layout's root tag are not applied until the
     * view is added somewhere.
     */
    public static FragmentInsulinPenSettingsInsulinBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_insulin_pen_settings_insulin, null, false);
    }

    /**
     * Works only on a view inflated from this layout. DataBindingUtil returns the existing binding
     * when the view already has one.
     */
    public static FragmentInsulinPenSettingsInsulinBinding bind(View view) {
        return DataBindingUtil.bind(view);
    }
}
