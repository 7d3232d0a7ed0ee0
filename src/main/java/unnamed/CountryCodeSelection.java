/*
 * An immutable pair of a string SettingValue and a default code, with the setting also readable
 * through getHolder.
 */
package unnamed;

/** A country-code choice: the picked code is stored in its setting, a preset code taking precedence (CallbackDispatcher case 0). */
public class CountryCodeSelection {
    public final SettingValue<String> holder;
    public final String defaultValue;

    public CountryCodeSelection(SettingValue<String> holder, String defaultValue) {
        this.holder = holder;
        this.defaultValue = defaultValue;
    }

    public SettingValue<String> getHolder() {
        return holder;
    }
}
