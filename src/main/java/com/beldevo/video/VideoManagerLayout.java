/*
 * Numbers the live screens by counting only VideoView children in child order, so other children
 * never shift the numbering. selectedIndex is a plain field, not checked against the count.
 */
package com.beldevo.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.ServerBase;

/**
 * The live screens: its VideoView children in order, one of them selected.
 */
public class VideoManagerLayout extends LinearLayout {
    public int selectedIndex = 0;

    public VideoManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getScreenCount() {
        int count = 0;
        // Walks all children on each call; nothing is cached, so added or removed views count at
        // once.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof VideoView) {
                count++;
            }
        }
        return count;
    }

    public VideoView getVideoView(int index) {
        int seen = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // seen++ compares before counting this child: with children VideoView, TextView,
            // VideoView, index 1 matches the third child.
            if (child instanceof VideoView && seen++ == index) {
                return (VideoView) child;
            }
        }
        // Null for a negative index or one at or past getScreenCount.
        return null;
    }

    public VideoView getSelectedVideoView() {
        return getVideoView(selectedIndex);
    }

    /**
     * The screen at position, if it plays server.
     */
    public VideoView findVideoView(int position, ServerBase server) {
        VideoView view = getVideoView(position);
        // Compares the server by reference, so a different object for the same device gives null.
        return view != null && view.getServerClient() == server ? view : null;
    }
}
