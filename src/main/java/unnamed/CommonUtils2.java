/*
 * Groups static helpers with unrelated jobs: converting JVM type descriptors to and from
 * TypeDescriptor objects, formatting carb amounts, opening plain or encrypted SharedPreferences
 * and their editors, finding or starting a loader thread to get its context class loader, and
 * picking a supported locale string. It also holds constant attribute-id arrays, event-name tables
 * and three instances that serve as ValueConverter and Provider2. The preference helpers share one
 * pattern: if the encrypted store can't be built they return null and set App.readyFlag, so
 * callers must handle null. The class loader is cached in a volatile field and filled lazily under
 * the class lock.
 */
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

public final class CommonUtils2 implements ValueConverter, Provider2 {
    /**
     * Holds the cached result of findClassLoader. If the search returns null the field stays null,
     * and the next getClassLoader call searches again.
     */
    public static volatile ClassLoader classLoader;
    /**
     * The thread whose context class loader is returned; it is found or created by
     * createLoaderThread.
     */
    public static volatile Thread loaderThread;
    public static final Entry[] EMPTY_ENTRIES = new Entry[0];
    /**
     * firstInstance, secondInstance and thirdInstance are distinct objects of this class, and none
     * has state of its own.
     */
    public static final CommonUtils2 firstInstance = new CommonUtils2();

    /**
     * The order within each attribute array sets each attribute's index in a TypedArray obtained
     * with that array.
     */
    public static final int[] orientationAttrs = {android.R.attr.orientation};
    public static final int[] navigatorAttrs = {android.R.attr.id, R.attr.destination, R.attr.enterAnim, R.attr.exitAnim, R.attr.launchSingleTop, R.attr.popEnterAnim, R.attr.popExitAnim, R.attr.popUpTo, R.attr.popUpToInclusive, R.attr.popUpToSaveState, R.attr.restoreState};
    public static final int[] argumentAttrs = {android.R.attr.name, android.R.attr.defaultValue, R.attr.argType, R.attr.nullable};
    public static final int[] deepLinkAttrs = {android.R.attr.autoVerify, R.attr.action, R.attr.mimeType, R.attr.uri};
    public static final int[] startDestinationAttrs = {R.attr.startDestination};
    public static final int[] navFragmentAttrs = {android.R.attr.label, android.R.attr.id, R.attr.route};
    public static final CommonUtils2 secondInstance = new CommonUtils2();
    public static final CommonUtils2 thirdInstance = new CommonUtils2();
    public static final String[] firebaseEventNames = {"ad_activeview", "ad_click", "ad_exposure", "ad_query", "ad_reward", "adunit_exposure", "app_background", "app_clear_data", "app_exception", "app_remove", "app_store_refund", "app_store_subscription_cancel", "app_store_subscription_convert", "app_store_subscription_renew", "app_upgrade", "app_update", "ga_campaign", "error", "first_open", "first_visit", "in_app_purchase", "notification_dismiss", "notification_foreground", "notification_open", "notification_receive", "os_update", "session_start", "session_start_with_rollout", "user_engagement", "ad_impression", "screen_view", "ga_extra_parameter", "firebase_campaign"};
    public static final String[] adImpressionEvents = {"ad_impression"};
    public static final String[] reservedEventPrefixes = {"_aa", "_ac", "_xa", "_aq", "_ar", "_xu", "_ab", "_cd", "_ae", "_ui", "app_store_refund", "app_store_subscription_cancel", "app_store_subscription_convert", "app_store_subscription_renew", "_ug", "_au", "_cmp", "_err", "_f", "_v", "_iap", "_nd", "_nf", "_no", "_nr", "_ou", "_s", "_ssr", "_e", "_ai", "_vs", "_ep", "_cmp"};
    public static final String[] ecommerceEventNames = {"purchase", "refund", "add_payment_info", "add_shipping_info", "add_to_cart", "add_to_wishlist", "begin_checkout", "remove_from_cart", "select_item", "select_promotion", "view_cart", "view_item", "view_item_list", "view_promotion", "ecommerce_purchase", "purchase_refund", "set_checkout_option", "checkout_progress", "select_content", "view_search_results"};

    /**
     * Takes an internal name such as java/lang/String, with no leading 'L' and no trailing ';';
     * toDescriptor adds both.
     */
    public TypeDescriptor.ObjectDescriptor createObjectType(String internalName) {
        return new TypeDescriptor.ObjectDescriptor(internalName);
    }

