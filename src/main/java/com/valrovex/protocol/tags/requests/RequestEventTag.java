/*
 * Event request identified only by an integer event ID, which is set at construction.
 */
package com.valrovex.protocol.tags.requests;

import com.valrovex.protocol.tags.EventTag;

public class RequestEventTag extends EventTag {
	private int eventID;
	
	public RequestEventTag(int eventID) {
		this.setEventID(eventID);
	}
	
	public int getEventID() {
		return eventID;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}
	

}
