/*
 * Inflates the title bar into itself and makes its back button call onBackPressed on the hosting
 * page, so it acts like the system back key.
 */
package com.beldevo.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import unnamed.R;

/**
 * Title bar with a back button that finishes the page.
 */
public class CommonTitleBarView extends LinearLayout {
    public final android.view.View backButton;

    public CommonTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_common_title_bar, this);
        backButton = findViewById(R.id.bt_title_back);
        backButton.setOnClickListener(v -> {
            // Only a context that is itself an Activity is handled; in any other context the click
            // does nothing.
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        });
    }

    public void setBackVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }
}
