/*
 * Holds one valve's flags and derives a display state from them in three ways: a plain valve
 * state, a program-valve state, and a variant named with _OLD. Each is an ordered chain that tests
 * irrigating, then suspended, then water dosage. Every branch comes as a pair, one for no problems
 * and one for any problem. The problem predicates and buildProblemsDescription all read the same
 * three fault flags.
 */
package com.evreto.model.objects;

import com.evreto.MyApp;
import com.evreto.R;

public class ValveStatus {

    public static final int COUNT = 8; //8 statuses

    /**
     * These three flags form the problem set read by hasAnyProblem, hasNoProblems, hasAllProblems
     * and buildProblemsDescription.
     */
    public boolean isShorted;
    public boolean isDisconnected;
    public boolean noFlowAlarm; //no flow alarm, not by shorted or disconnected

    public boolean isSuspended;

    public boolean isIrrigates;

    // 3-fields used for the programValve status
    public boolean hasOneIrrigationMinimum;
    /**
     * Only getValveStateByStatusCombinations reads this and hasOneIrrigationMinimum, through
     * isIncomplete and isComplete; the program-valve methods ignore both.
     */
    public boolean hasOneStartTimeMinimum;
    public boolean hasWaterDosage; //means irrigation time > 0


    /**
     * Builds a bracketed list of the set problem labels in a fixed order, separated by " / ". For
     * example, isShorted plus noFlowAlarm gives "[" + Shorted + " / " + No_Flow + "]" with
     * localized texts, and no flags gives an empty string.
     */
    public String buildProblemsDescription() {
        StringBuilder sb = new StringBuilder();
        // Decides between opening with "[" and separating with " / ".
        boolean hasEntry = false;
        if(isShorted) {
            sb.append("["+ MyApp.getSharedInstance().getString(R.string.Shorted));
            hasEntry = true;
        }
        if(isDisconnected) {
            sb.append((hasEntry ? " / " : "[") + MyApp.getSharedInstance().getString(R.string.Disconnected));
            hasEntry = true;
        }
        if(noFlowAlarm) {
            sb.append((hasEntry ? " / " : "[") + MyApp.getSharedInstance().getString(R.string.No_Flow));
        }
        // The opening bracket is written together with the first label, so a non-empty builder
        // means a bracket is open and needs closing.
        if(sb.length() > 0) {
            sb.append("]");
        }
        return sb.toString();
    }
    /**
     * True if any one of the three problem flags is set. The view-state methods use this, not
     * hasAllProblems.
     */
    public boolean hasAnyProblem() {
        return isShorted || isDisconnected || noFlowAlarm;
    }
    public boolean hasAllProblems() {
        return isShorted && isDisconnected && noFlowAlarm;
    }
    /**
     * Exact negation of hasAnyProblem, so in each state method the two branches of a pair together
     * cover every flag combination.
     */
    public boolean hasNoProblems() {
        return !isShorted && !isDisconnected && !noFlowAlarm;
    }

    /**
     * Negation of isComplete; hasWaterDosage is part of neither, so callers test it separately.
     */
    public boolean isIncomplete() {
        return !hasOneStartTimeMinimum || !hasOneIrrigationMinimum;
    }
    public boolean isComplete() {
        return hasOneStartTimeMinimum && hasOneIrrigationMinimum;
    }





