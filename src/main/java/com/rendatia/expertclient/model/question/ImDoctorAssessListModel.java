/*
 * Holds one evaluation left after a consultation, linked to the consultation by consultId and to a
 * main record by relationItemId, along with consulter details, charges and the four score values.
 * Every String field, including the scores, starts as "", so unlike the consultation list model
 * none of the scores read as null unless a setter passes null; createTime alone starts as null.
 * The class is Serializable, which works only while createTime is null or its type is also
 * Serializable.
 */
package com.rendatia.expertclient.model.question;

import java.io.Serializable;

public class ImDoctorAssessListModel implements Serializable{
	/**
	 * 评价数据列表
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 问诊结束后给此次问诊一下评价
	 */
	private String assessInfo = "";
	/**
	 * 评价类型
	 */
	private String assessItemType = "";
	/**
	 * Charges and consulter age are text, so "" must be handled before parsing them as numbers.
	 */
	private String charges = "";
	/**
	 * consultId links this evaluation to a consultation record by value only; this class does not
	 * check that the record exists.
	 */
	private String consultId = "";
	private String consulterAge = "";
	private String consulterName = "";
	private String consulterSex = "";
	/**
	 * Null until setCreateTime is called; createTimeStr below holds a text form that is set
	 * separately.
	 */
	private CreateTimeChlid createTime ;
	private String createTimeStr = "";
	private String createUid = "";
	/**
	 * 主键
	 */
	private String id = "";
	/**
	 *  问诊效果自定义评分
	 */
	private String inquiryEffect = "";
	/**
	 * 是否匿名评价
	 */
	private String isAnonymous = "";
	/**
	 * 复诊和愿意再次推荐率
	 */
	private String regenerationRate = "";
	/**
	 * 关联评价 itemId 为主表主键
	 */
	private String relationItemId = "";
	/**
	 * 服务评价+态度评价
	 */
	private String serviceAndttitude = "";
	/**
	 * 病情描述
	 */
	private String symptomsDescribed = "";
	/**
	 * 综合评分
	 */
	private String synthesizeAssess = "";
	
	
	public String getAssessInfo() {
		return assessInfo;
	}
	public void setAssessInfo(String assessInfo) {
		this.assessInfo = assessInfo;
	}
	public String getAssessItemType() {
		return assessItemType;
	}
	public void setAssessItemType(String assessItemType) {
		this.assessItemType = assessItemType;
	}
	public String getCharges() {
		return charges;
	}
	public void setCharges(String charges) {
		this.charges = charges;
	}
	public String getConsultId() {
		return consultId;
	}
	public void setConsultId(String consultId) {
		this.consultId = consultId;
	}
	public String getConsulterAge() {
		return consulterAge;
	}
	public void setConsulterAge(String consulterAge) {
		this.consulterAge = consulterAge;
	}
	public String getConsulterName() {
		return consulterName;
	}
	public void setConsulterName(String consulterName) {
		this.consulterName = consulterName;
	}
	public String getConsulterSex() {
		return consulterSex;
	}
	public void setConsulterSex(String consulterSex) {
		this.consulterSex = consulterSex;
	}
	public CreateTimeChlid getCreateTime() {
		return createTime;
	}
	public void setCreateTime(CreateTimeChlid createTime) {
		this.createTime = createTime;
	}
	public String getCreateTimeStr() {
		return createTimeStr;
	}
	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}
	public String getCreateUid() {
		return createUid;
	}
	public void setCreateUid(String createUid) {
		this.createUid = createUid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Scores are returned as text; parsing the "" default throws NumberFormatException, so check
	 * for empty before converting.
	 */
	public String getInquiryEffect() {
		return inquiryEffect;
	}
	public void setInquiryEffect(String inquiryEffect) {
		this.inquiryEffect = inquiryEffect;
	}
	public String getIsAnonymous() {
		return isAnonymous;
	}
	public void setIsAnonymous(String isAnonymous) {
		this.isAnonymous = isAnonymous;
	}
	public String getRegenerationRate() {
		return regenerationRate;
	}
	public void setRegenerationRate(String regenerationRate) {
		this.regenerationRate = regenerationRate;
	}
	public String getRelationItemId() {
		return relationItemId;
	}
	public void setRelationItemId(String relationItemId) {
		this.relationItemId = relationItemId;
	}
	public String getServiceAndttitude() {
		return serviceAndttitude;
	}
	public void setServiceAndttitude(String serviceAndttitude) {
		this.serviceAndttitude = serviceAndttitude;
	}
	public String getSymptomsDescribed() {
		return symptomsDescribed;
	}
	public void setSymptomsDescribed(String symptomsDescribed) {
		this.symptomsDescribed = symptomsDescribed;
	}
	public String getSynthesizeAssess() {
		return synthesizeAssess;
	}
	public void setSynthesizeAssess(String synthesizeAssess) {
		this.synthesizeAssess = synthesizeAssess;
	}
	
	

}
