/*
 * Wraps MutableLiveData so a value can be given at construction or later through k, which calls
 * setValue and notifies active observers at once.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

/** A live value the glucose banner binds its views to. */
public class LiveField<T> extends MutableLiveData<T> {
    public LiveField() {
        super();
    }

    public LiveField(T value) {
        super(value);
    }

    /** Sets the value (main thread). */
    public void k(T value) {
        setValue(value);
    }
}
