/*
 * Holds four evaluation scores (inquiry effect, service and attitude, return-visit rate and
 * overall score) as Strings that start empty, so "" means not yet set. Callers must parse each
 * value before using it as a number, checking for "" first.
 */
package com.rendatia.expertclient.model.question;

public class getAssessSouceModel  {
	
	//问诊效果，服务综合来源，病情复诊率，用户综合评分
	private String inquiryEffect = "";
	private String serviceAndttitude = "";
	private String regenerationRate = "";
	private String synthesizeAssess = "";

	public String getInquiryEffect() {
		return inquiryEffect;
	}

	public void setInquiryEffect(String inquiryEffect) {
		this.inquiryEffect = inquiryEffect;
	}

	public String getServiceAndttitude() {
		return serviceAndttitude;
	}

	public void setServiceAndttitude(String serviceAndttitude) {
		this.serviceAndttitude = serviceAndttitude;
	}

	public String getRegenerationRate() {
		return regenerationRate;
	}

	public void setRegenerationRate(String regenerationRate) {
		this.regenerationRate = regenerationRate;
	}

	public String getSynthesizeAssess() {
		return synthesizeAssess;
	}

	public void setSynthesizeAssess(String synthesizeAssess) {
		this.synthesizeAssess = synthesizeAssess;
	}
	
	
	
	

}
