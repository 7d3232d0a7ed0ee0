package androidx.databinding;

/**
 * Data binding's component interface, which the data-binding compiler writes into each app
 * (this build has no such compiler). The app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
