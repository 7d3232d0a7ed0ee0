/*
 * Finds the list and the add-pen button once at construction; getRoot exposes the inflated root
 * for the fragment to return.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.freestylelibre.app.br.R;

/** View binding of layout fragment_insulin_pen_list: the pen list and its add-pen button. */
public final class FragmentInsulinPenListBinding implements ViewBinding {
    private final View root;
    public final RecyclerView recyclerView;
    public final TextView addPenButton;

    private FragmentInsulinPenListBinding(View root) {
        this.root = root;
        this.recyclerView = root.findViewById(R.id.recyclerView_insulinPenList);
        this.addPenButton = root.findViewById(R.id.addPenButton);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static FragmentInsulinPenListBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout_ attributes get no LayoutParams until a
        // container adds it. An id missing from the layout leaves its field null.
        return new FragmentInsulinPenListBinding(inflater.inflate(R.layout.fragment_insulin_pen_list, null, false));
    }
}
