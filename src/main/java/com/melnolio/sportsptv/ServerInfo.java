/*
 * Wraps a server JSON object and reads its url and port as strings once, at construction.
 */
package com.melnolio.sportsptv;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerInfo {
    private String url;
    private String port;
    private JSONObject json;

    public ServerInfo(JSONObject json) {
        this.json = json;

        this.url = optString("url");
        this.port = optString("port");
    }

    public String getUrl() {
        return url;
    }

    public String getPort() {
        return port;
    }

    /**
     * A missing key, or any other JSONException, is logged and gives an empty string, so neither
     * getter returns null.
     */
    private String optString(String key) {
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
