/*
 * Mutable record of one parcel waiting in a cloud cabinet, with a getter and setter for each of
 * its four string fields.
 */
package com.ixlavik.intelligenceportal.model.city.cloudcab;

/**
 * 云柜快件：取件二维码、柜名、柜址、到达时间
 */
public class CloudCabEntity {
	private String qrcode;
	private String terminalname;
	private String terminaladdress;
	/**
	 * The arrival time is kept as text exactly as received; no format is enforced here.
	 */
	private String arrivetime;

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getTerminalname() {
		return terminalname;
	}

	public void setTerminalname(String terminalname) {
		this.terminalname = terminalname;
	}

	public String getTerminaladdress() {
		return terminaladdress;
	}

	public void setTerminaladdress(String terminaladdress) {
		this.terminaladdress = terminaladdress;
	}

	public String getArrivetime() {
		return arrivetime;
	}

	public void setArrivetime(String arrivetime) {
		this.arrivetime = arrivetime;
	}
}
