package unnamed

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import org.json.JSONObject

/**
 * Loads assets/config/<name>, where the name comes from the "json_config" preference and defaults
 * to "BR_bld_cfg.json".
 */
class CountryConfig
{
    lateinit var jsonObject: JSONObject
    lateinit var displayText: String
    lateinit var currentConfigFile: String

    constructor(context: Context){
        val prefs = openPreferences(context, false)
        val fileNameFromPreferences = prefs?.getString("json_config", "BR_bld_cfg.json")

        Logger.info("Build time configuration: $fileNameFromPreferences")

        if (fileNameFromPreferences != null)
        {
            currentConfigFile = fileNameFromPreferences
        }

        val jsonBuilder = StringBuilder()
        // displayText keeps the line breaks for display, while jsonBuilder joins the lines without
        // them for parsing.
        val displayText = StringBuilder()
        var line: String?
        try
        {
            val reader: BufferedReader = BufferedReader(InputStreamReader(context.assets.open("config/$fileNameFromPreferences")))
            while((reader.readLine().also { line = it }) != null)
            {
                jsonBuilder.append(line)
                displayText.append(line).append("\n")
            }
        }
        catch (e: IOException)
        {
            // A read failure surfaces as IllegalArgumentException, so construction never finishes
            // half-loaded.
            throw IllegalArgumentException("Unable to read json configuration file $fileNameFromPreferences ${e.message}")
        }

        this.displayText = displayText.toString()

        // A parse error is only logged here. It then fails through the same
        // IllegalArgumentException as a missing key.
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

    // These getters throw JSONException when the key is absent or has the wrong type, including
    // the optional keys.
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

    fun validateKeys(jsonObject: JSONObject) : Boolean
    {
        // Stops at the first missing required key, so only that key is logged.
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
