/*
 * Mutable holder that pairs a point-area string with an EfunActivityPurCallback; the constructor
 * sets both, and the setters can replace either later.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunActivityPurCallback;

public class EfunActivityPurEntity {
	private String pointArea;
	private EfunActivityPurCallback activityPurCallback;
	
	public EfunActivityPurEntity(String pointArea, EfunActivityPurCallback activityPurCallback) {
		super();
		// No null check is made, so either field stays null if the caller passes null.
		this.pointArea = pointArea;
		this.activityPurCallback = activityPurCallback;
	}
	public String getPointArea() {
		return pointArea;
	}
	public void setPointArea(String pointArea) {
		this.pointArea = pointArea;
	}
	public EfunActivityPurCallback getActivityPurCallback() {
		return activityPurCallback;
	}
	public void setActivityPurCallback(EfunActivityPurCallback activityPurCallback) {
		this.activityPurCallback = activityPurCallback;
	}
	
}
