/*
 * Takes the title, path and user-agent extras from the starting intent and shows a full-screen
 * VideoView with media controls. It plays the parsed path and sends the extra as the User-Agent
 * header, starting at once without waiting for preparation.
 */
package com.melnolio.sportsptv;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * The in-app player: plays "path" with the platform's VideoView, sending "user-agent".
 */
public class VitamioActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));

        VideoView videoView = new VideoView(this);
        setContentView(videoView);

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getIntent().getStringExtra("user-agent"));

        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("path")), headers);
        videoView.start();
    }
}
