/*
 * Pairs a support fragment manager with a class loader so screens can find, build and commit
 * fragments through short names. Lookups and pending-transaction runs forward to the manager, and
 * d starts a BackStackRecord on it. The Factory instantiates fragments by class name, using the
 * manager's fragment factory with the stored class loader.
 */
package unnamed.compat;

import androidx.fragment.app.Fragment;

/**
 * A support fragment manager under the short member names the screens call: E findFragmentByTag,
 * D findFragmentById, H the fragment factory (its a(name) instantiates), y/F execute pending
 * transactions, d begins a transaction.
 */
public final class FragmentManager {
    public final androidx.fragment.app.FragmentManager manager;
    public final ClassLoader classLoader;

    public FragmentManager(androidx.fragment.app.FragmentManager manager, ClassLoader classLoader) {
        this.manager = manager;
        this.classLoader = classLoader;
    }

    public static FragmentManager of(androidx.fragment.app.FragmentActivity activity) {
        return new FragmentManager(activity.getSupportFragmentManager(), activity.getClassLoader());
    }

    public Fragment E(String tag) {
        return manager.findFragmentByTag(tag);
    }

    public Fragment D(int id) {
        return manager.findFragmentById(id);
    }

    public Factory H() {
        return new Factory();
    }

    public boolean y(boolean unused) {
        // Runs queued transactions at once on the calling thread and returns true if any ran.
        return manager.executePendingTransactions();
    }

    public boolean F() {
        return manager.executePendingTransactions();
    }

    public BackStackRecord d() {
        return new BackStackRecord(this);
    }

    /** Builds fragments by class name. */
    public final class Factory {
        public Fragment a(String className) {
            // With the default factory, the class must be a Fragment with a public no-argument
            // constructor, or instantiation throws.
            return manager.getFragmentFactory().instantiate(classLoader, className);
        }
    }
}
