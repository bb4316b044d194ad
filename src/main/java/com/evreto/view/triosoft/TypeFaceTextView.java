/*
 * Sets a text view's font from a layout attribute naming a file under assets/fonts, for example
 * "Roboto.ttf" loads fonts/Roboto.ttf. The static setTypeface is shared with the button and
 * checkbox subclasses of other widgets. All of them share one LRU cache of loaded typefaces, so
 * each font file is read from assets only once while it stays in the cache.
 */
package com.evreto.view.triosoft;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.TextView;

import com.evreto.R;

/**
 * Text view in the font named by its typeface attribute, loaded from assets/fonts.
 */
public class TypeFaceTextView extends TextView {

    /**
     * Keyed by the attribute's font name and holds at most 12 typefaces; the least recently used
     * one is dropped first.
     */
    private final static LruCache<String, Typeface> sTypefaceCache = new LruCache<String, Typeface>(12);

    /**
     * A view built in code without attributes keeps the default typeface.
     */
    public TypeFaceTextView(Context context) {
        super(context);
    }

    public TypeFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(this, attrs);
    }

    public TypeFaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(this, attrs);
    }

    /**
     * Gives the view the font its typeface attribute names; without one it keeps the default.
     */
    static void setTypeface(TextView view, AttributeSet attrs) {
        // Index 0 is the first attribute of the TypeFaceTextView styleable, which holds the font
        // name.
        TypedArray a = view.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TypeFaceTextView, 0, 0);
        try {
            String typefaceName = a.getString(0);
            // Skipped in the layout editor's preview mode and when the name is null or empty.
            if (!view.isInEditMode() && !TextUtils.isEmpty(typefaceName)) {
                Typeface typeface;
                // A font is put in the cache only after it loads, so a failing name is tried again
                // each time a view uses it.
                if ((typeface = sTypefaceCache.get(typefaceName)) == null) {
                    typeface = Typeface.createFromAsset(view.getContext().getAssets(), String.format("fonts/%s", typefaceName));
                    sTypefaceCache.put(typefaceName, typeface);
                }
                view.setTypeface(typeface);
                view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            }
        } catch (Exception ex) {
            // an unreadable font leaves the default typeface
        } finally {
            // The TypedArray goes back to the system's pool on every path, including after a
            // failed font load.
            a.recycle();
        }
    }
}
