/*
 * Holds the detail of one consultation message as text fields, plus a creation time kept both as a
 * CreateTimeChlid object and as a preformatted string. Every String field starts as an empty
 * string, so unset values read as "" instead of null; createTime alone starts as null. The class
 * has no behaviour beyond getters and setters and, unlike the list models next to it, is not
 * Serializable.
 */
package com.rendatia.expertclient.model.question;

public class ImDoctorAskToDetailModel {

	/**
	 * The remaining fields are declared after the accessors; their "" defaults mean a view can
	 * show any field without a null check, unless a setter was passed null.
	 */
	private String consultInfoDetial = "";
	public String getConsultInfoDetial() {
		return consultInfoDetial;
	}
	public void setConsultInfoDetial(String consultInfoDetial) {
		this.consultInfoDetial = consultInfoDetial;
	}
	public String getConsultOtherInfo() {
		return consultOtherInfo;
	}
	public String getConsultInfoDetialStr() {
		return consultInfoDetialStr;
	}
	public void setConsultInfoDetialStr(String consultInfoDetialStr) {
		this.consultInfoDetialStr = consultInfoDetialStr;
	}
	public void setConsultOtherInfo(String consultOtherInfo) {
		this.consultOtherInfo = consultOtherInfo;
	}
	public String getConsultStatus() {
		return consultStatus;
	}
	public void setConsultStatus(String consultStatus) {
		this.consultStatus = consultStatus;
	}
	/**
	 * Returns null until setCreateTime is called, so callers should use createTimeStr or check for
	 * null before reading it.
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
	public String getCreateUName() {
		return createUName;
	}
	public void setCreateUName(String createUName) {
		this.createUName = createUName;
	}
	public String getCreateUid() {
		return createUid;
	}
	public void setCreateUid(String createUid) {
		this.createUid = createUid;
	}
	public String getCreateUtype() {
		return createUtype;
	}
	public void setCreateUtype(String createUtype) {
		this.createUtype = createUtype;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getInfoPlatform() {
		return infoPlatform;
	}
	public void setInfoPlatform(String infoPlatform) {
		this.infoPlatform = infoPlatform;
	}
	public String getInfoSource() {
		return infoSource;
	}
	public void setInfoSource(String infoSource) {
		this.infoSource = infoSource;
	}
	public String getInfoVersion() {
		return infoVersion;
	}
	public void setInfoVersion(String infoVersion) {
		this.infoVersion = infoVersion;
	}
	public String getNewsType() {
		return newsType;
	}
	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}
	public String getRelationConsultId() {
		return relationConsultId;
	}
	public void setRelationConsultId(String relationConsultId) {
		this.relationConsultId = relationConsultId;
	}

	/**
	 * consultInfoDetialStr sits alongside consultInfoDetial, and createTimeStr alongside
	 * createTime; each pair is set independently, so nothing keeps the two values of a pair
	 * consistent.
	 */
	private String consultInfoDetialStr = "";
	private String consultOtherInfo = "";
	private String consultStatus = "";
	private CreateTimeChlid createTime ;
	private String createTimeStr = "";
	private String createUName = "";
	private String createUid = "";
	private String createUtype = "";
	private String id = "";
	private String infoPlatform = "";
	private String infoSource = "";
	private String infoVersion = "";
	private String newsType = "";
	private String relationConsultId = "";
}
