package unnamed;

import androidx.lifecycle.LifecycleOwner;

/** A lifecycle owner as the bindings take it. */
public interface LifecycleHost extends LifecycleOwner {
}
