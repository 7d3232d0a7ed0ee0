/*
 * Loads a JSON settings file from the app's assets and answers typed lookups by ConfigKey. The
 * file name comes from the "json_config" preference, with "BR_bld_cfg.json" as the default. The
 * constructor reads the file line by line, keeps a newline-joined copy as displayText, fills every
 * "{port}" marker, parses the text and checks that the keys are present. A read failure, a parse
 * failure or a missing key all end in IllegalArgumentException, so a constructed instance holds a
 * parsed and checked jsonObject. The enum-keyed getters and the int-keyed getters both read that
 * one object.
 */
package unnamed

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import org.json.JSONObject

class CountryConfig
{
    lateinit var jsonObject: JSONObject
    lateinit var displayText: String
    lateinit var currentConfigFile: String

    constructor(context: Context){
        val prefs = CommonUtils2.openPreferences(context, false)
        val fileNameFromPreferences = prefs?.getString("json_config", "BR_bld_cfg.json")

        Logger.info("Build time configuration: $fileNameFromPreferences")

        // currentConfigFile is read only by validateKeys, which names the file in its missing-key
        // log message.
        if (fileNameFromPreferences != null)
        {
            currentConfigFile = fileNameFromPreferences
        }

        // Two copies are built: jsonBuilder joins the lines with no separator for parsing, while
        // displayText keeps each line followed by "\n".
        val jsonBuilder = StringBuilder()
        val displayText = StringBuilder()
        var line: String?
        try
        {
            val reader: BufferedReader = BufferedReader(InputStreamReader(context.assets.open("config/$fileNameFromPreferences")))
            // readLine strips line terminators and returns null at the end of the stream; the
            // also-block stores each line into line before the null check.
            while((reader.readLine().also { line = it }) != null)
            {
                jsonBuilder.append(line)
                displayText.append(line).append("\n")
            }
        }
        catch (e: IOException)
        {
            // An absent or unreadable asset surfaces as IllegalArgumentException carrying the file
            // name and the IO message, so callers see one exception type for every load failure.
            throw IllegalArgumentException("Unable to read json configuration file $fileNameFromPreferences ${e.message}")
        }

        // displayText is taken before port substitution, so any "{port}" markers stay visible in
        // it.
        this.displayText = displayText.toString()
        // Server URLs in the file name the local port as {port}; it comes from the "server_port"
        // setting (else the stand-in server's "numera.port" property).
        val port = prefs?.getInt("server_port", 0)?.takeIf { it > 0 } ?: Integer.getInteger("numera.port", 8765)
        jsonBuilder.replace(0, jsonBuilder.length, jsonBuilder.toString().replace("{port}", port.toString()))

        // keysOk stays false when parsing throws, so a malformed file and a file with missing keys
        // reach the same throw below.
        var keysOk = false
        try
        {
            jsonObject = JSONObject(jsonBuilder.toString())
            keysOk = validateKeys(jsonObject)
        }
        catch (e: Exception)
        {
            Logger.error("Error parsing JSON: %s", e.toString())
        }

        if (!keysOk)
        {
            throw IllegalArgumentException("Error parsing json configuration file $fileNameFromPreferences")
        }

        Logger.verbose("Loaded country specific configuration from %s", fileNameFromPreferences)
    }

    // The enum getters use the constant's name, such as "K05", as the JSON key; org.json throws
    // JSONException when the key is absent or the value can't be read as the requested type.
    fun getBooleanValue(tag: ConfigKey): Boolean
    {
        return jsonObject.getBoolean(tag.toString())
    }

     fun getIntValue(tag: ConfigKey): Int
    {
        return jsonObject.getInt(tag.toString())
    }

    fun getStringValue(tag: ConfigKey): String
    {
        return jsonObject.getString(tag.toString())
    }

    // The int-keyed API: the number is the ConfigKey ordinal.
    private fun key(n: Int): String = ConfigKey.values()[n].toString()

    // The int-keyed functions come in alias pairs over the same lookups. An n outside 0..89 throws
    // ArrayIndexOutOfBoundsException from values().
    fun isEnabled(n: Int): Boolean = jsonObject.getBoolean(key(n))

    fun getBooleanValue(n: Int): Boolean = isEnabled(n)

    fun getInt(n: Int): Int = jsonObject.getInt(key(n))

    fun getIntValue(n: Int): Int = getInt(n)

    fun getDouble(n: Int): Double = jsonObject.getDouble(key(n))

    fun getNumber(n: Int): Double = getDouble(n)

    fun getString(n: Int): String = jsonObject.getString(key(n))

    fun getSetting(n: Int): String = getString(n)

    fun getConfigValue(n: Int): String = getString(n)

    /** The value as stored (text, number or flag), typed by the caller. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(n: Int): T = jsonObject.get(key(n)) as T

    /** Entry [n] of the file's "strings" section, or null when the file has none. */
    fun lookup(n: Int): String? = jsonObject.optJSONObject("strings")?.optString(n.toString())?.takeIf { it.isNotEmpty() }

    // Walks ConfigKey in declaration order and returns at the first absent key, so a file missing
    // several keys logs only the lowest ordinal. Only presence is checked; value types are checked
    // later by the getters.
    fun validateKeys(jsonObject: JSONObject) : Boolean
    {
        ConfigKey.values().forEach {
            // the keys at these three positions may be left out of the file
            if (!jsonObject.has(it.toString()) && it.ordinal != 26 && it.ordinal != 33 && it.ordinal != 34)
            {
                Logger.error("Missing JSON configuration key [%s] in %s", it.toString(), currentConfigFile)
                return false
            }
        }
        return true
    }
}

/** The keys of the country configuration file, used by position (see CountryConfig's int-keyed API). */
enum class ConfigKey {
    /**
     * Declaration order is the contract: the int-keyed API and the exempt ordinals in validateKeys
     * both depend on it, so inserting or reordering constants shifts both.
     */
    K00, K01, K02, K03, K04, K05, K06, K07, K08, K09, K10, K11, K12, K13, K14, K15, K16, K17, K18, K19,
    K20, K21, K22, K23, K24, K25, K26, K27, K28, K29, K30, K31, K32, K33, K34, K35, K36, K37, K38, K39,
    K40, K41, K42, K43, K44, K45, K46, K47, K48, K49, K50, K51, K52, K53, K54, K55, K56, K57, K58, K59,
    K60, K61, K62, K63, K64, K65, K66, K67, K68, K69, K70, K71, K72, K73, K74, K75, K76, K77, K78, K79,
    K80, K81, K82, K83, K84, K85, K86, K87, K88, K89
}
