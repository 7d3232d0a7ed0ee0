/*
 * Each subscription installs its own listener and registers a cancellable that removes it. Except
 * for the text watcher, every stream uses the view's single listener slot. Two subscriptions on
 * one view therefore replace each other, and disposing either one clears the slot.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import io.reactivex.Observable;

/**
 * View events as RxJava streams, each starting with the view's current state where it has one.
 * Subscribe and dispose on the main thread; disposing removes the listener.
 */
public final class RxViews {
    private RxViews() {
    }

    public static Observable<CharSequence> textChanges(TextView view) {
        return Observable.create(emitter -> {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    emitter.onNext(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            // The cancellable is registered before the watcher is added, so a dispose at any later
            // point detaches it.
            emitter.setCancellable(() -> view.removeTextChangedListener(watcher));
            // The current text is emitted first, so subscribers see the content without waiting
            // for an edit. An empty field emits an empty CharSequence.
            emitter.onNext(view.getText());
            view.addTextChangedListener(watcher);
        });
    }

    public static Observable<Boolean> checkedChanges(CompoundButton view) {
        return Observable.create(emitter -> {
            // Nulling the listener also removes any listener that other code set on this button
            // after subscribing.
            emitter.setCancellable(() -> view.setOnCheckedChangeListener(null));
            emitter.onNext(view.isChecked());
            view.setOnCheckedChangeListener((button, checked) -> emitter.onNext(checked));
        });
    }

    public static Observable<Object> clicks(View view) {
        return Observable.create(emitter -> {
            emitter.setCancellable(() -> view.setOnClickListener(null));
            // Emits the clicked View itself; subscribing emits nothing.
            view.setOnClickListener(v -> emitter.onNext(v));
        });
    }

    /** The selected position (AdapterView.INVALID_POSITION when nothing is selected). */
    public static Observable<Integer> itemSelections(AdapterView<?> view) {
        return Observable.create(emitter -> {
            emitter.setCancellable(() -> view.setOnItemSelectedListener(null));
            emitter.onNext(view.getSelectedItemPosition());
            view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    emitter.onNext(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Emits INVALID_POSITION (-1), the same value getSelectedItemPosition gives
                    // when nothing is selected.
                    emitter.onNext(AdapterView.INVALID_POSITION);
                }
            });
        });
    }
}
