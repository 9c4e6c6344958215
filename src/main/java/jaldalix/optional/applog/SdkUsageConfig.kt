/*
 * Describes the "sdk_usage" config entry, whose only value is delayInterval, stored under the key
 * "db_delay_interval". getIntervals offers eight fixed choices, starting at 0. populate, toJson
 * and getFieldNames delegate field handling to ConfigFieldUtils and ConfigJsonFactory.
 */
package jaldalix.optional.applog

import org.json.JSONObject

class SdkUsageConfig(var delayInterval: Long) : AppLogParamConfig {

    /**
     * Reads delayInterval each time it is accessed, so reassigning the var changes the reported
     * value.
     */
    override val value: Any?
        get() = delayInterval

    override fun getIntervals(): List<Int> {
        return listOf(0, 1000, 10000, 60000, 300000, 1200000, 3600000, 21600000)
    }

    override fun getType(): String {
        return "sdk_usage"
    }

    override fun getTypeId(): Int {
        return 23
    }

    override fun getKey(): String {
        return "db_delay_interval"
    }

    override fun populate(params: JSONObject) {
        ConfigFieldUtils.populate(this, params)
    }

    override fun toJson(): JSONObject {
        return ConfigJsonFactory.ConfigJsonBuilder.build(this)
    }

    override fun getFieldNames(): List<String> {
        return ConfigFieldUtils.fieldNames()
    }
}
