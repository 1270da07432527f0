package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for material's FloatingActionButton (not served by Maven Central): a plain button that
 * shows a word.
 */
public class FloatingActionButton extends Button {
    /**
     * This extends Button, whereas material's FloatingActionButton is an image button that shows
     * an icon.
     */
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
