/*
 * Runs both discovery and the link for Bluetooth LE units. start and stop scan and collect units
 * keyed by device address. connect opens a GATT link, whose callback reports connection, service
 * discovery, notified data and RSSI as local broadcasts. Requests go through an owned
 * RequestResponseManager, for which this class is the listener: it writes packets in timed chunks
 * and forwards the manager's outcomes to the adapter callback. Replies come back in through
 * receivedResponseString.
 */
package com.valrovex.communication.adapter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valrovex.communication.RequestResponseManager;
import com.valrovex.communication.Requests.BaseRequest;
import com.valrovex.communication.Responses.BaseResponse;
import com.valrovex.communication.Utils;
import com.valrovex.protocol.parsers.PacketParserHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Bluetooth LE adapter: scans for advertising units, and talks to a connected unit over its UART
 * service (requests written to RX in 20-byte chunks, replies notified on TX). Link events and
 * incoming data are reported by local broadcasts that IrrigationUnitService listens to.
 */
public class BLEAdapter extends CommunicationAdapter implements RequestResponseManager.RequestResponseManagerListener {

    private static final String TAG = "BLEAdapter";
    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The descriptor on the TX characteristic that enableTXNotification writes to switch on
     * notifications.
     */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public final static String ACTION_GATT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
    public final static String DEVICE_DOES_NOT_SUPPORT_UART = "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART";
    public final static String EXTRA_DATA = "com.nordicsemi.nrfUART.EXTRA_DATA";
    public final static String EXTRA_STRING_DATA = "com.nordicsemi.nrfUART.EXTRA_STRING_DATA";
    /**
     * Maximum bytes in one characteristic write, so for example a 45-byte packet goes out as 20,
     * 20 and 5 bytes.
     */
    private static final int CHUNK_SIZE = 20;

