/*
 * Holds one alarm record that onParse reads from JSON, with an optional LinkCenterExt block. The
 * record and its nested block can both be written with Java serialization.
 */
package com.sydevia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One alarm message of a device as the alarm push server lists it (one JSON record of a search).
 */
public class AlarmInfo implements Serializable {
	private String id;
	private long picSize;
	private String startTime;
	private String event;
	private int channel;
	private LinkCenterExt linkCenterExt;

	public static class LinkCenterExt implements Serializable {
		private String subSn;
		private String msgType;
		private String msg;

		public String getSubSn() {
			return subSn;
		}

		public String getMsgType() {
			return msgType;
		}

		public String getMsg() {
			return msg;
		}
	}

	/**
	 * Fills the fields from one record, e.g. {"ID":"12","PicSize":2048,"Event":"VideoMotion",
	 * "StartTime":"2024-05-01 10:20:30","Channel":0,"LinkCenterExt":{"SubSn":..,"MsgType":..,"Msg":..}}.
	 */
	public boolean onParse(String json) {
		// Text that is not a JSON object throws here, before any field is changed, and the method
		// returns false.
		try {
			JSONObject obj = new JSONObject(json);
			// A missing ID gives null, while missing text fields become "" and missing numbers
			// become 0.
			id = obj.has("ID") ? obj.getString("ID") : null;
			picSize = obj.optLong("PicSize", 0);
			startTime = obj.optString("StartTime", "");
			event = obj.optString("Event", "");
			channel = obj.optInt("Channel", 0);
			JSONObject ext = obj.optJSONObject("LinkCenterExt");
			// Without this block, linkCenterExt keeps its old value, which is null on a new
			// object, so callers must check getLinkCenterExt for null.
			if (ext != null) {
				linkCenterExt = new LinkCenterExt();
				linkCenterExt.subSn = ext.optString("SubSn", "");
				linkCenterExt.msgType = ext.optString("MsgType", "");
				linkCenterExt.msg = ext.optString("Msg", "");
			}
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	public String getId() {
		return id;
	}

	public long getPicSize() {
		return picSize;
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String getStartTime() {
		return startTime;
	}

	public String getEvent() {
		return event;
	}

	public int getChannel() {
		return channel;
	}

	public LinkCenterExt getLinkCenterExt() {
		return linkCenterExt;
	}
}
