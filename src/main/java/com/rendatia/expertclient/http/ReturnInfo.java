/*
 * Serializable container for one server response: a business-validation flag with its error text,
 * a main data string and three extra data strings. The fields are public and also have getters and
 * setters, so both styles of access read and write the same state. BHResponseHandler reads
 * mainData to decide whether a response carried content.
 */
package com.rendatia.expertclient.http;

import java.io.Serializable;

/**
 * HTTP返回数据封装
 */
public class ReturnInfo implements Serializable {

    /**
     * Fixed at 1L, so serialized instances stay readable across builds while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 进行业务验证后是否成功 默认是成功（自己设为0）
     */
    public int flag = 1;

    /**
     * 进行业务验证后的报错信息
     */
    public String errorInfo = "";

    // 主要返回的信息数据
    public String mainData;

    /**
     * The three extra data fields start as null until they are set, unlike errorInfo, which starts
     * as an empty string.
     */
    public String attachData1;

    public String attachData2;

    public String attachData3;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getMainData() {
        return mainData;
    }

    public void setMainData(String mainData) {
        this.mainData = mainData;
    }

    public String getAttachData1() {
        return attachData1;
    }

    public void setAttachData1(String attachData1) {
        this.attachData1 = attachData1;
    }

    public String getAttachData2() {
        return attachData2;
    }

    public void setAttachData2(String attachData2) {
        this.attachData2 = attachData2;
    }

    public String getAttachData3() {
        return attachData3;
    }

    public void setAttachData3(String attachData3) {
        this.attachData3 = attachData3;
    }
    
    
}
