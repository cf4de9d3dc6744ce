// Stands in for xUtils (com.lidroid.xutils), which is not served: a WHERE clause of "column op ?"
// terms joined by AND, whose values are bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().and(columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		append("\"" + columnName + "\" " + op.trim() + " ?");
		args.add(String.valueOf(value));
		return this;
	}

	public WhereBuilder and(WhereBuilder where) {
		append("(" + where.sql + ")");
		args.addAll(where.args);
		return this;
	}

	private void append(String term) {
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		sql.append(term);
	}

	/**
	 * Null when there is no term.
	 */
	public String getSql() {
		return sql.length() == 0 ? null : sql.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
