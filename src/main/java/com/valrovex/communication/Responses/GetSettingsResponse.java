/*
 * Holds a unit's settings as read back: name, version, id, valve and output counts, several mode
 * and feature values kept as ints, the unit's date and time split into fields, a hash signature,
 * and delay values. Every field stays at Java's default until its setter runs, so strings read
 * null and numbers read 0. Setters store values unchecked, and nothing ties one field to another,
 * so callers must fill whatever they later read.
 */
package com.valrovex.communication.Responses;

import com.valrovex.communication.CommunicationEnums.ResponseType;

public class GetSettingsResponse extends BaseResponse
{
	/**
	 * Reads null until set, since the constructor assigns no fields.
	 */
	private String deviceName;
	private String deviceVersion;
	private String uniqueDeviceID;
	private int numberOfValves;
	private int irrigationMode;
	private int dosageMode;
	private int daysMode;
	/**
	 * These availability fields, together with isACPowered, are kept as ints rather than booleans.
	 * The class only stores the number and does not interpret it, so each caller applies its own
	 * meaning.
	 */
	private int mainValveIsAvailable;
	private int mainValveDelay;
	private int buzzerIsAvailable;
	private int flowSwitch;
	private int waterBudget;
	private int numberOfEventsLog;
	private int mainValveMode;

	/**
	 * The date and time are kept as separate ints with no validation. A month of 13 or an hour of
	 * 25 is stored as given, and no Date or Calendar is built from them here.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minutes;
	private int seconds;
	
	/**
	 * Stored apart from year, month and day; nothing derives it from them or checks it against
	 * them.
	 */
	private int weekDay;
	
	/**
	 * Accessed through setHashKeySignature and getHashKeySignature, not through accessors named
	 * after the field.
	 */
	private long hashKey;

	private int isACPowered;
	/**
	 * Kept apart from numberOfValves; no code here relates the two counts.
	 */
	private int numberOfIrrigatingOutputs;
	private int leakageDelay;

	public GetSettingsResponse() 
    {
		super();
	}
	
	@Override
	public ResponseType getResponseType()
	{
		return ResponseType.ResponseTypeGetSettings;
	}

	public String getDeviceName() 
	{
		return deviceName;
	}

	public void setDeviceName(String deviceName) 
	{
		this.deviceName = deviceName;
	}
	
	public String getUniqueDeviceID() 
	{
		return uniqueDeviceID;
	}
	
	public void setUniqueDeviceID(String uniqueDeviceID) 
	{
		this.uniqueDeviceID = uniqueDeviceID;
	}

	public int getNumberOfValves() 
	{
		return numberOfValves;
	}

	public void setNumberOfValves(int numberOfValves) 
	{
		this.numberOfValves = numberOfValves;
	}

	public int getIrrigationMode() 
	{
		return irrigationMode;
	}

	public void setIrrigationMode(int irrigationMode) 
	{
		this.irrigationMode = irrigationMode;
	}

	public int getDosageMode() 
	{
		return dosageMode;
	}

	public void setDosageMode(int dosageMode) 
	{
		this.dosageMode = dosageMode;
	}

	public int getDaysMode() 
	{
		return daysMode;
	}

	public void setDaysMode(int daysMode) 
	{
		this.daysMode = daysMode;
	}

	public int getMainValveIsAvailable() 
	{
		return mainValveIsAvailable;
	}

	public void setMainValveIsAvailable(int mainValveIsAvailable) 
	{
		this.mainValveIsAvailable = mainValveIsAvailable;
	}

	public int getMainValveDelay() 
	{
		return mainValveDelay;
	}

	public void setMainValveDelay(int mainValveDelay) 
	{
		this.mainValveDelay = mainValveDelay;
	}

	public int getBuzzerIsAvailable() 
	{
		return buzzerIsAvailable;
	}

	public void setBuzzerIsAvailable(int buzzerIsAvailable) 
	{
		this.buzzerIsAvailable = buzzerIsAvailable;
	}

	public String getDeviceVersion() 
	{
		return deviceVersion;
	}

	public void setDeviceVersion(String deviceVersion)
	{
		this.deviceVersion = deviceVersion;
	}

	public int getFlowSwitch() 
	{
		return flowSwitch;
	}

	public void setFlowSwitch(int flowSwitch) 
	{
		this.flowSwitch = flowSwitch;
	}

	public int getWaterBudget() 
	{
		return waterBudget;
	}

	public void setWaterBudget(int waterBudget) 
	{
		this.waterBudget = waterBudget;
	}

	public int getNumberOfEventsLog() 
	{
		return numberOfEventsLog;
	}

	public void setNumberOfEventsLog(int numberOfEventsLog) 
	{
		this.numberOfEventsLog = numberOfEventsLog;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public int getMainValveMode() {
		return mainValveMode;
	}

	public void setMainValveMode(int mainValveMode) {
		this.mainValveMode = mainValveMode;
	}
	
	public int getWeekDay() 
	{
		return weekDay;
	}
	
	public void setWeekDay(int weekDay) 
	{
		this.weekDay = weekDay;
	}

	public void setHashKeySignature(long hashKey)
	{
		this.hashKey = hashKey;
	}
	
	public long getHashKeySignature() 
	{
		return hashKey;
	}

	public int getIsACPowered() {
		return isACPowered;
	}

	public void setIsACPowered(int isACPowered) {

		this.isACPowered = isACPowered;
	}

	public int getNumberOfIrrigatingOutputs() {
		return numberOfIrrigatingOutputs;
	}

	public void setNumberOfIrrigatingOutputs(int numberOfIrrigatingOutputs) {

		this.numberOfIrrigatingOutputs = numberOfIrrigatingOutputs;
	}

	public int getLeakageDelay() {
		return leakageDelay;
	}

	public void setLeakageDelay(int leakageDelay) {

		this.leakageDelay = leakageDelay;
	}
}
