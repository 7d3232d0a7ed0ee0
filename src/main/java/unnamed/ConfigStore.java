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
}
