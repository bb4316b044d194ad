/*
 * Checks that UnitOperationsManager keeps running one operation at a time when an operation
 * dropped by cancelAllOperations reports its end later. That late report must not start the next
 * queued operation while the current one is still running.
 */
package com.evreto.operations;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitOperationsManagerTest {

    /** An operation that only notes that the queue started it. */
    private static class Step extends BaseOperation {
        boolean started;

        Step() {
            super(null, null);
        }

        @Override
        public void cancel() {
        }

        @Override
        public OperationType getOperationType() {
            return OperationType.OperationGetUnitStatus;
        }

        @Override
        public boolean isOperationCompleted() {
            return true;
        }

        @Override
        public void start() {
            started = true;
        }
    }

    @Test
    public void anOperationForgottenOnCancelLeavesTheNextOneRunningWhenItEnds() {
        UnitOperationsManager queue = new UnitOperationsManager();
        Step forgotten = new Step(), next = new Step(), last = new Step();
        queue.enqueueOperation(forgotten);
        queue.cancelAllOperations(); // as on a disconnect
        queue.enqueueOperation(next);
        // The cancelled operation reports through the listener the queue set on it, after next has
        // already started.
        forgotten.mOperationListener.operationFinished(forgotten);
        queue.enqueueOperation(last);

        assertTrue(next.started);
        // last still waits, because the late report does not count as next ending.
        assertFalse(last.started);
        queue.operationFinished(next);
        assertTrue(last.started);
    }
}
