/*
 * Holds a point with integer x and y plus a time string, filled from JSON by loadFromJson or set
 * directly through the setters.
 */
package com.evnozo.avdsmart.hotspot;

import org.json.JSONObject;

import com.evnozo.avdsmart.contants.Dimensions;

public class TimedPoint {
	private int x = 0;
	private int y = 0;
	private String time = "";

	public int getX() {
		return this.x;
	}

	public String getTime() {
		return this.time;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void loadFromJson(JSONObject jsonObject) {
		// Empty text keeps the current value rather than resetting it to 0; non-numeric text makes
		// Integer.parseInt throw before time is read.
		if (!Dimensions.getJsonString("x", jsonObject).equals("")) {
			this.x = Integer.parseInt(Dimensions.getJsonString("x", jsonObject));
		}
		if (!Dimensions.getJsonString("y", jsonObject).equals("")) {
			this.y = Integer.parseInt(Dimensions.getJsonString("y", jsonObject));
		}
		// Stored as raw text; no time format is checked.
		this.time = Dimensions.getJsonString("time", jsonObject);
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
