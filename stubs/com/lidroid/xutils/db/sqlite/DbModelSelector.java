// Stands in for xUtils (com.lidroid.xutils), which is not served: rows to read as DbModel maps
// (DbUtils.findDbModelAll).
package com.lidroid.xutils.db.sqlite;

public class DbModelSelector {

	public final Selector selector;

	public DbModelSelector(Selector selector) {
		this.selector = selector;
	}
}
