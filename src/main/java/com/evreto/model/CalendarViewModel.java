/*
 * Week grid: seven days, indexed 0 to 6, each holding one entry per model.
 */
package com.evreto.model;

public class CalendarViewModel {
	
	public final CalendarDayViewModel[] days;
	
	public CalendarViewModel(int numberOfModels) {
		days = new CalendarDayViewModel[7];
		for(int i=0; i<days.length; i++)
			days[i] = new CalendarDayViewModel(numberOfModels, i);
	}
}
