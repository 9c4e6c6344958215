/*
 * Holds a mutable pair of a name string and a value string.
 */
package jaldalix.common.host;

public class NameValueItem {
    public String name;
    public String value;

    public NameValueItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
