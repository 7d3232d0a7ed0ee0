/*
 * An abstract data-binding class for a support layout whose only bound view is a WebView. Its
 * static inflate and bind methods delegate to DataBindingUtil, which returns the layout's concrete
 * binding subclass.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** The generated abstract binding of layout fragment_contact_novopen_support: its bound views and variables. */
public abstract class ContactNovoPenSupportBinding extends ViewDataBinding {
    public final WebView contentWebViewRoot;

    protected ContactNovoPenSupportBinding(Object bindingComponent, View root, WebView contentWebViewRoot) {
        // The 0 is the count of observable local fields, so this binding tracks none.
        super(bindingComponent, root, 0);
        this.contentWebViewRoot = contentWebViewRoot;
    }

    public static ContactNovoPenSupportBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_contact_novopen_support, root, attachToRoot);
    }

    public static ContactNovoPenSupportBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflated root takes no layout params from one and is left
        // unattached.
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_contact_novopen_support, null, false);
    }

    public static ContactNovoPenSupportBinding bind(View view) {
        // Binds a view already inflated from this layout instead of inflating a new one.
        return DataBindingUtil.bind(view);
    }
}
