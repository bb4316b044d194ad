/*
 * Keeps one shared link between the app and irrigation units over Bluetooth LE, with a socket
 * adapter built alongside it. Discovery callbacks merge each found device into the unit list
 * archived in shared preferences and pass that list to a static listener. Setter and command
 * methods wrap a value in a protocol request and hand it to the shared operation queue, and the
 * queue's results come back through the adapter callbacks. Four background loops poll signal
 * strength, unit status with a clock resync, objects-left values, and the event log once. Callers
 * must assign the static listener before discovery, connection or operations start, because the
 * forwarding methods call it without a null check.
 */
package com.evreto.irrigation.logic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valrovex.communication.CommunicationEnums;
import com.valrovex.communication.CommunicationUtils;
import com.valrovex.communication.DiscoveryService;
import com.valrovex.communication.Requests.EraseUnitLoggerCommandRequest;
import com.valrovex.communication.Requests.GetUnitObjectsLeftValueRequest;
import com.valrovex.communication.Requests.SetUnitBuzzerRequest;
import com.valrovex.communication.Requests.SetUnitDateTimeRequest;
import com.valrovex.communication.Requests.SetUnitDaysModeRequest;
import com.valrovex.communication.Requests.SetUnitDosageModeRequest;
import com.valrovex.communication.Requests.SetUnitFlowSwitchRequest;
import com.valrovex.communication.Requests.SetUnitIrrigationModeRequest;
import com.valrovex.communication.Requests.SetUnitLeakageDelayRequest;
import com.valrovex.communication.Requests.SetUnitMVDelayRequest;
import com.valrovex.communication.Requests.SetUnitMVModeRequest;
import com.valrovex.communication.Requests.SetUnitMainValveStateRequest;
import com.valrovex.communication.Requests.SetUnitNameRequest;
import com.valrovex.communication.Requests.SetUnitPasswordCommandRequest;
import com.valrovex.communication.Requests.SetUnitProgramCycleRequest;
import com.valrovex.communication.Requests.SetUnitProgramDaysOfMonthRequest;
import com.valrovex.communication.Requests.SetUnitProgramDaysOfWeekRequest;
import com.valrovex.communication.Requests.SetUnitProgramDosagePerValveRequest;
import com.valrovex.communication.Requests.SetUnitProgramStartTimeRequest;
import com.valrovex.communication.Requests.SetUnitValveCommonDosageRequest;
import com.valrovex.communication.Requests.SetUnitValveCountRequest;
import com.valrovex.communication.Requests.SetUnitValveCycleRequest;
import com.valrovex.communication.Requests.SetUnitValveDaysOfMonthRequest;
import com.valrovex.communication.Requests.SetUnitValveDaysOfWeekRequest;
import com.valrovex.communication.Requests.SetUnitValveDosagePerStartRequest;
import com.valrovex.communication.Requests.SetUnitValveStartTimeRequest;
import com.valrovex.communication.Requests.SetUnitWaterBudgetRequest;
import com.valrovex.communication.Requests.UnitFactoryResetCommandRequest;
import com.valrovex.communication.adapter.AdapterFactory;
import com.valrovex.communication.adapter.BLEAdapter;
import com.valrovex.communication.adapter.CommunicationAdapter;
import com.valrovex.communication.adapter.ConnectionDetails;
import com.valrovex.communication.adapter.ConnectionDetailsBLE;
import com.valrovex.communication.adapter.ConnectionDetailsIP;
import com.valrovex.communication.adapter.FailureReason;
import com.valrovex.communication.adapter.SocketAdapter;
import com.valrovex.protocol.ProtocolEnums;
import com.valrovex.protocol.tags.DataValue;
import com.google.common.reflect.TypeToken;
import com.evreto.MyApp;
import com.evreto.SPAppSettings;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.ValveModel;
import com.evreto.model.objects.DateFormat;
import com.evreto.model.objects.DeviceDate;
import com.evreto.model.objects.DeviceInfo;
import com.evreto.model.objects.DevicePaired;
import com.evreto.model.objects.ModelEnums;
import com.evreto.model.objects.TimeFormat;
import com.evreto.operations.BaseOperation;
import com.evreto.operations.OperationGetUnitEvents;
import com.evreto.operations.OperationGetUnitFullDetails;
import com.evreto.operations.OperationGetUnitObjectsLeftValues;
import com.evreto.operations.OperationGetUnitStatus;
import com.evreto.operations.OperationIrrigationUnitConfiguration;
import com.evreto.operations.OperationSetUnitParameters;
import com.evreto.operations.OperationUnitCommands;
import com.evreto.operations.UnitOperationsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Both adapters are built with this instance passed twice, so discovery results and operation
 * results from either adapter are delivered to the listener methods below.
 */
public class IrrigationUnitManager implements CommunicationAdapter.CommunicationAdapterDiscoveryListener, CommunicationAdapter.OperationExecuteListener {

    /**
     * Action names for local broadcasts; receivers register for them through LocalBroadcastManager
     * with the application context used here.
     */
    public static final String BROADCAST_INTENT_DEVICES_FOUND = "broadcast.intent.devices.found";
    public static final String BROADCAST_INTENT_DEVICES_FOUND_EXTRA_DEVICE_MODEL_ARRAY = "BROADCCAST_INTENT_DEVICSES_FOUND_EXTRA_DEVICE_MODEL_ARRAY";

    /**
     * Sent by both deviceConnected overloads with no extras, so receivers read the unit back
     * through getConnectedDevice.
     */
    public static final String BROADCAST_INTENT_DEVICE_CONNECTED = "broadcast.intent.devices.connected";
    public static final String BROADCAST_INTENT_DEVICE_CONNECTED_EXTRA_DEVICE_MODEL = "BROADCCAST_INTENT_DEVICE_CONNECTED_EXTRA_DEVICE_MODEL";

