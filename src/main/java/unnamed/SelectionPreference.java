package unnamed;

/** A stored choice among the constants of an enum, as a selection page edits it. */
public interface SelectionPreference<T> extends SettingValue<T> {
}
