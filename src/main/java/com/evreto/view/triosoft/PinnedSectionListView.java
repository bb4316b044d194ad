package com.evreto.view.triosoft;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List whose adapter marks which of its row types are section headers.
 */
public class PinnedSectionListView extends ListView {

    /**
     * An adapter that tells the list which row types are section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * Called with a value from getItemViewType. True marks every row of that type as a section
         * header.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * The constructors only pass through to ListView.
     */
    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
