/*
 * Holds a movement type and direction, both read from JSON as plain strings with no check of their
 * values.
 */
package com.evnozo.avdsmart.hotspot;

import org.json.JSONObject;

import com.evnozo.avdsmart.contants.Dimensions;

public class MoveConfig {
	private String type = "";
	private String moveDirection = "";
	public void loadFromJson(JSONObject jsonObject) {
		this.type = Dimensions.getJsonString("type", jsonObject);
		this.moveDirection = Dimensions.getJsonString("moveDirection", jsonObject);
	}
}
