/*
 * Serializable bean for one hospital record. fromDataList fills it from a single "###"-separated
 * line, and toSql turns the same fifteen fields, in the same order, into an INSERT into
 * t_znmh_hospital, so a parsed line can be written straight back out. getDistanceString formats
 * the numeric distance as text with a "km" suffix. The id, audit, intro and pinyin fields are read
 * by neither fromDataList nor toSql and are only reachable through their accessors.
 */
package com.ixlavik.intelligenceportal.model.newreservation;

import com.ixlavik.intelligenceportal.activity.city.newreservation.ReservationUtil;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 医院
 */
public class ReservationHospital implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 挂号编号
     */
    private String id;
    /** 创建时间 */
    private String createTime;
    /** 更新时间 */
    private String upateTtme;
    /** 创建人 */
    private String create_user;
    /** 更新人 */
    private String update_user;
    /** 是否删除 */
    private String delFlag;
    /**
     * 机构编码
     */
    private String hosCode;
    /**
     * 机构名称
     */
    private String hosName;

    /**
     * 是否强制支付
     */
    private String forcePay;
    /**
     * 图片地址
     */
    private String imgUrl;

    /**
     * 机构级别
     */
    private String hosType;
    /**
     * 机构交通
     */
    private String hosTraffic;

    /**
     * 机构介绍
     */
    private String hosIntro;
    /**
     * 机构标识
     */
    private String hosFlag;
    /**
     * 放号时间
     */
    private String supplyTime;
    /**
     * 放号周期
     */
    private String resCycle;
    /**
     * 停诊时间
     */
    private String stopTime;
    /**
     * 退号规则(每天XX点)
     */
    private String cancelTime;
    
    /**
     * 分配时间
     */
    private String fetchTime;
    
    /** 经度 **/
    private String longitude;
    /** 纬度 **/
    private String latitude;
    /** 名称拼音**/
    private String hosPingyin;
    
    /** 名称简拼**/
    private String hosPy;
    
    /**距离 **/
    private double distance;
    
    /** 权重排序*/
    private int hosSeque;

    
    public String getId() {
        return id;
    }

    
    public void setId(String id) {
        this.id = id;
    }

    
    public String getCreateTime() {
        return createTime;
    }

    
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    
    public String getUpateTtme() {
        return upateTtme;
    }

    
    public void setUpateTtme(String upateTtme) {
        this.upateTtme = upateTtme;
    }

    
    public String getCreate_user() {
        return create_user;
    }

    
    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }

    
    public String getUpdate_user() {
        return update_user;
    }

    
    public void setUpdate_user(String update_user) {
        this.update_user = update_user;
    }

    
    public String getDelFlag() {
        return delFlag;
    }

    
    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    
    public String getHosCode() {
        return hosCode;
    }

    
    public void setHosCode(String hosCode) {
        this.hosCode = hosCode;
    }

    
    public String getHosName() {
        return hosName;
    }

    
    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    
    public String getForcePay() {
        return forcePay;
    }

    
    public void setForcePay(String forcePay) {
        this.forcePay = forcePay;
    }

    
    public String getImgUrl() {
        return imgUrl;
    }

    
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    
    public String getHosType() {
        return hosType;
    }

    
    public void setHosType(String hosType) {
        this.hosType = hosType;
    }

    
    public String getHosTraffic() {
        return hosTraffic;
    }

    
    public void setHosTraffic(String hosTraffic) {
        this.hosTraffic = hosTraffic;
    }

    
    public String getHosIntro() {
        return hosIntro;
    }

    
    public void setHosIntro(String hosIntro) {
        this.hosIntro = hosIntro;
    }

    
    public String getHosFlag() {
        return hosFlag;
    }

    
    public void setHosFlag(String hosFlag) {
        this.hosFlag = hosFlag;
    }

    
    public String getSupplyTime() {
        return supplyTime;
    }

    
    public void setSupplyTime(String supplyTime) {
        this.supplyTime = supplyTime;
    }

    
    public String getResCycle() {
        return resCycle;
    }

    
    public void setResCycle(String resCycle) {
        this.resCycle = resCycle;
    }

    
    public String getStopTime() {
        return stopTime;
    }

    
    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    
    public String getCancelTime() {
        return cancelTime;
    }

    
    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    
    public String getFetchTime() {
        return fetchTime;
    }

    
    public void setFetchTime(String fetchTime) {
        this.fetchTime = fetchTime;
    }

    
    public String getLongitude() {
        return longitude;
    }

    
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    
    public String getLatitude() {
        return latitude;
    }

    
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    
    public String getHosPingyin() {
        return hosPingyin;
    }

    
    public void setHosPingyin(String hosPingyin) {
        this.hosPingyin = hosPingyin;
    }

    
    public String getHosPy() {
        return hosPy;
    }

    
    public void setHosPy(String hosPy) {
        this.hosPy = hosPy;
    }

    
    public double getDistance() {
        return distance;
    }
    
    /**
     * Picks the number of decimals by size. Distances above 1 are rounded to whole units,
     * distances above 0.1 up to 1 are cut to one decimal, and anything else is cut to two
     * decimals.
     */
    public String getDistanceString(){
    	String disStr;
    	// Half-up rounding to a whole number, for example 3.6 gives "4km" and 1.5 gives "2km".
    	if(distance>1){
    		BigDecimal bd = new BigDecimal(distance);
        	disStr=bd.setScale(0,BigDecimal.ROUND_HALF_UP).toString()+"km";
    	}else if(distance>0.1){
    		// One decimal, cut rather than rounded: 0.57 gives 0, then (int)5.7 % 10 = 5, so the
    		// result is "0.5km". Exactly 1.0 is not above 1, so it lands here as "1.0km".
    		disStr=((int)distance)+"."+(((int)(distance*10))%10)+"km";
    	}else{
    		// two decimals, keeping the leading zero (e.g. 0.05)
    		int hundredths=((int)(distance*100))%100;
    		// With 0.07, the product 7.000000000000001 is cast to 7 and padded to "0.07km". The
    		// default distance of 0.0 comes out as "0.00km".
    		disStr=((int)distance)+"."+(hundredths<10?"0":"")+hundredths+"km";
    	}
    	
    	
    	return disStr;
    }
    
    public void setDistance(double distance) {
        this.distance = distance;
    }


	
	public int getHosSeque() {
		return hosSeque;
	}

	
	public void setHosSeque(int hosSeque) {
		this.hosSeque = hosSeque;
	}

	/**
	 * Fields are read by position, from index 0 (hosCode) through index 14 (hosSeque). Any failure
	 * is printed and swallowed, and the setters that already ran keep their values. For example, a
	 * line with only ten fields sets the first ten and then stops on the index error.
	 */
	public void fromDataList(String type,String data) {
		String[] values = null;
		try {
			// Limit -1 keeps trailing empty fields, so "A###B###" splits into three items with the
			// last one "". Without it, a blank final field would shift the field count and trip
			// the index checks.
			values = data.split("###",-1);
			setHosCode(values[0]);
			setHosName(values[1]);
		
			setHosType(values[2]);
			setHosTraffic(values[3]);
			setHosFlag(values[4]);
			setForcePay(values[5]);
			setFetchTime(values[6]);
			setImgUrl(values[7]);
			setSupplyTime(values[8]);
			setStopTime(values[9]);
			setResCycle(values[10]);
			setCancelTime(values[11]);
			setLongitude(values[12]);
			setLatitude(values[13]);
			// Parsed in its own try so that a missing or non-numeric sequence value leaves
			// hosSeque at its previous value (0 on a new object) without losing the fields already
			// set.
			try{
			setHosSeque(Integer.parseInt(values[14]));
			}catch(Exception e){
				e.printStackTrace();
			}
		} catch (Exception e) {
			// values is still null here when data itself was null, because split then throws
			// before the assignment.
			System.out.println("--parse-hos-error---"+ReservationUtil.arrayToString(values)+"||"+data);
			e.printStackTrace();
		}
	}

	/** Escapes single quotes for use inside an SQL string literal. */
	private static String escapeSql(String value) {
		// Doubling each single quote keeps the value inside its quoted literal: "St. Mary's"
		// becomes "St. Mary''s". String.valueOf turns a null field into the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Column order matches the field order of fromDataList. Every text value is quoted and
	 * escaped, while hosseque is appended unquoted as an int.
	 */
	public String toSql(){
		return "INSERT INTO t_znmh_hospital(hoscode,hosname,hostype,hostraffic,hosflag,forcepay,fetchtime,imgurl,supplytime,stoptime,rescycle,canceltime,longitude,latitude,hosseque) VALUES"
				+ "('"
				+ escapeSql(getHosCode())
				+ "','"
				+ escapeSql(getHosName())
				+ "','"
				+ escapeSql(getHosType())
				+ "','"
				+ escapeSql(getHosTraffic())
				+ "','"
				+ escapeSql(getHosFlag())
				+ "','"
				+ escapeSql(getForcePay())
				+ "','"
				+ escapeSql(getFetchTime())
				+ "','"
				+ escapeSql(getImgUrl())
				+ "','"				
				+ escapeSql(getSupplyTime())
				+ "','"
				+ escapeSql(getStopTime())
				+ "','"
				+ escapeSql(getResCycle())
				+ "','"
				+ escapeSql(getCancelTime())
				+ "','"
				+ escapeSql(getLongitude())
				+ "','"
				+ escapeSql(getLatitude())+"',"
				+ getHosSeque()
				+ ")";
	}
   
}
