/*
 * Copies one JSON value into a config object by reflection. If the JSON lacks the config's key,
 * the config is left unchanged.
 */
package jaldalix.optional.applog

import org.json.JSONObject
import java.lang.reflect.Modifier

/** Reads a parameter config from JSON: the value under the config's key goes to its field. */
object ConfigFieldUtils {
    fun fieldNames(): List<String> = listOf("type", "type_id", "key", "value", "intervals")

    fun populate(config: AppLogParamConfig, params: JSONObject) {
        if (!params.has(config.getKey())) return
        // The value goes to the class's first non-static declared field; if there is none, nothing
        // is set.
        val field = config.javaClass.declaredFields.firstOrNull { !Modifier.isStatic(it.modifiers) } ?: return
        field.isAccessible = true
        // Primitive long, int and boolean fields use typed setters that convert the JSON value;
        // any other field type gets the raw value.
        when (field.type) {
            java.lang.Long.TYPE -> field.setLong(config, params.getLong(config.getKey()))
            Integer.TYPE -> field.setInt(config, params.getInt(config.getKey()))
            java.lang.Boolean.TYPE -> field.setBoolean(config, params.getBoolean(config.getKey()))
            else -> field.set(config, params.get(config.getKey()))
        }
    }
}
