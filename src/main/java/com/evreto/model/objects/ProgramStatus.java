/*
 * Collects a program's flags and turns them into a ProgramViewState through an ordered chain of
 * checks. The two helper predicates build on each other: planned dosage requires incomplete dosage
 * plus a start time and an irrigation day. The chain therefore tests the incomplete cases before
 * the planned ones.
 */
package com.evreto.model.objects;

public class ProgramStatus {

    public static final int COUNT = 6; //6 statuses

    public boolean isSuspended;
    public boolean isIrrigates;

    public boolean hasAtLeastOneWaterDosage;
    public boolean hasAtLeastOneStartTime;
    public boolean hasOneIrrigationDayMinimum;
    public boolean hasValvesWithProblem;




    /**
     * True for an idle, unsuspended program with water dosage, whether or not its start time and
     * day are set, so it also holds for planned programs.
     */
    public boolean hasInCompleteWaterDosage() {
        return hasAtLeastOneWaterDosage && !isIrrigates && !isSuspended;
    }

    public boolean hasPlannedWaterDosage() {
        return hasInCompleteWaterDosage() && hasAtLeastOneStartTime && hasOneIrrigationDayMinimum;
    }


    /**
     * Returns null when no branch matches, for example when isIrrigates and isSuspended are both
     * true, because every branch requires exactly one of them or neither.
     */
    public ProgramViewState getProgramStateByStatusCombinations() {

        if(isIrrigates && !isSuspended && !hasValvesWithProblem) {
            return ProgramViewState.MODEL_STATE_IRRIGATING;
        }
        else if(isIrrigates && !isSuspended && hasAtLeastOneWaterDosage && hasValvesWithProblem) {
            return ProgramViewState.MODEL_STATE_IRRIGATING_WITH_PROBLEM;
        }
        else if(!isIrrigates && isSuspended && !hasValvesWithProblem) {
            return ProgramViewState.MODEL_STATE_SUSPENDED;
        }
        else if(!isIrrigates && isSuspended && hasValvesWithProblem) {
            return ProgramViewState.MODEL_STATE_SUSPENDED_WITH_PROBLEM;
        }
        else if(!isIrrigates && !isSuspended && !hasAtLeastOneWaterDosage && !hasValvesWithProblem) {
            return ProgramViewState.MODEL_STATE_NOT_READY;
        }
        else if(!isIrrigates && !isSuspended && !hasAtLeastOneWaterDosage && hasValvesWithProblem) {
            return ProgramViewState.MODEL_STATE_NOT_READY_WITH_PROBLEM;
        }
        else if(hasInCompleteWaterDosage() && ((!hasAtLeastOneStartTime && !hasValvesWithProblem) || (hasAtLeastOneStartTime && !hasValvesWithProblem && !hasOneIrrigationDayMinimum))) {
            return ProgramViewState.MODEL_STATE_INCOMPLETE;
        }
        else if(hasInCompleteWaterDosage() && ((!hasAtLeastOneStartTime && hasValvesWithProblem) || (hasAtLeastOneStartTime && hasValvesWithProblem && !hasOneIrrigationDayMinimum))) {
            return ProgramViewState.MODEL_STATE_INCOMPLETE_WITH_PROBLEM;
        }
        else if(hasPlannedWaterDosage() && !hasValvesWithProblem) {
            return ProgramViewState.MODEL_STATE_PLANNED;
        }
        else if(hasPlannedWaterDosage() && hasValvesWithProblem) {
            return ProgramViewState.MODEL_STATE_PLANNED_WITH_PROBLEM;
        }
        else {
            return null;
        }
    }
}
