package com.valrovex.communication.Requests;

import com.valrovex.communication.CommunicationEnums;

/**
 * Command that starts a program. Fields a constructor does not set keep the int default of 0, so
 * the shorter constructors send 0 for valve and period.
 */
public class StartProgramCommandRequest extends BaseCommandRequest {
    private int valveNumber;
    private int programNumber;
    private int irrigationPeriod;

    /**
     * Constructor for the class
     *
     * @param programNumber - the number of the program
     */
    public StartProgramCommandRequest(int programNumber) {
        // Only the program is set; valveNumber and irrigationPeriod stay 0.
        this.setProgramNumber(programNumber);
    }

    /**
     * Constructor for the class
     *
     * @param programNumber - the number of the program
     * @param valveNumber - the number of first valve of the program
     */
    public StartProgramCommandRequest(int programNumber, int valveNumber) {
        // irrigationPeriod stays 0 with this constructor.
        this.setProgramNumber(programNumber);
        this.setValveNumber(valveNumber);
    }

    /**
     * Constructor for the class
     *
     * @param programNumber - the number of the program
     * @param valveNumber - the number of first valve of the program
     * @param irrigationPeriod - the irrigation time in minutes for the valve
     */
    public StartProgramCommandRequest(int programNumber, int valveNumber, int irrigationPeriod) {
        this.setProgramNumber(programNumber);
        this.setValveNumber(valveNumber);
        this.setIrrigationPeriod(irrigationPeriod);
    }

    /**
     * Gets the number of first valve of the program
     *
     * @return
     */
    public int getValveNumber() {
        return valveNumber;
    }

    /**
     * Sets the number of first valve of the program
     *
     * @param valveNumber - the number of the first valve
     */
    public void setValveNumber(int valveNumber) {
        this.valveNumber = valveNumber;
    }

    /**
     * Gets the number of the program
     *
     * @return
     */
    public int getProgramNumber() {
        return programNumber;
    }

    /**
     * Sets the number of the program
     *
     * @param programNumber - the number of the program
     */
    public void setProgramNumber(int programNumber) {
        this.programNumber = programNumber;
    }

    @Override
    public CommunicationEnums.RequestType getRequestType() {
        return CommunicationEnums.RequestType.RequestStartProgram;
    }

    /**
     * Irrigation time in minutes for the first valve, or 0 when no constructor or setter set it.
     */
    public int getIrrigationPeriod() {
        return irrigationPeriod;
    }

    public void setIrrigationPeriod(int irrigationPeriod) {
        this.irrigationPeriod = irrigationPeriod;
    }

    /**
     * Fixed command id sent with this request. It must stay distinct from the ids returned by the
     * other command requests.
     */
    @Override
    public int getCommandRequestId() {
        return 50;
    }
}
