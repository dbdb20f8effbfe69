/*
 * Names four colors, each holding a CSS hex color string returned by getColor.
 */
package com.jalmenex.cirrus.osgi.fxcontrols;

public enum COLORS{
	
	GREEN("#643D1C"),
	LILA("#5E0089"),
	BLUE("#0046D5"),
	DARKBLUE("#00007C");
	
	
	
	private String color;

	private COLORS(String color) {
		this.color = color;
	}

	public String getColor() {
		return color;
	}
	
	
}
