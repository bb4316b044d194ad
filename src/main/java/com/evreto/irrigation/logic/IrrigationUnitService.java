/*
 * Bound Android service that turns local broadcasts from the BLE adapter into actions on the
 * shared IrrigationUnitManager. Connect and disconnect events update mState, and a disconnect
 * clears the manager's running tasks. Service discovery enables TX notifications, then requests
 * the unit's initial configuration 2000 ms later. Incoming byte chunks are decoded and reassembled
 * in receiveBuffer into whole packets for the adapter. The receiver is registered in onBind and
 * removed in onDestroy, and onCreate starts a background looper that carries messages posted
 * through handleRequestById.
 */
package com.evreto.irrigation.logic;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valrovex.communication.CommunicationUtils;
import com.valrovex.communication.adapter.BLEAdapter;
import com.valrovex.protocol.parsers.PacketParserHelper;
import com.evreto.MyApp;

public class IrrigationUnitService extends Service {
	
    /**
     * STATE_OFF and UART_PROFILE_READY share the value 10. Only STATE_OFF is matched in
     * handleMessage.
     */
    private static final int STATE_OFF = 10;  
    private final static int UART_PROFILE_CONNECTED = 20;
    private final static int UART_PROFILE_DISCONNECTED = 21;
	private final static int UART_PROFILE_READY = 10;
	public final static String DEVICE_ADDRESS = "device_address";
	private static final int REQUEST_SELECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;
    /**
     * Starts out disconnected and is written only by the receiver, on connect and disconnect
     * events.
     */
    private int mState = UART_PROFILE_DISCONNECTED;

    private final IBinder mBinder = new LocalBinder();

    /**
     * LocalBroadcastManager delivers these intents on the main thread. Each action is tested
     * separately, and the action strings differ, so one intent runs at most one branch.
     */
    private final BroadcastReceiver bleAdapterStatusChangeReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();       
            
            if (action.equals(BLEAdapter.ACTION_GATT_CONNECTED)) {
            	Log.d("com.evreto", "BLE_CONNECT_MSG");
            	mState = UART_PROFILE_CONNECTED;
            }

            if (action.equals(BLEAdapter.ACTION_GATT_DISCONNECTED)) {
                Log.d("com.evreto", "BLE_DISCONNECT_MSG");
        		mState = UART_PROFILE_DISCONNECTED;
                IrrigationUnitManager.getSharedInstance().clearAllRunningTasks();
            }
            