    public TypeDescriptor.PrimitiveDescriptor createPrimitiveType(PrimitiveKind kind) {
        TypeDescriptor.PrimitiveDescriptor descriptor;
        // Maps PrimitiveKind by ordinal, so the enum must keep the order boolean, char, byte,
        // short, int, float, long, double; any further constant throws UnmatchedBranchException.
        switch (kind.ordinal()) {
            case 0:
                descriptor = TypeDescriptor.BOOLEAN;
                break;
            case 1:
                descriptor = TypeDescriptor.CHAR;
                break;
            case 2:
                descriptor = TypeDescriptor.BYTE;
                break;
            case 3:
                descriptor = TypeDescriptor.SHORT;
                break;
            case 4:
                descriptor = TypeDescriptor.INT;
                break;
            case 5:
                descriptor = TypeDescriptor.FLOAT;
                break;
            case 6:
                descriptor = TypeDescriptor.LONG;
                break;
            case 7:
                descriptor = TypeDescriptor.DOUBLE;
                break;
            default:
                throw new UnmatchedBranchException();
        }
        return descriptor;
    }

    public TypeDescriptor.ObjectDescriptor getClassType() {
        // Uses the slash-separated internal form, so toDescriptor turns it into
        // "Ljava/lang/Class;".
        return new TypeDescriptor.ObjectDescriptor("java/lang/Class");
    }

    public String descriptorOf(Object obj) {
        // obj must be a TypeDescriptor, or the cast throws ClassCastException.
        return toDescriptor((TypeDescriptor) obj);
    }

    @Override
    public Object convert(Object obj) {
        // obj must be a ShortSource; its value is returned boxed as a Short.
        return Short.valueOf(((ShortSource) obj).shortValue());
    }

    @Override
    public Object get() {
        List defaults = FlagDefaults.values;
        // The result is the current value of FlagSource.INSTANCE.
        return FlagSource.INSTANCE.get().value();
    }

    /**
     * Parses a JVM type descriptor such as "I", "[J" or "Ljava/lang/String;".
     */
    public static TypeDescriptor parseType(String representation) {
        // An empty string throws StringIndexOutOfBoundsException here.
        char first = representation.charAt(0);
        PrimitiveKind[] values = PrimitiveKind.values();
        int length = values.length;
        int i = 0;
        PrimitiveKind commonUtils;
        // A primitive is found by comparing the first character with each kind's descriptor, so
        // "I" gives the int kind; any characters after the first are ignored in that case.
        while (true) {
            if (i >= length) {
                commonUtils = null;
                break;
            }
            commonUtils = values[i];
            if (commonUtils.descriptor().charAt(0) == first) {
                break;
            }
            i++;
        }
        if (commonUtils != null) {
            return new TypeDescriptor.PrimitiveDescriptor(commonUtils);
        }
        TypeDescriptor type;
        // 'V' has no PrimitiveKind, so it becomes a PrimitiveDescriptor with a null kind, which
        // toDescriptor turns back into "V".
        if (first == 'V') {
            type = new TypeDescriptor.PrimitiveDescriptor(null);
        } else if (first == '[') {
            // Arrays recurse on the rest of the string; "[[I" becomes an array of an array of int.
            String elementRepresentation = representation.substring(1);
            TypeDescriptor elementType = parseType(elementRepresentation);
            type = new TypeDescriptor.ArrayDescriptor(elementType);
        } else {
            if (first == 'L' && representation.length() > 0) {
                CharHelpers.charEquals(representation.charAt(StringHelpers.lastIndex(representation)), ';', false);
            }
            // Any other input becomes an object type by dropping the first and last characters, so
            // "Ljava/lang/String;" gives java/lang/String; a one-character input that is not a
            // primitive or 'V' throws StringIndexOutOfBoundsException.
            String internalName = representation.substring(1, representation.length() - 1);
            type = new TypeDescriptor.ObjectDescriptor(internalName);
        }
        return type;
    }

    /**
     * Formats an amount with at least one integer digit, using the default locale's symbols and
     * grouping. The unit with ordinal 1 gets exactly one decimal and any other unit gets none,
     * with a null unit treated as SERVINGS; 12.46 gives "12.5" or "12". A null amount returns
     * null.
     */
    public static String getFillColor(CarbUnit unit, Double d) {
        if (d == null) {
            return null;
        }
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMinimumIntegerDigits(1);
        if ((unit == null ? CarbUnit.SERVINGS : unit).ordinal() != 1) {
            decimalFormat.setMaximumFractionDigits(0);
        } else {
            decimalFormat.setMaximumFractionDigits(1);
            decimalFormat.setMinimumFractionDigits(1);
        }
        return decimalFormat.format(d);
    }

