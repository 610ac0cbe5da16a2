/*
 * Holds one consultation record with its consulter, the doctor or expert asked, charges, status
 * values and the evaluation scores given afterwards. All values except createTime are Strings, so
 * counts, ages, charges and scores need parsing before any arithmetic. Most fields start as empty
 * strings, but createTime, inquiryEffect, regenerationRate and serviceAndttitude start as null, so
 * callers must null-check those four. Java serialization of a record works only if createTime is
 * null or its class is also Serializable.
 */
package com.rendatia.expertclient.model.question;

import java.io.Serializable;

public class ImDoctorAskToListModel  implements Serializable{
	/**
	 * 问诊详情model 
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 问诊状态
	 */
	private String answerStatus = "";
	/**
	 * 咨询状态
	 */
	private String askStatus = "";
	/**
	 * 咨询类型
	 */
	private String askType = "";
	/**
	 * 被问询的类型
	 */
	private String asktoType = "";
	/**
	 * 被问询的医生,专家id
	 */
	private String asktoRelationId = "";
	/**
	 * 被问询的医生,专家Name
	 */
	private String asktoRelationName = "";
	/**
	 * 咨询费用
	 */
	private String charges = "";
	/**
	 *  收藏数
	 */
	private String collectNums = "";
	/**
	 * 进行中的咨询个数
	 */
	private String consultCount = "";
	/**
	 * 历史咨询记录
	 */
	private String consultIll = "";
	/**
	 * 历史问诊库关联时间 
	 */
	private String consultRealtionDate = "";
	/**
	 * 评分
	 */
	private String assessInfo  = "";
	/**
	 * 咨询人年龄
	 */
	private String consulterAge  = "";
	/**
	 * 咨询人详情id
	 */
	private String consulterDetailId  = "";
	/**
	 * 咨询人电话
	 */
	private String consulterPhone  = "";
	/**
	 * 当前咨询人name
	 */
	private String consulterName  = "";
	/**
	 * 咨询人性别
	 */
	private String consulterSex  = "";
	/**
	 * 创建时间
	 */
	private CreateTimeChlid createTime ;
	/**
	 * 创建时间字符串
	 */
	private String createTimeStr  = "";
	/**
	 * 创建人
	 */
	private String createUid  = "";
	/**
	 * 主键
	 */
	private String id  = "";
	/**
	 * Like the other flags, this is text defaulting to "", so the values it may hold are decided
	 * by whoever sets it, not by this class.
	 */
	private String isPayment  = "";
	/**
	 * 所附症状描述
	 */
	private String symptomsDescribed  = "";
	/**
	 * 是否进行中收藏
	 */
	private String isCollect  = "";
	/**
	 * 科室
	 */
	private String deptart  = "";
	/**
	 * 问诊效果
	 */
	private String inquiryEffect;
	/**
	 * 是否匿名
	 */
	private String isAnonymous = "";
	/**
	 * 复诊率
	 */
	private String regenerationRate;
	/**
	 * 服务态度
	 */
	private String serviceAndttitude;
	/**
	 * 综合评价
	 */
	private String synthesizeAssess = "";
	
	/**
	 * 问诊咨询开始时间
	 */
	private String startConsultTime = "";
	/**
	 * 问诊咨询结束时间
	 */
	private String endConsultTime = "";
	

	public String getAnswerStatus() {
		return answerStatus;
	}

	public void setAnswerStatus(String answerStatus) {
		this.answerStatus = answerStatus;
	}

	/**
	 * answerStatus and askStatus are independent strings; setting one does not change the other.
	 */
	public String getAskStatus() {
		return askStatus;
	}

	public void setAskStatus(String askStatus) {
		this.askStatus = askStatus;
	}

	public String getAskType() {
		return askType;
	}

	public void setAskType(String askType) {
		this.askType = askType;
	}

	public String getAsktoType() {
		return asktoType;
	}

	public void setAsktoType(String asktoType) {
		this.asktoType = asktoType;
	}

	public String getAsktoRelationId() {
		return asktoRelationId;
	}

	public void setAsktoRelationId(String asktoRelationId) {
		this.asktoRelationId = asktoRelationId;
	}

