package com.evreto.view.triosoft;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.View;
import android.widget.Button;

import com.evreto.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Button that cycles through a list of strings on each click, shows the current one followed by "
 * Sec.", and can load its typeface from the app's fonts asset folder.
 */
public class MultiSelectorButton extends Button {

    /**
     * Shared by all instances and keyed by the font file name, so each font is loaded from assets
     * once while it stays among the 12 most recent.
     */
    private static LruCache<String, Typeface> sTypefaceCache = new LruCache<String, Typeface>(12);
    private View.OnClickListener mSecondaryClickListener;
    private String currentValue;

    private Context mContext;
    private List<String> items = new ArrayList<String>();
    /**
     * With items [5, 10, 15] and next 1, clicks show 10, then 15, then wrap back to 5 with next
     * set to 1 again.
     */
    int next = 1; //index of the item shown on the next click.

    public MultiSelectorButton(Context context) {
        super(context);
        mContext = context;
        init(null);
    }

    public MultiSelectorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public MultiSelectorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            /*
            * set the next item as text if that item exists.
            * if the last item was shown, start again
            * from the first item.
            */
                if (next < items.size()) {
                    setText(items.get(next), BufferType.NORMAL);
                } else if (!items.isEmpty()) {
                    next = 0;
                    setText(items.get(next), BufferType.NORMAL);
                }

                next++;

                // Called after the text has switched, so the listener sees the new item through
                // getCurrentValue.
                if (mSecondaryClickListener != null) {
                    mSecondaryClickListener.onClick(view);
                }
            }
        });

        TypedArray a = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.TypeFaceTextView, 0, 0);
        try {
            String typefaceName = a.getString(0);
            // Fonts are not loaded in the layout editor, where the asset lookup is skipped. An
            // empty name leaves the default typeface in place.
            if (!this.isInEditMode() && !TextUtils.isEmpty(typefaceName)) {
                Typeface typeface;

                if ((typeface = sTypefaceCache.get(typefaceName)) == null) {
                    typeface = Typeface.createFromAsset(mContext.getAssets(), String.format("fonts/%s", typefaceName));
                    sTypefaceCache.put(typefaceName, typeface);
                }

                setTypeface(typeface);
                setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            }
        } catch (Exception ex) {

        } finally {
            a.recycle();
        }
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Shows the first item at once. next keeps its old value, so the following click continues
     * from that index.
     */
    public void setItems(List<String> items) {
        this.items = items;
        if (items.size() > 0) {
            setText(items.get(0), BufferType.NORMAL);
        }

    }

    public String getCurrentValue() {
        return currentValue;
    }

    /**
     * Holds the bare item text without the " Sec." suffix that is shown on screen.
     */
    private void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    /*
    * the text will be consist the value of the item
    * and then the string 'Sec.'
    *
    * */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every text set on this button, including the items, gets the suffix. The stored current
        // value keeps the bare text.
        String textWithSuffix = text + " Sec.";
        setCurrentValue(text.toString());
        super.setText(textWithSuffix, type);
    }

    /**
     * Sets a listener that is called after each click has switched the item.
     *
     * @param onClickListener the listener to call on click
     */
    public void setSecondaryOnClickListener(View.OnClickListener onClickListener) {
        mSecondaryClickListener = onClickListener;
    }

    /**
     * Shows the item at defaultIndex and points next past it. For defaultIndex 1, the next click
     * shows item 2.
     */
    public void setDefaultValue(int defaultIndex) {
        next = defaultIndex + 1;
        setText(items.get(defaultIndex), BufferType.NORMAL);
    }
}
