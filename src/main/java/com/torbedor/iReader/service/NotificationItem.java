/*
 * Serializable value object for one pending notice: its display title and text, an action code
 * with its URL, optional JSON extras, and the notification id that picks its slot when it is
 * shown.
 */
package com.torbedor.iReader.service;

import java.io.Serializable;

public class NotificationItem implements Serializable {
	public String	title;
	public String	content;
	public int		action;
	public String	actionUrl;
	public String	extras;
	public int		notificationId;
	private static final long	serialVersionUID	= 2198060985101877636L;

	public NotificationItem(){
	}

	public NotificationItem(String title, String content, int action,
	        String actionUrl){
		this.title = title;
		this.content = content;
		this.action = action;
		this.actionUrl = actionUrl;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}
}
