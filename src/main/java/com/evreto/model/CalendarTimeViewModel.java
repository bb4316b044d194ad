/*
 * Plain data holder for one timed entry in a calendar, with its day, start and run time, program
 * and model indices, Irrigation and overlap flags.
 */
package com.evreto.model;

import com.evreto.model.objects.Irrigation;

public class CalendarTimeViewModel {
	
	public int day;
	public int start;
	public int run_time;
	public boolean startYesterday;
	public String programIndicator;
	public int programValveIndex;
	public int startIndex;

	public int modelIndex;
	public String name;
	public boolean endsTomorrow;
	public String fullname;
	public int real_start;
	public int real_run_time;
	public Irrigation irrigation;
	public boolean isOverlap;

}
