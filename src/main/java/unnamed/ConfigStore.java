/*
 * Keeps the server-downloaded configuration as a JSON file in the app's private files directory.
 * configFile always resolves to the same path, and isConfigFilePresent only checks that the file
 * exists, not what it holds. save serialises the event's map with Gson.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/** The app configuration downloaded from the account server, kept as a file in the app's storage. */
public class ConfigStore {
    public static final String FILE_NAME = "app_configuration.json";
    private final Context context;

    public ConfigStore(Context context) {
        this.context = context;
    }

    public File configFile() {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    public boolean isConfigFilePresent() {
        return configFile().exists();
    }

    /** Keeps a downloaded configuration (App.configurationEvents) as the configuration file. */
    public void save(ConfigurationEvent event) {
        // FileWriter replaces any earlier file and writes in the platform's default charset.
        try (java.io.Writer out = new java.io.FileWriter(configFile())) {
            new com.google.gson.Gson().toJson(event.values, out);
        } catch (java.io.IOException e) {
            // A failed write is only logged and save returns normally, so callers cannot tell that
            // it failed.
            Logger2.error(e, "Could not store the app configuration");
        }
    }
}
