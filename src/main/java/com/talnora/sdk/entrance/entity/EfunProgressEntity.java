/*
 * Plain mutable holder for a progress value and two text fields, a second count and a size; the
 * setters store values unchecked, so no range is enforced.
 */
package com.talnora.sdk.entrance.entity;

public class EfunProgressEntity {
	private int progress;
	private String secondCount;
	private String size;

	public int getProgress() {
		return progress;
	}
	public String getSecondCount() {
		return secondCount;
	}
	public String getSize() {
		return size;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public void setSecondCount(String secondCount) {
		this.secondCount = secondCount;
	}
	public void setSize(String size) {
		this.size = size;
	}
}
