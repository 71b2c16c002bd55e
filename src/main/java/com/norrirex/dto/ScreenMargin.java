/*
 * Turns a layout's margin percentages into pixel margins for a given screen size. The constructor
 * stores the width and height and then calculates all four margins at once. The setters can later
 * override any computed value.
 */
package com.norrirex.dto;

import android.content.Context;

import com.norrirex.domain.PlatformLayout;

public class ScreenMargin {

	int marginTop = 0;
	int marginLeft = 0;
	int marginRight = 0;
	int marginBottom = 0;
	
	int screenWidth = 0;
	int screenHeight = 0;
	Context ctx = null;
	
	/**
	 * Width and height must be stored before calculateMargin runs, since the margins are derived
	 * from them.
	 */
	public ScreenMargin(Context ctx,PlatformLayout platFormLayout,int screenWidth,int screenHeight){
		
		this.ctx = ctx;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;		
		calculateMargin(platFormLayout);
	}
	
	/**
	 * Based on percentage value found, we will be computing the top left right bottom margins
	 */
	private void calculateMargin(PlatformLayout platFormLayout){
		
		// With no layout, all four margins stay 0.
		if (platFormLayout == null){
			return;
		}
		
		
		// A null string counts as "0". A non-numeric string throws NumberFormatException. Top and
		// bottom scale by screen height, while left and right scale by screen width. Each margin
		// is rounded up, for example 50% of a height of 1081 gives 540.5, which becomes 541.
		Double margin_value = Double.parseDouble(platFormLayout.getMargin_top() == null? "0" : platFormLayout.getMargin_top());
		double percentageF = 100.0;
		double sectionOccupied = margin_value/percentageF;
		marginTop = Double.valueOf(Math.ceil(screenHeight * sectionOccupied)).intValue();
		
		margin_value = Double.parseDouble(platFormLayout.getMargin_left() == null ? "0" : platFormLayout.getMargin_left());
		sectionOccupied = margin_value/percentageF;
		// Same rule as the top margin, applied to the width: 50% of a width of 1081 gives 541.
		marginLeft = Double.valueOf(Math.ceil(screenWidth * sectionOccupied)).intValue();
		
		margin_value = Double.parseDouble(platFormLayout.getMargin_right() == null? "0":platFormLayout.getMargin_right());
		sectionOccupied = margin_value/percentageF;
		marginRight = Double.valueOf(Math.ceil(screenWidth  * sectionOccupied)).intValue();
		
		margin_value = Double.parseDouble(platFormLayout.getMargin_bottom() == null? "0" :platFormLayout.getMargin_bottom());
		sectionOccupied = margin_value/percentageF;
		// Bottom margin rounds up the same way as the top margin.
		marginBottom = Double.valueOf(Math.ceil(screenHeight * sectionOccupied)).intValue();
				
	}
	
	public int getMarginTop() {
		return marginTop;
	}
	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}
	public int getMarginLeft() {
		return marginLeft;
	}
	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}
	public int getMarginRight() {
		return marginRight;
	}
	public void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}
	public int getMarginBottom() {
		return marginBottom;
	}
	public void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}

}
