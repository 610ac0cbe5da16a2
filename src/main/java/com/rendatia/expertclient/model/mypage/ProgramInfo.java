/*
 * ORMLite entity stored in a single table and keyed by a Long id that the caller assigns rather
 * than one the database generates. Every annotated field sets useGetSet, so ORMLite reads and
 * writes it through its getter and setter. Those accessor names must keep matching the field
 * names. Two fields, mobileUrl and imagePaths, have no annotation and are never stored in the
 * table; they exist only in memory and in Java serialization.
 */
package com.rendatia.expertclient.model.mypage;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 
 * 临床笔记实体
 */
@DatabaseTable(tableName = "bh_ad_observation_program_table")
public class ProgramInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    // 唯一标识id
    @DatabaseField(columnName = "id", generatedId = false, id = true, useGetSet = true)
    private Long id;

    // 模版id
    @DatabaseField(columnName = "template_id", generatedId = false, useGetSet = true)
    private Long templateId;
    
    // 类型
    @DatabaseField(columnName = "type", generatedId = false, useGetSet = true)
    private String type;
    
    //名称
    @DatabaseField(columnName = "name", generatedId = false, useGetSet = true)
    private String name;
    
    //重要性(质控项)
    @DatabaseField(columnName = "importance", generatedId = false, useGetSet = true)
    private String importance;
    
    //使用规则
    @DatabaseField(columnName = "rule_use", generatedId = false, useGetSet = true)
    private String ruleUse;
    
    //禁忌规则
    @DatabaseField(columnName = "rule_forbit", generatedId = false, useGetSet = true)
    private String ruleForbit;

    // 移动端URL
    private String mobileUrl;

    /**
     * An Integer rather than an int, so a NULL column maps to null instead of 0, and code sorting
     * by show order must allow for null.
     */
    @DatabaseField(columnName = "show_order", generatedId = false, useGetSet = true)
    private Integer showOrder;
    
    @DatabaseField(columnName = "program", generatedId = false, useGetSet = true)
    private String program;

    // 影像URL
    private String imagePaths;
    
    
    /**
     * With useGetSet, ORMLite reaches this column through getProgram_json and setProgram_json, so
     * the underscore must stay in both the field and the accessor names.
     */
    @DatabaseField(columnName = "program_json", generatedId = false, useGetSet = true)
    private String program_json;


    
    public String getProgram_json() {
		return program_json;
	}

	public void setProgram_json(String program_json) {
		this.program_json = program_json;
	}

	public Integer getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    /**
     * id is the primary key with generatedId set to false, so the caller must supply it, and two
     * objects with the same id refer to the same row.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * mobileUrl has no column, so an object loaded from the table holds null here until this
     * setter is called in memory.
     */
    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public String getImportance() {
        return importance;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    public String getRuleUse() {
        return ruleUse;
    }

    public void setRuleUse(String ruleUse) {
        this.ruleUse = ruleUse;
    }

    public String getRuleForbit() {
        return ruleForbit;
    }

    public void setRuleForbit(String ruleForbit) {
        this.ruleForbit = ruleForbit;
    }

    /**
     * imagePaths also has no column, so it starts as null after a query and is kept only in memory
     * and in serialized copies.
     */
    public String getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(String imagePaths) {
        this.imagePaths = imagePaths;
    }

}
