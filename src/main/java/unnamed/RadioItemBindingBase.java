/*
 * Abstract data binding for one row of the tone list: a subclass implements setItem, and
 * setSoundItem applies it at once. inflate builds the row from its layout through DataBindingUtil.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

/**
 * Base of the setup_sound_list_item binding: one tone of the alarm tone list, whose radio button
 * is checked while the tone is the picked one. {@link RadioItemBinding} does the binding.
 */
public abstract class RadioItemBindingBase extends ViewDataBinding {
    public final RadioButton itemRadioText;
    @Nullable
    protected SoundItem item;

    protected RadioItemBindingBase(Object component, View root, RadioButton itemRadioText) {
        // One observed field: the item's selection state.
        super(component, root, 1);
        this.itemRadioText = itemRadioText;
    }

    public abstract void setItem(@Nullable SoundItem item);

    @Nullable
    public SoundItem getItem() {
        return item;
    }

    /** The name the tone list adapter binds a row with: the row shows the tone at once. */
    public void setSoundItem(SoundItem soundItem) {
        // executePendingBindings runs the binding now instead of on the next frame, so the row is
        // up to date when this returns.
        setItem(soundItem);
        executePendingBindings();
    }

    public static RadioItemBindingBase inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The binding class comes from the layout; attach decides whether the row is added to
        // parent at once.
        return DataBindingUtil.inflate(inflater, R.layout.setup_sound_list_item, parent, attach);
    }
}
