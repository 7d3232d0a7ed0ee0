/*
 * Supplies a value chosen by kind: null for the default kind, a text item built from string
 * resources for kind 1, and the feature toggle value at key 20 for kind 0.
 */
package unnamed;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.TextItem;

public final class ValueSupplier
implements Provider2 {
public final int kind;
public final Object owner;

public ValueSupplier(int n, Object object) {
    this.kind = n;
    this.owner = object;
}

@Override
public final Object get() {
    switch (this.kind) {
        default: {
            ((NullProviderModule)this.owner).getClass();
            return null;
        }
        case 1: {
            ((PromptModule)this.owner).getClass();
            TextItem.Companion.getClass();
            return new TextItem(3, R.string.hipaa, R.string.hipaa_yes, R.string.blank, R.string.hipaa_no, 96);
        }
        case 0: {
            ((PromptModule)this.owner).getClass();
            return App.featureToggles.getValue(20);
        }
    }
}
}