    /**
     * Sent by refreshDeviceModel with no extras.
     */
    public static final String BROADCAST_INTENT_DEVICE_MODEL_REFRESH = "broadcast.intent.device.model.refresh";

    /**
     * Sent by refreshEventsModel with no extras.
     */
    public static final String BROADCAST_INTENT_DEVICE_EVENTS_REFRESH = "broadccast_intent_device_events_refresh";

    /**
     * Sent by deviceDidPaired, carrying a DevicePaired object under the extra key below.
     */
    public static final String BROADCAST_INTENT_DEVICE_PAIRED = "broadcast.intent.device.paired";
    public static final String BROADCAST_INTENT_DEVICE_PAIRED_EXTRA_DEVICE_PAIRED = "BROADCCAST_INTENT_DEVICE_PAIRED_EXTRA_DEVICE_PAIRED";

    private static String TAG = "com.evreto";

    /**
     * Created lazily by getSharedInstance and then reused for the life of the process.
     */
    private static IrrigationUnitManager sharedInstance;

    /**
     * Remote device handle looked up in connectToDevice for the unit being connected.
     */
    private BluetoothDevice mDevice = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager and throws
     * if that thread has none, so the first getSharedInstance call has to come from a looper
     * thread such as the main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * When run, reports a disconnect to the listener on the thread of whichever handler posts it.
     */
    Runnable mConnectToUnitTimeout = new Runnable() {
        @Override
        public void run() {
            mBusinessLogicOperationListener.onUnitDisconnected();
        }
    };


    /**
     * Static and public, so the last assignment wins for every sender; it stays null until some
     * screen sets it.
     */
    public static BusinessLogicOperationListener mBusinessLogicOperationListener;
    /**
     * Handles of the running loop tasks; null means not running, which the start methods use to
     * avoid launching a second copy.
     */
    private UnitUpdateRSSITask mUnitUpdateRSSITask;
    private UnitStatusTask mUnitStatusTask;
    private UnitUpdateObjectLeftTask mUnitUpdateObjectLeftTask;
    private UnitEventLoggerTask mUnitEventLoggerTask;
    /**
     * Sleep in milliseconds between RSSI reads and between status polls, 5 seconds.
     */
    private static final long LOW_SCHEDULE = 5000;
    /**
     * Sleep between objects-left requests, 60 seconds.
     */
    private static final long HIGH_SCHEDULE = 60000;
    private static final long CONNECT_SCHEDULE = 8000;
    /**
     * Static list of known units; discovery replaces the field with a fresh list loaded from the
     * archive, so a reference taken earlier can point at an old list.
     */
    public static ArrayList<IrrigationUnit> irrigationUnits = new ArrayList<>();

    private ConnectionDetails mSocketConnectionDetails = new ConnectionDetailsIP();
    /**
     * Built when the manager is constructed, with the same listener wiring as the BLE adapter.
     */
    private SocketAdapter mSocketAdapter = (SocketAdapter) AdapterFactory.buildAdapter(this, this, mSocketConnectionDetails, MyApp.getSharedInstance());

    // Connection Properties for BLE
    private ConnectionDetails mConnectionDetails = new ConnectionDetailsBLE();
    /**
     * The adapter every unit operation goes through, via getCommunicationAdapter.
     */
    private BLEAdapter mBLEAdapter = (BLEAdapter) AdapterFactory.buildAdapter(this, this, mConnectionDetails, MyApp.getSharedInstance());

    /**
     * Runs the scan on the BLE adapter; its results come back through the discovery listener
     * methods.
     */
    public DiscoveryService mDiscoveryService = new DiscoveryService(MyApp.getSharedInstance(), mBLEAdapter);


    /**
     * Clock drift threshold: a gap strictly greater than 3 whole minutes makes getUnitStatus send
     * the phone's time.
     */
    private static final int DIFF_BY_MINUTES = 3;

    /**
     * Starts as a blank unit so getters and ApplicationIsInOfflineMode can run before any
     * connection; setConnectedDevice replaces it.
     */
    private IrrigationUnit connectedDevice = new IrrigationUnit();
    /**
     * Separate unit that collects unit-wide settings the user changed; those setters write here
     * and pass it to the operation, while per-valve and per-program setters pass the connected
     * unit instead.
     */
    private IrrigationUnit changesUnitHolder = new IrrigationUnit();

    /**
     * Returns without locking once the instance exists; the first creation happens under the class
     * lock with a second check, so concurrent first callers end up with one instance.
     */
    public static IrrigationUnitManager getSharedInstance() {
        if (sharedInstance != null) {
            return sharedInstance;
        }

        synchronized (IrrigationUnitManager.class) {
            if (sharedInstance == null) {
                sharedInstance = new IrrigationUnitManager();
            }
        }

        return sharedInstance;
    }

    /**
     * True only when the connected unit's mode is OFFLINE; before any connection the result
     * depends on the blank unit's default mode.
     */
    public boolean ApplicationIsInOfflineMode() {
        if (connectedDevice.mCommMode == IrrigationUnitManagerUtils.ConnectionMode.OFFLINE)
            return true;
        else
            return false;
    }


    /**
     * stop() clears the loop flag and cancel(false) marks the task cancelled without interrupting
     * it, so the loop ends after its current sleep. For example, stopping during a status sleep
     * lets up to 5 seconds pass without another poll. Nulling the field lets startUnitStatusTask
     * create a new task later.
     */
    public void stopUnitStatusTask() {
        if (mUnitStatusTask != null) {
            mUnitStatusTask.stop();
            mUnitStatusTask.cancel(false);
            mUnitStatusTask = null;
        }
    }

