/*
 * Carries one record's identifiers, patient and doctor details, payment state, cost amounts,
 * insurance fields and prescription list as a serializable bean. Every field is private and
 * reached only through its own getter and setter. The class does no validation, sets no defaults
 * and derives no values, so callers must fill related fields together and handle the ones left
 * null.
 */
package com.neusoft.ihrss.shandong.linyi.paycost.clinic.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Serializable lets instances go through Java serialization. No serialVersionUID is declared, so
 * the runtime computes one from the class shape, and adding or removing a field changes it.
 */
public class HisBalanceInfoEntity implements Serializable {
	private String id;
	private String sn;//序列号
	/**
	 * A primitive int, so an entity that never had it set reads 0 rather than null; this class
	 * gives no meaning to particular values.
	 */
	private int transType;
	
	/**
	 * A wrapper Long rather than long, so an unset value stays null and callers that unbox it must
	 * check first; sitypeId and paymentMethod behave the same way.
	 */
	private Long hosId;
	private String hospitalName;
	private String feeId; //唯一费用标识
	private String treatId;
	/**
	 * Two separate registration numbers are kept side by side; nothing here ties siSerialNo to
	 * hosSerialNo, and each is set on its own.
	 */
	private String siSerialNo; //医保唯一登记号
	private String hosSerialNo; //医院唯一登记号
	private String memberId;
	private String patientId;//住院号
	private String patientName;
	private Long sitypeId;
	private String sicardNo;//医保卡号
	private String personNo;//人员编号
	private String deptName;
	private String idenNo;
	private String phone;
	private String doctCode;//医生工号
	private String doctName;
	private Date seenDate;
	/**
	 * The code and the display name on the next line are independent fields; setting one never
	 * updates the other.
	 */
	private Long paymentMethod;//支付方式代码
	private String paymentMethodName;//支付方式名称
	private Date expire;
	/**
	 * Like transType and balStatus, this is an int that defaults to 0 when unset.
	 */
	private int paymentStatus;
	private Date paymentDate;
	/**
	 * BigDecimal keeps exact decimal amounts. Unset amounts are null, not zero, so any arithmetic
	 * on them must handle null first.
	 */
	private BigDecimal promotionDiscount;
	private String promotion;
	/**
	 * No arithmetic happens here. totCost is never checked against ownCost plus pubCost, and
	 * payCost is not derived from them, so a record with 100.00 total, 30.00 own and 70.00 pooled
	 * needs all three set separately.
	 */
	private BigDecimal totCost;//总费用
	private BigDecimal ownCost;//个人承担
	private BigDecimal pubCost;//医保统筹支付
	private BigDecimal payCost;
	/**
	 * Three free-form extension strings with no fixed meaning in this class.
	 */
	private String sipayExt1;
	private String sipayExt2;
	private String sipayExt3;
	private String mgwCardid;//医保电子凭证
	/**
	 * A primitive boolean, false until set. Its getter uses the bean is-prefix form (isSibalance),
	 * which property-based mappers look for on boolean fields.
	 */
	private boolean sibalance;//是否医保结算
	private String diagInfo;//诊断信息
	private String mgwCode;//电子处方唯一编码 （二维码内容）
	private String mdicalType; //就诊类型
	private String appId;
	private String bizCode;
	
	private String sitypeCode;
	private String sitypeName;
	
	private String guideInfo; //指导信息
	
	private int balStatus; //预结算状态
	private String siBillNo; //医保结算清单信息
	
	
	/**
	 * The list reference is stored and handed back as is, so changes made through the getter's
	 * result affect this entity; it is null until set.
	 */
	private List<HisRecipeDetailEntity> hisRecipeDetailList; //处方信息
	
	/**
	 * unifiedOrderId and balId are two distinct serial numbers; neither is ever copied into the
	 * other.
	 */
	private String unifiedOrderId;//我方交易流水号
	
	private String balId;//His交易流水号

