// Stands in for xUtils (com.lidroid.xutils), which is not served: one row read as column name to
// text value.
package com.lidroid.xutils.db.table;

import java.util.HashMap;

public class DbModel extends HashMap<String, String> {
}
