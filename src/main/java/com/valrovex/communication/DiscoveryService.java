/*
 * Runs one timed Bluetooth LE scan for units through the given BLEAdapter. startDiscovery starts
 * the adapter's scan and posts a task on the main looper that, SCAN_PERIOD later, stops the scan
 * and reports the results to the adapter's discovery listener. The running flag blocks overlapping
 * discoveries and is cleared only through setDiscoveryRunning.
 */
package com.valrovex.communication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valrovex.communication.adapter.BLEAdapter;
import com.valrovex.communication.adapter.ConnectionDetails;

import java.util.ArrayList;

/**
 * Runs a scan for units for SCAN_PERIOD, then hands all units found to the adapter's discovery
 * listener and tells it the discovery is finished.
 */
public class DiscoveryService {

    /**
     * Scan length in milliseconds, so each discovery lasts 5 seconds.
     */
    public static final long SCAN_PERIOD = 5000;

    private final BLEAdapter mBLEAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean discoveryRunning;

    public DiscoveryService(Context context, BLEAdapter bleAdapter) {
        this.mBLEAdapter = bleAdapter;
    }

    /**
     * Ignored while a discovery runs.
     */
    public void startDiscovery(CommunicationEnums.DiscoveryMode discoveryMode) {
        if (discoveryRunning) {
            return;
        }
        // The flag is set before the scan starts and is not cleared by the posted task. Later
        // calls return at once until setDiscoveryRunning(false) is called.
        setDiscoveryRunning(true);
        mBLEAdapter.start();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBLEAdapter.stop();
                // A copy of the list is passed, so a later scan clearing the adapter's list does
                // not change what the listener got. If Bluetooth was off, the adapter never
                // scanned and the list passed is empty.
                mBLEAdapter.getDiscoveryListener().onNewDevicesDiscovered(new ArrayList<ConnectionDetails>(mBLEAdapter.getDiscoveredDevices()));
                mBLEAdapter.getDiscoveryListener().onDiscoveryFinished();
            }
        }, SCAN_PERIOD);
    }

    public boolean isDiscoveryRunning() {
        return discoveryRunning;
    }

    public void setDiscoveryRunning(boolean discoveryRunning) {
        this.discoveryRunning = discoveryRunning;
    }
}