	public String getAsktoRelationName() {
		return asktoRelationName;
	}

	public void setAsktoRelationName(String asktoRelationName) {
		this.asktoRelationName = asktoRelationName;
	}

	/**
	 * Charges are kept as text; with the "" default, Integer.parseInt or Double.parseDouble throws
	 * NumberFormatException, so check for empty before converting.
	 */
	public String getCharges() {
		return charges;
	}

	public void setCharges(String charges) {
		this.charges = charges;
	}

	/**
	 * collectNums and consultCount are text, so they can only be compared or summed after parsing,
	 * with a guard against "" and null.
	 */
	public String getCollectNums() {
		return collectNums;
	}

	public void setCollectNums(String collectNums) {
		this.collectNums = collectNums;
	}

	public String getConsultCount() {
		return consultCount;
	}

	public void setConsultCount(String consultCount) {
		this.consultCount = consultCount;
	}

	public String getConsultIll() {
		return consultIll;
	}

	public void setConsultIll(String consultIll) {
		this.consultIll = consultIll;
	}

	public String getConsultRealtionDate() {
		return consultRealtionDate;
	}

	public void setConsultRealtionDate(String consultRealtionDate) {
		this.consultRealtionDate = consultRealtionDate;
	}

	public String getAssessInfo() {
		return assessInfo;
	}

	public void setAssessInfo(String assessInfo) {
		this.assessInfo = assessInfo;
	}

	/**
	 * consulterAge is text and "" means unset, so parsing it directly without a check would throw
	 * NumberFormatException.
	 */
	public String getConsulterAge() {
		return consulterAge;
	}

	public void setConsulterAge(String consulterAge) {
		this.consulterAge = consulterAge;
	}

	public String getConsulterDetailId() {
		return consulterDetailId;
	}

	public void setConsulterDetailId(String consulterDetailId) {
		this.consulterDetailId = consulterDetailId;
	}

	public String getConsulterPhone() {
		return consulterPhone;
	}

	public void setConsulterPhone(String consulterPhone) {
		this.consulterPhone = consulterPhone;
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

	/**
	 * Returns null until set; the object's class must also be Serializable for this record to
	 * serialize with a time attached.
	 */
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

	public String getIsPayment() {
		return isPayment;
	}

	public void setIsPayment(String isPayment) {
		this.isPayment = isPayment;
	}

	public String getSymptomsDescribed() {
		return symptomsDescribed;
	}

	public void setSymptomsDescribed(String symptomsDescribed) {
		this.symptomsDescribed = symptomsDescribed;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getDeptart() {
		return deptart;
	}

	public void setDeptart(String deptart) {
		this.deptart = deptart;
	}

	/**
	 * Unlike most fields here, inquiryEffect has no initial value, so this returns null until set.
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

	/**
	 * regenerationRate also starts as null rather than "", so check for null before parsing or
	 * displaying it.
	 */
	public String getRegenerationRate() {
		return regenerationRate;
	}

	public void setRegenerationRate(String regenerationRate) {
		this.regenerationRate = regenerationRate;
	}

	/**
	 * serviceAndttitude starts as null as well, unlike the "" default of synthesizeAssess below.
	 */
	public String getServiceAndttitude() {
		return serviceAndttitude;
	}

	public void setServiceAndttitude(String serviceAndttitude) {
		this.serviceAndttitude = serviceAndttitude;
	}

	public String getSynthesizeAssess() {
		return synthesizeAssess;
	}

	public void setSynthesizeAssess(String synthesizeAssess) {
		this.synthesizeAssess = synthesizeAssess;
	}

	/**
	 * Start and end times are separate strings; this class does not check that the end follows the
	 * start, so callers must compare them after parsing both.
	 */
	public String getStartConsultTime() {
		return startConsultTime;
	}

	public void setStartConsultTime(String startConsultTime) {
		this.startConsultTime = startConsultTime;
	}

	public String getEndConsultTime() {
		return endConsultTime;
	}

	public void setEndConsultTime(String endConsultTime) {
		this.endConsultTime = endConsultTime;
	}

	
}
