/*
 * CheckBox that takes its font from the same typeface attribute TypeFaceTextView reads, using the
 * shared helper and font cache.
 */
package com.evreto.view.triosoft;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * CheckBox in the font named by its typeface attribute, as TypeFaceTextView.
 */
public class TypeFaceCheckBox extends CheckBox {

    /**
     * Without an attribute set there is no font name to read, so the default typeface stays.
     */
    public TypeFaceCheckBox(Context context) {
        super(context);
    }

    public TypeFaceCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypeFaceTextView.setTypeface(this, attrs);
    }

    public TypeFaceCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypeFaceTextView.setTypeface(this, attrs);
    }
}