    /**
     * Uses the thread pool executor because the loops never return on their own; on the default
     * serial executor one loop would block the others from ever starting.
     */
    public void startUnitStatusTask() {
        if (mUnitStatusTask == null) {
            mUnitStatusTask = new UnitStatusTask();
            mUnitStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The event logger task also calls this on itself when its single run ends.
     */
    public void stopUnitEventLoggerTask() {
        if (mUnitEventLoggerTask != null) {
            mUnitEventLoggerTask.stop();
            mUnitEventLoggerTask.cancel(false);
            mUnitEventLoggerTask = null;
        }
    }

    /**
     * Starts a single event log fetch; calling it again while that fetch is still pending does
     * nothing.
     */
    public void startUnitEventLoggerTask() {
        if (mUnitEventLoggerTask == null) {
            mUnitEventLoggerTask = new UnitEventLoggerTask();
            mUnitEventLoggerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Same stop sequence as the status task, for the RSSI loop.
     */
    public void stopUpdateRSSITask() {
        if (mUnitUpdateRSSITask != null) {
            mUnitUpdateRSSITask.stop();
            mUnitUpdateRSSITask.cancel(false);
            mUnitUpdateRSSITask = null;
        }
    }

    /**
     * Starts RSSI polling every LOW_SCHEDULE milliseconds unless a poll task is already held.
     */
    public void startUpdateRSSITask() {
        if (mUnitUpdateRSSITask == null) {
            mUnitUpdateRSSITask = new UnitUpdateRSSITask();
            mUnitUpdateRSSITask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Same stop sequence, for the objects-left loop.
     */
    public void stopUpdateObjectLeftTask() {
        if (mUnitUpdateObjectLeftTask != null) {
            mUnitUpdateObjectLeftTask.stop();
            mUnitUpdateObjectLeftTask.cancel(false);
            mUnitUpdateObjectLeftTask = null;
        }
    }

    /**
     * Starts objects-left polling every HIGH_SCHEDULE milliseconds unless a poll task is already
     * held.
     */
    public void startUpdateObjectLeftTask() {
        if (mUnitUpdateObjectLeftTask == null) {
            mUnitUpdateObjectLeftTask = new UnitUpdateObjectLeftTask();
            mUnitUpdateObjectLeftTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * Receives discovery, connection and operation events. onUnitDiscovered arrives on the main
     * thread when the batch discovery callback triggers it, but on the discovery caller's thread
     * when triggered per device.
     */
    public interface BusinessLogicOperationListener {
        public void onSuccess();

        public void onFailure(FailureReason failureReason);

        public void onUnitDiscovered(ArrayList<IrrigationUnit> irrigationUnits);

        public void onRSSIUpdate(int rssi);

        public void onUnitDisconnected();

        public void onUnExpectedError();

        public void onUnitDiscoveredFinished();

        public void onUnitEventsFullyLoaded();

        public void onUpdateDialog(String message);
    }

    /**
     * All unit operations use the BLE adapter; the socket adapter is never returned here.
     */
    public CommunicationAdapter getCommunicationAdapter() {
        return getBLEAdapter();
    }

    public BLEAdapter getBLEAdapter() {
        // a freshly built adapter is returned but not kept
        return mBLEAdapter == null
                ? (BLEAdapter) AdapterFactory.buildAdapter(this, this, mConnectionDetails, MyApp.getSharedInstance())
                : mBLEAdapter;
    }

    /**
     * Same null fallback as getBLEAdapter, for the socket adapter.
     */
    public SocketAdapter getSocketAdapter() {
        return mSocketAdapter == null
                ? (SocketAdapter) AdapterFactory.buildAdapter(this, this, mSocketConnectionDetails, MyApp.getSharedInstance())
                : mSocketAdapter;
    }

    /**
     * Starts a BLE scan; found devices arrive through onNewDeviceDiscovered or
     * onNewDevicesDiscovered, and the end of the scan through onDiscoveryFinished.
     */
    public void startScanningLEDevices() {
        MyApp.logAppStepAtFabric(android.os.Build.MODEL + " => Start Discovery");
        mDiscoveryService.startDiscovery(CommunicationEnums.DiscoveryMode.DiscoveryModeBLE);
    }

    /**
     * Delegates to the discovery service's own running flag.
     */
    public boolean isDiscoveryRunning() {
        return mDiscoveryService.isDiscoveryRunning();
    }

    public void setDiscoveryRunning(boolean discoveryRunning) {
        mDiscoveryService.setDiscoveryRunning(discoveryRunning);
    }

    /**
     * Calls the listener directly on the calling thread.
     */
    public void devicesFound(ArrayList<IrrigationUnit> irrigationUnits) {
        mBusinessLogicOperationListener.onUnitDiscovered(irrigationUnits);
    }

    /**
     * Key name for passing a unit address between components.
     */
    public static final String DEVICE_ADDRESS = "device_address";

    /**
     * Saves the password even when no unit matches, then looks for units whose MAC equals the
     * given one. The connected unit is set before connecting so later operations target it. If no
     * unit matches, no callback fires; if the list holds the same MAC twice, each match stops and
     * reconnects again.
     */
    public void connectToDevice(final String mac, String password) {
        this.password = password;

        for (IrrigationUnit irrigationUnit : irrigationUnits) {
            if (irrigationUnit.getUnitMACAddress().equals(mac)) {
                // connect
                mBLEAdapter.stop();
                // getRemoteDevice throws IllegalArgumentException when the stored address is not a
                // valid Bluetooth MAC string.
                mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(irrigationUnit.getUnitMACAddress());
                IrrigationUnitManager.getSharedInstance().setConnectedDevice(irrigationUnit);
                MyApp.logAppStepAtFabric(android.os.Build.MODEL + " => connecting to " + irrigationUnit.getConfigurations().getDeviceName());
                // A false return means the connect attempt was refused immediately, which is
                // reported as a disconnect.
                if (!mBLEAdapter.connect(irrigationUnit.getUnitMACAddress()))
                    mBusinessLogicOperationListener.onUnitDisconnected();
            }
        }
    }

    /**
     * Replaces the connected unit, then broadcasts so receivers see the new one.
     */
    public void deviceConnected(IrrigationUnit irrigationUnit) {
        setConnectedDevice(irrigationUnit);
        Intent intent = new Intent(IrrigationUnitManager.BROADCAST_INTENT_DEVICE_CONNECTED);
        LocalBroadcastManager.getInstance(MyApp.getSharedInstance()).sendBroadcast(intent);
    }

    /**
     * Broadcasts without changing the connected unit.
     */
    public void deviceConnected() {
        Intent intent = new Intent(IrrigationUnitManager.BROADCAST_INTENT_DEVICE_CONNECTED);
        LocalBroadcastManager.getInstance(MyApp.getSharedInstance()).sendBroadcast(intent);
    }

    /**
     * Reports the pairing result after 300 ms through a Handler bound to the caller's looper, so
     * it must be called from a looper thread; only the serial number and flag reach the broadcast.
     */
    public void pairToDevice(final String deviceId, final String serial_number, boolean pair) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                deviceDidPaired(serial_number, pair);
            }
        }, 300);
    }

    /**
     * putExtra accepts DevicePaired as a Parcelable or Serializable object; receivers read it back
     * under the paired extra key.
     */
    public void deviceDidPaired(String serial_number, boolean pair) {
        Intent intent = new Intent(IrrigationUnitManager.BROADCAST_INTENT_DEVICE_PAIRED);
        DevicePaired devicePaired = new DevicePaired(pair, serial_number);
        intent.putExtra(IrrigationUnitManager.BROADCAST_INTENT_DEVICE_PAIRED_EXTRA_DEVICE_PAIRED, devicePaired);
        LocalBroadcastManager.getInstance(MyApp.getSharedInstance()).sendBroadcast(intent);
    }

    /**
     * Unit-wide setter pattern: record the value in changesUnitHolder, wrap it in a typed
     * DataValue, and enqueue an OperationSetUnitParameters carrying the request and that holder.
     */
    public void setDeviceName(String deviceName) {
        changesUnitHolder.getDeviceInfo().setDeviceName(deviceName);

        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeString, deviceName);
        SetUnitNameRequest setUnitNameRequest = new SetUnitNameRequest(data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), changesUnitHolder, setUnitNameRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * The password is tagged as a decimal value, not a string, and no local model is updated; the
     * operation comes from the queue's command factory instead of being built with an adapter
     * here.
     */
    public void setDevicePassword(String password) {
        OperationUnitCommands operation = UnitOperationsManager.createNewCommandOperation();
        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, password);
        operation.setRequest(new SetUnitPasswordCommandRequest(data));
        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * The valve count is sent as its decimal text, for example 6 becomes "6".
     */
    public void setValveCount(int count) {
        changesUnitHolder.getConfigurations().setNumberOfValves(count);

        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(count));
        SetUnitValveCountRequest setUnitValveCountRequest = new SetUnitValveCountRequest(data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), changesUnitHolder, setUnitValveCountRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Enqueues the factory reset command with no payload and no local model change.
     */
    public void performFactoryReset() {
        OperationUnitCommands operation = UnitOperationsManager.createNewCommandOperation();
        operation.setRequest(new UnitFactoryResetCommandRequest());
        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Enqueues the logger erase command with no payload.
     */
    public void performEraseLogger() {
        OperationUnitCommands operation = UnitOperationsManager.createNewCommandOperation();
        operation.setRequest(new EraseUnitLoggerCommandRequest());
        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Uses the password stored by connectToDevice, so that call has to come first for the
     * configuration read to carry the user's password.
     */
    public void getUnitInitConfiguration() {
        OperationIrrigationUnitConfiguration operation = new OperationIrrigationUnitConfiguration(this.getSharedInstance(), this.getConnectedDevice(), this.getBLEAdapter(), this.password);
        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Reads programs and valves into the connected unit.
     */
    public void getUnitProgramsAndValves() {
        OperationGetUnitFullDetails operation = new OperationGetUnitFullDetails(this.sharedInstance, this.connectedDevice, this.getCommunicationAdapter());
        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }


    public void setDateFormat(String password, DateFormat dateFormat) {

    }

    public void setTimeFormat(String password, TimeFormat timeFormat) {

    }

    public void updateValve(String password, ValveModel valveModel) {

    }

    /**
     * Sends the enum ordinal, so the order of IrrigationMode constants is part of the protocol:
     * the third constant goes out as "2", and reordering the enum changes what the unit receives.
     */
    public void setProgramMode(ModelEnums.IrrigationMode irrigation_mode) {
        changesUnitHolder.getConfigurations().getDeviceMode().irrigation_mode = irrigation_mode;

        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(irrigation_mode.ordinal()));
        SetUnitIrrigationModeRequest setUnitProgramModeRequest = new SetUnitIrrigationModeRequest(data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), changesUnitHolder, setUnitProgramModeRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Sends the DosageMode ordinal, so constant order matters here too.
     */
    public void setDosageMode(ModelEnums.DosageMode dosage_mode) {
        changesUnitHolder.getConfigurations().getDeviceMode().dosage_mode = dosage_mode;

        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(dosage_mode.ordinal()));
        SetUnitDosageModeRequest setUnitDosageModeRequest = new SetUnitDosageModeRequest(data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), changesUnitHolder, setUnitDosageModeRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Sends the DaysMode ordinal, so constant order matters here too.
     */
    public void setDaysMode(ModelEnums.DaysMode days_mode) {
        changesUnitHolder.getConfigurations().getDeviceMode().days_mode = days_mode;

        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(days_mode.ordinal()));
        SetUnitDaysModeRequest setUnitDaysModeRequest = new SetUnitDaysModeRequest(data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), changesUnitHolder, setUnitDaysModeRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Booleans go out as "1" for true and "0" for false.
     */
    public void setMainValveState(boolean mvState) {
        changesUnitHolder.getConfigurations().setMainValveIsAvailable(mvState);

        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, mvState ? "1" : "0");
        SetUnitMainValveStateRequest setUnitMainValveStateRequest = new SetUnitMainValveStateRequest(data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), changesUnitHolder, setUnitMainValveStateRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Sends the MVDelayMode ordinal and records it in the holder's mv_delay.
     */
    public void setMvDelayMode(ModelEnums.MVDelayMode mv_mode) {
        changesUnitHolder.getConfigurations().getDeviceMode().mv_delay.mode = mv_mode;

        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(mv_mode.ordinal()));
        SetUnitMVModeRequest setUnitMVModeRequest = new SetUnitMVModeRequest(data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), changesUnitHolder, setUnitMVModeRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * The delay value is sent as its decimal text.
     */
    public void setMvDelayValue(int mv_time) {
        changesUnitHolder.getConfigurations().getDeviceMode().mv_delay.time = mv_time;

        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(mv_time));
        SetUnitMVDelayRequest setUnitMVDelayRequest = new SetUnitMVDelayRequest(data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), changesUnitHolder, setUnitMVDelayRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Sent as decimal text after being stored in the holder's device mode.
     */
    public void setLeakageDelayValue(int leakage_delay) {
        changesUnitHolder.getConfigurations().getDeviceMode().leakage_delay = leakage_delay;

        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(leakage_delay));
        SetUnitLeakageDelayRequest setUnitLeakageDelayRequest = new SetUnitLeakageDelayRequest(data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), changesUnitHolder, setUnitLeakageDelayRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Buzzer flag as "1" or "0".
     */
    public void setBuzzer(boolean buzzerState) {
        changesUnitHolder.getConfigurations().setBuzzerIsAvailable(buzzerState);

        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, buzzerState ? "1" : "0");
        SetUnitBuzzerRequest setUnitBuzzerRequest = new SetUnitBuzzerRequest(data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), changesUnitHolder, setUnitBuzzerRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Flow switch flag as "1" or "0".
     */
    public void setFlowSwitch(boolean flowSwitchState) {
        changesUnitHolder.getConfigurations().setFlowSwitch(flowSwitchState);

        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, flowSwitchState ? "1" : "0");
        SetUnitFlowSwitchRequest setUnitFlowSwitchRequest = new SetUnitFlowSwitchRequest(data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), changesUnitHolder, setUnitFlowSwitchRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Budget value as decimal text.
     */
    public void changeBudget(int budget) {
        changesUnitHolder.getConfigurations().setWaterBudget(budget);

        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(budget));
        SetUnitWaterBudgetRequest setUnitWaterBudgetRequest = new SetUnitWaterBudgetRequest(data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), changesUnitHolder, setUnitWaterBudgetRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Per-valve setters pass the connected unit rather than changesUnitHolder and update no local
     * field here. The time is minutes since midnight, so 06:30 is sent as "390".
     */
    public void setValveStartIrrigationTime(int valve_index, int start_index, int minutes_from_start_of_day) {
        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(minutes_from_start_of_day));
        SetUnitValveStartTimeRequest setUnitValveStartTimeRequest = new SetUnitValveStartTimeRequest(valve_index, start_index, data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), this.getConnectedDevice(), setUnitValveStartTimeRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * The dosage for one start of one valve goes out as decimal text.
     */
    public void setValveIrrigationDosagePerStart(int valve_index, int start_index, int dosage) {
        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(dosage));
        SetUnitValveDosagePerStartRequest setUnitValveDosagePerStartRequest = new SetUnitValveDosagePerStartRequest(valve_index, start_index, data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), this.getConnectedDevice(), setUnitValveDosagePerStartRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * One dosage for the valve, sent as decimal text, without a start index.
     */
    public void setValveIrrigationCommonDosage(int valve_index, int dosage) {
        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(dosage));
        SetUnitValveCommonDosageRequest setUnitValveCommonDosageRequest = new SetUnitValveCommonDosageRequest(valve_index, data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), this.getConnectedDevice(), setUnitValveCommonDosageRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * The reversed flag is passed to the request unchanged next to the cycle value.
     */
    public void setValveIrrigationCycle(int valve_index, int cycle, boolean reversed) {
        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(cycle));
        SetUnitValveCycleRequest setUnitValveCycleRequest = new SetUnitValveCycleRequest(valve_index, data, reversed);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), this.getConnectedDevice(), setUnitValveCycleRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * The integer is sent as decimal text exactly as given.
     */
    public void setValveIrrigationDaysOfMonth(int valve_index, int days_from_selected_day_of_week_in_month) {
        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(days_from_selected_day_of_week_in_month));
        SetUnitValveDaysOfMonthRequest setUnitValveDaysOfMonthRequest = new SetUnitValveDaysOfMonthRequest(valve_index, data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), this.getConnectedDevice(), setUnitValveDaysOfMonthRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * The days value is sent as decimal text exactly as given.
     */
    public void setValveIrrigationDaysOfWeek(int valve_index, int days_of_week) {
        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(days_of_week));
        SetUnitValveDaysOfWeekRequest setUnitValveDaysOfWeekRequest = new SetUnitValveDaysOfWeekRequest(valve_index, data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), this.getConnectedDevice(), setUnitValveDaysOfWeekRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Same minutes-since-midnight encoding as the valve start time, addressed by program and start
     * index.
     */
    public void setProgramStartIrrigationTime(int program_index, int start_index, int minutes_from_start_of_day) {
        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(minutes_from_start_of_day));
        SetUnitProgramStartTimeRequest setUnitProgramStartTimeRequest = new SetUnitProgramStartTimeRequest(program_index, start_index, data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), this.getConnectedDevice(), setUnitProgramStartTimeRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * The days value is sent as decimal text for the given program.
     */
    public void setProgramIrrigationDaysOfWeek(int program_index, int days_of_week) {
        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(days_of_week));
        SetUnitProgramDaysOfWeekRequest setUnitProgramDaysOfWeekRequest = new SetUnitProgramDaysOfWeekRequest(program_index, data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), this.getConnectedDevice(), setUnitProgramDaysOfWeekRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * The integer is sent as decimal text for the given program.
     */
    public void setProgramIrrigationDaysOfMonth(int program_index, int days_from_selected_day_of_week_in_month) {
        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(days_from_selected_day_of_week_in_month));
        SetUnitProgramDaysOfMonthRequest setUnitProgramDaysOfMonthRequest = new SetUnitProgramDaysOfMonthRequest(program_index, data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), this.getConnectedDevice(), setUnitProgramDaysOfMonthRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Like the valve cycle, the reversed flag is passed to the request unchanged.
     */
    public void setProgramIrrigationCycle(int program_index, int cycle, boolean reversed) {
        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(cycle));
        SetUnitProgramCycleRequest setUnitProgramCycleRequest = new SetUnitProgramCycleRequest(program_index, data, reversed);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), this.getConnectedDevice(), setUnitProgramCycleRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Addresses one valve inside one program.
     */
    public void setProgramIrrigationDosagePerValve(int program_index, int valve_index, int dosage) {
        DataValue data = new DataValue(ProtocolEnums.DataType.DataTypeDecimal, String.valueOf(dosage));
        SetUnitProgramDosagePerValveRequest setUnitProgramDosagePerValveRequest = new SetUnitProgramDosagePerValveRequest(program_index, valve_index, data);
        OperationSetUnitParameters operation = new OperationSetUnitParameters(this.sharedInstance, this.getCommunicationAdapter(), this.getConnectedDevice(), setUnitProgramDosagePerValveRequest);

        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Called once by the event logger task; the result reaches the listener through
     * OperationEventsFullyLoaded or OperationFailure.
     */
    public void getIrrigationUnitEventLogger() {
        OperationGetUnitEvents operation = new OperationGetUnitEvents(this.sharedInstance, this.getConnectedDevice(), this.getCommunicationAdapter());
        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * The request takes the valve and program counts at enqueue time, so details should be loaded
     * first; a later change in counts only shows up in the next poll.
     */
    public void getUnitObjectsLeftIndicatorValues() {
        OperationGetUnitObjectsLeftValues operation = new OperationGetUnitObjectsLeftValues(this.sharedInstance, this.getConnectedDevice(), this.getCommunicationAdapter(), new GetUnitObjectsLeftValueRequest(this.getConnectedDevice().valves.size(), this.getConnectedDevice().programs.size()));
        UnitOperationsManager.getSharedInstance().enqueueOperation(operation);
    }

    /**
     * Tells registered screens to reread the unit model.
     */
    public void refreshDeviceModel() {
        Intent intent = new Intent(IrrigationUnitManager.BROADCAST_INTENT_DEVICE_MODEL_REFRESH);
        LocalBroadcastManager.getInstance(MyApp.getSharedInstance()).sendBroadcast(intent);
    }

    /**
     * Tells registered screens to reread the event list.
     */
    public void refreshEventsModel() {
        Intent intent = new Intent(IrrigationUnitManager.BROADCAST_INTENT_DEVICE_EVENTS_REFRESH);
        LocalBroadcastManager.getInstance(MyApp.getSharedInstance()).sendBroadcast(intent);
    }

    /**
     * Operation callbacks are passed on to the static listener on whatever thread the adapter
     * uses.
     */
    @Override
    public void OperationSuccess() {
        mBusinessLogicOperationListener.onSuccess();
    }

    @Override
    public void OperationEventsFullyLoaded() {
        mBusinessLogicOperationListener.onUnitEventsFullyLoaded();
    }

    @Override
    public void OperationUpdateDialog(String message) {
        mBusinessLogicOperationListener.onUpdateDialog(message);
    }

    @Override
    public void OperationFailure(FailureReason failureReason) {
        mBusinessLogicOperationListener.onFailure(failureReason);
    }

    public void notifyRSSIUpdate(int rssi) {
        mBusinessLogicOperationListener.onRSSIUpdate(rssi);
    }

    /**
     * Callback for dialogs that return their result as a Bundle.
     */
    public interface OnDialogClickListener {
        void onDialogConfirm(Bundle bundle);
    }

    /**
     * Synchronized so per-device reports do not interleave while the list is rebuilt and the
     * archive written. Any exception, including one from the BLE cast in the log line, is only
     * logged and no list is delivered.
     */
    @Override
    public synchronized void onNewDeviceDiscovered(ConnectionDetails connectionDetails) {
        try {

            Log.w(TAG, "DEVICE: " + connectionDetails.getDeviceSerial() + " ~~ RSSI: " + ((ConnectionDetailsBLE) connectionDetails).getRssiLevel());

            // Reports with an empty serial are ignored entirely.
            if (!connectionDetails.getDeviceSerial().isEmpty()) {
                // Clearing first empties the old list object for anyone holding it, then the field
                // points at a fresh list loaded from the archive.
                irrigationUnits.clear();
                irrigationUnits = MyApp.getFullCompatibilityGson().fromJson(SPAppSettings.getSharedInstance().getArchiveDevices(), new TypeToken<ArrayList<IrrigationUnit>>() {
                }.getType());

                IrrigationUnit irrigationUnit = new IrrigationUnit();
                irrigationUnit.setDeviceInfo(new DeviceInfo(connectionDetails));
                irrigationUnit.getConfigurations().setDeviceName(connectionDetails.getDeviceName());
                irrigationUnit.getConfigurations().setDeviceVersion(connectionDetails.getDeviceVersion());
                irrigationUnit.setUnitMACAddress(connectionDetails.getDeviceSerial());
                if (connectionDetails.getConnectionType() == CommunicationEnums.ConnectionType.ConnectionTypeBLE) {
                    irrigationUnit.setRssiLevel(((ConnectionDetailsBLE) connectionDetails).getRssiLevel());
                }
                // A result whose MAC is null is taken to mean the unit is not yet archived.
                IrrigationUnit alreadyAdded = IrrigationUnit.findArchivedIrrigationUnit(irrigationUnit);
                // Only new units are added and the archive rewritten; an archived unit keeps its
                // stored values, including RSSI.
                if (alreadyAdded.getUnitMACAddress() == null) {
                    irrigationUnits.add(irrigationUnit);
                    SPAppSettings.getSharedInstance().setArchiveDevices(MyApp.getFullCompatibilityGson().toJson(irrigationUnits));
                }
                // Delivered directly on this thread, unlike the batch path, which posts to the
                // main handler.
                devicesFound(irrigationUnits);
            }

        } catch (Exception e) {
            Log.w(TAG, "Error: " + e);
        }
    }


    /**
     * Disconnects the BLE link only; the loops and the queue keep running unless
     * clearAllRunningTasks is called.
     */
    public void disconnect() {
        mBLEAdapter.disconnect();
    }

    public void enableTXNotification() {
        mBLEAdapter.enableTXNotification();
    }

    public IrrigationUnit getConnectedDevice() {
        return connectedDevice;
    }

    public void setConnectedDevice(IrrigationUnit connectedDevice) {
        this.connectedDevice = connectedDevice;
    }

    /**
     * Reads RSSI every 5 seconds. InterruptedException is caught and the loop goes on, so only
     * stop() ends it, not cancel(true).
     */
    private class UnitUpdateRSSITask extends AsyncTask<Void, String, Void> {
        private volatile boolean running = true;

        public void stop() {
            running = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (running) {
                try {
                    readRSSI();
                    Thread.sleep(LOW_SCHEDULE);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Polls status every 5 seconds; each poll may also queue a clock sync.
     */
    private class UnitStatusTask extends AsyncTask<Void, String, Void> {
        private volatile boolean running = true;

        public void stop() {
            running = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (running) {
                try {
                    getUnitStatus();
                    Thread.sleep(LOW_SCHEDULE);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Requests objects-left values right away and then every 60 seconds.
     */
    private class UnitUpdateObjectLeftTask extends AsyncTask<Void, String, Void> {
        private volatile boolean running = true;

        public void stop() {
            running = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (running) {
                try {
                    getUnitObjectsLeftIndicatorValues();
                    Thread.sleep(HIGH_SCHEDULE);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Runs once; the running flag is never checked.
     */
    private class UnitEventLoggerTask extends AsyncTask<Void, String, Void> {
        private volatile boolean running = true;

        public void stop() {
            running = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // runs once, then removes itself
            try {
                getIrrigationUnitEventLogger();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulls the manager's field from this background thread so a later
            // startUnitEventLoggerTask can run the fetch again.
            stopUnitEventLoggerTask();
            return null;
        }
    }


    /**
     * Builds one batch per tick. The status read is skipped while one is still queued, so a slow
     * unit does not pile up reads every 5 seconds. The batch gets either a clock sync or a local
     * time update, and an empty batch can be enqueued.
     */
    public void getUnitStatus() {
        ArrayList<BaseOperation> operations = new ArrayList<BaseOperation>();

        if (!UnitOperationsManager.getSharedInstance().statusOperationAlreadyInQueue()) {
            OperationGetUnitStatus operationGetUnitStatus = new OperationGetUnitStatus(IrrigationUnitManager.getSharedInstance(), this.getConnectedDevice(), this.getCommunicationAdapter());
            operations.add(operationGetUnitStatus);
        }

        // Current time in the default time zone; the sync branch reads it again with setTime.
        Calendar cal = Calendar.getInstance();

        if (needToSetIrrigationUnitDateTime()) {
            Log.i(TAG, "need To Set IrrigationUnit Date Time ");
            cal.setTime(new Date());
            int year = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so +1 gives 1 to 12; DAY_OF_WEEK is sent as Calendar
            // gives it, 1 for Sunday to 7 for Saturday.
            int month = cal.get(Calendar.MONTH) + 1;
            int day_of_month = cal.get(Calendar.DAY_OF_MONTH);
            int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
            int hour_of_day = cal.get(Calendar.HOUR_OF_DAY);
            int minutes = cal.get(Calendar.MINUTE);
            int seconds = cal.get(Calendar.SECOND);

            OperationSetUnitParameters operationSetUnitParameters = new OperationSetUnitParameters(IrrigationUnitManager.getSharedInstance(), this.getCommunicationAdapter(), this.getConnectedDevice(), new SetUnitDateTimeRequest(year, month, day_of_month, day_of_week, hour_of_day, minutes, seconds));
            operations.add(operationSetUnitParameters);
        } else {
            // Without a sync, the model takes the phone's time as minutes since midnight, for
            // example 14:05 becomes 845, plus the current date.
            connectedDevice.getConfigurations().getDeviceTime().time = (cal.get(Calendar.HOUR_OF_DAY) * 60) + cal.get(Calendar.MINUTE);
            connectedDevice.getConfigurations().getDeviceDate().date = cal.getTime();
        }

        UnitOperationsManager.getSharedInstance().enqueueOperations(operations);
    }

    /**
     * A sync is needed when the unit reports no time set or its clock has drifted past the
     * threshold.
     */
    private boolean needToSetIrrigationUnitDateTime() {
        return connectedDevice.isTimeNotSet || checkUnitDateTimeWithCurrentTime();
    }

    /**
     * Integer division truncates toward zero before the absolute value: 239999 ms becomes 3
     * minutes and does not trigger, while -250000 ms becomes -4, then 4, and does.
     */
    public boolean checkUnitDateTimeWithCurrentTime() {
        Date localDate = new Date();
        Date deviceDate = connectedDevice.getConfigurations().getDeviceDate().fulldate;

        // The whole gap counts: a gap of 1h02m is 62 minutes and triggers a resync, as 4 minutes
        // does.
        long diffInMillisec = DeviceDate.toFullDateTime(localDate).getTime() - deviceDate.getTime();
        long minutes = Math.abs(diffInMillisec / (1000 * 60));
        Log.i(TAG, "Minutes Diff: " + minutes);

        return minutes > DIFF_BY_MINUTES;
    }

    /**
     * Exceptions from the adapter are reported as onUnExpectedError and swallowed, so the RSSI
     * loop keeps going; the return value is false on every path.
     */
    public synchronized boolean readRSSI() {
        try {
            mBLEAdapter.readRemoteRSSI();
        } catch (Exception e) {
            this.mBusinessLogicOperationListener.onUnExpectedError();
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Batch discovery result: reloads the archive, appends new units, then hands delivery to the
     * main-thread handler.
     */
    @Override
    public void onNewDevicesDiscovered(ArrayList<ConnectionDetails> connectionDetailsList) {
        try {
            MyApp.logAppStepAtFabric(android.os.Build.MODEL + " => finish discovery with " + connectionDetailsList.size() + " devices");
            CommunicationUtils.appendLog(getClass().getSimpleName(), "finish discovery with " + connectionDetailsList.size() + " devices");

            // Same clear-then-reload step as the per-device path.
            irrigationUnits.clear();
            irrigationUnits = MyApp.getFullCompatibilityGson().fromJson(SPAppSettings.getSharedInstance().getArchiveDevices(), new TypeToken<ArrayList<IrrigationUnit>>() {
            }.getType());

            // With an empty result the archived list is still delivered.
            if (!connectionDetailsList.isEmpty()) {
                for (ConnectionDetails connectionDetails : connectionDetailsList) {
                    MyApp.logAppStepAtFabric(android.os.Build.MODEL + " => found device - " + connectionDetails.getDeviceName());
                    CommunicationUtils.appendLog(getClass().getSimpleName(), "found device - " + connectionDetails.getDeviceName());
                    IrrigationUnit irrigationUnit = new IrrigationUnit();
                    irrigationUnit.setDeviceInfo(new DeviceInfo(connectionDetails));
                    irrigationUnit.getConfigurations().setDeviceName(connectionDetails.getDeviceName());
                    irrigationUnit.getConfigurations().setDeviceVersion(connectionDetails.getDeviceVersion());
                    irrigationUnit.setUnitMACAddress(connectionDetails.getDeviceSerial());
                    if (connectionDetails.getConnectionType() == CommunicationEnums.ConnectionType.ConnectionTypeBLE) {
                        irrigationUnit.setRssiLevel(((ConnectionDetailsBLE) connectionDetails).getRssiLevel());
                        // Battery level, status and paired state are copied only on this path; the
                        // per-device path copies RSSI alone.
                        irrigationUnit.setBatteryLevel(((ConnectionDetailsBLE) connectionDetails).getBatteryLevel());
                        irrigationUnit.setStatusDescriptor(((ConnectionDetailsBLE) connectionDetails).getStatusDescriptor());
                        irrigationUnit.setPaired(((ConnectionDetailsBLE) connectionDetails).isPaired());
                    }
                    IrrigationUnit alreadyAdded = IrrigationUnit.findArchivedIrrigationUnit(irrigationUnit);
                    if (alreadyAdded.getUnitMACAddress() == null) {
                        irrigationUnits.add(irrigationUnit);
                        SPAppSettings.getSharedInstance().setArchiveDevices(MyApp.getFullCompatibilityGson().toJson(irrigationUnits));
                    }
                }
            }
            // The handler reads the irrigationUnits field when it runs, not a copy taken here.
            mHandlerTask.obtainMessage(IrrigationUnitManager.HANDLER_MSG_NEW_DEVICE_DISCOVERED).sendToTarget();
        } catch (Exception e) {
            // On any failure the listener gets onUnExpectedError and no list is delivered.
            this.mBusinessLogicOperationListener.onUnExpectedError();
            Log.w(TAG, "Error: " + e);
        }
    }

    /**
     * Passes the end of the scan to the listener.
     */
    @Override
    public void onDiscoveryFinished() {
        this.mBusinessLogicOperationListener.onUnitDiscoveredFinished();
    }

    /**
     * Cancels adapter requests, then queued operations, then stops all four loops, then reports a
     * disconnect. A loop in the middle of a step can still queue one more operation after the
     * queue is cleared, because stop() only takes effect at its next check.
     */
    public void clearAllRunningTasks() {
        getCommunicationAdapter().cancelAllRequests();
        UnitOperationsManager.getSharedInstance().cancelAllOperations();
        stopUpdateRSSITask();
        stopUnitStatusTask();
        stopUnitEventLoggerTask();
        stopUpdateObjectLeftTask();
        mBusinessLogicOperationListener.onUnitDisconnected();
    }

    /**
     * Message code posted by onNewDevicesDiscovered.
     */
    private final static int HANDLER_MSG_NEW_DEVICE_DISCOVERED = 1;

    // delivers the discovered units on the main thread
    Handler mHandlerTask = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every message is handled the same way, whatever its code.
            super.handleMessage(msg);
            devicesFound(irrigationUnits);
        }
    };

    /**
     * Set by connectToDevice and read by getUnitInitConfiguration.
     */
    public String password = "";

}
