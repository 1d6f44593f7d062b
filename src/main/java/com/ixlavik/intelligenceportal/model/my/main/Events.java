package com.ixlavik.intelligenceportal.model.my.main;

/**
 * 节点 (ParseMyMain.events). The list is not an ORMLite column, so the class needs no table.
 */
public class Events {
}