            if (action.equals(BLEAdapter.ACTION_GATT_SERVICES_DISCOVERED)) {

				IrrigationUnitManager.getSharedInstance().enableTXNotification();
				MyApp.logAppStepAtFabric(Build.MODEL + " => Connection success");
				// A no-argument Handler binds to the calling thread's looper, which is the main
				// thread here. The delay runs the configuration request 2000 ms after
				// notifications were enabled.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						IrrigationUnitManager.getSharedInstance().getUnitInitConfiguration();
					}
				}, 2000);
            }

            if (action.equals(BLEAdapter.ACTION_DATA_AVAILABLE)) {
                final byte[] txValue = intent.getByteArrayExtra(BLEAdapter.EXTRA_DATA);
                try {
                    // A decoding failure is logged and the chunk is dropped. Reassembly errors are
                    // caught inside receiveDataFromServer itself.
                    String receiveData = new String(txValue, "UTF-8");
                    Log.d("com.evreto", "receiveData: " + receiveData);
                    receiveDataFromServer(receiveData);

                } catch (Exception e) {
                    Log.e("com.evreto", e.toString());
                }
            }

            if (action.equals(BLEAdapter.DEVICE_DOES_NOT_SUPPORT_UART)) {
                IrrigationUnitManager.getSharedInstance().disconnect();
            }

			// This event arrives as an intent whose action string is BluetoothDevice.EXTRA_RSSI,
			// matching the filter entry. The strength is read from EXTRA_DATA and defaults to 0.
			if (action.equals(BluetoothDevice.EXTRA_RSSI)) {
				final String deviceName = intent.getStringExtra(BLEAdapter.EXTRA_STRING_DATA);
				final int signalStr = intent.getIntExtra(BLEAdapter.EXTRA_DATA, 0);
				IrrigationUnitManager.getSharedInstance().getConnectedDevice().setRssiLevel(signalStr);
				IrrigationUnitManager.getSharedInstance().notifyRSSIUpdate(signalStr);
				Log.d("com.evreto", "DEVICE: " + deviceName + " @@ RSSI: " + signalStr);
			}

        }
    };
    
    /**
     * Holds received text that has not yet been consumed. It persists across calls and is changed
     * only by receiveDataFromServer.
     */
    private StringBuilder receiveBuffer = new StringBuilder();

	
	@Override
	public IBinder onBind(Intent intent) {
		// Registration happens on each bind. LocalBroadcastManager only delivers broadcasts sent
		// within this process.
		LocalBroadcastManager.getInstance(this).registerReceiver(bleAdapterStatusChangeReceiver, makeGattUpdateIntentFilter());
		return mBinder;
	}

	@Override
	public void onCreate() {
        // The thread runs at background priority, and onDestroy quits its looper.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
  
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With START_NOT_STICKY, the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	public class LocalBinder extends Binder {
		public IrrigationUnitService getService() {
            return IrrigationUnitService.this;
        }
	}
	
    private final class ServiceHandler extends Handler {
    	
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            // Only STATE_OFF is matched, and it does nothing. Every other id is ignored.
            switch (msg.what) {
            	case STATE_OFF:
            		break;
            }

        }
    }
    
    /**
     * The id becomes msg.what, and a bundle is attached only when it is non-null. Messages run in
     * order on the background thread.
     */
    public void handleRequestById(int id, Bundle bundle) {
        Message msg = mServiceHandler.obtainMessage();
        msg.what = id;
        if (bundle != null) {
        	msg.setData(bundle);
        }
        mServiceHandler.sendMessage(msg);
    }
    
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BLEAdapter.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BLEAdapter.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BLEAdapter.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BLEAdapter.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(BluetoothDevice.EXTRA_RSSI);
        intentFilter.addAction(BLEAdapter.DEVICE_DOES_NOT_SUPPORT_UART);
        return intentFilter;
    }

	/**
	 * Chunks build up in receiveBuffer until a prefix and a suffix after it are present, and then
	 * one packet is handed on.
	 */
	public void receiveDataFromServer(String receiveData) {
		try {
			receiveBuffer.append(receiveData);
			int start = receiveBuffer.indexOf(PacketParserHelper.packetPrefix());
			// The suffix search starts at the prefix, or at 0 when no prefix has arrived yet.
			int end = receiveBuffer.indexOf(PacketParserHelper.packetSuffix(), Math.max(start, 0));

			// With a one-character prefix P and suffix S, the buffer "qPabSr" gives start 1 and
			// end 4, so the packet is "PabS". If no suffix follows the prefix yet, nothing happens
			// and the buffer keeps growing.
			if (start >= 0 && end > start) {

				// The packet runs from the first prefix through the first suffix after it.
				String packetData = receiveBuffer.substring(start, end + 1);

				// String.split treats the prefix as a regex and drops it. For "PabS" the parts are
				// "" and "abS", so the packet becomes "abS" plus the extra suffix.
				String[] parts = packetData.split( PacketParserHelper.packetPrefix() );
				if (parts.length > 1) {

					for (String s : parts) {

						if (s.contains(PacketParserHelper.packetSuffix())) {
							packetData = s + PacketParserHelper.packetExtraSuffix();
							break;
						}
					}
				}

				// Only one packet is passed on per call. A second complete packet stays buffered
				// until the next chunk arrives.
				IrrigationUnitManager.getSharedInstance().getBLEAdapter().receivedResponseString(packetData);
				// Everything up to the packet's end goes, with any leftover fragment before it.
				receiveBuffer.delete(0, end + 1);
			}

		} catch (Exception e) {
			CommunicationUtils.appendLog(this.getClass().getSimpleName(), "Error: " + e.getMessage());

			// On any failure, every adapter request is cancelled, and the buffer is left as it is.
			IrrigationUnitManager.getSharedInstance().getBLEAdapter().cancelAllRequests();
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        mServiceLooper.quit();
        
        try {
        	LocalBroadcastManager.getInstance(this).unregisterReceiver(bleAdapterStatusChangeReceiver);
        } catch (Exception ignore) {
        }
    }
}
