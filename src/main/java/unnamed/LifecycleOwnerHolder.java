package unnamed;

import androidx.lifecycle.LifecycleObserver;

/** The application as an observer of the whole process's lifecycle (foreground/background). */
public interface LifecycleOwnerHolder extends LifecycleObserver {
}
