/*
 * Serializable full template: its identity and descriptive fields, an image path and an audio
 * path, three usage counters, and the lists of questions, answers and plans that make up its
 * content. Each AnswerInfo names its question through itemId, which matches an ItemInfo id, rather
 * than by position in the lists. Serializing a whole template works only if every element in the
 * three lists is serializable too; ItemInfo and AnswerInfo both implement Serializable.
 */
package com.rendatia.expertclient.model.mypage;

import java.io.Serializable;
import java.util.List;

/**
 * 模板详情：问题、答案和建议方案
 */
public class TemplateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String type;
    private String description;
    private String templateImagepath;
    private String audioPath;
    /**
     * The three counters are primitive ints, so a missing value reads as 0, never null.
     */
    private int collectCount;
    private int downCount;
    private int useCount;
    /**
     * Each list is stored and returned by reference, so changing a returned list changes this
     * template's content, and a null list stays null.
     */
    private List<ItemInfo> itemList;
    private List<AnswerInfo> answerList;
    /**
     * Plans sit alongside the questions and answers; this class holds no rule that ties a plan to
     * a particular answer.
     */
    private List<ProgramInfo> programList;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTemplateImagepath() {
        return templateImagepath;
    }

    public void setTemplateImagepath(String templateImagepath) {
        this.templateImagepath = templateImagepath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public List<ItemInfo> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemInfo> itemList) {
        this.itemList = itemList;
    }

    public List<AnswerInfo> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<AnswerInfo> answerList) {
        this.answerList = answerList;
    }

    public List<ProgramInfo> getProgramList() {
        return programList;
    }

    public void setProgramList(List<ProgramInfo> programList) {
        this.programList = programList;
    }
}
