/*
 * Maps one row of the bh_ad_observation_expert_table to a Java object through ORMLite, with
 * seventeen annotated columns plus four in-memory fields that ORMLite does not store. Every
 * annotated field sets useGetSet, so ORMLite reads and writes each column through the matching
 * getX/setX accessor rather than touching the field directly, and each accessor must keep its
 * field-derived name. The class is also Serializable, so a whole record, including its three
 * lists, can be written with Java serialization.
 */
package com.rendatia.expertclient.model.mypage;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "bh_ad_observation_expert_table")
public class TemplateEntity implements Serializable{

	/**
	 * Fixed version tag for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * id = true makes this the table's primary key, so ORMLite's update and delete-by-id calls
	 * find the row by this value; as a primitive long it is 0 until set.
	 */
	@DatabaseField(useGetSet = true, columnName = "id", id = true)
	private long id;
	@DatabaseField(useGetSet = true, columnName = "name")
	private String name;
	@DatabaseField(useGetSet = true, columnName = "description")
	private String description;
	@DatabaseField(useGetSet = true, columnName = "ill")
	private String ill;
	@DatabaseField(useGetSet = true, columnName = "doctor_level")
	private String doctorLevel;
	/**
	 * The column name is used exactly as written, so it must match the existing table's column;
	 * renaming either the name or the table's column breaks the mapping of collectCount.
	 */
	@DatabaseField(useGetSet = true, columnName = "collect_ount")
	private String collectCount;
	/**
	 * The up, down and collect counts are stored as text, so any arithmetic on them needs parsing
	 * first and must handle null or non-numeric values.
	 */
	@DatabaseField(useGetSet = true, columnName = "up_count")
	private String upCount;
	@DatabaseField(useGetSet = true, columnName = "down_count")
	private String downCount;
	@DatabaseField(useGetSet = true, columnName = "classification")
	private String classification;
	@DatabaseField(useGetSet = true, columnName = "image_path")
	private String imagepath;
	@DatabaseField(useGetSet = true, columnName = "bigTemplate_id")
	private String bigTemplateId;
	@DatabaseField(useGetSet = true, columnName = "doctor_id")
	private String doctorId;
	@DatabaseField(useGetSet = true, columnName = "doctor_name")
	private String doctorName;
	@DatabaseField(useGetSet = true, columnName = "doctor_department")
	private String doctorDepartment;
	@DatabaseField(useGetSet = true, columnName = "left_or_right")
	private String leftOrRight;
	/**
	 * Integer rather than int, so a row with no value yields null here, and callers that unbox it
	 * must check for null first.
	 */
	@DatabaseField(useGetSet = true, columnName = "useCount")
	private Integer useCount;
	@DatabaseField(useGetSet = true, columnName = "templateImagepath")
	private String templateImagepath;
	
	/**
	 * There is no DatabaseField annotation, so this field and the three lists below live only in
	 * memory and are lost when the entity is reloaded from the database.
	 */
	private String type;
	/**
	 * Starts as null, unlike the two lists after it, so getItemList returns null until setItemList
	 * is called.
	 */
	private List<Object> itemList;
	/**
	 * Starts as an empty list, so getProgramList and getAnswerList return a usable list unless a
	 * caller sets null; Java serialization of this object fails if any element in these lists is
	 * not Serializable.
	 */
	private List<Object> programList = new ArrayList<Object>();
	private List<Object> answerList = new ArrayList<Object>();
	   

	   
	  
	/**
	 * ORMLite calls this getter when saving and the setter when loading, so any logic added to an
	 * accessor here changes what is written to or read from the column.
	 */
	public String getTemplateImagepath() {
		return templateImagepath;
	}
	public void setTemplateImagepath(String templateImagepath) {
		this.templateImagepath = templateImagepath;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Integer getUseCount() {
		return useCount;
	}
	public void setUseCount(Integer useCount) {
		this.useCount = useCount;
	}
	public String getLeftOrRight() {
		return leftOrRight;
	}
	public void setLeftOrRight(String leftOrRight) {
		this.leftOrRight = leftOrRight;
	}
	public List<Object> getAnswerList() {
		return answerList;
	}
	public void setAnswerList(List<Object> answerList) {
		this.answerList = answerList;
	}
	public String getBigTemplateId() {
		return bigTemplateId;
	}
	public void setBigTemplateId(String bigTemplateId) {
		this.bigTemplateId = bigTemplateId;
	}
	public String getClassification() {
		return classification;
	}
	public void setClassification(String classification) {
		this.classification = classification;
	}
	public String getCollectCount() {
		return collectCount;
	}
	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}
	public String getDoctorDepartment() {
		return doctorDepartment;
	}
	public void setDoctorDepartment(String doctorDepartment) {
		this.doctorDepartment = doctorDepartment;
	}
	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public String getDoctorLevel() {
		return doctorLevel;
	}
	public void setDoctorLevel(String doctorLevel) {
		this.doctorLevel = doctorLevel;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public String getDownCount() {
		return downCount;
	}
	public void setDownCount(String downCount) {
		this.downCount = downCount;
	}
	public long getId() {
		return id;
	}
	/**
	 * ORMLite also uses this setter to fill the primary key when loading a row, so it must keep
	 * accepting a plain long.
	 */
	public void setId(long id) {
		this.id = id;
	}
	public String getIll() {
		return ill;
	}
	public void setIll(String ill) {
		this.ill = ill;
	}
	public String getImagepath() {
		return imagepath;
	}
	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
	public List<Object> getItemList() {
		return itemList;
	}
	public void setItemList(List<Object> itemList) {
		this.itemList = itemList;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<Object> getProgramList() {
		return programList;
	}
	public void setProgramList(List<Object> programList) {
		this.programList = programList;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUpCount() {
		return upCount;
	}
	public void setUpCount(String upCount) {
		this.upCount = upCount;
	}
	
	
}
