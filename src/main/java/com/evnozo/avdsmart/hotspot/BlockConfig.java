/*
 * Reads one block entry from a JSON object into fields: an id and reference, boolean switches, a
 * list of hotspot ids, show and hide timing as a reference string plus an integer offset, an
 * Alignment position, and linked component and p3 ids. loadFromJson fills everything, and the
 * getters, including a second set of timing names, only read the result.
 */
package com.evnozo.avdsmart.hotspot;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evnozo.avdsmart.contants.Dimensions;

public class BlockConfig {
	private String id = "";
	private String reference = "";
	private boolean dailyLimit = false;
	/**
	 * Filled by loadFromJson in array order; each call appends, so loading twice keeps the entries
	 * from the first call as well.
	 */
	private List<String> hotspotIds = new LinkedList<String>(); // blockconfig下面的hotspotids
	private boolean mouseFollow = false;
	private boolean scale = false;
	private boolean adFlag = false;
	private boolean adResponseFlag = false;
	private String hotspotId = "";
	private String showTimeReference = "";
	private int showTimeOffset = 0;
	private String hideTimeReference = "";
	private int hideTimeOffset = 0;
	private Alignment position = new Alignment();
	private boolean mutex = false;
	private String componentId = "";
	private String p3Id = "";
	public String getShowTimeReference() {
		return showTimeReference;
	}

	public String getHideTimeReference() {
		return hideTimeReference;
	}

	public int getShowTimeOffset() {
		return showTimeOffset;
	}

	public Alignment getPosition() {
		return position;
	}

	public String getId() {
		return id;
	}

	public List<String> getHotspotIds() {
		return hotspotIds;
	}

	/**
	 * Each boolean is switched on only when its text is exactly "true" and is never set back to
	 * false, so any other text leaves the default false.
	 */
	public void loadFromJson(JSONObject jsonObject) {
		this.id = Dimensions.getJsonString("id", jsonObject);
		this.reference = Dimensions.getJsonString("reference", jsonObject);
		if (Dimensions.getJsonString("dailyLimit", jsonObject).equals("true")) {
			this.dailyLimit = true;
		}
		try {
			// A JSONException here, such as when the key is absent or not an array, is swallowed
			// and the list keeps whatever it already held.
			JSONArray arr = jsonObject.getJSONArray("hotspotIds");
			if (arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					// toString lets numeric ids come through as text, e.g. 7 becomes "7".
					String value = arr.get(i).toString();
					hotspotIds.add(value);
				}
			}
		} catch (JSONException e) {
		}

		if (Dimensions.getJsonString("mouseFollow", jsonObject).equals("true")) {
			this.mouseFollow = true;
		}
		if (Dimensions.getJsonString("scale", jsonObject).equals("true")) {
			this.scale = true;
		}
		if (Dimensions.getJsonString("adFlag", jsonObject).equals("true")) {
			this.adFlag = true;
		}
		if (Dimensions.getJsonString("adResponseFlag", jsonObject).equals("true")) {
			this.adResponseFlag = true;
		}
		this.hotspotId = Dimensions.getJsonString("hotspotId", jsonObject);
		this.showTimeReference = Dimensions.getJsonString("showTimeReference", jsonObject);
		// Empty text keeps the offset at 0; other text goes to Integer.parseInt, whose
		// NumberFormatException is not caught here, so the fields after this one are left unread.
		if (!Dimensions.getJsonString("showTimeOffset", jsonObject).equals("")) {
			this.showTimeOffset = Integer.parseInt(Dimensions
					.getJsonString("showTimeOffset", jsonObject));
		}
		this.hideTimeReference = Dimensions.getJsonString("hideTimeReference", jsonObject);
		if (!Dimensions.getJsonString("hideTimeOffset", jsonObject).equals("")) {
			this.hideTimeOffset = Integer.parseInt(Dimensions
					.getJsonString("hideTimeOffset", jsonObject));
		}
		try {
			// A missing or non-object "position" leaves the default Alignment in place, and the
			// remaining fields still load.
			this.position.fromJson(jsonObject.getJSONObject("position"));
		} catch (JSONException e) {
		}
		if (Dimensions.getJsonString("mutex", jsonObject).equals("true")) {
			this.mutex = true;
		}
		this.componentId = Dimensions.getJsonString("componentId", jsonObject);
		this.p3Id = Dimensions.getJsonString("p3Id", jsonObject);
	}

	public boolean isScale() {
		return scale;
	}

	public String getP3Id() {
		return p3Id;
	}

	public String getComponentId() {
		return componentId;
	}

	public int getHideTimeOffset() {
		return hideTimeOffset;
	}

	public String getReference() {
		return reference;
	}

	// the names the overlay code uses
	public String getStartType() { return showTimeReference; }
	/**
	 * getEndType and getEndOffset return the hide-time fields, and getStartOffset the show-time
	 * offset.
	 */
	public String getEndType() { return hideTimeReference; }
	public int getStartOffset() { return showTimeOffset; }
	public int getEndOffset() { return hideTimeOffset; }
}
