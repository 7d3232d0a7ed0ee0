/*
 * Gives typed access to the single WebView of the instructions-for-use layout. The static inflate
 * and bind methods pass the layout to DataBindingUtil, which returns the concrete binding for it,
 * and callers then read webView from that binding. The binding declares no variables, so nothing
 * has to be set before use.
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

/** The generated abstract binding of layout fragment_instructions_for_use: its bound views and variables. */
public abstract class InstructionForUseBinding extends ViewDataBinding {
    public final WebView webView;

    protected InstructionForUseBinding(Object bindingComponent, View root, WebView webView) {
        // The 0 is the count of local observable fields, so nothing in this binding triggers a
        // rebind.
        super(bindingComponent, root, 0);
        this.webView = webView;
    }

    public static InstructionForUseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_instructions_for_use, root, attachToRoot);
    }

    public static InstructionForUseBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_instructions_for_use, null, false);
    }

    public static InstructionForUseBinding bind(View view) {
        return DataBindingUtil.bind(view);
    }
}