    /**
     * Example: a valve that is idle and not suspended, has dosage and a start time but no
     * irrigation minimum, and has no problems returns MODEL_STATE_INCOMPLETE. The method returns
     * null when isIrrigates and isSuspended are both true, because the irrigating branches require
     * not suspended and the rest require not irrigating.
     */
    public ValveViewState getValveStateByStatusCombinations() {

        if(isIrrigates && !isSuspended && hasNoProblems()) {
            return ValveViewState.MODEL_STATE_IRRIGATING;
        }
        else if(isIrrigates && !isSuspended && hasAnyProblem()) {
            return ValveViewState.MODEL_STATE_IRRIGATING_WITH_PROBLEM;
        }
        else if(!isIrrigates && isSuspended && hasNoProblems()) {
            return ValveViewState.MODEL_STATE_SUSPENDED;
        }
        else if(!isIrrigates && isSuspended && hasAnyProblem()) {
            return ValveViewState.MODEL_STATE_SUSPENDED_WITH_PROBLEM;
        }
        else if(!isIrrigates && !hasWaterDosage && !isSuspended && hasNoProblems()) {
            return ValveViewState.MODEL_STATE_NOT_READY;
        }
        else if(!isIrrigates && !hasWaterDosage && !isSuspended && hasAnyProblem()) {
            return ValveViewState.MODEL_STATE_NOT_READY_WITH_PROBLEM;
        }
        else if(!isIrrigates && hasWaterDosage && isIncomplete() && !isSuspended && hasNoProblems()) {
            return ValveViewState.MODEL_STATE_INCOMPLETE;
        }
        else if(!isIrrigates && hasWaterDosage && isIncomplete() && !isSuspended && hasAnyProblem()) {
            return ValveViewState.MODEL_STATE_INCOMPLETE_WITH_PROBLEM;
        }
        else if(!isIrrigates && hasWaterDosage && isComplete() && !isSuspended && hasNoProblems()) {
            return ValveViewState.MODEL_STATE_PLANNED;
        }
        else if(!isIrrigates && hasWaterDosage && isComplete() && !isSuspended && hasAnyProblem()) {
            return ValveViewState.MODEL_STATE_PLANNED_WITH_PROBLEM;
        }
        else {
            return null;
        }
    }
    /**
     * Splits idle, unsuspended valves by dosage alone into the NOT_USED or USED states, without
     * completeness checks; it returns null when the valve is irrigating and suspended at once.
     */
    public ValveViewState getProgramValveStateByStatusCombinations_OLD() {

        if(isIrrigates && !isSuspended && hasNoProblems()) {
            return ValveViewState.MODEL_STATE_IRRIGATING;
        }
        else if(isIrrigates && !isSuspended && hasAnyProblem()) {
            return ValveViewState.MODEL_STATE_IRRIGATING_WITH_PROBLEM;
        }
        else if(!isIrrigates && isSuspended && hasNoProblems()) {
            return ValveViewState.MODEL_STATE_SUSPENDED;
        }
        else if(!isIrrigates && isSuspended && hasAnyProblem()) {
            return ValveViewState.MODEL_STATE_SUSPENDED_WITH_PROBLEM;
        }
        else if(!isIrrigates && !hasWaterDosage && !isSuspended && hasNoProblems()) {
            return ValveViewState.MODEL_STATE_NOT_USED;
        }
        else if(!isIrrigates && !hasWaterDosage && !isSuspended && hasAnyProblem()) {
            return ValveViewState.MODEL_STATE_NOT_USED_WITH_PROBLEM;
        }
        else if(!isIrrigates && hasWaterDosage && !isSuspended && hasNoProblems()) {
            return ValveViewState.MODEL_STATE_USED;
        }
        else if(!isIrrigates && hasWaterDosage && !isSuspended && hasAnyProblem()) {
            return ValveViewState.MODEL_STATE_USED_WITH_PROBLEM;
        }
        else {
            return null;
        }
    }
    /**
     * Every flag combination matches a branch, so this never returns null: irrigating covers both
     * problem cases, and otherwise suspension and then hasWaterDosage split the rest.
     */
    public ValveViewState getProgramValveStateByStatusCombinations() {

        // Suspension does not matter while the valve irrigates.
        if(isIrrigates && hasNoProblems()) {
            return ValveViewState.MODEL_STATE_IRRIGATING;
        }
        else if(isIrrigates && hasAnyProblem()) {
            return ValveViewState.MODEL_STATE_IRRIGATING_WITH_PROBLEM;
        }
        else if(!isIrrigates && isSuspended && hasNoProblems()) {
            return ValveViewState.MODEL_STATE_SUSPENDED;
        }
        else if(!isIrrigates && isSuspended && hasAnyProblem()) {
            return ValveViewState.MODEL_STATE_SUSPENDED_WITH_PROBLEM;
        }
        else if(!isIrrigates && !hasWaterDosage && !isSuspended && hasNoProblems()) {
            return ValveViewState.MODEL_STATE_NOT_USED;
        }
        else if(!isIrrigates && !hasWaterDosage && !isSuspended && hasAnyProblem()) {
            return ValveViewState.MODEL_STATE_NOT_USED_WITH_PROBLEM;
        }
        else if(!isIrrigates && hasWaterDosage && !isSuspended && hasNoProblems()) {
            return ValveViewState.MODEL_STATE_PLANNED;
        }
        else if(!isIrrigates && hasWaterDosage && !isSuspended && hasAnyProblem()) {
            return ValveViewState.MODEL_STATE_PLANNED_WITH_PROBLEM;
        }
        else {
            return null;
        }
    }
}
