/*
 * Shared base for the app's screens: it sets up three non-cancelable progress dialogs, keeps a
 * bound reference to IrrigationUnitService and tracks Bluetooth state. On create the dialogs are
 * built before the initControls hook runs. Each resume registers the Bluetooth state receiver,
 * binds the service if no bind is held, asks to turn Bluetooth on unless the user has declined,
 * and tells MyApp this activity is resumed. Pause unregisters the receiver and, unless a camera,
 * gallery or permission screen was launched, hides dialogs; destroy releases the bind. mService
 * stays null until the connection callback arrives.
 */
package com.evreto.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.Utils.PermissionsUtils;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.irrigation.logic.IrrigationUnitService;

public abstract class BaseActivity extends AppCompatActivity implements IrrigationUnitManager.BusinessLogicOperationListener, IrrigationUnitManager.OnDialogClickListener{
	
	/**
	 * Written from three places: initBT, the enable-Bluetooth result and the state-change
	 * receiver; whichever runs last decides the value.
	 */
	protected boolean isBluetoothEnabled;

	// Constants
	private static final int REQUEST_ENABLE_BT = 1;
	/**
	 * Results with this code only log the chosen device's address.
	 */
	private static final int REQUEST_SELECT_DEVICE = 2;

	// Instances and members
	public ProgressDialog progressDialog;
	public ProgressDialog resetProgressDialog;
    public IrrigationUnitService mService;
    private ProgressDialog processProgressDialog;
    /**
     * Set when bindService succeeds, so a resume while the bind is pending does not bind again,
     * and onDestroy releases a pending bind too.
     */
    private boolean isServiceBounded = false;
    /**
     * Set when the user declines the enable request so onResume stops asking; it is cleared only
     * by an OK result for that request, not by the receiver seeing Bluetooth turn on.
     */
    private boolean isBTForceDisabled;
    /**
     * Null on a device without Bluetooth; initBT checks for that before use.
     */
    protected BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();

