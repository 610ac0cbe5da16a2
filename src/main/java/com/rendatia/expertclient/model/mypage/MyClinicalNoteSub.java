/*
 * Display bean for one clinical note: identity, timestamps, title and content, classification
 * text, vote and collection counters, and flags for the viewer's own actions. Flags and timestamps
 * are kept as Strings, so this class does no parsing or conversion. Every member is a plain getter
 * or setter, with no checks and no links between fields.
 */
package com.rendatia.expertclient.model.mypage;

/**
 * 
 * 我的临床笔记（展示用实体对象）
 */
public class MyClinicalNoteSub {
	 /**
	  * The is- and has- fields are Strings, not booleans, and each is null until set, so
	  * comparisons on them should allow for null.
	  */
	 private String isPublish;
	 private String  isMy;
	 /**
	  * The counters are primitive ints and read as 0 when never set, while the Long id reads as
	  * null.
	  */
	 private int collectCount;
	 private String createUid;
	 private String crowd;//易感人群
	 private String depart;//科室
	 private String diseaseName;
	 private int downCount;
	 private String hasCollect;
	 private String hasDowm;
	 private String hasUp;
	 private String isDel;
	 private String type;
	 /**
	  * The setters for downCount, upCount and collectCount take any int, including negative
	  * values.
	  */
	 private int upCount;
	/**
	 * 临床笔记ID
	 */
	private Long id;

	/***
	 * 创建时间
	 */
	private String createTime;

	/**
	 * 更新时间
	 */
	private String updateTime;

	/**
	 * 临床笔记标题
	 */
	private String title;

	/**
	 * 临床笔记内容
	 */
	private String content;

	 

	/**
	 * 是否已发布
	 * @return
	 */
	public String getIsPublish() {
		return isPublish;
	}
	
	public void setIsPublish(String isPublish) {
		this.isPublish = isPublish;
	}

	public String getIsMy() {
		return isMy;
	}

	public void setIsMy(String isMy) {
		this.isMy = isMy;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public String getCreateUid() {
		return createUid;
	}

	public void setCreateUid(String createUid) {
		this.createUid = createUid;
	}

	public String getCrowd() {
		return crowd;
	}

	public void setCrowd(String crowd) {
		this.crowd = crowd;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getDiseaseName() {
		return diseaseName;
	}

	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}

	public int getDownCount() {
		return downCount;
	}

	public void setDownCount(int downCount) {
		this.downCount = downCount;
	}

	public String getHasCollect() {
		return hasCollect;
	}

	public void setHasCollect(String hasCollect) {
		this.hasCollect = hasCollect;
	}

	public String getHasDowm() {
		return hasDowm;
	}

	public void setHasDowm(String hasDowm) {
		this.hasDowm = hasDowm;
	}

	public String getHasUp() {
		return hasUp;
	}

	public void setHasUp(String hasUp) {
		this.hasUp = hasUp;
	}

	public String getIsDel() {
		return isDel;
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getUpCount() {
		return upCount;
	}

	public void setUpCount(int upCount) {
		this.upCount = upCount;
	}

	/**
	 * Returns a boxed Long; unboxing it into a long while it is still null throws
	 * NullPointerException.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Both timestamps are plain strings with no format enforced here, so sorting them depends on
	 * the text the server sent.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

 
}
