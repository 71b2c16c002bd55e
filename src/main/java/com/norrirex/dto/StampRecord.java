/*
 * Records one purchase number together with two flags, whether it is stamped and whether it should
 * animate. All three values are set together in the constructor and can later be changed one at a
 * time.
 */
package com.norrirex.dto;

public class StampRecord {
	private String purchaseNo = null;
	private boolean isStamp = false;
	private boolean isAnimate = false;
	
	/**
	 * No other constructor exists, so every record starts with all three values given explicitly.
	 */
	public StampRecord(String purchaseNo, boolean isStamp, boolean isAnimate) {
		this.purchaseNo = purchaseNo;
		this.isStamp = isStamp;
		this.isAnimate = isAnimate;
	}
	
	public String getPurchaseNo() {
		return purchaseNo;
	}
	public void setPurchaseNo(String purchaseNo) {
		this.purchaseNo = purchaseNo;
	}
	public boolean isStamp() {
		return isStamp;
	}

	public void setStamp(boolean isStamp) {
		this.isStamp = isStamp;
	}

	public boolean isAnimate() {
		return isAnimate;
	}

	public void setAnimate(boolean isAnimate) {
		this.isAnimate = isAnimate;
	}
	
	
}
