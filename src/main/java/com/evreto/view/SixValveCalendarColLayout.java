/*
 * Renders one day's column of a valve calendar: a horizontal row of equally weighted valve
 * columns, each holding an irrigation-event view per matching CalendarTimeViewModel, plus an
 * optional current-time line. setCalendarDayViewModel stores the model and rebuilds the views.
 * onMeasure then maps the 1440-minute day onto the measured height and positions each event
 * through the IrrigationEventHolder stored in its tag. valvesRelativeLayouts is the list of
 * columns that onMeasure walks.
 */
package com.evreto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.evreto.R;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.irrigation.logic.IrrigationUnitManagerUtils;
import com.evreto.model.CalendarDayViewModel;
import com.evreto.model.CalendarTimeViewModel;

import java.util.ArrayList;
import java.util.Calendar;

public class SixValveCalendarColLayout extends RelativeLayout {
	private CalendarDayViewModel calendarDayViewModel;
	private LinearLayout valveColumns;
	public OnClickListener onEventClick;
	public int irrigation_event_layout_id = R.layout.irrigation_event;
	public int time_line_indicator_id = R.layout.time_line_indicator;
	private View time_line_indicator_view = null;
	public int dayIndex;

	private ArrayList<RelativeLayout> valvesRelativeLayouts = new ArrayList<>();

	public SixValveCalendarColLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

    public SixValveCalendarColLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

	public SixValveCalendarColLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		// This row is discarded by the first updateView, whose clearView removes all children
		// before a styled replacement is built.
		valveColumns = new LinearLayout(this.getContext());
		valveColumns.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		valveColumns.setOrientation(LinearLayout.HORIZONTAL);
		addView(valveColumns);
	}


	public void setCalendarDayViewModel(CalendarDayViewModel calendarDayViewModel, OnClickListener onEventClick, int dayIndex) {
        this.calendarDayViewModel = calendarDayViewModel;
        this.onEventClick = onEventClick;
		this.dayIndex = dayIndex;
		this.updateView();
    }

	public void clearView() {
		this.removeAllViews();
		this.valvesRelativeLayouts.clear();
	}

	public void clearIrrigationEvents() {
		// Only forgets the columns; their views stay attached, but onMeasure no longer repositions
		// them.
		this.valvesRelativeLayouts.clear();
	}


	public void updateView() {
		this.clearView();
		if(calendarDayViewModel == null)
			return;
		valveColumns = new LinearLayout(this.getContext());
		valveColumns.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		valveColumns.setOrientation(LinearLayout.HORIZONTAL);
		valveColumns.setBackgroundColor(getContext().getResources().getColor(R.color.calcander_valve_devider_color));
		valveColumns.setDividerPadding(0);
		valveColumns.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		valveColumns.setDividerDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.main_control_divider));

		addView(valveColumns);

		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The line is shown only when todayTime is non-negative and the connected device is online
		// and not flagged forNextWeek.
		boolean hasLine = this.calendarDayViewModel.todayTime >= 0 && !IrrigationUnitManager.getSharedInstance().getConnectedDevice().forNextWeek && IrrigationUnitManager.getSharedInstance().getConnectedDevice().mCommMode == IrrigationUnitManagerUtils.ConnectionMode.ONLINE;
		if(hasLine) {
			time_line_indicator_view = inflater.inflate(this.time_line_indicator_id, null);
			this.addView(time_line_indicator_view);
		}
		int valveNum = this.calendarDayViewModel.models.length;
		// The weight sum equals the valve count and each column gets weight 1, so the columns
		// share the width equally.
		valveColumns.setWeightSum(valveNum);
		for(int i = 0; i<valveNum;i++){
			RelativeLayout valveLayout = this.addValveRelativeLayout();

			for(CalendarTimeViewModel calendarTimeViewModel:calendarDayViewModel.models[i].calendarTimeViewModel){
				// Layouts other than calendar_time get only the events whose day equals dayIndex;
				// calendar_time shows every event.
				if(this.irrigation_event_layout_id != R.layout.calendar_time && calendarTimeViewModel.day != this.dayIndex){
					continue;
				}
				View convertView = inflater.inflate(this.irrigation_event_layout_id, null);
				// The layout-id tag must be set before the holder is built, because the holder
				// reads it to decide whether to look up the previous/next-day markers.
				convertView.setTag(this.irrigation_event_layout_id);
				convertView.setOnClickListener(this.onEventClick);
				// the holder attaches itself to the view as its tag
				new IrrigationEventHolder(convertView, calendarTimeViewModel);
				valveLayout.addView(convertView);
			}

		}

	}

	public RelativeLayout addValveRelativeLayout() {
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		relativeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.WelcomeScreen_general_background));
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, 1));
		this.valveColumns.addView(relativeLayout);
		this.valvesRelativeLayouts.add(relativeLayout);
		return relativeLayout;
	}
    @Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		
		// Example: a height of 1500 gives 1.0417 px/min and 62.5 px/hour, whose fraction 0.5 gives
		// hoursPerExtraPixel 2. A whole number of pixels per hour makes the reciprocal infinite;
		// that rounds to Long.MAX_VALUE and casts to -1, so updateHeightAndLocation skips its
		// pull-up.
		double  pixelsPerMinute = originalHeight/1440.0;

		// number of hours after which the per-hour pixel fraction adds up to one pixel
		int hoursPerExtraPixel = (int)Math.round(1/(pixelsPerMinute*60 - (int)(pixelsPerMinute*60)));
		for(RelativeLayout currentLayout:this.valvesRelativeLayouts) {
			for (int i = 0, childCount = currentLayout.getChildCount(); i < childCount; i++) {
				Object tag = currentLayout.getChildAt(i).getTag();
				if (tag instanceof  IrrigationEventHolder) {
					((IrrigationEventHolder)tag).updateHeightAndLocation(originalHeight, pixelsPerMinute, hoursPerExtraPixel);
				}
			}
		}
		if(time_line_indicator_view != null) {
			double time = this.calendarDayViewModel.todayTime /60;
			Calendar c = Calendar.getInstance();
			int nowInMinutes = c.get(Calendar.HOUR_OF_DAY) * 60 + (c.get(Calendar.MINUTE) % 60);
			// Places the line by the device clock, centred using the indicator's height from the
			// previous measure pass. At 14:30, with 1500 px and a 10 px indicator, this gives
			// floor(906.25 - 5) = 901.
			int top_y = (int)Math.floor(pixelsPerMinute*nowInMinutes - MeasureSpec.getSize(time_line_indicator_view.getMeasuredHeight())/2);
			// This applies the same one-pixel pull-up as the events, keyed on todayTime in hours
			// rather than on the clock.
			top_y = time % hoursPerExtraPixel == 0 && time != 0 ? --top_y : top_y;
			top_y = Math.min(top_y, originalHeight);
			RelativeLayout.LayoutParams timeViewParams = (RelativeLayout.LayoutParams) time_line_indicator_view.getLayoutParams();
			timeViewParams.setMargins(0, top_y, 0, 0);
		}

		// Events and the line get their new margins and heights before super.onMeasure, so they
		// are measured in this same pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);


	}
}
