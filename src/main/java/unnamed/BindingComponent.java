package unnamed;

import androidx.databinding.DataBindingComponent;

/** The data binding component type the tutorial bindings take (no custom adapters). */
public interface BindingComponent extends DataBindingComponent {
}
