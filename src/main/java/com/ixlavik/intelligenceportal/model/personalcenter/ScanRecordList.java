/*
 * Wraps one page of scan records; getResp returns the field itself, which may be null.
 */
package com.ixlavik.intelligenceportal.model.personalcenter;

import java.util.List;

/**
 * 扫码记录的一页（2933 queryQrUse）
 */
public class ScanRecordList {

	private List<ScanRecord> resp;

	public List<ScanRecord> getResp() {
		return resp;
	}
}
