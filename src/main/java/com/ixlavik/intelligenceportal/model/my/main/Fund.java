package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 住房公积金 (GovGroup.fund). ORMLite keeps only this row's id in the parent's foreign column,
 * so the id is the one column the first commit's graph needs.
 */
@DatabaseTable(tableName = "Fund")
public class Fund {

	@DatabaseField(generatedId = true)
	private int id;

}
