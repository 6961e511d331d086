/*
 * Builds SQL text by plain concatenation. Table and column names are inserted as given; only
 * values pass through escapeQuotation. Column lists from getColumnsStr and joining words
 * normalized by getConditionWord are shared by every builder, so the separators and spacing are
 * the same in SELECT, WHERE, UPDATE and INSERT pieces.
 */
package com.dh.library.database;

/**
 * 拼接 SQL 语句的工具类
 * 查询语句的条件用 ? 占位，值由 rawQuery 的参数传入；
 * 更新、插入、删除语句的条件和值直接写入语句（由 dbExecSQL 执行）。
 */
public class DBSqlStringUtil {

    /**
     * 把若干字符串组成数组，用作查询字段、查询列或查询参数
     */
    public static String[] getStrArr(String... strs) {
        // Returns the varargs array itself: getStrArr("id", "name") is simply {"id", "name"}, and
        // zero arguments give an empty array.
        return strs;
    }

    /**
     * SELECT 字段 FROM 表
     */
    public static String dbQueryPartSQL(String[] selArr, String tableName) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(getColumnsStr(selArr));
        sql.append(" FROM ");
        sql.append(tableName);
        return sql.toString();
    }

    /**
     * SELECT 字段 FROM 表 WHERE 列1 = ? 连接词 列2 = ? ...
     * 参数按 whereArr 的顺序传给 rawQuery
     */
    public static String dbQueryPartSQL(String[] selArr, String tableName, String[] whereArr, String conditionWord) {
        // For selArr {"id","name"}, table t, whereArr {"a","b"} and "AND", this yields SELECT id,
        // name FROM t, then DBConstant.WHERE, then a = ? AND b = ?; an empty whereArr leaves
        // nothing after DBConstant.WHERE.
        StringBuilder sql = new StringBuilder(dbQueryPartSQL(selArr, tableName));
        sql.append(DBConstant.WHERE);
        for (int i = 0; i < whereArr.length; i++) {
            if (i > 0) {
                sql.append(getConditionWord(conditionWord));
            }
            sql.append(whereArr[i]);
            sql.append(" = ?");
        }
        return sql.toString();
    }

    /**
     * 查询表的全部数据，其后可接 " and ..." 条件
     */
    public static String dbQueryAllSQL(String tableName) {
        // The always-true 1 = 1 lets callers append " and col = ..." pieces without checking
        // whether a condition already exists.
        return dbQueryPartSQL(getStrArr(DBConstant.ALL), tableName) + DBConstant.WHERE + "1 = 1";
    }

    /**
     * ORDER BY 列1, 列2 ASC / DESC
     *
     * @param isAsc true 升序，false 降序
     */
    public static String getOrderByClause(String[] columns, boolean isAsc) {
        // The direction is appended once, after the last column, so SQL applies it only there:
        // {"a","b"} with false gives " ORDER BY a, b DESC", and a still sorts ascending.
        return " ORDER BY " + getColumnsStr(columns) + (isAsc ? " ASC" : " DESC");
    }

    /**
     * LIMIT 条数 OFFSET 跳过的条数
     */
    public static String getLimitClause(int limit, int offset) {
        // Both numbers are inserted unchecked; (20, 40) yields " LIMIT 20 OFFSET 40", which is
        // rows 41 to 60.
        return " LIMIT " + limit + " OFFSET " + offset;
    }

    /**
     * WHERE 列1 = '值1' 连接词 列2 = '值2' ...
     */
    public static String getWhereClause(String[] conditions, String[] datas, String conditionWord) {
        return getWhereClause(conditions, datas, "=", conditionWord);
    }

    /**
     * 同 getWhereClause(conditions, datas, conditionWord)，参数顺序不同
     */
    public static String getWhereClause(String[] conditions, String conditionWord, String[] datas) {
        return getWhereClause(conditions, datas, conditionWord);
    }

    /**
     * WHERE 列1 比较词 '值1' 连接词 列2 比较词 '值2' ...
     *
     * @param conditionsWord 列与值之间的比较词，如 " = "、" != "、" LIKE "
     * @param conditionWord  各条件之间的连接词，如 " AND "
     */
    public static String getWhereClause(String[] conditions, String[] datas, String conditionsWord, String conditionWord) {
        // With no conditions the result is an empty string, so callers can append it
        // unconditionally; otherwise datas needs at least conditions.length entries.
        if (conditions == null || conditions.length == 0) {
            return "";
        }
        StringBuilder where = new StringBuilder(DBConstant.WHERE);
        // For {"name","age"}, {"O'Neil","3"}, "=" and "AND", the loop appends name = 'O''Neil' AND
        // age = '3' after DBConstant.WHERE.
        for (int i = 0; i < conditions.length; i++) {
            if (i > 0) {
                where.append(getConditionWord(conditionWord));
            }
            where.append(conditions[i]);
            where.append(getConditionWord(conditionsWord));
            where.append("'");
            where.append(escapeQuotation(datas[i], "'"));
            where.append("'");
        }
        return where.toString();
    }

    /**
     * 列1 = '值1', 列2 = '值2' ...
     */
    public static String getUpdateClause(String[] updateColumns, String[] contents) {
        return getUpdateClause(updateColumns, contents, "'");
    }

    /**
     * 列1 = "值1", 列2 = "值2" ...（值中的双引号写两遍；值含单引号时 getUpdateClause 也会转义，不必为此改用本方法）
     */
    public static String getUpdateClauseWithDoubleQuotation(String[] updateColumns, String[] contents) {
        return getUpdateClause(updateColumns, contents, "\"");
    }

    /**
     * Each value is wrapped in the given quote, and that same quote is doubled inside it, so with
     * " the value 6"5 becomes "6""5".
     */
    private static String getUpdateClause(String[] updateColumns, String[] contents, String quotation) {
        StringBuilder update = new StringBuilder();
        for (int i = 0; i < updateColumns.length; i++) {
            if (i > 0) {
                update.append(", ");
            }
            update.append(updateColumns[i]);
            update.append(" = ");
            update.append(quotation);
            update.append(escapeQuotation(contents[i], quotation));
            update.append(quotation);
        }
        return update.toString();
    }

    /**
     * " (列1, 列2, ...)"
     */
    public static String getInsertColumnsStr(String[] columns) {
        return " (" + getColumnsStr(columns) + ")";
    }

    /**
     * " VALUES ('值1', '值2', ...)"
     *
     * @param isQuotation 值是否加单引号
     */
    public static String getInsertDataValuesStr(String[] datas, boolean isQuotation) {
        // With isQuotation false, values are written raw, for numbers or SQL expressions;
        // {"1","a'b"} with true gives " VALUES ('1', 'a''b')".
        StringBuilder values = new StringBuilder(" VALUES (");
        for (int i = 0; i < datas.length; i++) {
            if (i > 0) {
                values.append(", ");
            }
            if (isQuotation) {
                values.append("'").append(escapeQuotation(datas[i], "'")).append("'");
            } else {
                values.append(datas[i]);
            }
        }
        values.append(")");
        return values.toString();
    }

    /**
     * 把值中的引号字符写两遍，使其在同种引号包围的字面量中保持原样
     */
    public static String escapeQuotation(String value, String quotation) {
        // Null stays null, and StringBuilder.append then writes it as the four letters null, not
        // as SQL NULL.
        return value == null ? null : value.replace(quotation, quotation + quotation);
    }

    private static String getColumnsStr(String[] columns) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                str.append(", ");
            }
            str.append(columns[i]);
        }
        return str.toString();
    }

    /**
     * 连接词两边各留一个空格，"AND" 与 " AND " 效果相同
     */
    private static String getConditionWord(String word) {
        // A null word yields two spaces, so the adjoining parts are joined with no word between
        // them.
        return " " + (word == null ? "" : word.trim()) + " ";
    }
}
