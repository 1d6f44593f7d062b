package com.ixlavik.intelligenceportal.utils.flowline;

/**
 * 步骤指示图标实体类
 * 
 */
final class FlowLineData {
	/**
	 * 列数
	 */
	private int columns;

	/**
	 * 选中步骤数
	 */
	private int selectedCount;

	/**
	 * 步骤内容
	 */
	private String[] items;

	/**
	 * 构造函数
	 * 
	 * @param columns
	 *            列数
	 * @param selectedCount
	 *            选中步骤数
	 * @param items
	 *            步骤内容
	 */
	public FlowLineData(int columns, int selectedCount, String[] items) {
		// Keeps the array reference as given. Later changes to the caller's array show up in the
		// adapter. columns has no getter.
		super();
		this.columns = columns;
		this.selectedCount = selectedCount;
		this.items = items;
	}

	/**
	 * 取得 选中步骤数
	 * 
	 * @return 选中步骤数
	 */
	public int getSelectedCount() {
		return selectedCount;
	}

	/**
	 * 取得 步骤内容
	 * 
	 * @return 步骤内容
	 */
	public String[] getItems() {
		return items;
	}

}
