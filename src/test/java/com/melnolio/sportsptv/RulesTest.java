/*
 * Unit tests, without the Robolectric runner, of the AppUtils name helpers and the JSON readers
 * UserInfo, ServerInfo and Channel that loading and stream URLs depend on.
 */
package com.melnolio.sportsptv;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The rules that the jobs rest on: names, and reading the provider's replies.
 */
public class RulesTest {

    @Test
    public void trimToContent_stripsDecorationButKeepsParenthesesAndBareNames() {
        // Symbols are stripped from both ends but parentheses are kept; a name made only of
        // symbols stays as it is, and an empty name stays empty.
        assertEquals("(HD) News", AppUtils.trimToContent("--(HD) News!!"));
        assertEquals("Sports (UK)", AppUtils.trimToContent("* Sports (UK) *"));
        assertEquals("News", AppUtils.trimToContent("News"));
        assertEquals("!!!", AppUtils.trimToContent("!!!"));
        assertEquals("", AppUtils.trimToContent(""));
    }

    @Test
    public void firstLetter_skipsDigitsAndSymbolsAndIsASpaceWithoutLetters() {
        // Leading digits and spaces are skipped to the first letter; a name without letters gives
        // a space, which then fills the letter tile.
        assertEquals('S', AppUtils.firstLetter("24 Sports"));
        assertEquals(' ', AppUtils.firstLetter("123"));
    }

    @Test
    public void userInfo_readsTheAccountAndItsFormats() throws Exception {
        UserInfo info = new UserInfo(new JSONObject("{\"username\": \"demo\", \"auth\": 1,"
                + " \"allowed_output_formats\": [\"m3u8\", \"ts\"]}"));

        assertEquals("demo", info.getUsername());
        assertEquals(1, info.getAuth());
        assertEquals("m3u8", info.getAllowedOutputFormats().get(0));
        assertEquals("", info.getStatus());
    }

    @Test
    public void userInfo_withoutAuthIsRefusedAndReadsNoFormats() throws Exception {
        // With auth missing, the account reads as 0, which load treats as a failed login, and the
        // formats come back empty even though the reply lists ts.
        UserInfo info = new UserInfo(new JSONObject("{\"allowed_output_formats\": [\"ts\"]}"));

        assertEquals(0, info.getAuth());
        assertTrue(info.getAllowedOutputFormats().isEmpty());
    }

    @Test
    public void serverInfo_readsUrlAndPortAndEmptyWhenMissing() throws Exception {
        ServerInfo info = new ServerInfo(new JSONObject("{\"url\": \"tv.example\", \"port\": 8080}"));
        assertEquals("tv.example", info.getUrl());
        // The port is read as a string, and a missing port gives "".
        assertEquals("8080", info.getPort());

        assertEquals("", new ServerInfo(new JSONObject("{}")).getPort());
    }

    @Test
    public void channel_readsTheStreamWithATrimmedNameAndNumericCategory() throws Exception {
        // A category_id sent as the string "12" still reads as the int 12 through optInt.
        Channel channel = new Channel(new JSONObject(
                "{\"stream_id\": 7, \"name\": \"--(HD) News!!\", \"category_id\": \"12\"}"));

        assertEquals(7, channel.getId());
        assertEquals("(HD) News", channel.getName());
        assertEquals(12, channel.getCategoryId());
    }
}
