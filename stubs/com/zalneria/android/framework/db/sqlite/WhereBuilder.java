// Stand-in for the framework's SQL where-clause builder; values are bound as parameters.
package com.zalneria.android.framework.db.sqlite;

public class WhereBuilder {
    public final String sql;
    public final String[] args;

    private WhereBuilder(String sql, String[] args) {
        this.sql = sql;
        this.args = args;
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder("\"" + columnName + "\" " + op + " ?", new String[]{String.valueOf(value)});
    }
}
