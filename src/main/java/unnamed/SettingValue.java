package unnamed;

/** A stored setting a settings page edits. */
public interface SettingValue<T> extends ObservableValue<T> {
}
