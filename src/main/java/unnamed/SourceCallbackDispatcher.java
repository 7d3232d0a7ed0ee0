package unnamed;

/** Subscribe callbacks of the tutorial pages, by kind. Kind 5: the automatic readings page stores that it was seen. */
public final class SourceCallbackDispatcher implements ReactiveSource.OnSubscribe<Boolean> {
    public final int kind;
    public final Object target;

    public SourceCallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void subscribe(SourceEmitter<Boolean> emitter) {
        if (kind != 5) {
            throw new IllegalArgumentException("SourceCallbackDispatcher kind " + kind);
        }
        AutomaticTutorialFragment page = (AutomaticTutorialFragment) target;
        page.acknowledged.set((Boolean) page.value);
        emitter.emit(Boolean.TRUE);
        emitter.complete();
    }
}
