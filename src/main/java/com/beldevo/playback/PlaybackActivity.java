/*
 * Shows the requested address and channel list as plain text in a TextView built in code; a
 * missing extra prints as null, and the list prints in ArrayList's bracketed form, such as [1, 2].
 */
package com.beldevo.playback;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Playback page, opened by the live bar with playback_address and playback_channel_list; it names
 * what it was asked to play.
 */
public class PlaybackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String address = getIntent().getStringExtra("playback_address");
        ArrayList<Integer> channels = getIntent().getIntegerArrayListExtra("playback_channel_list");
        TextView text = new TextView(this);
        text.setText(address + " " + channels);
        setContentView(text);
    }
}
