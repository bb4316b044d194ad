/*
 * Holds fields shared by unit and program models. The no-argument constructor allocates seven day
 * flags, all false; the others chain to it, set the name and month mode, leave image_path empty
 * and create a new Cycle.
 */
package com.evreto.model;

import com.evreto.model.objects.Cycle;
import com.evreto.model.objects.ModelEnums;

public class BaseModel {
	public ModelEnums.MonthMode month_mode;
	public Cycle cycle;
	public String name;
	public String image_path;

	private boolean sync;
	public boolean[] days;

	BaseModel() {
		days = new boolean[7];
	}
	
	BaseModel(ModelEnums.MonthMode month_mode, String name, String image_path) {
		this();
		this.name = name;
		this.image_path = image_path;
		this.month_mode = month_mode;
		this.image_path = "";		
		cycle = new Cycle();
	}
	
	BaseModel(String name, ModelEnums.MonthMode month_mode) {
		this();
		this.name = name;
		this.month_mode = month_mode;
		this.image_path = "";		
		cycle = new Cycle();
	}

	public boolean isSync() {
		return sync;
	}

	public void setSync(boolean sync) {
		this.sync = sync;
	}

}
