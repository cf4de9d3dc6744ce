// Stands in for xUtils (com.lidroid.xutils), which is not served: one row read as column name to
// text value; only used as a type, since DbUtils.findDbModelAll reads no rows.
package com.lidroid.xutils.db.table;

public class DbModel {
}
