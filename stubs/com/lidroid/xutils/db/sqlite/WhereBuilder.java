/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a small working replacement with only the members this app calls. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** WHERE 条件：列名加引号，值作为 SQL 参数（?），比较符只接受下列几种 */
public class WhereBuilder {

	private static final List<String> OPS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE");
	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder() {
	}

	public static WhereBuilder b() {
		return new WhereBuilder();
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		String o = op.trim().toUpperCase(Locale.US);
		if (!OPS.contains(o) || (value == null && !o.equals("=") && !o.equals("!=") && !o.equals("<>"))) {
			throw new IllegalArgumentException("不支持的条件: " + columnName + " " + op + " " + value);
		}
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		sql.append('"').append(columnName.replace("\"", "\"\"")).append('"');
		if (value == null) {
			sql.append(o.equals("=") ? " IS NULL" : " IS NOT NULL");
		} else {
			sql.append(' ').append(o).append(" ?");
			args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
		}
		return this;
	}

	/** 条件文本，没有条件时为空串（供 DbUtils 使用） */
	public String getSql() {
		return sql.toString();
	}

	/** 与 getSql() 中的 ? 一一对应的值 */
	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
