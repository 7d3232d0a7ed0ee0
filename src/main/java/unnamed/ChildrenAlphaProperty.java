/*
 * Animatable float property that fades a ViewGroup's children together. set stores the value in a
 * tag on the group and applies it to each direct child, and get reads that tag back.
 */
package unnamed;

import android.util.Property;
import android.view.ViewGroup;

import com.freestylelibre.app.br.R;

public final class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    public static final ChildrenAlphaProperty INSTANCE = new ChildrenAlphaProperty();

    public ChildrenAlphaProperty() {
        super(Float.class, "childrenAlpha");
    }

    @Override
    public final Float get(final ViewGroup viewGroup) {
        final Float n = (Float)viewGroup.getTag(R.id.mtrl_internal_children_alpha_tag);
        // A group never set reports 1.0, fully opaque.
        return (n == null) ? 1.0f : n;
    }

    @Override
    public final void set(final ViewGroup viewGroup, final Float n) {
        // Unboxing a null value throws before anything changes. The group's own alpha is left
        // untouched; only direct children change.
        float n2 = (float)n;
        viewGroup.setTag(R.id.mtrl_internal_children_alpha_tag, Float.valueOf(n2));
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            viewGroup.getChildAt(i).setAlpha(n2);
        }
    }
}