    /**
     * Returns an editor for either the encrypted store or the plain store named after the package.
     * It returns null when the context is null or the encrypted store can't be opened.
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
                        // Without a master key there is no encrypted store, and the result is null
                        // without any logging.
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
                        // The outer catch covers failures outside store creation, such as reading
                        // the key from config; it logs before setting the same flag.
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
     * Follows the same branches as getEditor but returns the SharedPreferences itself, with null
     * for the same failure cases.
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
                // The plain store is named after the package and opened with mode 0, which is
                // MODE_PRIVATE.
                sharedPreferences = context.getSharedPreferences(packageName, 0);
            }
        }
        return sharedPreferences;
    }

    /** Same as getEditor. */
    public static SharedPreferences.Editor openPreferencesEditor(Context context, boolean encrypted) {
        return getEditor(context, encrypted);
    }

    public static SharedPreferences getDefaultPreferences(Context context) {
        // Always opens the plain, package-named store and never the encrypted one.
        return openPreferences(context, false);
    }

    public static String toDescriptor(TypeDescriptor type) {
        String descriptor;
        if (type instanceof TypeDescriptor.ArrayDescriptor) {
            // An array prefixes '[' to its element's descriptor, built recursively; an array of
            // int gives "[I".
            descriptor = StringBuilders.startingWith('[').append(toDescriptor(((TypeDescriptor.ArrayDescriptor) type).elementType)).toString();
        } else if (type instanceof TypeDescriptor.PrimitiveDescriptor) {
            // A null kind, or a kind whose descriptor is null, gives "V".
            PrimitiveKind primitiveType = ((TypeDescriptor.PrimitiveDescriptor) type).primitiveType;
            if (primitiveType != null) {
                descriptor = primitiveType.descriptor();
                if (descriptor != null) {
                    return descriptor;
                }
            }
            descriptor = "V";
        } else {
            if (!(type instanceof TypeDescriptor.ObjectDescriptor)) {
                // Any other TypeDescriptor subtype throws UnmatchedBranchException.
                throw new UnmatchedBranchException();
            }
            // An object type becomes 'L', then its internal name, then ';'; java/lang/Class gives
            // "Ljava/lang/Class;".
            descriptor = BuilderHelpers.appendAndBuild(StringBuilders.startingWith('L'), ((TypeDescriptor.ObjectDescriptor) type).internalName, ';');
        }
        return descriptor;
    }

    public static final ReceiverWrapper wrapReceiver(ReceiverTarget receiver) {
        return new ReceiverWrapper(receiver);
    }

    /**
     * Both methods are static synchronized, so they share the class lock and only one search runs
     * at a time.
     */
    public static synchronized ClassLoader getClassLoader() {
        if (classLoader == null) {
            classLoader = findClassLoader();
        }
        return classLoader;
    }

    public static synchronized ClassLoader findClassLoader() {
        Thread thread = loaderThread;
        ClassLoader contextClassLoader = null;
        if (thread == null) {
            // The thread is found or created on first use; if that fails, null is returned and the
            // next call tries again.
            loaderThread = createLoaderThread();
            if (loaderThread == null) {
                return null;
            }
        }
        synchronized (loaderThread) {
            try {
                // A SecurityException here leaves the result null.
                contextClassLoader = loaderThread.getContextClassLoader();
            } catch (SecurityException e) {
                String string = String.valueOf(e.getMessage());
                if (string.length() != 0) {
                    "Failed to get thread context classloader ".concat(string);
                }
            }
        }
        return contextClassLoader;
    }

