package com.melnolio.sportsptv;

import org.json.JSONObject;

/**
 * One entry of the provider's live streams reply; the name comes trimmed of decoration.
 */
public class Channel {
    private int id;
    private String name;
    private int categoryId;

    public Channel(JSONObject json) {
        this.id = json.optInt("stream_id");
        this.name = AppUtils.trimToContent(json.optString("name"));
        // optInt turns a numeric string such as "12" into 12 and gives 0 when the key is missing,
        // the same for stream_id.
        this.categoryId = json.optInt("category_id");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
