/*
 * Reads a hotspot from JSON: an id, a Shape, a Prompter offset, start and end times kept as raw
 * strings, and a Position. Shape, prompter and position are each read in their own try block, so
 * an absent or non-object key leaves that part at its default without stopping the rest.
 */
package com.evnozo.avdsmart.hotspot;

import org.json.JSONException;
import org.json.JSONObject;

import com.evnozo.avdsmart.contants.Dimensions;

public class Hotspot {
	private String id = "";
	private Shape shape = new Shape();
	private Prompter prompter = new Prompter();
	private String startTime = "";
	private String endTime = "";
	private Position position = new Position();

	public String getEndTime() {
		return endTime;
	}


	public Prompter getPrompter() {
		return prompter;
	}

	public Position getPosition() {
		return position;
	}

	public String getId() {
		return id;
	}

	public void loadFromJson(JSONObject jsonObject) {
		this.id = Dimensions.getJsonString("id", jsonObject);
		try {
			this.shape.fromJson(jsonObject.getJSONObject("shape"));
		} catch (JSONException e) {
		}
		try {
			this.prompter.loadFromJson(jsonObject.getJSONObject("prompter"));
		} catch (JSONException e) {
		}
		// The times are stored as given; no parsing happens here.
		this.startTime = Dimensions
				.getJsonString("startTime", jsonObject);
		this.endTime = Dimensions
				.getJsonString("endTime", jsonObject);
		try {
			this.position.fromJson(jsonObject.getJSONObject("position"));
		} catch (JSONException e) {
		}
	}

	public String getStartTime() {
		return startTime;
	}

	// the names the overlay code uses: the prompter is the popup's offset from the position
	public Prompter getOrigin() { return prompter; }
	/**
	 * getOrigin, getOffset and getSize all return the same Prompter instance, so its x and y serve
	 * as both offset and size.
	 */
	public Prompter getOffset() { return prompter; }
	public Prompter getSize() { return prompter; }
	public Position getPath() { return position; }
	public String getHotspotId() { return id; }
}
