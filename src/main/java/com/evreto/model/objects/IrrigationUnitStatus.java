/*
 * Holds one reading of the unit's status and turns its raw status words into flag objects. Each
 * static builder splits a word into 32 bits with BitArray and copies fixed bit positions into a
 * new status object, so a built status never shares state with an earlier one. The valve and
 * program builders turn a list of words into a list of statuses, one for each word, in the same
 * order. The instance fields start as empty status objects, zero counts and empty lists, and are
 * public for the poll to fill.
 */
package com.evreto.model.objects;

import com.valrovex.communication.BitArray;

import java.util.ArrayList;

/**
 * The unit's status as the status poll reads it. The status words carry one flag a bit, in the
 * order the status classes declare their flags, bit 0 first.
 */
public class IrrigationUnitStatus {

    public MomentaryStatus momentaryStatus = new MomentaryStatus();
    public LatchedStatus latchedStatus = new LatchedStatus();
    public double batteryPercent;
    public int numberOfEvents;
    public int workingValveOfProgramA;
    public int workingValveOfProgramB;
    public int workingValveOfProgramC;
    public ArrayList<ValveStatus> valvesStatus = new ArrayList<>();
    public ArrayList<ProgramStatus> programsStatus = new ArrayList<>();

    /**
     * Only bits 0-11 are read, and any higher bits are ignored. For example, word 0x811 sets bits
     * 0, 4 and 11, so the panic switch and rain flags are true and the mode is the second
     * IrrigationMode constant.
     */
    public static MomentaryStatus buildMomentaryStatus(int word) {
        ArrayList<Integer> bits = new BitArray(word).getBitsArray();
        MomentaryStatus status = new MomentaryStatus();
        status.isPanicSwitchActivated = bits.get(0) == 1;
        status.isBatteryLow = bits.get(1) == 1;
        status.isBatteryDead = bits.get(2) == 1;
        status.isNoACMode = bits.get(3) == 1;
        status.isRaining = bits.get(4) == 1;
        status.isUnitFrozen = bits.get(5) == 1;
        status.hasSuspendedValves = bits.get(6) == 1;
        status.hasDisconnectedValves = bits.get(7) == 1;
        status.hasWaterLeakage = bits.get(8) == 1;
        status.isTimeNotSet = bits.get(9) == 1;
        status.hasSuspendedPrograms = bits.get(10) == 1;
        // Bit 11 is used directly as an index into the IrrigationMode constants: 0 picks the first
        // declared constant and 1 the second. Reordering that enum changes the mode every status
        // reads as.
        status.irrigationMode = ModelEnums.IrrigationMode.values()[bits.get(11)];
        return status;
    }

    /**
     * Only bits 0-6 are read. A word of 0 leaves every latched alarm false.
     */
    public static LatchedStatus buildLatchedStatus(int word) {
        ArrayList<Integer> bits = new BitArray(word).getBitsArray();
        LatchedStatus status = new LatchedStatus();
        status.wereACPowerProblems = bits.get(0) == 1;
        status.wereFlowProblems = bits.get(1) == 1;
        status.wereHWProblems = bits.get(2) == 1;
        status.wasRain = bits.get(3) == 1;
        status.shortedValves = bits.get(4) == 1;
        status.disconnectedValves = bits.get(5) == 1;
        status.hasWaterLeakage = bits.get(6) == 1;
        return status;
    }

    /**
     * An empty list gives an empty list. Entry i of the result is built from word i, and each word
     * is read only in bits 0-7.
     */
    public static ArrayList<ValveStatus> buildValveStatus(ArrayList<Integer> words) {
        ArrayList<ValveStatus> statuses = new ArrayList<>();
        for (int word : words) {
            ArrayList<Integer> bits = new BitArray(word).getBitsArray();
            ValveStatus status = new ValveStatus();
            status.isShorted = bits.get(0) == 1;
            status.isDisconnected = bits.get(1) == 1;
            status.noFlowAlarm = bits.get(2) == 1;
            status.isSuspended = bits.get(3) == 1;
            status.isIrrigates = bits.get(4) == 1;
            status.hasOneIrrigationMinimum = bits.get(5) == 1;
            status.hasOneStartTimeMinimum = bits.get(6) == 1;
            status.hasWaterDosage = bits.get(7) == 1;
            statuses.add(status);
        }
        return statuses;
    }

    /**
     * Same as the valve builder but with bits 0-5. For example, word 0x3 marks the program
     * suspended and irrigating.
     */
    public static ArrayList<ProgramStatus> buildProgramStatus(ArrayList<Integer> words) {
        ArrayList<ProgramStatus> statuses = new ArrayList<>();
        for (int word : words) {
            ArrayList<Integer> bits = new BitArray(word).getBitsArray();
            ProgramStatus status = new ProgramStatus();
            status.isSuspended = bits.get(0) == 1;
            status.isIrrigates = bits.get(1) == 1;
            status.hasAtLeastOneWaterDosage = bits.get(2) == 1;
            status.hasAtLeastOneStartTime = bits.get(3) == 1;
            status.hasOneIrrigationDayMinimum = bits.get(4) == 1;
            status.hasValvesWithProblem = bits.get(5) == 1;
            statuses.add(status);
        }
        return statuses;
    }
}
