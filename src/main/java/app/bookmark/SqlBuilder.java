/*
 * Builds SQL text with ? placeholders from a table name and a column list, ready to compile and
 * bind in column order. The update and delete forms match rows on _id.
 */
package app.bookmark;

import java.util.Arrays;

public class SqlBuilder {
    
    public SqlBuilder() {
    }
    
    protected static String buildInsert(String table_name, String[] columns) {
        String[] params = new String[columns.length];
        Arrays.fill(params, "?");
        // For table t and columns {a,b} this gives INSERT INTO t (a,b) VALUES (?,?).
        return String.format("INSERT INTO %1$s (%2$s) VALUES (%3$s)", table_name, join(columns, ","), join(params, ","));
    }
    
    /**
     * An empty array gives an empty string.
     */
    private static String join(String[] params, String delimiter){
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < params.length; ++i){
            sb.append(params[i]);
            if(i < params.length - 1){
                sb.append(delimiter);
            }
        }
        return sb.toString();
    }
    
    protected static String buildUpdate(String table_name, String[] columns) {
        String[] params = new String[columns.length];
        for(int i = 0; i < columns.length; ++i){
            params[i] = columns[i] + "=?";
        }

        // The _id placeholder comes last, so it binds at index columns.length + 1.
        return String.format("UPDATE %1$s SET %2$s WHERE %3$s=?", table_name, join(params, ","), "_id");
    }    
    
    protected static String buildDelete(String table_name) {
        return String.format("DELETE FROM %1$s WHERE %2$s =?", table_name, "_id");
    }
}
