/*
 * Gives typed access to the agreement screen's accept button, WebView and decline button. The
 * static inflate methods pass the layout to DataBindingUtil, which builds the concrete binding,
 * and bind wraps a view of that layout that is already inflated. No binding variables are
 * declared, so the caller fills the views and wires the buttons.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** The generated abstract binding of layout ip_agreement_accept: its bound views and variables. */
public abstract class IpAgreementAcceptBinding extends ViewDataBinding {
    public final Button acceptButton;
    public final WebView webView;
    public final Button declineButton;

    protected IpAgreementAcceptBinding(Object bindingComponent, View root, Button acceptButton, WebView webView, Button declineButton) {
        super(bindingComponent, root, 0);
        this.acceptButton = acceptButton;
        this.webView = webView;
        this.declineButton = declineButton;
    }

    public static IpAgreementAcceptBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.ip_agreement_accept, root, attachToRoot);
    }

    public static IpAgreementAcceptBinding inflate(LayoutInflater inflater) {
        // Without a parent nothing is attached, so the caller must add getRoot() to a container
        // itself.
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.ip_agreement_accept, null, false);
    }

    public static IpAgreementAcceptBinding bind(View view) {
        return DataBindingUtil.bind(view);
    }
}
