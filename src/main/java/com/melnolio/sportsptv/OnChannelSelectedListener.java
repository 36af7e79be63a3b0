/*
 * Callback the host implements to receive a channel chosen from a channel list.
 */
package com.melnolio.sportsptv;

public interface OnChannelSelectedListener {
    void onChannelSelected(Channel channel);
}
