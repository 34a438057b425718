// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a query over one entity class for
// DbUtils.findAll/findFirst. Values go to SQLite as bound parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

	private final Class<?> entityType;
	private final StringBuilder where = new StringBuilder();
	private final List<Object> whereArgs = new ArrayList<Object>();
	private String orderBy;
	private int limit = -1;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** Adds the condition "columnName op ?" (joined with AND to an earlier one); value is bound. */
	public Selector where(String columnName, String op, Object value) {
		if (where.length() > 0) {
			where.append(" AND ");
		}
		if (value == null) {
			where.append('"').append(columnName).append("\" IS ").append("=".equals(op) ? "NULL" : "NOT NULL");
		} else {
			where.append('"').append(columnName).append("\" ").append(op).append(" ?");
			whereArgs.add(value);
		}
		return this;
	}

	/** Orders by the column, descending when desc is true. */
	public Selector orderBy(String columnName, boolean desc) {
		orderBy = "\"" + columnName + "\"" + (desc ? " DESC" : " ASC");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getWhere() {
		return where.length() == 0 ? null : where.toString();
	}

	public List<Object> getWhereArgs() {
		return whereArgs;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public int getLimit() {
		return limit;
	}
}
