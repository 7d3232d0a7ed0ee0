package unnamed;

/** The request a settings page gets to save its value: emit TRUE and complete once stored. */
public interface SaveRequest extends SourceEmitter<Boolean> {
}
