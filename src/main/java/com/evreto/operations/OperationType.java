/*
 * Lists the kinds of unit operation, each reported by an operation's getOperationType.
 */
package com.evreto.operations;

public enum OperationType {
    OperationInitIrrigationUnit,
    OperationIrrigationUnitConfiguration,
    OperationGetUnitFullDetails,
    OperationGetUnitStatus,
    OperationSetUnitParameters,
    OperationUnitCommands,
    OperationGetUnitEvents,
    OperationGetUnitObjectsLeftValues
}
