/*
 * A followed family member: identity, nickname, photo, body measurements, last check time and a
 * nested CommDatas of per-item flags. The photo, name, height, weight and check-time getters
 * replace null with an empty string. The id, familyid, cardNo, callas and commDatas getters return
 * the field as stored, so these may be null.
 */
package com.ixlavik.intelligenceportal.model.family.homecare;

/**
 * 关注的家庭成员（103 members 的一项）
 */
public class HomeCareMemberEntity {
	private String id;
	private String familyid;
	/** 身份证号 */
	private String cardNo;
	/** 昵称 */
	private String callas;
	/** 头像，Base64 图片 */
	private String picid;
	/** 姓名、身高、体重（体检记录） */
	private String name;
	private String high;
	private String weight;
	/** 上次体检时间 */
	private String detect_stmp;
	private CommDatas commDatas;

	public String getId() {
		return id;
	}

	public String getFamilyid() {
		return familyid;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCallas() {
		return callas;
	}

	/**
	 * Image data as text, empty when missing, so decode it only when non-empty.
	 */
	public String getPicid() {
		return picid == null ? "" : picid;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public String getHigh() {
		return high == null ? "" : high;
	}

	public String getWeight() {
		return weight == null ? "" : weight;
	}

	public String getDetect_stmp() {
		return detect_stmp == null ? "" : detect_stmp;
	}

	/**
	 * May be null; test it before reading any flag.
	 */
	public CommDatas getCommDatas() {
		return commDatas;
	}

	/**
	 * 最近一次体检各项是否异常："0" 正常，"1" 异常，空为无记录
	 */
	public static class CommDatas {
		/**
		 * CommDatas is a static nested class, so it can be instantiated without an enclosing
		 * member. Its flags are returned as stored, possibly null.
		 */
		private String BMI;
		private String XUEYA;
		private String XUETANG;

		public String getBMI() {
			return BMI;
		}

		public String getXUEYA() {
			return XUEYA;
		}

		public String getXUETANG() {
			return XUETANG;
		}
	}
}
