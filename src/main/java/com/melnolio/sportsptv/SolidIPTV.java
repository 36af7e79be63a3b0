package com.melnolio.sportsptv;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * What was loaded from the provider. The lists are never null.
 */
public class SolidIPTV {
    static UserInfo userInfo;
    static ServerInfo serverInfo;
    // The streams reply, null until loaded
    static JSONArray channelData;
    static List<Channel> channels = new ArrayList<>();
    /**
     * A copy of channels made at load time; later changes to channels leave it as loaded.
     */
    static List<Channel> channelsBackup = new ArrayList<>();
    static List<Category2> genres = new ArrayList<>();
    // Categories unlocked with the password since the start
    static List<Integer> lockedCategoryIds = new ArrayList<>();
}
