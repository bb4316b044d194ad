/*
 * One calendar day: builds an empty per-model entry for each model index, each tagged with this
 * day's index; todayTime starts at -1.
 */
package com.evreto.model;

public class CalendarDayViewModel {
	
	public CalendarUnitModelViewModel[] models;
	public int todayTime;
	public int dayIndex;
	
	public CalendarDayViewModel(int numOfModels, int dayIndex) {
		todayTime = -1;
		this.dayIndex = dayIndex;
		models = new CalendarUnitModelViewModel[numOfModels];
		for(int i=0; i<numOfModels; i++)
			models[i] = new CalendarUnitModelViewModel(i, dayIndex);
	}

}
