/*
 * Carries one phone-consultation time slot: a record id, the doctor id, a related date, start and
 * end times and an isPeriod flag, all as Strings defaulting to "". The fields are public, so
 * callers can assign them directly and bypass the setters.
 */
package com.rendatia.expertclient.model.question;

public class PhoneAddTimeModel {
	   public String id = "";
	    public String consultRealtionDate = "";
	    public String doctorId = "";
	    public String startConsultTime = "";
	    public String endConsultTime = "";
	    /**
	     * isPeriod is text, so code that tests it must compare against the exact string that was
	     * set.
	     */
	    public String isPeriod = "";
	    
	    public String getIsPeriod() {
			return isPeriod;
		}
		public void setIsPeriod(String isPeriod) {
			this.isPeriod = isPeriod;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getConsultRealtionDate() {
			return consultRealtionDate;
		}
		public void setConsultRealtionDate(String consultRealtionDate) {
			this.consultRealtionDate = consultRealtionDate;
		}
		public String getDoctorId() {
			return doctorId;
		}
		public void setDoctorId(String doctorId) {
			this.doctorId = doctorId;
		}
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
