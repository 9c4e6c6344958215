/*
 * One builder method turns a config into a JSONObject with five keys. Intervals go in as a
 * JSONArray, so [1, 5] stays a list, and a null value leaves the value key out.
 */
package jaldalix.optional.applog

import org.json.JSONArray
import org.json.JSONObject

/** Writes parameter configs as JSON, with the names [ConfigFieldUtils.fieldNames] lists. */
object ConfigJsonFactory {
    object ConfigJsonBuilder {
        fun build(config: AppLogParamConfig): JSONObject = JSONObject()
            .put("type", config.getType())
            .put("type_id", config.getTypeId())
            .put("key", config.getKey())
            .put("value", config.value)
            .put("intervals", JSONArray(config.getIntervals()))
    }
}
