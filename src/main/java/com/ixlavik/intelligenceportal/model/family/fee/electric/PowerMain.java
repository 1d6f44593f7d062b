package com.ixlavik.intelligenceportal.model.family.fee.electric;

import com.ixlavik.intelligenceportal.utils.LocationConverter;

public class PowerMain {

	// 用电情况
	private String busiid;
	private String busitime;
	private String createtime;
	private String powerFee;
	private String status;
	private String zhh;
	private String totalCount;
	private String df;
	private String dfny;

	public String getDfny() {
		return dfny;
	}

	public void setDfny(String dfny) {
		this.dfny = dfny;
	}

	public String getDf() {
		return df;
	}

	public void setDf(String df) {
		this.df = df;
	}

	public String getZhh() {
		return zhh;
	}

	public void setZhh(String zhh) {
		this.zhh = zhh;
	}

	/**
	 * Returns 0 instead of throwing when totalCount is null or not an integer, and prints the
	 * stack trace; for example, "12" gives 12, while "" or "1.5" gives 0. The field stays a String
	 * even though this getter returns an int.
	 */
	public int getTotalCount() {
		int count = 0;
		try {
			count = Integer.parseInt(totalCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBusitime() {
		return busitime;
	}

	public void setBusitime(String busitime) {
		this.busitime = busitime;
	}

	public String getBusiid() {
		return busiid;
	}

	public void setBusiid(String busiid) {
		this.busiid = busiid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getPowerFee() {
		return powerFee;
	}

	public void setPowerFee(String powerFee) {
		this.powerFee = powerFee;
	}

	public double getPowerFeeDouble() {
		return LocationConverter.toDouble(powerFee);
	}

}
