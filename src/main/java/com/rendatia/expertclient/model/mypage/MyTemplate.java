/*
 * Summary of one template for a list: its id, name, type, image path and description, all stored
 * as given with no checks.
 */
package com.rendatia.expertclient.model.mypage;

/**
 * 我的模板
 */
public class MyTemplate {

    /**
     * The id is a boxed Long, so a template without one reads as null.
     */
    private Long id;
    private String name;
    private String type;
    /**
     * The image path is kept as plain text, and no URL or file handling happens here.
     */
    private String templateImagepath;
    private String description;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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
}
