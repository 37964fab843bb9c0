/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a small working replacement with only the members this app calls. */
package com.lidroid.xutils.db.sqlite;

/** 查询：实体类加可选的条件 */
public class Selector {

	private final Class<?> entityType;
	private WhereBuilder where;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(WhereBuilder where) {
		this.where = where;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** 可能为 null */
	public WhereBuilder getWhere() {
		return where;
	}
}
