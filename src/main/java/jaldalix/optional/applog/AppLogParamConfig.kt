/*
 * The contract for one analytics parameter: ConfigFieldUtils fills it from JSON by its key, and
 * ConfigJsonFactory writes it back out.
 */
package jaldalix.optional.applog

import org.json.JSONObject

/** One tunable analytics parameter: its current value, allowed intervals and JSON form. */
interface AppLogParamConfig {
    val value: Any?
    fun getIntervals(): List<Int>
    fun getType(): String
    fun getTypeId(): Int
    fun getKey(): String
    fun populate(params: JSONObject)
    fun toJson(): JSONObject
    fun getFieldNames(): List<String>
}
