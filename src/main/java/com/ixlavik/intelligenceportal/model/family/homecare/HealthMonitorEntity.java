/*
 * One health-check record holding blood pressure, pulse, glucose, oxygen, temperature and BMI
 * values with their normal-range bounds, a unit and a timestamp, all as strings. Every getter
 * turns a null field into an empty string, so callers never receive null but must check for
 * emptiness before parsing a number. The main readings except pulse have setters, as do the
 * glucose and oxygen bounds, the unit and the timestamp. The pressure, pulse, temperature and BMI
 * bound fields have no setters.
 */
package com.ixlavik.intelligenceportal.model.family.homecare;

/**
 * 一次健康检测（106-109、111 healthInfos 的一项）：血压 sys/dia 与脉搏 xypr，血糖 glu，血氧 spo，
 * 体温 temp，BMI bmi；*_down/*_top 为正常范围，detect_stmp 为检测时间 yyyy-MM-dd HH:mm:ss
 */
public class HealthMonitorEntity {
	private String sys;
	private String dia;
	/**
	 * Bounds of the normal ranges for the two pressure values. With no setters, they keep whatever
	 * the record was built with.
	 */
	private String sys_down;
	private String sys_top;
	private String dia_down;
	private String dia_top;
	private String xypr;
	private String unit_xypr;
	/**
	 * Abnormality flag for the pulse, kept as text; nothing in this class interprets it.
	 */
	private String is_abnormal_xypr;
	private String glu;
	/**
	 * Glucose bounds are named glu2_*, with no glu_* fields, and their getters and setters follow
	 * the same names.
	 */
	private String glu2_down;
	private String glu2_top;
	private String spo;
	private String spo_down;
	private String spo_top;
	private String temp;
	private String temp_down;
	private String temp_top;
	private String bmi;
	private String bmi_down;
	private String bmi_top;
	private String unit;
	private String detect_stmp;

	/**
	 * Null becomes an empty string here and in every getter below. Double.parseDouble on an empty
	 * string throws NumberFormatException, so test isEmpty() before parsing.
	 */
	public String getSys() {
		return sys == null ? "" : sys;
	}

	public void setSys(String sys) {
		this.sys = sys;
	}

	public String getDia() {
		return dia == null ? "" : dia;
	}

	public void setDia(String dia) {
		this.dia = dia;
	}

	public String getSys_down() {
		return sys_down == null ? "" : sys_down;
	}

	public String getSys_top() {
		return sys_top == null ? "" : sys_top;
	}

	public String getDia_down() {
		return dia_down == null ? "" : dia_down;
	}

	public String getDia_top() {
		return dia_top == null ? "" : dia_top;
	}

	public String getXypr() {
		return xypr == null ? "" : xypr;
	}

	public String getUnit_xypr() {
		return unit_xypr == null ? "" : unit_xypr;
	}

	public String getIs_abnormal_xypr() {
		return is_abnormal_xypr == null ? "" : is_abnormal_xypr;
	}

	public String getGlu() {
		return glu == null ? "" : glu;
	}

	public void setGlu(String glu) {
		this.glu = glu;
	}

	public String getGlu2_down() {
		return glu2_down == null ? "" : glu2_down;
	}

	public void setGlu2_down(String glu2_down) {
		this.glu2_down = glu2_down;
	}

	public String getGlu2_top() {
		return glu2_top == null ? "" : glu2_top;
	}

	public void setGlu2_top(String glu2_top) {
		this.glu2_top = glu2_top;
	}

	public String getSpo() {
		return spo == null ? "" : spo;
	}

	public void setSpo(String spo) {
		this.spo = spo;
	}

	public String getSpo_down() {
		return spo_down == null ? "" : spo_down;
	}

	public void setSpo_down(String spo_down) {
		this.spo_down = spo_down;
	}

	public String getSpo_top() {
		return spo_top == null ? "" : spo_top;
	}

	public void setSpo_top(String spo_top) {
		this.spo_top = spo_top;
	}

	public String getTemp() {
		return temp == null ? "" : temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getTemp_down() {
		return temp_down == null ? "" : temp_down;
	}

	public String getTemp_top() {
		return temp_top == null ? "" : temp_top;
	}

	public String getBmi() {
		return bmi == null ? "" : bmi;
	}

	public void setBmi(String bmi) {
		this.bmi = bmi;
	}

	public String getBmi_down() {
		return bmi_down == null ? "" : bmi_down;
	}

	public String getBmi_top() {
		return bmi_top == null ? "" : bmi_top;
	}

	public String getUnit() {
		return unit == null ? "" : unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Timestamp text, empty when never set, so compare times only after parsing.
	 */
	public String getDetect_stmp() {
		return detect_stmp == null ? "" : detect_stmp;
	}

	public void setDetect_stmp(String detect_stmp) {
		this.detect_stmp = detect_stmp;
	}
}
