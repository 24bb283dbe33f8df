/*
 * One property notice as strings. NotificationDetail reads a list of these from the info array
 * with fastjson and shows only the first one.
 */
package com.JalsaZa.bean;

/**
 * 物业通知
 */
public class NotificationItem {

	private String id;
	/**
	 * NotificationDetail takes the read state from its Intent, not from this status field.
	 */
	private String status;
	/**
	 * NotificationDetail passes requesttime through PublicMethod.formatDate1000 to show it as
	 * yyyy/MM/dd.
	 */
	private String requesttime;
	private String managementtitle;
	private String managementcontent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRequesttime() {
		return requesttime;
	}

	public void setRequesttime(String requesttime) {
		this.requesttime = requesttime;
	}

	public String getManagementtitle() {
		return managementtitle;
	}

	public void setManagementtitle(String managementtitle) {
		this.managementtitle = managementtitle;
	}

	public String getManagementcontent() {
		return managementcontent;
	}

	public void setManagementcontent(String managementcontent) {
		this.managementcontent = managementcontent;
	}
}
