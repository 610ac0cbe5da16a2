/*
 * Serializable result holder with a status flag, an error message and up to four JSON strings,
 * reachable as public fields or through getters and setters. A new instance starts with flag 1 and
 * an empty errorInfo. The four data strings stay null until set.
 */
package com.rendatia.expertclient.data;

import java.io.Serializable;

public class ReturnInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	//执行结果标识：0 or 1
	public int flag = 1;
	//错误信息描述
	public String errorInfo = "";
	//json结果集 主要结果
	public String mainData;
	//Optional字段同上 其他扩展结果用
	public String attachData1;
	//Optional字段同上 其他扩展结果用
	public String attachData2;
	//Optional字段同上 其他扩展结果用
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
