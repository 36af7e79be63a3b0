/*
 * Reads an account JSON object into fields once, in the constructor: string fields through
 * readString, plus the auth number and the list of allowed output formats.
 */
package com.melnolio.sportsptv;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private String username;
	private String password;
	private int auth;
	private String status;
	private String expDate;
	private String isTrial;
	private String activeConnections;
	private String createdAt;
	private String maxConnections;
	private ArrayList<String> allowedFormats = new ArrayList<>();
	private JSONObject json;

	public UserInfo(JSONObject json) {
		this.json = json;

		this.username = readString("username");
		this.password = readString("password");
		this.status = readString("status");
		this.expDate = readString("exp_date");
		this.isTrial = readString("is_trial");
		this.activeConnections = readString("active_cons");
		this.createdAt = readString("created_at");
		this.maxConnections = readString("max_connections");

		// auth is read first, so when it is missing or not a number the exception also skips the
		// formats, leaving auth at 0 and the list empty.
		try {
			this.auth = json.getInt("auth");

			// optJSONArray gives null when the key is absent or not an array, and both cases leave
			// the list empty.
			JSONArray formats = json.optJSONArray("allowed_output_formats");

			if (formats == null) {
				System.out.println("no format available");
			} else {
				for (int j = 0; j < formats.length(); j++) {
					allowedFormats.add(formats.getString(j));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public int getAuth() {
		return auth;
	}

	public String getStatus() {
		return status;
	}

	public String getExpDate() {
		return expDate;
	}

	public String getIsTrial() {
		return isTrial;
	}

	public String getActiveConnections() {
		return activeConnections;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getMaxConnections() {
		return maxConnections;
	}

	/**
	 * Returns the object's own list, so changes made by a caller show up here.
	 */
	public ArrayList<String> getAllowedOutputFormats() {
		return allowedFormats;
	}

	public JSONObject getJson() {
		return json;
	}

	/**
	 * A missing key, or any other JSONException, is logged and gives an empty string instead of a
	 * value.
	 */
	private String readString(String key) {
		String string = "";

		if (key != null) {
			try {
				string = json.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (string == null) {
				string = "";
			}
		}

		return string;
	}
}