	private String feeSign;//电子凭证费用标识

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public int getTransType() {
		return transType;
	}
	public void setTransType(int transType) {
		this.transType = transType;
	}
	public Long getHosId() {
		return hosId;
	}
	public void setHosId(Long hosId) {
		this.hosId = hosId;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	public String getFeeId() {
		return feeId;
	}
	public void setFeeId(String feeId) {
		this.feeId = feeId;
	}
	public String getTreatId() {
		return treatId;
	}
	public void setTreatId(String treatId) {
		this.treatId = treatId;
	}
	public String getSiSerialNo() {
		return siSerialNo;
	}
	public void setSiSerialNo(String siSerialNo) {
		this.siSerialNo = siSerialNo;
	}
	public String getHosSerialNo() {
		return hosSerialNo;
	}
	public void setHosSerialNo(String hosSerialNo) {
		this.hosSerialNo = hosSerialNo;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getPatientId() {
		return patientId;
	}
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}
	public String getPatientName() {
		return patientName;
	}
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public Long getSitypeId() {
		return sitypeId;
	}
	public void setSitypeId(Long sitypeId) {
		this.sitypeId = sitypeId;
	}
	
	public String getSicardNo() {
		return sicardNo;
	}
	
	public void setSicardNo(String sicardNo) {
		this.sicardNo = sicardNo;
	}
	
	public String getPersonNo() {
		return personNo;
	}
	
	public void setPersonNo(String personNo) {
		this.personNo = personNo;
	}
	
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getIdenNo() {
		return idenNo;
	}
	public void setIdenNo(String idenNo) {
		this.idenNo = idenNo;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getDoctCode() {
		return doctCode;
	}
	public void setDoctCode(String doctCode) {
		this.doctCode = doctCode;
	}
	public String getDoctName() {
		return doctName;
	}
	public void setDoctName(String doctName) {
		this.doctName = doctName;
	}
	/**
	 * Returns the stored Date itself, so calling setTime on the result changes this entity's
	 * value; expire and paymentDate behave the same way.
	 */
	public Date getSeenDate() {
		return seenDate;
	}
	public void setSeenDate(Date seenDate) {
		this.seenDate = seenDate;
	}
	public Long getPaymentMethod() {
		return paymentMethod;
	}
	public void setPaymentMethod(Long paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	public String getPaymentMethodName() {
		return paymentMethodName;
	}
	public void setPaymentMethodName(String paymentMethodName) {
		this.paymentMethodName = paymentMethodName;
	}
	public Date getExpire() {
		return expire;
	}
	public void setExpire(Date expire) {
		this.expire = expire;
	}
	public int getPaymentStatus() {
		return paymentStatus;
	}
	public void setPaymentStatus(int paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
	public Date getPaymentDate() {
		return paymentDate;
	}
	public void setPaymentDate(Date paymentDate) {
		this.paymentDate = paymentDate;
	}
	public BigDecimal getPromotionDiscount() {
		return promotionDiscount;
	}
	public void setPromotionDiscount(BigDecimal promotionDiscount) {
		this.promotionDiscount = promotionDiscount;
	}
	public String getPromotion() {
		return promotion;
	}
	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}
	public BigDecimal getTotCost() {
		return totCost;
	}
	public void setTotCost(BigDecimal totCost) {
		this.totCost = totCost;
	}
	public BigDecimal getOwnCost() {
		return ownCost;
	}
	public void setOwnCost(BigDecimal ownCost) {
		this.ownCost = ownCost;
	}
	public BigDecimal getPubCost() {
		return pubCost;
	}
	public void setPubCost(BigDecimal pubCost) {
		this.pubCost = pubCost;
	}
	public BigDecimal getPayCost() {
		return payCost;
	}
	public void setPayCost(BigDecimal payCost) {
		this.payCost = payCost;
	}
	
	public String getSipayExt1() {
		return sipayExt1;
	}
	
	public void setSipayExt1(String sipayExt1) {
		this.sipayExt1 = sipayExt1;
	}
	
	public String getSipayExt2() {
		return sipayExt2;
	}
	
	public void setSipayExt2(String sipayExt2) {
		this.sipayExt2 = sipayExt2;
	}
	
	public String getSipayExt3() {
		return sipayExt3;
	}
	
	public void setSipayExt3(String sipayExt3) {
		this.sipayExt3 = sipayExt3;
	}
	public String getMgwCardid() {
		return mgwCardid;
	}
	
	public void setMgwCardid(String mgwCardid) {
		this.mgwCardid = mgwCardid;
	}
	
	public boolean isSibalance() {
		return sibalance;
	}
	
	public void setSibalance(boolean sibalance) {
		this.sibalance = sibalance;
	}
	public String getDiagInfo() {
		return diagInfo;
	}
	
	public void setDiagInfo(String diagInfo) {
		this.diagInfo = diagInfo;
	}
	
	public String getMgwCode() {
		return mgwCode;
	}
	
	public void setMgwCode(String mgwCode) {
		this.mgwCode = mgwCode;
	}
	
	public String getMdicalType() {
		return mdicalType;
	}
	
	public void setMdicalType(String mdicalType) {
		this.mdicalType = mdicalType;
	}
	
	public String getAppId() {
		return appId;
	}
	
	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	public String getBizCode() {
		return bizCode;
	}
	
	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}
	public String getSitypeCode() {
		return sitypeCode;
	}
	public void setSitypeCode(String sitypeCode) {
		this.sitypeCode = sitypeCode;
	}
	public String getSitypeName() {
		return sitypeName;
	}
	public void setSitypeName(String sitypeName) {
		this.sitypeName = sitypeName;
	}
	public String getGuideInfo() {
		return guideInfo;
	}
	public void setGuideInfo(String guideInfo) {
		this.guideInfo = guideInfo;
	}
	public int getBalStatus() {
		return balStatus;
	}
	public void setBalStatus(int balStatus) {
		this.balStatus = balStatus;
	}
	public String getSiBillNo() {
		return siBillNo;
	}
	public void setSiBillNo(String siBillNo) {
		this.siBillNo = siBillNo;
	}
	public List<HisRecipeDetailEntity> getHisRecipeDetailList() {
		return hisRecipeDetailList;
	}
	/**
	 * Keeps the caller's list instead of copying it, so the caller and the entity share it
	 * afterwards.
	 */
	public void setHisRecipeDetailList(List<HisRecipeDetailEntity> hisRecipeDetailList) {
		this.hisRecipeDetailList = hisRecipeDetailList;
	}
	public String getUnifiedOrderId() {
		return unifiedOrderId;
	}
	public void setUnifiedOrderId(String unifiedOrderId) {
		this.unifiedOrderId = unifiedOrderId;
	}
	public String getBalId() {
		return balId;
	}
	public void setBalId(String balId) {
		this.balId = balId;
	}

	public String getFeeSign() {
		return feeSign;
	}

	public void setFeeSign(String feeSign) {
		this.feeSign = feeSign;
	}
}
