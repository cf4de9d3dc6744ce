// Stands in for xUtils (com.lidroid.xutils), which is not served: rows to read as DbModel maps
// (DbUtils.findDbModelAll); only used as a parameter type, since the app never builds one.
package com.lidroid.xutils.db.sqlite;

public class DbModelSelector {
}
