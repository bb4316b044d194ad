/*
 * Lists nearby and archived irrigation controllers, runs a Bluetooth scan, and lets the user
 * connect to a controller, open it offline or delete it. Tapping the scan button first animates
 * the scan panel into a shrunken, offset position, and the animation's start callback then starts
 * the scan through IrrigationUnitManager. Results arrive both through the manager's callbacks
 * (onUnitDiscovered, onUnitDiscoveredFinished) and through local broadcasts registered in onResume
 * and removed in onPause. Item taps lead either to a connect call or to a password or system
 * dialog, whose confirmations come back to onDialogConfirm keyed by the TYPE_ constants.
 * deviceModel carries the tapped unit from the list listeners to the dialog callbacks, and either
 * the connected broadcast or an offline choice opens DeviceDetailsActivity.
 */
package com.evreto.activity;

import android.animation.Animator;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valrovex.communication.CommunicationUtils;
import com.valrovex.communication.adapter.CommunicationAdapter;
import com.valrovex.communication.adapter.ConnectionDetails;
import com.valrovex.communication.adapter.FailureReason;
import com.google.gson.reflect.TypeToken;
import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.SPAppSettings;
import com.evreto.UtilsNavigation;
import com.evreto.adapter.DevicesAdapter;
import com.evreto.dialog.GWSystemAlertDialog;
import com.evreto.dialog.GWUnitUserInputDialog;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.irrigation.logic.IrrigationUnitManagerUtils;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.objects.DevicePaired;
import com.evreto.view.triosoft.TypeFaceTextView;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class DeviceRadarActivity extends PermissionActivity
{

    /**
     * Disabled while a connection attempt runs so a second tap can't start another; re-enabled by
     * the connected broadcast, onFailure, onUnitDisconnected and the dialog branches.
     */
    CustomDeviceListView list_devices;
    /**
     * Values read back under "dialog_handle_type" in onDialogConfirm to tell which dialog was
     * confirmed.
     */
    private static final int TYPE_AUTHENTICATION     = 0;
    private static final int TYPE_CONNECTION_MODE    = 1;
    private static final int TYPE_DELETE_CONTROLLER  = 2;

    private ImageButton btn_scan_devices;
    private TypeFaceTextView txt_scan_devices;
    private GifImageView iv_scanning_indicator;

    private LinearLayout ll_scan_for_new_devices;
    private LinearLayout ll_device_list;
    private LinearLayout ll_app_version;
    private TypeFaceTextView tv_app_version;

    /**
     * Set only when a tapped unit is not in RSSI state 0, before the direct-connect or password
     * path.
     */
    protected int selectedUnitIndex;
    /**
     * Last unit tapped or long-pressed; onDialogConfirm and onUnitDisconnected read it after the
     * dialog returns.
     */
    protected IrrigationUnit deviceModel;
    private DevicesAdapter devicesAdapter;
    /**
     * Static, and replaced in onUnitDiscoveredFinished by the archived list parsed from settings
     * when the adapter is empty.
     */
    public static ArrayList<IrrigationUnit> irrigationUnits = new ArrayList<IrrigationUnit>();

    /**
     * MAC address of the long-pressed unit awaiting delete confirmation; while it is empty, a
     * delete confirmation does nothing.
     */
    private String controllerSerialIdToDelete = "";
    /**
     * Shared by the shrink and restore animations; isAnimateReverse, set just before each animate
     * call, picks the branch.
     */
    Animator.AnimatorListener mOnAnimatorListener = new Animator.AnimatorListener()
    {
        @Override
        public void onAnimationStart(Animator animation)
        {
            // Shrink branch: the scan starts as the animation begins, and the button is disabled
            // so another tap can't restart it mid-animation.
            if (!isAnimateReverse)
            {
                txt_scan_devices.setText(getResources().getString(R.string.Scanning_for_new_devices___));
                btn_scan_devices.setEnabled(false);
                onScanForNewDevices(btn_scan_devices);
            } else
            {
                // Restore branch: clearing isButtonAnimate makes the next scan tap animate again
                // instead of scanning directly.
                iv_scanning_indicator.setVisibility(View.INVISIBLE);
                txt_scan_devices.setText(getResources().getString(R.string.Please_stand_near_your_controller_and_press_scan_for_new_devices));
                isButtonAnimate = false;
            }
        }
        @Override
        public void onAnimationEnd(Animator animation)
        {
            // The button and version line return only once the panel is back at full size.
            if (isAnimateReverse)
            {
                btn_scan_devices.setEnabled(true);
                ll_app_version.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onAnimationCancel(Animator animation){}
        @Override
        public void onAnimationRepeat(Animator animation){}
    };
    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        {
            // A long press also replaces deviceModel, so later dialog flows act on this unit;
            // returning true consumes the press.
            deviceModel = devicesAdapter.getItem(position);
            controllerSerialIdToDelete = deviceModel.getUnitMACAddress();
            GWSystemAlertDialog.newInstance(DeviceRadarActivity.this, String.format(getString(R.string.Delete_Controller__), deviceModel.getConfigurations().getDeviceName()), true, TYPE_DELETE_CONTROLLER).show(getFragmentManager(), "GWSystemAlertDialog");
            return true;
        }
    };
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            deviceModel = devicesAdapter.getItem(position);
            // A unit in RSSI state 0 is not connected to; the user gets the connection-mode or
            // authentication-error dialog, chosen by mFailureReason.
            if (deviceModel.getRssiState() == 0)
            {
                openConnectionModeDialog();
                return;
            }
            selectedUnitIndex = position;
            // Direct connect needs both a stored password and the paired flag; otherwise the user
            // is asked for a password first.
            if (!deviceModel.getPassword().isEmpty() && deviceModel.paired)
            {
                MyApp.PROCESS_MESSAGE = String.format(getString(R.string.Connecting_to_), deviceModel.getConfigurations().getDeviceName());
                showProcessProgressDialog();
                list_devices.setEnabled(false);
                IrrigationUnitManager.getSharedInstance().connectToDevice(deviceModel.getUnitMACAddress(), deviceModel.getPassword());
            } else
            {
                setIrrigationUnitPasswordDialog();
            }
        }
    };
    /**
     * True while the panel is in its shrunken position; scan taps then call onScanForNewDevices
     * without animating.
     */
    private boolean isButtonAnimate = false;
    private boolean isAnimateReverse = false;
    BroadcastReceiver devicePairedBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Looks up the listed unit by the broadcast's serial number and copies its paired
            // flag, which the next tap checks before connecting directly.
            DevicePaired devicePaired = (DevicePaired)intent.getSerializableExtra("BROADCCAST_INTENT_DEVICE_PAIRED_EXTRA_DEVICE_PAIRED");
            devicesAdapter.getItemBySerialNumber(devicePaired.serial_number).setPaired(devicePaired.paired);
        }
    };
    BroadcastReceiver deviceConnectedBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Opens the details screen first, then clears both progress dialogs and re-enables the
            // list and scan button.
            Intent intentDeviceDetails = new Intent(DeviceRadarActivity.this, DeviceDetailsActivity.class);
            UtilsNavigation.startActivity(DeviceRadarActivity.this, intentDeviceDetails);
            hideProcessProgressDialog();
            hideProgressDialog();
            list_devices.setEnabled(true);
            btn_scan_devices.setEnabled(true);
        }
    };
    private ArrayList<ConnectionDetails> savedDevices = new ArrayList<>();
    BroadcastReceiver devicesFoundBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The extra is a JSON array of IrrigationUnit; the anonymous TypeToken subclass keeps
            // the generic type so Gson builds IrrigationUnit elements.
            String devices = intent.getStringExtra("BROADCCAST_INTENT_DEVICSES_FOUND_EXTRA_DEVICE_MODEL_ARRAY");
            java.lang.reflect.Type unitListType = new TypeToken<ArrayList<IrrigationUnit>>() {}.getType();
            ArrayList<IrrigationUnit> devicesModelArray = MyApp.getFullCompatibilityGson().fromJson(devices, unitListType);
            txt_scan_devices.setText(getResources().getString(R.string.Please_stand_near_your_controller_and_press_scan_for_new_devices));
            ll_device_list.setVisibility(View.VISIBLE);

            // An empty result leaves the current list as it is.
            if (devicesModelArray.size() > 0)
            {
                updateDevices(devicesModelArray);
            }

            // Controls come back one second later, not at once.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    btn_scan_devices.setEnabled(true);
                    list_devices.setEnabled(true);
                }
            }, 1000);

        }
    };
    private CommunicationAdapter.CommunicationAdapterDiscoveryListener mDiscoveryListener;
    /**
     * Last reason given to onFailure; openConnectionModeDialog reads it to pick the dialog and
     * then resets it to UNKNOWN, so it affects only one dialog.
     */
    private FailureReason mFailureReason = FailureReason.UNKNOWN;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_radar);

        // Set the business logic listener.
        IrrigationUnitManager.mBusinessLogicOperationListener = this;

        // Bluetooth permission check
        checkBluetoothPermissionState();

        // Initializes a Bluetooth adapter.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBtAdapter == null)
        {
            Toast.makeText(this, R.string.DeviceRadarActivity_ble_is_not_available, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        list_devices = findViewById(R.id.list_devices);
        devicesAdapter = new DevicesAdapter(this);
        list_devices.setAdapter(devicesAdapter);
        ll_device_list = findViewById(R.id.ll_found_devices_list);
        txt_scan_devices = findViewById(R.id.txt_scan_for_new_devices);
        btn_scan_devices = findViewById(R.id.btn_scan_for_new_devices);
        ll_scan_for_new_devices = findViewById(R.id.ll_scan_for_new_devices);
        list_devices.setOnItemClickListener(onItemClickListener);
        list_devices.setOnItemLongClickListener(onItemLongClickListener);
        iv_scanning_indicator = findViewById(R.id.scan_indicator);
        ll_app_version = findViewById(R.id.ll_app_version);
        tv_app_version = findViewById(R.id.tv_app_version);
        // If reading the app version throws, the version line shows "--" instead.
        try
        {
            tv_app_version.setText(String.format(getString(R.string.app_version), MyApp.getSharedInstance().getAppInfo().versionName));
        } catch (Exception e)
        {
            tv_app_version.setText(String.format(getString(R.string.app_version), "--"));
            e.printStackTrace();
        }
    }

    public void onScanDevices(View v)
    {
        // Only the scan button is handled, and nothing happens until the Bluetooth permission
        // check passes. On the first tap the panel animates and the scan starts from the animation
        // listener; while the panel stays shrunk, later taps scan directly.
        if (v.getId() == R.id.btn_scan_for_new_devices)
        {
            if (!checkBluetoothPermissionState())
            {
                return;
            }
            iv_scanning_indicator.setVisibility(View.VISIBLE);
            ll_app_version.setVisibility(View.GONE);
            if (isButtonAnimate)
            {
                onScanForNewDevices(v);
            } else
            {
                isButtonAnimate = true;
                animateScanDeviceButton();
            }
        }
    }

    private void animateScanDeviceButton()
    {
        // The panel is moved by an offset from the screen size and the button width (used for both
        // axes), with integer division. Example: a 1080x1920 screen and a 200-px button give x1 =
        // 540 - 50 + 10 = 500 and y1 = 960 - 100 - 120 = 740.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        float x1 = (width / 2) - (btn_scan_devices.getWidth() / 4) + 10;
        float y1 = (height / 2) - (btn_scan_devices.getWidth() / 2) - 120;
        isAnimateReverse = false;
        // Over 600 ms the panel shrinks to 30% and half opacity while it moves by that offset.
        ll_scan_for_new_devices.animate().scaleX(0.3f).scaleY(0.3f).translationX(x1).translationY(y1).alpha(0.5f).setDuration(600).setListener(mOnAnimatorListener).setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void animateReverseScanDeviceButton()
    {
        // The flag is set before animate() so the shared listener takes the restore branch; scale,
        // offset and alpha go back to their starting values.
        isAnimateReverse = true;
        ll_scan_for_new_devices.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).alpha(1f).setDuration(600).setListener(mOnAnimatorListener).setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void onScanForNewDevices(View view)
    {
        // Keeps the screen on for the scan; onUnitDiscoveredFinished clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        txt_scan_devices.setText(getResources().getString(R.string.Scanning_for_new_devices___));
        ll_device_list.setVisibility(View.VISIBLE);
        IrrigationUnitManager.getSharedInstance().startScanningLEDevices();
    }

    @Override
    protected void onResume()
    {
        // Each return to this screen resets the disconnection flag and reclaims the manager
        // listener, then clears the list and restores the panel. It registers the three receivers
        // and refills the list from the manager's current units.
        CommunicationUtils.DISCONNECTION_PROCESS_RUNNING = false;
        IrrigationUnitManager.mBusinessLogicOperationListener = this;
        super.onResume();
        devicesAdapter.clearDevices();
        devicesAdapter.notifyDataSetChanged();
        animateReverseScanDeviceButton();
        LocalBroadcastManager.getInstance(this).registerReceiver(devicesFoundBroadcastReceiver, new IntentFilter("broadcast.intent.devices.found"));
        LocalBroadcastManager.getInstance(this).registerReceiver(deviceConnectedBroadcastReceiver, new IntentFilter("broadcast.intent.devices.connected"));
        LocalBroadcastManager.getInstance(this).registerReceiver(devicePairedBroadcastReceiver, new IntentFilter("broadcast.intent.device.paired"));
        updateDevices(IrrigationUnitManager.irrigationUnits);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            // Unregisters the same three receivers registered in onResume; any exception is
            // swallowed.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(devicesFoundBroadcastReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(deviceConnectedBroadcastReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(devicePairedBroadcastReceiver);
        } catch (Exception e)
        {
            // empty catch
        }
    }

    @Override
    public void onUnitDiscovered(ArrayList<IrrigationUnit> deviceModelArray)
    {
        // Empty batches are skipped so a scan pass with no results doesn't touch the list.
        if (deviceModelArray.size() > 0)
        {
            updateDevices(deviceModelArray);
        }
    }

    @Override
    public void onUnitDiscoveredFinished()
    {
        // When the scan ends, the keep-screen-on flag is cleared and the prompt is restored. If
        // nothing was found, the archived device list is loaded from settings instead; if that is
        // empty too, the panel returns to full size.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        iv_scanning_indicator.setVisibility(View.INVISIBLE);
        txt_scan_devices.setText(getResources().getString(R.string.Please_stand_near_your_controller_and_press_scan_for_new_devices));
        ll_device_list.setVisibility(View.VISIBLE);
        if (devicesAdapter.isEmpty())
        {
            // Uses Guava's TypeToken here rather than Gson's; both give a Type for
            // ArrayList<IrrigationUnit> that Gson can use.
            java.lang.reflect.Type unitListType = new com.google.common.reflect.TypeToken<ArrayList<IrrigationUnit>>() {}.getType();
            irrigationUnits = MyApp.getFullCompatibilityGson().fromJson(SPAppSettings.getSharedInstance().getArchiveDevices(), unitListType);
           if (!irrigationUnits.isEmpty())
           {
               updateDevices(irrigationUnits);
           } else
           {
               animateReverseScanDeviceButton();
           }
        }

        // One second later the controls and panel opacity are restored, and the manager's
        // discovery-running flag is cleared.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                btn_scan_devices.setEnabled(true);
                list_devices.setEnabled(true);
                ll_scan_for_new_devices.setAlpha(1f);
                IrrigationUnitManager.getSharedInstance().setDiscoveryRunning(false);
            }
        }, 1000);
    }

    private void updateDevices(ArrayList<IrrigationUnit> devicesModelArray)
    {
        // Hands the new units to the adapter and redraws the list; every list update in this
        // screen goes through here.
        devicesAdapter.updateDevices(devicesModelArray);
        devicesAdapter.notifyDataSetChanged();
    }

    @Override
    protected void btStateIndicator(boolean btState)
    {

    }

    @Override
    public void onSuccess()
    {
        Log.i("com.evreto","onSuccess");
        // This callback does not navigate; the details screen is opened by
        // deviceConnectedBroadcastReceiver.
        IrrigationUnitManager.getSharedInstance().deviceConnected();
    }

    @Override
    public void onFailure(FailureReason failureReason)
    {
        // Stored so the next openConnectionModeDialog can show the authentication-error variant.
        mFailureReason = failureReason;
        Log.i("com.evreto","OperationFailure");
        list_devices.setEnabled(true);
        btn_scan_devices.setEnabled(true);
        hideProcessProgressDialog();
        hideProgressDialog();
    }

    @Override
    public void onUnitEventsFullyLoaded() {}

    private void setIrrigationUnitPasswordDialog()
    {
        try
        {
            // A failure to show the password dialog is only logged.
            GWUnitUserInputDialog.newInstance(this).show(getFragmentManager(), "GWUnitUserInputDialog");
        }catch (Exception ex)
        {
            Log.i("com.evreto","ERROR: "+ex.getMessage());
        }
    }

    @Override
    public void onRSSIUpdate(int value){}

    private void openConnectionModeDialog()
    {
        // For AUTHENTICATION, this shows the authentication header, passes false as the flag
        // argument and uses handle type -1, which matches no branch in onDialogConfirm. Any other
        // reason shows the connect-mode header with TYPE_CONNECTION_MODE.
        GWSystemAlertDialog.newInstance(this, mFailureReason.equals(FailureReason.AUTHENTICATION) ? R.string.IrrigationUnit_system_header_authentication_error : R.string.IrrigationUnit_system_header_connect_mode, !mFailureReason.equals(FailureReason.AUTHENTICATION), mFailureReason.equals(FailureReason.AUTHENTICATION) ? -1 : TYPE_CONNECTION_MODE).show(getFragmentManager(), "GWSystemAlertDialog");
        mFailureReason = FailureReason.UNKNOWN;
    }

    @Override
    public void onDialogConfirm(Bundle data)
    {
        // A null bundle is ignored; otherwise the handle type picks one of three flows.
        if (data != null)
        {
            if (data.getInt("dialog_handle_type") == TYPE_AUTHENTICATION)
            {
                String devicePassword = data.getString("dialog_extra_system_data", "");
                // An empty password does nothing, and the controls stay as they were.
                if (!devicePassword.isEmpty())
                {
                    IrrigationUnitManager.getSharedInstance().connectToDevice(deviceModel.getUnitMACAddress(), devicePassword);
                    list_devices.setEnabled(false);
                    btn_scan_devices.setEnabled(false);
                    MyApp.PROCESS_MESSAGE = String.format(getString(R.string.Connecting_to_), deviceModel.getConfigurations().getDeviceName());
                    showProcessProgressDialog();
                }
            } else if (data.getInt("dialog_handle_type") == TYPE_CONNECTION_MODE)
            {
                // Both a current connected device and a tapped unit are required. The tapped unit
                // then becomes the connected device, set to OFFLINE mode before the details screen
                // opens.
                if (IrrigationUnitManager.getSharedInstance().getConnectedDevice() == null || deviceModel == null)
                {
                    return;
                }
                IrrigationUnitManager.getSharedInstance().setConnectedDevice(deviceModel);
                IrrigationUnitManager.getSharedInstance().getConnectedDevice().mCommMode = IrrigationUnitManagerUtils.ConnectionMode.OFFLINE;
                Intent intentDeviceDetails = new Intent(DeviceRadarActivity.this, DeviceDetailsActivity.class);
                UtilsNavigation.startActivity(DeviceRadarActivity.this, intentDeviceDetails);
                hideProgressDialog();
                hideProcessProgressDialog();
                list_devices.setEnabled(true);
                btn_scan_devices.setEnabled(true);
            } else if (data.getInt("dialog_handle_type") == TYPE_DELETE_CONTROLLER)
            {
                // A delete needs a connected device and a pending MAC address. If removal fails, a
                // toast is shown and the address stays pending; if it succeeds, the address is
                // cleared and the panel is restored when no units remain.
                if (IrrigationUnitManager.getSharedInstance().getConnectedDevice() == null || controllerSerialIdToDelete.isEmpty())
                {
                    return;
                }
                // removeItemBySerialNumber returns true once the unit left the list and the archive.
                if (!devicesAdapter.removeItemBySerialNumber(controllerSerialIdToDelete))
                {
                    showToast(getString(R.string.System_messages_something_went_wrong));
                } else
                {
                    devicesAdapter.notifyDataSetChanged();
                    controllerSerialIdToDelete = "";
                    if (devicesAdapter.allDevices.isEmpty())
                    {
                        animateReverseScanDeviceButton();
                    }
                    hideProgressDialog();
                    hideProcessProgressDialog();
                    list_devices.setEnabled(true);
                    btn_scan_devices.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onUnitDisconnected()
    {
        try
        {
            // Enable devices list
            list_devices.setEnabled(true);
            btn_scan_devices.setEnabled(true);
            showToast("Can't connect to unit.");
            hideProgressDialog();
            hideProcessProgressDialog();
            if (deviceModel != null) openConnectionModeDialog();
        } catch (Exception ex)
        {
            Log.i("com.evreto","ERROR: "+ex.getMessage());
        }
    }

    @Override
    public void onUnExpectedError()
    {
        try
        {
            hideProcessProgressDialog();
            hideProgressDialog();
            GWSystemAlertDialog.newInstance(this, R.string.DeviceRadarActivity_Message_UnExpectedError, false).show(getFragmentManager(), "GWSystemAlertDialog");

            // A visible scan indicator means the panel is shrunk for a scan, so it is animated
            // back.
            if (iv_scanning_indicator.isShown())
            {
                animateReverseScanDeviceButton();
            }
        }catch (Exception ex)
        {
            Log.i("com.evreto","ERROR: "+ex.getMessage());
        }
    }

    @Override
    public void onUpdateDialog(final String message)
    {
        // runOnUiThread runs the message change on the main thread, posting it there when called
        // from another thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                changeProcessDialogMessage(message);
            }
        });

    }
}
