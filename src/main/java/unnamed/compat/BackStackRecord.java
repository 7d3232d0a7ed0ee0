/*
 * Wraps a single fragment transaction, which begins as soon as the record is constructed. The
 * chained methods queue operations and return the record. Nothing takes effect until g or h
 * commits it, and a transaction can be committed only once.
 */
package unnamed.compat;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * A fragment transaction under the short member names the screens call: e replace, k remove,
 * g commit, h commit allowing state loss, doAddOp add.
 */
public final class BackStackRecord {
    public final FragmentTransaction transaction;

    public BackStackRecord(androidx.fragment.app.FragmentManager manager) {
        this.transaction = manager.beginTransaction();
    }

    public BackStackRecord(FragmentManager manager) {
        this(manager.manager);
    }

    public BackStackRecord setCustomAnimations(int enter, int exit) {
        transaction.setCustomAnimations(enter, exit);
        return this;
    }

    public BackStackRecord e(int containerId, Fragment fragment, String tag) {
        transaction.replace(containerId, fragment, tag);
        return this;
    }

    public BackStackRecord k(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    public void doAddOp(int containerId, Fragment fragment, String tag, int opcode) {
        transaction.add(containerId, fragment, tag);
    }

    public int g() {
        return transaction.commit();
    }

    public int h() {
        // Unlike commit, this does not throw when the activity's state has already been saved, but
        // the change is lost if that saved state is restored.
        return transaction.commitAllowingStateLoss();
    }
}
