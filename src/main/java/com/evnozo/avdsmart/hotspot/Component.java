/*
 * Reads a component entry from JSON: an id, a type, seven lists of action strings keyed by trigger
 * (show, stop, resume, slide-up, hover, click, close) and a list of Screen states. Each list is
 * read in its own try block, so a missing or malformed key leaves only that list unchanged. The
 * alias getters at the end return existing fields: getName and getComponentId both return the id,
 * and getActions returns only the click actions.
 */
package com.evnozo.avdsmart.hotspot;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evnozo.avdsmart.contants.Dimensions;

public class Component {
	private String id = "";
	private String type = "";
	private List<String> actionShow = new LinkedList<String>();
	private List<String> actionArtificiallyStop = new LinkedList<String>();
	private List<String> actionArtificiallyResume = new LinkedList<String>();
	private List<String> actionGestureSlideUp = new LinkedList<String>();
	private List<String> actionHover = new LinkedList<String>();
	private List<String> actionClick = new LinkedList<String>();
	private List<String> actionClose = new LinkedList<String>();
	private List<Screen> status = new LinkedList<Screen>();

	public List<String> getActionGestureSlideUp() {
		return actionGestureSlideUp;
	}

	public String getId() {
		return id;
	}
	public List<String> getActionClose() {
		return actionClose;
	}
	/**
	 * Lists are appended to, not cleared, so calling this twice on one object duplicates entries.
	 */
	public void loadFromJson(JSONObject jsonObject) {
		this.id = Dimensions.getJsonString("id", jsonObject);
		this.type = Dimensions.getJsonString("type",	jsonObject);
		try {
			JSONArray arr = jsonObject.getJSONArray("actionShow");
			// If an element throws partway, the items before it stay in the list and the rest of
			// this array is skipped.
			for (int i = 0; i < arr.length(); i++) {
				String value = arr.getString(i);
				actionShow.add(value);
			}
		} catch (JSONException e) {
		}
		try {
			JSONArray arr = jsonObject.getJSONArray("actionArtificiallyStop");
			for (int i = 0; i < arr.length(); i++) {
				String value = arr.getString(i);
				actionArtificiallyStop.add(value);
			}
		} catch (JSONException e) {
		}
		try {
			JSONArray arr = jsonObject.getJSONArray("actionArtificiallyResume");
			for (int i = 0; i < arr.length(); i++) {
				String value = arr.getString(i);
				actionArtificiallyResume.add(value);
			}
		} catch (JSONException e) {
		}
		try {
			JSONArray arr = jsonObject.getJSONArray("actionGestureSlideUp");
			for (int i = 0; i < arr.length(); i++) {
				String value = arr.getString(i);
				actionGestureSlideUp.add(value);
			}
		} catch (JSONException e) {
		}
		try {
			JSONArray arr = jsonObject.getJSONArray("actionHover");
			for (int i = 0; i < arr.length(); i++) {
				String value = arr.getString(i);
				actionHover.add(value);
			}
		} catch (JSONException e) {
		}
		try {
			JSONArray arr = jsonObject.getJSONArray("actionClick");
			for (int i = 0; i < arr.length(); i++) {
				String value = arr.getString(i);
				actionClick.add(value);
			}
		} catch (JSONException e) {
		}
		try {
			JSONArray arr = jsonObject.getJSONArray("actionClose");
			for (int i = 0; i < arr.length(); i++) {
				// Unlike the other action lists, close actions accept any element type and keep
				// its toString text.
				Object value = arr.get(i);
				actionClose.add(value.toString());
			}
		} catch (JSONException e) {
		}
		try {
			JSONArray arr = jsonObject.getJSONArray("status");
			for (int i = 0; i < arr.length(); i++) {
				// Each entry must be a JSON object; a fresh Screen is filled from it before being
				// added, so the list order matches the array order.
				Screen screen = new Screen();
				JSONObject newJson = arr.getJSONObject(i);
				screen.fromJson(newJson);
				status.add(screen);
			}
		} catch (JSONException e) {
		}
	}

	public String getType() {
		return type;
	}

	public List<Screen> getStatus() {
		return status;
	}

	// the names the overlay code uses
	public List<Screen> getScreens() { return status; }
	public String getName() { return id; }
	public String getComponentId() { return id; }
	/**
	 * Returns the click list itself, so callers that modify it change this component.
	 */
	public List<String> getActions() { return actionClick; }
}