    /**
     * Returns the "GmsDynamite" thread of the "dynamiteLoader" group, creating and starting it when missing.
     */
    public static synchronized Thread createLoaderThread() {
        // The search starts from the thread group of the main looper's thread, and a null group
        // gives null.
        ThreadGroup mainGroup = Looper.getMainLooper().getThread().getThreadGroup();
        if (mainGroup == null) {
            return null;
        }
        Thread thread;
        // Locking Void.class makes the find-or-create step exclusive with any other code that
        // locks the same class object.
        synchronized (Void.class) {
            found: {
                started: {
                    Throwable error;
                    failed: {
                        ThreadGroup group;
                        try {
                            int groupCount = mainGroup.activeGroupCount();
                            ThreadGroup[] groups = new ThreadGroup[groupCount];
                            // enumerate also collects subgroups, so a matching group nested deeper
                            // than one level is found too.
                            mainGroup.enumerate(groups);
                            int threadIndex = 0;
                            int groupIndex = 0;
                            while (true) {
                                if (groupIndex >= groupCount) {
                                    group = null;
                                    break;
                                }
                                group = groups[groupIndex];
                                if ("dynamiteLoader".equals(group.getName())) {
                                    break;
                                }
                                groupIndex++;
                            }
                            if (group == null) {
                                // If no group matches, a new one is created under the main
                                // thread's group.
                                group = new ThreadGroup(mainGroup, "dynamiteLoader");
                            }
                            int threadCount = group.activeCount();
                            Thread[] threads = new Thread[threadCount];
                            group.enumerate(threads);
                            while (true) {
                                if (threadIndex >= threadCount) {
                                    thread = null;
                                    break;
                                }
                                thread = threads[threadIndex];
                                // An existing thread with the expected name is returned as it is,
                                // without being started again.
                                if ("GmsDynamite".equals(thread.getName())) {
                                    break;
                                }
                                threadIndex++;
                            }
                            if (thread != null) {
                                break found;
                            }
                        } catch (SecurityException e) {
                            error = e;
                            thread = null;
                            break failed;
                        }
                        try {
                            // Otherwise a new DynamiteLoaderThread is built in that group, its
                            // context class loader is set to null, and it is started.
                            thread = new DynamiteLoaderThread(group);
                        } catch (SecurityException e) {
                            error = e;
                            break failed;
                        }
                        try {
                            thread.setContextClassLoader(null);
                            thread.start();
                            break started;
                        } catch (SecurityException e) {
                            error = e;
                        }
                    }
                    // A SecurityException while enumerating or constructing returns null; one
                    // thrown by setContextClassLoader or start still returns the thread that was
                    // built.
                    String string = String.valueOf(error.getMessage());
                    if (string.length() != 0) {
                        "Failed to enumerate thread/threadgroup ".concat(string);
                    }
                }
            }
        }
        return thread;
    }

    public static String getSupportedLocale() {
        String[] delimiters = {","};
        String delimiter = delimiters[0];
        List supportedLocales;
        if (delimiter.length() != 0) {
            // The delimiter is the non-empty ",", so this split branch is the one that runs.
            supportedLocales = StringHelpers.split(0, "es_es,ru,zh_tw,it,ja,el,da,no,he,pt_br,nn,fr_ca,pl,sv,sl,sk,tr,iw,en_gb,fi,fr,es,hr,nl,cs_cz,nb,de,ko,ar,es_us,pt,zh", delimiter, false);
        } else {
            RangeSequence ranges = StringHelpers.delimiterRanges("es_es,ru,zh_tw,it,ja,el,da,no,he,pt_br,nn,fr_ca,pl,sv,sl,sk,tr,iw,en_gb,fi,fr,es,hr,nl,cs_cz,nb,de,ko,ar,es_us,pt,zh", delimiters, false, 0);
            SequenceIterable rangeIterable = new SequenceIterable(ranges);
            ArrayList arrayList = new ArrayList<>(CollectionHelpers.sizeOrDefault(rangeIterable, 10));
            supportedLocales = arrayList;
            for (IndexRange range : (Iterable<IndexRange>) (Iterable) rangeIterable) {
                arrayList.add(StringHelpers.substring("es_es,ru,zh_tw,it,ja,el,da,no,he,pt_br,nn,fr_ca,pl,sv,sl,sk,tr,iw,en_gb,fi,fr,es,hr,nl,cs_cz,nb,de,ko,ar,es_us,pt,zh", range));
            }
        }
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String lowerCountry = country.toLowerCase(Locale.ROOT);
        // The language and lowercased country are tried first, so a default locale of pt-BR gives
        // "pt_br", which is in the list.
        String locale = language + "_" + lowerCountry;
        // If that pair is missing but the bare language is listed, the language is doubled: de-AT
        // gives "de_de" and a plain "ja" locale gives "ja_ja"; anything else gives "en_us".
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