    private final Context mContext;
    private final CommunicationAdapterDiscoveryListener mDiscoveryListener;
    private final RequestResponseManager requestResponseManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One entry per device address, cleared at each scan start. DiscoveryService reads it when the
     * scan period ends.
     */
    private final ArrayList<ConnectionDetails> mDiscoveredDevices = new ArrayList<>();
    private BluetoothLeScanner mScanner;
    private BluetoothGatt mBluetoothGatt;
    /**
     * True only between the link's connected and disconnected callbacks. disconnect uses it to
     * choose between asking the link to close and closing it directly.
     */
    private boolean mConnected;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String advertisingString = result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName();
            // Only units advertise "<name>&<status><battery>"; other devices are passed over.
            if (advertisingString == null || !advertisingString.contains(PacketParserHelper.advertisingSeparator())) {
                return;
            }
            // A unit seen again only updates its signal strength, so each address is listed and
            // reported to the listener once per scan.
            for (ConnectionDetails details : mDiscoveredDevices) {
                if (details.getDeviceSerial().equals(result.getDevice().getAddress())) {
                    ((ConnectionDetailsBLE) details).setRssiLevel(result.getRssi());
                    return;
                }
            }
            ConnectionDetailsBLE details = new ConnectionDetailsBLE();
            // The device address serves as the unit's serial in the connection details.
            details.setDeviceSerial(result.getDevice().getAddress());
            details.setRssiLevel(result.getRssi());
            details.setDeviceAdvertisingData(advertisingString);
            mDiscoveredDevices.add(details);
            mDiscoveryListener.onNewDeviceDiscovered(details);
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected = true;
                broadcast(new Intent(ACTION_GATT_CONNECTED));
                // Service discovery starts right after the link comes up. Its success is reported
                // by ACTION_GATT_SERVICES_DISCOVERED.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnected = false;
                // The link object is closed on every disconnect. The field is cleared only if it
                // still holds this link, so a late callback from an earlier link does not drop a
                // newer one.
                gatt.close();
                if (gatt == mBluetoothGatt) {
                    mBluetoothGatt = null;
                }
                broadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Each notification from TX is broadcast as its raw bytes, one broadcast per
            // notification, as the bytes arrive.
            if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
                broadcast(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA, characteristic.getValue()));
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // The action string is BluetoothDevice.EXTRA_RSSI. The extras carry the device address
            // and the reading.
            broadcast(new Intent(BluetoothDevice.EXTRA_RSSI)
                    .putExtra(EXTRA_STRING_DATA, gatt.getDevice().getAddress())
                    .putExtra(EXTRA_DATA, rssi));
        }
    };

    public BLEAdapter(CommunicationAdapterDiscoveryListener discoveryListener, Context context) {
        this.mDiscoveryListener = discoveryListener;
        this.mContext = context;
        // This adapter owns the queue and is its listener, so sendData and the three outcome
        // callbacks below are what the queue calls.
        requestResponseManager = new RequestResponseManager(this);
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public CommunicationAdapterDiscoveryListener getDiscoveryListener() {
        return mDiscoveryListener;
    }

    public ArrayList<ConnectionDetails> getDiscoveredDevices() {
        return mDiscoveredDevices;
    }

    /**
     * Starts an LE scan; the units found are kept in getDiscoveredDevices.
     */
    @Override
    public void start() {
        // With no adapter or Bluetooth off, nothing is scanned and the previous list is kept.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return;
        }
        // Any earlier scan is stopped before the list is cleared, so its results do not mix into
        // the new one.
        stop();
        mDiscoveredDevices.clear();
        mScanner = bluetoothAdapter.getBluetoothLeScanner();
        mScanner.startScan(mScanCallback);
    }

    /**
     * Stops a running LE scan.
     */
    @Override
    public void stop() {
        if (mScanner != null) {
            mScanner.stopScan(mScanCallback);
            mScanner = null;
        }
    }

    public boolean connect(String macAddress) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Fails for an invalid address or a missing Bluetooth adapter, leaving any current link
        // open.
        if (bluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            return false;
        }
        if (mBluetoothGatt != null) {
            // Only one link is kept; an earlier one is closed before the new one opens.
            mBluetoothGatt.close();
        }
        mConnected = false;
        // With autoConnect false the connect attempt is direct. connectGatt returns at once and
        // the outcome comes through the GATT callback.
        mBluetoothGatt = bluetoothAdapter.getRemoteDevice(macAddress).connectGatt(mContext, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    /**
     * Ends the link; the disconnected broadcast follows, at once when there is no link.
     */
    public void disconnect() {
        // Queued and waiting requests are dropped first, so nothing is sent while the link closes.
        requestResponseManager.cancelAllRequests();
        if (mBluetoothGatt != null && mConnected) {
            mBluetoothGatt.disconnect();
        } else {
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
            // With no live link this broadcast stands in for the callback's, so listeners get a
            // disconnected event in either branch.
            broadcast(new Intent(ACTION_GATT_DISCONNECTED));
        }
    }

    public void enableTXNotification() {
        // Without the UART service or its TX characteristic the unit cannot reply, and
        // DEVICE_DOES_NOT_SUPPORT_UART is broadcast instead.
        BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(RX_SERVICE_UUID);
        BluetoothGattCharacteristic txChar = service == null ? null : service.getCharacteristic(TX_CHAR_UUID);
        if (txChar == null) {
            broadcast(new Intent(DEVICE_DOES_NOT_SUPPORT_UART));
            return;
        }
        // Enabling the notification locally only routes updates to the callback. Writing the
        // descriptor asks the unit to send them.
        mBluetoothGatt.setCharacteristicNotification(txChar, true);
        BluetoothGattDescriptor descriptor = txChar.getDescriptor(CCCD);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public void readRemoteRSSI() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.readRemoteRssi();
        }
    }

    /**
     * Takes one whole reply packet from the unit and hands it to the request queue, which then
     * sends the next request.
     */
    public void receivedResponseString(String packetText) {
        requestResponseManager.receivedResponseString(packetText);
    }

    /**
     * Writes the packet to the RX characteristic in chunks of at most 20 bytes, SEND_CHUNK_DELAY
     * apart.
     */
    @Override
    public boolean sendData(String data) {
        // Returns false without a link or without the RX characteristic, and the queue then fails
        // the request at once.
        BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(RX_SERVICE_UUID);
        final BluetoothGattCharacteristic rxChar = service == null ? null : service.getCharacteristic(RX_CHAR_UUID);
        if (rxChar == null) {
            return false;
        }
        // The link and characteristic are captured now, so every chunk goes to the link that was
        // current when the packet was sent.
        final BluetoothGatt gatt = mBluetoothGatt;
        // The split is by UTF-8 byte count, so a multi-byte character can be split across two
        // chunks.
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        for (int start = 0, i = 0; start < bytes.length; start += CHUNK_SIZE, i++) {
            final byte[] chunk = Arrays.copyOfRange(bytes, start, Math.min(bytes.length, start + CHUNK_SIZE));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rxChar.setValue(chunk);
                    if (!gatt.writeCharacteristic(rxChar)) {
                        Log.w(TAG, "chunk not written: " + new String(chunk, StandardCharsets.UTF_8));
                    }
                }
            }, (long) i * Utils.SEND_CHUNK_DELAY);
        }
        // True means the chunks were scheduled, not written. A failed chunk write is only logged
        // and is not reported to the queue.
        return true;
    }

    @Override
    public void sendRequest(BaseRequest request) {
        requestResponseManager.enqueueRequest(request);
    }

    @Override
    public void sendRequests(ArrayList<BaseRequest> requests) {
        requestResponseManager.enqueueRequests(requests);
    }

    @Override
    public void cancelAllRequests() {
        requestResponseManager.cancelAllRequests();
    }

    @Override
    public void requestTimeout(BaseRequest request) {
        // The queue's three outcomes are forwarded unchanged to the adapter callback.
        getCommunicationAdapterCallback().requestTimeout(request);
    }

    @Override
    public void responseReceived(BaseResponse response) {
        getCommunicationAdapterCallback().receivedResponse(response);
    }

    @Override
    public void requestFailed(BaseRequest request) {
        getCommunicationAdapterCallback().requestFailed(request);
    }
}
