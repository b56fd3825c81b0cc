/*
 * Pairs a table name with a list of SYS_FKListItem; the setter keeps the caller's list itself, so
 * later changes to that list show through the getter, and the list is null until set.
 */
package com.talvoria.justbilling.orm;

import java.util.List;

public class SYS_FKList {

	private String TableName;
	
	private List<SYS_FKListItem> FKListItems;

	public String getTableName() {
		return TableName;
	}

	public void setTableName(String tableName) {
		TableName = tableName;
	}

	public List<SYS_FKListItem> getFKListItems() {
		return FKListItems;
	}

	public void setFKListItems(List<SYS_FKListItem> fKListItems) {
		FKListItems = fKListItems;
	}

}
