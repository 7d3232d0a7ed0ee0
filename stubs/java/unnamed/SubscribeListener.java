package unnamed;

// Stands in for a library's subscription callback merged into the dispatchers.
/** Told about each new subscription. */
public interface SubscribeListener {
    void onSubscribe(DisposableHandle disposable);
}
