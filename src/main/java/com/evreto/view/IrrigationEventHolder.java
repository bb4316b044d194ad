/*
 * Binds one inflated irrigation-event view to its CalendarTimeViewModel. The constructor fills in
 * the name, picks the overlap state and the optional previous/next-day markers, gives the view
 * top-aligned layout params and stores itself as the view's tag. The update methods later turn the
 * model's start minute and run time into a top margin and a height for a column h pixels tall.
 */
package com.evreto.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.evreto.R;
import com.evreto.model.CalendarTimeViewModel;
import com.evreto.view.triosoft.RelativeLayoutState;
import com.evreto.view.triosoft.TypeFaceTextView;

public class IrrigationEventHolder {

	public View rootView;
	public TypeFaceTextView irrigation_name;
	public View prev_day, next_day;
	public CalendarTimeViewModel calendarTimeViewModel;

	public IrrigationEventHolder(View view, CalendarTimeViewModel calendarTimeViewModel) {
		super();
		this.calendarTimeViewModel = calendarTimeViewModel;
        this.rootView = view;
        irrigation_name = ((TypeFaceTextView) rootView.findViewById(R.id.tv_irrigation_name));

        // Full parent width (-1) and zero height, aligned to the parent's top with -1 as the
        // rule's true value; the update methods then place the view by top margin and height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1,0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        
        this.rootView.setLayoutParams(layoutParams);

        if(calendarTimeViewModel.isOverlap){
        	((RelativeLayoutState)this.rootView).setState(1);
        }else{
        	((RelativeLayoutState)this.rootView).setState(0);
        }

        // The tag holds the inflated layout id, which the caller sets before construction, and it
        // must be read before the tag is replaced with this holder below. Only the
        // irrigation_event layout has the previous/next-day views.
        if(view.getTag() != null && (Integer)view.getTag() == R.layout.irrigation_event){
        	prev_day = this.rootView.findViewById(R.id.tv_irrigation_prev_day);
        	next_day = this.rootView.findViewById(R.id.tv_irrigation_next_day);
        	next_day.setVisibility(calendarTimeViewModel.endsTomorrow?View.VISIBLE:View.GONE);
        	prev_day.setVisibility(calendarTimeViewModel.startYesterday?View.VISIBLE:View.GONE);
        }

        irrigation_name.setText(calendarTimeViewModel.name);
    	view.setTag(this);
    }


	public void updateHeightAndLocation3(int h, double pixelsPerMinute) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rootView.getLayoutParams();
		
		int start =   Math.min((int)Math.floor(pixelsPerMinute*calendarTimeViewModel.start),h);
 
	    int height;
	    double mod = calendarTimeViewModel.run_time % (1.0/(h%1440));
	    int numTimes; 
	    if(mod==0) {
	    	numTimes = (int)Math.ceil(h/(calendarTimeViewModel.run_time));
	    	height = numTimes;
	    }else { 
		    numTimes = (int)Math.floor(h/(calendarTimeViewModel.run_time));
		    height = numTimes;
	    }
	    if((height+start) > h) {
	    	height = h - start;
	    }
		layoutParams.setMargins(0,  start, 0, 0);  
		layoutParams.height =height;

	}

    public void updateHeightAndLocation(int h, double pixelsPerMinute, int hoursPerExtraPixel){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rootView.getLayoutParams();

		// Start is in minutes, so this is the hour index.
		int startHour = calendarTimeViewModel.start/60;
		// Example with h 1500 (1.0417 px/min, hoursPerExtraPixel 2): start 120 floors to 125, and
		// hour 2 is a multiple of 2, so the top becomes 124.
		long startInt = (int)Math.floor(calendarTimeViewModel.start*pixelsPerMinute);

		// pull the event up by one pixel on hours where the rounding error accumulates
		startInt = hoursPerExtraPixel > 0 && startHour%hoursPerExtraPixel == 0 && startHour != 0 ?--startInt: startInt;
		startInt = Math.min(startInt, h);

		// The height runs to the floored end position, so the pull-up makes the event one pixel
		// taller without moving its bottom. With run_time 30 it is floor(156.25) - 124 = 32, then
		// capped so the bottom stays within h.
		int toEnd = (int)Math.floor(pixelsPerMinute*(calendarTimeViewModel.start + calendarTimeViewModel.run_time))-(int)startInt;
		toEnd = Math.min(toEnd, h - (int)startInt);

		layoutParams.setMargins(0, (int)startInt, 0, 0);
		layoutParams.height = toEnd;
	}

	public void updateHeightAndLocation1(int h, double pixelsPerMinute, int hoursPerExtraPixel) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rootView.getLayoutParams();
		
		int startHour = calendarTimeViewModel.start/60;
		long startInt = (int)Math.floor(calendarTimeViewModel.start*pixelsPerMinute);
		
		// Unlike updateHeightAndLocation, hoursPerExtraPixel of zero here throws on the modulus.
		startInt = startHour%hoursPerExtraPixel == 0 && startHour != 0 ?--startInt: startInt;
		startInt = Math.min(startInt, h);
		// Here the height comes from the floored run length alone, so the pull-up moves the whole
		// event up. With the same numbers it is floor(31.25) = 31, or h - top when the bottom
		// would pass h.
		int toEnd = (int)Math.floor(pixelsPerMinute*calendarTimeViewModel.run_time) + (int)startInt; 
		toEnd = toEnd>h?(h-(int)startInt):toEnd-(int)startInt;
		layoutParams.setMargins(0,  (int)startInt, 0, 0);  
		layoutParams.height = toEnd;
	}

}
