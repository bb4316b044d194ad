/*
 * Button that takes its font from the same typeface attribute TypeFaceTextView reads, using the
 * shared helper and font cache.
 */
package com.evreto.view.triosoft;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button in the font named by its typeface attribute, as TypeFaceTextView.
 */
public class TypeFaceButton extends Button {

    /**
     * Without an attribute set there is no font name to read, so the default typeface stays.
     */
    public TypeFaceButton(Context context) {
        super(context);
    }

    public TypeFaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypeFaceTextView.setTypeface(this, attrs);
    }

    public TypeFaceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypeFaceTextView.setTypeface(this, attrs);
    }
}
