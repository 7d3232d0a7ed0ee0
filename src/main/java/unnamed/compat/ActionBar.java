/*
 * Wraps an AppCompat support action bar so screens can drive it through short method names. Each
 * method forwards to exactly one call on the wrapped bar. The wrapper keeps no state of its own,
 * so several wrappers of one bar all act on that same bar.
 */
package unnamed.compat;

/**
 * The support action bar under the short member names the settings screens call:
 * t/o/p display home-as-up / home button / show home, x title, f getTitle, g hide, z show,
 * s home-as-up indicator, q show title, u logo.
 */
public final class ActionBar {
    public final androidx.appcompat.app.ActionBar bar;

    public ActionBar(androidx.appcompat.app.ActionBar bar) {
        this.bar = bar;
    }

    /** A wrapper of the activity's support action bar, or null when it has none. */
    public static ActionBar of(androidx.appcompat.app.AppCompatActivity activity) {
        androidx.appcompat.app.ActionBar bar = activity.getSupportActionBar();
        // Returns null when the activity has no support action bar, so every caller must check
        // before using the wrapper.
        return bar == null ? null : new ActionBar(bar);
    }

    public void t(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void o(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void p(boolean enabled) {
        bar.setDisplayShowHomeEnabled(enabled);
    }

    public void q(boolean enabled) {
        bar.setDisplayShowTitleEnabled(enabled);
    }

    /**
     * Takes a string resource id; the overload below takes the text itself.
     */
    public void x(int titleRes) {
        bar.setTitle(titleRes);
    }

    public void x(CharSequence title) {
        bar.setTitle(title);
    }

    public void s(int iconRes) {
        bar.setHomeAsUpIndicator(iconRes);
    }

    public void u(int logoRes) {
        bar.setLogo(logoRes);
    }

    public CharSequence f() {
        return bar.getTitle();
    }

    public void g() {
        bar.hide();
    }

    public void z() {
        bar.show();
    }
}
