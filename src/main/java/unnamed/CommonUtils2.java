package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers: app preferences (plain and encrypted), locale choice, carbohydrate amounts.
 */
public final class CommonUtils2 {
    /**
     * A null amount yields null, and a null unit counts as SERVINGS. A unit of ordinal 1 always
     * shows exactly one decimal and all others none: 12.34 gives "12.3" or "12". DecimalFormat
     * rounds half-even and follows the default locale, so 2.5 gives "2" and separators may differ,
     * e.g. "12,3".
     */
    public static String getFillColor(CarbohydrateUnit unit, Double d) {
        if (d == null) {
            return null;
        }
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMinimumIntegerDigits(1);
        if ((unit == null ? CarbohydrateUnit.SERVINGS : unit).ordinal() != 1) {
            decimalFormat.setMaximumFractionDigits(0);
        } else {
            decimalFormat.setMaximumFractionDigits(1);
            decimalFormat.setMinimumFractionDigits(1);
        }
        return decimalFormat.format(d);
    }

    /**
     * Returns null for a null context, a missing master key or a failed encrypted open. Those
     * failures are not rethrown; they set App.readyFlag instead. Unencrypted editing goes through
     * openPreferences.
     */
    public static SharedPreferences.Editor getEditor(Context context, boolean encrypted) {
        SharedPreferences.Editor editor = null;
        if (encrypted) {
            if (context != null) {
                SecurePreferencesConfig config = new SecurePreferencesConfig(context);
                EncryptedPreferences preferences;
                synchronized (config) {
                    try {
                        StorageKey masterKey = config.masterKey;
                        if (masterKey == null) {
                            preferences = null;
                        } else {
                            try {
                                preferences = EncryptedPreferences.create(config.context, config.fileName, masterKey, config.keyScheme, config.valueScheme);
                            } catch (Exception e) {
                                App.readyFlag = Boolean.TRUE;
                                preferences = null;
                            }
                        }
                    } catch (Exception e2) {
                        Logger.d(e2, "Error on getting encrypted shared preference");
                        App.readyFlag = Boolean.TRUE;
                        preferences = null;
                    }
                }
                if (preferences != null) {
                    editor = preferences.edit();
                }
            }
        } else {
            SharedPreferences preferences = openPreferences(context, false);
            if (preferences != null) {
                editor = preferences.edit();
            }
        }
        return editor;
    }

    /**
     * Same null rules as getEditor. The plain store is the file named after the package, opened in
     * private mode (0).
     */
    public static final SharedPreferences openPreferences(Context context, boolean encrypted) {
        SharedPreferences sharedPreferences = null;
        if (encrypted) {
            if (context != null) {
                SecurePreferencesConfig config = new SecurePreferencesConfig(context);
                synchronized (config) {
                    try {
                        StorageKey masterKey = config.masterKey;
                        if (masterKey != null) {
                            try {
                                sharedPreferences = EncryptedPreferences.create(config.context, config.fileName, masterKey, config.keyScheme, config.valueScheme);
                            } catch (Exception e) {
                                App.readyFlag = Boolean.TRUE;
                            }
                        }
                    } catch (Exception e2) {
                        Logger.d(e2, "Error on getting encrypted shared preference");
                        App.readyFlag = Boolean.TRUE;
                    }
                }
            }
        } else {
            String packageName = context != null ? context.getPackageName() : null;
            if (context != null) {
                sharedPreferences = context.getSharedPreferences(packageName, 0);
            }
        }
        return sharedPreferences;
    }

    public static SharedPreferences getDefaultPreferences(Context context) {
        return openPreferences(context, false);
    }

    /**
     * Returns "<language>_<country>" when listed, else "<language>_<language>" when the bare
     * language is listed, else "en_us". pt-BR gives "pt_br", de-AT gives "de_de", fr with an empty
     * country gives "fr_fr", and en-US gives "en_us" only through the fallback, since neither
     * "en_us" nor "en" is listed.
     */
    public static String getSupportedLocale() {
        String[] delimiters = {","};
        String delimiter = delimiters[0];
        // 32 codes. Both "he" and "iw" are listed, so either code reported for Hebrew matches.
        List<String> supportedLocales = java.util.Arrays.asList(
                "es_es,ru,zh_tw,it,ja,el,da,no,he,pt_br,nn,fr_ca,pl,sv,sl,sk,tr,iw,en_gb,fi,fr,es,hr,nl,cs_cz,nb,de,ko,ar,es_us,pt,zh".split(delimiter));
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // Locale.ROOT keeps the lowercasing independent of the user's locale; under a Turkish
        // default, "I" in a country code would otherwise become a dotless i.
        String lowerCountry = country.toLowerCase(Locale.ROOT);
        String locale = language + "_" + lowerCountry;
        if (!supportedLocales.contains(locale)) {
            String language2 = Locale.getDefault().getLanguage();
            if (supportedLocales.contains(language2)) {
                locale = language2 + "_" + language2;
            } else {
                locale = "en_us";
            }
        }
        return locale;
    }
}
