/*
 * Collects the time entries of one model on one day; the list starts empty and both indices are
 * fixed at construction.
 */
package com.evreto.model;

import java.util.ArrayList;

public class CalendarUnitModelViewModel {
	
	public ArrayList<CalendarTimeViewModel> calendarTimeViewModel;
	public int modelIndex;
	public int dayIndex;
	
	public CalendarUnitModelViewModel(int modelIndex, int dayIndex) {
		calendarTimeViewModel = new ArrayList<CalendarTimeViewModel>();
		this.modelIndex = modelIndex;
		this.dayIndex = dayIndex;
	}

}
