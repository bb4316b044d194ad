package com.evreto.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.evreto.irrigation.logic.IrrigationUnitManager;

/**
 * A ListView that blocks touches while device discovery is running.
 */
public class CustomDeviceListView extends ListView {

    public CustomDeviceListView(Context context) {
        super(context);
    }

    public CustomDeviceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDeviceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(IrrigationUnitManager.getSharedInstance().isDiscoveryRunning()){
            // While discovery runs, a scroll is reported as consumed and every other event is
            // rejected. Items cannot be picked until discovery ends.
            if(event.getAction() == MotionEvent.ACTION_SCROLL) return true;
            else return false;
        }
        return super.dispatchTouchEvent(event);
    }
}
