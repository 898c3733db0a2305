/*
 * Holds an integer x/y pair read from JSON; getWidth and getHeight return the same x and y values.
 */
package com.evnozo.avdsmart.hotspot;

import org.json.JSONObject;

import com.evnozo.avdsmart.contants.Dimensions;

public class Prompter {
	private int x = 0;
	private int y = 0;

	public int getX() {
		return this.x;
	}

	public void loadFromJson(JSONObject jsonObject) {
		// Empty text keeps 0; any other text must parse as an int, or Integer.parseInt throws
		// NumberFormatException to the caller.
		if (!Dimensions.getJsonString("x", jsonObject).equals("")) {
			this.x = Integer.parseInt(Dimensions
					.getJsonString("x", jsonObject));
		}
		if (!Dimensions.getJsonString("y", jsonObject).equals("")) {
			this.y = Integer.parseInt(Dimensions
					.getJsonString("y", jsonObject));
		}
	}

	public int getY() {
		return this.y;
	}

	// read as a size where the prompter's corner is added to the position
	public int getWidth() { return this.x; }
	public int getHeight() { return this.y; }
}
