package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.freestylelibre.app.br.R;

/** Binding of radio_item: one tone of the alarm tone list, checked while it is the picked one. */
public final class RadioItemBindingBase {
    private final View root;
    private final RadioButton radio;

    private RadioItemBindingBase(View root) {
        this.root = root;
        this.radio = root.findViewById(R.id.radioItem);
    }

    public static RadioItemBindingBase inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new RadioItemBindingBase(inflater.inflate(R.layout.radio_item, parent, attach));
    }

    public View getRoot() {
        return root;
    }

    public void setSoundItem(SoundItem item) {
        radio.setText(item.getName());
        radio.setChecked(item.getSelection().get());
    }
}
