package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 工具分组 (ParseMyMain.toolGroup). ORMLite keeps only this row's id in the parent's foreign column,
 * so the id is the one column the first commit's graph needs.
 */
@DatabaseTable(tableName = "ToolGroup")
public class ToolGroup {

	@DatabaseField(generatedId = true)
	private int id;

}
