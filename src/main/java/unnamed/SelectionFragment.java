/*
 * Base settings page for picking one enum value from a radio group. Each button's view id is
 * replaced by its enum code, so checked ids and codes are the same numbers. Checking a button
 * resolves the code back to a value through the lookup, and a value set elsewhere checks the
 * matching button. persist writes the current value into the bound setting and emits true once.
 * onViewCreated must run before anything touches the radio group, and bindState must run before
 * persist.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.settings.SettingsPageFragment;

public abstract class SelectionFragment<T extends Enum<T> & EnumIndexLookup> extends SettingsPageFragment implements RadioGroup.OnCheckedChangeListener {
    public final EnumIndexLookup.CodeResolver<T> valueLookup;
    public SettingValue<T> selectionState;
    public RadioGroup radioGroup;

    public SelectionFragment(EnumIndexLookup.CodeResolver<T> lookup) {
        super();
        this.valueLookup = lookup;
    }

    @Override
    public final ReactiveSource<Boolean> observeChanges() {
        return ReactiveSource.create(new SelectionCallbackDispatcher(5, this));
    }

    @Override
    public final boolean isValid(Object value) {
        return (Enum)value != null;
    }

    @Override
    public final void onResult(Object value) {
        // A null value maps to -1, and RadioGroup.check(-1) clears the selection.
        int code = -1;
        Enum selected = (Enum)value;
        if(selected != null) {
            code = ((EnumIndexLookup)selected).getCode();
        }

        // Checking only when the ids differ avoids calling check for the button that is already
        // checked.
        if(this.radioGroup.getCheckedRadioButtonId() != code) {
            this.radioGroup.check(code);
        }
    }

    public void persist(SourceEmitter<? super Boolean> emitter) {
        ((SettingValue)this.selectionState).set((Enum)this.currentValue);
        ReactiveSourceCreate.Emitter createEmitter = (ReactiveSourceCreate.Emitter)emitter;
        createEmitter.emit(Boolean.TRUE);
        createEmitter.complete();
    }

    public final void bindState(SettingValue<T> state) {
        this.selectionState = state;
        // An unset setting makes the page value null.
        if(state.isSet()) {
            this.setValue((T)state.get());
        }
        else {
            this.setValue(null);
        }
    }

    public final void assignId(int id, T value) {
        // The button found by its layout id takes the value's code as its new id; for example, a
        // value with code 2 makes that button's id 2, which onCheckedChanged later receives as
        // checkedId.
        this.radioGroup.findViewById(id).setId(((EnumIndexLookup)value).getCode());
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id is a code, so the lookup turns it back into the enum value.
        this.setValue((T)this.valueLookup.fromCode(checkedId));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.radioGroup = (RadioGroup)view.findViewById(R.id.radioGroup);
        this.radioGroup.setOnCheckedChangeListener(this);
    }

    /** Binds to a stored value given under its plain type. */
    public final void bindState(ObservableValue<T> state) {
        // Wraps the plain value as a stored value and binds it through the SettingValue overload.
        bindState((SettingValue<T>) StoredValue.of(state));
    }
}