	private SystemConfigurationChangeReceiver mSystemChangeReceiver = new SystemConfigurationChangeReceiver();
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Create progress bar dialog
		processProgressDialog = new ProgressDialog(this);
		processProgressDialog.setIndeterminate(true);
		processProgressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.progressbar));
		processProgressDialog.setCancelable(false);
		
		// Create progress bar dialog
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.progressbar));
		progressDialog.setCancelable(false);
		
		// Create Reset progress bar dialog
		resetProgressDialog = new ProgressDialog(this);
		resetProgressDialog.setIndeterminate(true);
		resetProgressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.progressbar));
		resetProgressDialog.setCancelable(false);

		// Runs after the dialogs exist so an override can use them; the base version does nothing.
		initControls();

	}
    
    private IntentFilter makeSystemConfigurationIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }
   
	@Override
	protected void onResume() {
		Log.d("com.evreto", "BaseActivity - onResume >> " + this.getClass().getSimpleName());
		super.onResume();
		registerReceiver(mSystemChangeReceiver, makeSystemConfigurationIntentFilter());
		// Binding completes asynchronously, so mService can still be null when a subclass's
		// onResume code runs after this super call.
		initService();
		if (isBTForceDisabled==false)
			initBT();
		
		// Only the process and general dialogs get their owner reset here; the reset dialog is
		// left as created.
		if (processProgressDialog != null && progressDialog != null){ 
			processProgressDialog.setOwnerActivity(this);
			progressDialog.setOwnerActivity(this);
		}

		// update activity stack
		MyApp.getSharedInstance().onActivityResumed(this);

	}

	private void initService() {
		if (!isServiceBounded) {
			// bind to the business logic service
			Intent intent = new Intent(this, IrrigationUnitService.class);
			isServiceBounded = bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onPause() {
		Log.d("com.evreto", "BaseActivity - onPause >> " + this.getClass().getSimpleName());
        super.onPause();
        
        // While MyApp marks that a camera, gallery or permission screen was launched, pausing
        // leaves the dialogs showing for when this activity comes back.
        if (!MyApp.CameraOrGalleryOrPermissionInvoke){
			hideProgressDialog();
			hideProcessProgressDialog();
		}
        
        try {       
	        unregisterReceiver(mSystemChangeReceiver);
        } catch(Exception ex){
        	// do nothing, just in case the receiver already unregistered
        }

		// update activity stack
		MyApp.getSharedInstance().onActivityPaused(this);
	}

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // The binder is cast to the local binder type, so the service must run in this
            // process.
            mService = ((IrrigationUnitService.LocalBinder) rawBinder).getService();
            isServiceBounded = true;
        }

        public void onServiceDisconnected(ComponentName classname) {
            // Clearing the flag makes the next onResume call bindService again.
            isServiceBounded = false;
        }
    };

	@Override
	protected void onDestroy() {
		Log.i("com.evreto", "BaseActivity - onDestroy");
        // Unbinds whatever binding is held, also one still pending at destroy.
        if (isServiceBounded == true)
            unbindService(mServiceConnection);
        super.onDestroy();
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	
	public void initControls(){
		
	}
	
	protected void showToast (String toastMessage){
		Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
	}
	

	/**
	 * showProgressDialog - show progression dialog during long operations
	 */
	public void showProgressDialog(int titleResourceId, int messageResourceId) {
		this.showProgressDialog(getResources().getString(titleResourceId),
				getResources().getString(messageResourceId));
	}

	/**
	 * showProgressDialog
	 */
	public void showProgressDialog(String title, String message) {
		// Any showing instance is dismissed first, then shown again with the new title and
		// message, so two calls in a row just replace the text.
		hideProgressDialog();

		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
	}
	
	/**
	 * hideProgressDialog
	 */
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	
	/**
	 * showResetProgressDialog
	 */
	public void showResetProgressDialog(String title, String message) {
		hideResetProgressDialog();

		if (!resetProgressDialog.isShowing()) {
			resetProgressDialog.show();
		}

		resetProgressDialog.setTitle(title);
		resetProgressDialog.setMessage(message);
	}
	
	/**
	 * hideResetProgressDialog
	 */
	public void hideResetProgressDialog() {
		if (resetProgressDialog != null && resetProgressDialog.isShowing()) {
			resetProgressDialog.dismiss();
		}
	}
	
	// ***********************************
	// 		PROCESS PROGRESS DIALOG 
	// ***********************************
	
	/**
	 * showProcessProgressDialog
	 */
	public void showProcessProgressDialog() {
		hideProcessProgressDialog();

		if (!processProgressDialog.isShowing()) {
			processProgressDialog.show();
		}

		// The text is read from MyApp.PROCESS_MESSAGE at call time; changeProcessDialogMessage()
		// rereads it, so set that field first and then call it to refresh a showing dialog.
		processProgressDialog.setMessage(MyApp.PROCESS_MESSAGE);
	}
	
	/**
	 * changeProcessDialogMessage
	 */
	public void changeProcessDialogMessage() {
		// Ignored when the dialog is not showing; the new text is not kept for a later show.
		if (processProgressDialog != null && processProgressDialog.isShowing()) {
			processProgressDialog.setMessage(MyApp.PROCESS_MESSAGE);
		}

	}
	
	/**
	 * changeProcessDialogMessage
	 */
	public void changeProcessDialogMessage(String message) {
		if (processProgressDialog != null && processProgressDialog.isShowing()) {
			processProgressDialog.setMessage(message);
		}

	}

	/**
	 * hideProcessProgressDialog
	 */
	public void hideProcessProgressDialog() {
		if (processProgressDialog != null && processProgressDialog.isShowing()) {
			processProgressDialog.dismiss();
		}
	}


	/**
	 * initBT
	 */
	protected void initBT() {
		// getDefaultAdapter gives null when the device has no Bluetooth, and this toast then
		// appears on every resume.
		if (mBtAdapter == null) {
			Toast.makeText(getApplicationContext(), "Bluetooth not available", Toast.LENGTH_LONG).show();
		} else {
			// Check BT Status, if disabled try to enable it..
			if (!mBtAdapter.isEnabled()) {
				// The answer arrives in onActivityResult with REQUEST_ENABLE_BT.
				// isBluetoothEnabled stays unchanged until then. From API 31 the request needs the
				// connect permission; once it is granted, the next onResume asks.
				if (PermissionsUtils.hasBluetoothPermission(this))
					startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
			} else {
				// Already on: the flag is set directly and no request is made.
				isBluetoothEnabled = true;
			}
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// inner logic
		switch (requestCode) {
			case REQUEST_SELECT_DEVICE:
			if (resultCode == Activity.RESULT_OK && data != null) {
				
				final String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);

				// Used only for the log line below; the device is not stored or connected.
				final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
				Log.d("com.evreto", "... onActivityResultdevice.address == " + device.getAddress());
	
			}
	
			break;
			case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now Enabled, are now ready to start looking for devices..
				isBTForceDisabled = false;
				isBluetoothEnabled = true;

			} else {
				// User did not enable bluetooth or an error occured
				Log.d("com.evreto", "BT not enabled");
				// Declining stops initBT from asking again on later resumes of this instance.
				isBTForceDisabled = true;
				isBluetoothEnabled = false;
			}
			break;
			
			default:
				// Any other request code lands here and is only logged.
				Log.e("com.evreto", "wrong request code");
			break;
		}
	}

	/**
	 * btStateIndicator - should be overriden in the related base activity
	 * @param isActive 
	 */
	protected void btStateIndicator (boolean isActive) {
		
	}
	
	/**
	 * Registered only between onResume and onPause, so changes while paused are missed; the next
	 * initBT then sets isBluetoothEnabled to true only if the adapter is on, and never sets it to
	 * false.
	 */
	public class SystemConfigurationChangeReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, final Intent intent) {
	        final String action = intent.getAction();
	        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
	            // A missing extra yields ERROR, and intermediate states such as turning on or off
	            // fall through the switch unhandled.
	            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
	            switch (state) {
                case BluetoothAdapter.STATE_ON:
                	// The indicator hook runs before the field changes, so an override that reads
                	// isBluetoothEnabled still sees the old value.
                	btStateIndicator(true);
                	isBluetoothEnabled = true;
                	break;
                case BluetoothAdapter.STATE_OFF:
                	btStateIndicator(false);
                	isBluetoothEnabled = false;
                    break;
	            }
	        }
	    }
	}

}
