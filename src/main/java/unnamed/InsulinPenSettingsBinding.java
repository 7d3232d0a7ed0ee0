/*
 * Maps the views of the insulin pen settings layout and binds no data to them. The public
 * constructor has mapBindings find 21 views: the root plus the 20 ids in sViewsWithIds. It hands
 * the buttons, expand icons, expander rows, progress bar and three recycler views to the base
 * class. The flag handling follows the usual binding cycle, but executeBindings only clears
 * pendingFlags, so a rebind never changes a view.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class InsulinPenSettingsBinding extends FragmentInsulinPenSettingsInsulinBinding {
  /**
   * Each id maps to its slot index in the bindings array; slot 0 is left for the root
   * LinearLayout.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_toolbar, 1);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.topText, 2);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_progressBar, 3);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_scrollView, 4);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_expander_rapidActing, 5);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_button_expand_rapidActing, 6);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_frameLayout_rapidActing, 7);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_recyclerView_rapidActing, 8);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_expander_longActing, 9);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_button_expand_longActing, 10);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_frameLayout_longActing, 11);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_recyclerView_longActing, 12);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_expander_other, 13);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_button_expand_other, 14);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_frameLayout_other, 15);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_recyclerView_other, 16);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_buttonRow, 17);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_buttonCancel, 18);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_button_space, 19);
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.insulinPenSettingsInsulin_buttonSave, 20);
  }
  /**
   * Starts with all bits set; the constructor's invalidateAll replaces this with 1.
   */
  public long pendingFlags = -1L;

  public InsulinPenSettingsBinding(DataBindingComponent bindingComponent, View root) {
    // Twenty-one slots cover the root plus the 20 mapped ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
  }

  private InsulinPenSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The order of these arguments must match the base class constructor. Cancel is slot 18, save
    // is slot 20, and the rapid-acting, long-acting and other groups use slots 5–8, 9–12 and
    // 13–16.
    super(bindingComponent, root,
        (Button) bindings[18],
        (ImageView) bindings[10],
        (ImageView) bindings[14],
        (ImageView) bindings[6],
        (Button) bindings[20],
        (LinearLayout) bindings[9],
        (LinearLayout) bindings[13],
        (LinearLayout) bindings[5],
        (ProgressBar) bindings[3],
        (RecyclerView) bindings[12],
        (RecyclerView) bindings[16],
        (RecyclerView) bindings[8]);
    ((LinearLayout) bindings[0]).setTag(null);
    // Storing the binding in the root's tag lets it be looked up again from the root view.
    root.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 1 is the only flag this binding uses.
        pendingFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // This stays true from construction until the first executeBindings.
        if (pendingFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public final boolean setVariable(int variableId, Object variable)  {
      // Every variable id is reported as set, and the value is ignored.
      return true;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags under the lock is the whole binding pass; no view is written.
    synchronized(this) {
      pendingFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There are no observable fields, so no field change ever triggers a rebind.
    return false;
  }
}
