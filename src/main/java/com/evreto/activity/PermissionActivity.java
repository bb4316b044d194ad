/*
 * Asks for the runtime permissions that Bluetooth scanning, the camera and storage need, for the
 * screens that extend this class. checkBluetoothPermissionState checks location permission first,
 * then Bluetooth permission, then whether location is switched on. Each missing permission starts
 * an asynchronous system request, and its answer arrives in onRequestPermissionsResult, where a
 * granted location request leads straight into the Bluetooth request. Camera and storage work the
 * same way: a camera result is always followed by a storage check, and the app-wide MyApp flag is
 * raised while a system dialog is up. numberOfPermissionRequests is shared by checkForPermissions,
 * the result handler and the rationale dialog, and those two callers show the dialog only while it
 * is below 1.
 */
package com.evreto.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.evreto.MyApp;
import com.evreto.Utils.PermissionsUtils;

import static com.evreto.Utils.PermissionsUtils.hasBluetoothPermission;
import static com.evreto.Utils.PermissionsUtils.hasCameraPermission;
import static com.evreto.Utils.PermissionsUtils.hasLocationPermission;
import static com.evreto.Utils.PermissionsUtils.hasStoragePermission;
import static com.evreto.Utils.PermissionsUtils.isLocationEnabled;

/**
 * Base for screens that need location, Bluetooth, camera or storage access; subclasses call the
 * check methods and override the granted hooks. Storage and camera use PermissionsUtils' request
 * codes, so new codes must avoid 1, 3, 15, 31 and 100 to 102.
 */
public abstract class PermissionActivity extends BaseActivity {
    private static final String TAG = PermissionActivity.class.getSimpleName();
    /**
     * Counts the location rationale dialogs shown. It is reset to 0 in onCreate and raised to 1
     * before the dialog appears. After that, checkForPermissions asks the system directly and the
     * denial branch shows nothing.
     */
    protected int numberOfPermissionRequests;

    protected static final int APPLICATION_SETTINGS_REQUEST_CODE= 100;
    protected static final int LOCATION_SETTINGS_REQUEST_CODE   = 101;
    protected static final int LOCATION_PERMISSION_REQUEST_CODE = 15;
    protected static final int REQUEST_ENABLE_BT                = 102;
    protected static final int BLUETOOTH_PERMISSION_REQUEST_CODE = 31;

    /**
     * Null when the device has no Bluetooth adapter, because BluetoothManager.getAdapter returns
     * null then, so subclasses must check it before use.
     */
    protected BluetoothAdapter mBluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        numberOfPermissionRequests = 0;

        // Initializes Bluetooth adapter.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.i(TAG, "onActivityResult ");
        // Code 101 comes back from goToLocationSettings and code 100 from goToAppSettings; any
        // other code, such as 102, gets no action here.
        if (requestCode == LOCATION_SETTINGS_REQUEST_CODE || requestCode == APPLICATION_SETTINGS_REQUEST_CODE) {
            Log.i(TAG, "either code received");
            // The location settings may have changed. Check if we have been granted
            // access and query the location state again.
            if (hasLocationPermission(this)) {
                isLocationEnabled(this);
            }
        }
    }

    /**
     * Returns true only when location and Bluetooth permission are both already held. Otherwise it
     * starts one request, location before Bluetooth, and returns false at once; the answer arrives
     * later in onRequestPermissionsResult.
     */
    protected boolean checkForPermissions() {
        Log.i(TAG, "checkForPermissions");
        boolean hasLocPermission = hasLocationPermission(this);
        boolean hasBTPermission =hasBluetoothPermission(this);

        if(hasLocPermission && hasBTPermission) {
            Log.i(TAG, "hasLocationPermission");
            return true;
        }

        if(!hasLocPermission) {
            Log.i(TAG, "!hasLocationPermission");

            // Android reports a rationale only after an earlier denial, so on a first request or
            // after a permanent denial this is false and the system request is made directly; both
            // coarse and fine must report it to reach the dialog path.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Log.i(TAG, "shouldShowRequest");

                // Example: a first call with the counter at 0 shows the dialog and sets the
                // counter to 1. Dismissing that dialog requests nothing, because onDismiss needs
                // more than 1. The next call finds 1 and goes straight to the system request.
                if(numberOfPermissionRequests < 1) {
                    Log.i(TAG, "alertUser");
                    numberOfPermissionRequests++;
                    alertUserPermissionRequestRationale();
                } else{
                    Log.i(TAG, "!alertUser");
                    requestLocationPermissions();
                }
            } else {
                requestLocationPermissions();
            }
            return false;
        }

        // Reached only when location is already granted, so Bluetooth is asked for only after
        // location.
        Log.i(TAG, "!hasBluetoothPermission");
        requestBluetoothPermissions();
        return false;
    }

    private void requestLocationPermissions() {
        // The result case for code 15 reads only grantResults[0], so the first entry of
        // PermissionsUtils.locationPermission decides whether the request counts as granted.
        ActivityCompat.requestPermissions(this, PermissionsUtils.locationPermission,
                LOCATION_PERMISSION_REQUEST_CODE);
    }

    private void requestBluetoothPermissions() {
        String[] permission = PermissionsUtils.getBluetoothPermissions();
        // When getBluetoothPermissions returns null, no request is made and no result for code 31
        // ever arrives.
        if (permission != null) {
            ActivityCompat.requestPermissions(this, permission, BLUETOOTH_PERMISSION_REQUEST_CODE);
        }
    }


    protected void alertUserPermissionRequestRationale() {
        Log.i(TAG, "alertUserPermissionRequestRationale");
        new AlertDialog.Builder(this)
                .setTitle("BLE Scanning Unavailable")
                .setMessage("Marshmallow+ requires Location services to scan for BLE devices. Please enable location to continue.")
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Both callers leave the counter at 1 after showing this dialog, so
                        // dismissal requests location only if something else has raised the
                        // counter above 1.
                        if(numberOfPermissionRequests > 1)
                            requestLocationPermissions();
                    }
                })

                .show();
    }

    /**
     * Reports whether location is switched on, as PermissionsUtils.isLocationEnabled says; holding
     * the permission alone does not make this true.
     */
    protected boolean checkLocationStatus() {
        Log.i(TAG, "checkLocationStatus");
        final boolean isLocationEnabled  = isLocationEnabled(this);
        if (!isLocationEnabled) {
            return false;
        }
        return true;
    }

    /**
     * Opens the system location settings; the return is handled in onActivityResult under code
     * 101.
     */
    private void goToLocationSettings() {
        Log.i(TAG, "goToLocationSettings");
        showToast("Please turn on location to scan for devices.");
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), LOCATION_SETTINGS_REQUEST_CODE);
    }

    /**
     * Opens this app's page in system settings, found by a package URI built from getPackageName;
     * the return is handled under code 100.
     */
    private void goToAppSettings(){
        Log.i(TAG, "goToAppSettings");
        showToast("Please enable location permissions to continue");
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, APPLICATION_SETTINGS_REQUEST_CODE);
    }

    /**
     * True only when both permissions are held and location is on. When it returns false, a
     * request, a dialog or a toast is already under way, and this class calls no subclass hook
     * when a location or Bluetooth grant arrives later.
     */
    protected boolean checkBluetoothPermissionState() {
        if (checkForPermissions()) {
            if (!checkLocationStatus()) {
                showToast("Please turn on location to scan for devices.");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true at once if the permission is held. Otherwise it starts the camera request and
     * returns false, and the REQUEST_CAMERA case later calls cameraPermissionsGranted and moves on
     * to storage.
     */
    protected boolean checkCameraPermissionState() {
        if (hasCameraPermission(this)) {
            Log.i(TAG, "hasCameraPermission");
            return true;
        }
        // Marks the app as leaving for a system dialog; cleared after the storage result, or at
        // once after the camera result when storage needs no prompt.
        MyApp.setOutAppInvokeMethod(true);
        Log.i(TAG, "!hasCameraPermission");
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Log.i(TAG, "shouldShowRequest");
            ActivityCompat.requestPermissions(this, PermissionsUtils.PERMISSIONS_CAMERA, PermissionsUtils.REQUEST_CAMERA);
        } else {
            ActivityCompat.requestPermissions(this, PermissionsUtils.PERMISSIONS_CAMERA, PermissionsUtils.REQUEST_CAMERA);
        }
        return false;
    }

    /**
     * Works like the camera check; a later grant reaches storagePermissionsGranted.
     */
    protected boolean checkStoragePermissionState() {
        if (hasStoragePermission(this)) {
            Log.i(TAG, "hasStoragePermission");
            return true;
        }
        // Flag is cleared in the storage branch of onRequestPermissionsResult.
        MyApp.setOutAppInvokeMethod(true);
        Log.i(TAG, "!hasStoragePermission");
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.i(TAG, "shouldShowRequest");
            ActivityCompat.requestPermissions(this, PermissionsUtils.PERMISSIONS_STORAGE, PermissionsUtils.REQUEST_EXTERNAL_STORAGE);
        } else {
            ActivityCompat.requestPermissions(this, PermissionsUtils.PERMISSIONS_STORAGE, PermissionsUtils.REQUEST_EXTERNAL_STORAGE);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionsUtils.REQUEST_EXTERNAL_STORAGE:
                // An empty grantResults means the request was interrupted, and it is treated as a
                // denial here; only the first result is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storagePermissionsGranted();
                } else {
                    showToast("Access Storage: Permission denied");
                }
                MyApp.setOutAppInvokeMethod(false);
                break;
            case PermissionsUtils.REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraPermissionsGranted();
                } else {
                    showToast("Access Camera: Permission denied");
                }
                // Runs whether the camera was granted or not, so a camera request is always
                // followed by a storage check; without a storage prompt the app is back now.
                if (checkStoragePermissionState())
                    MyApp.setOutAppInvokeMethod(false);
                break;
            case LOCATION_PERMISSION_REQUEST_CODE:
                // On a grant, it warns if location is off and then asks for Bluetooth, so one
                // checkForPermissions call can lead the user through both prompts.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(!checkLocationStatus()) {
                        showToast("Please turn on location to scan for devices.");
                    }
                    if(!hasBluetoothPermission(this)){
                        Log.i(TAG, "!hasBluetoothPermission");
                        requestBluetoothPermissions();
                    }
                } else {
                    // On a denial, the rationale dialog is shown only while the counter is still
                    // 0; with the counter at 1, or with no rationale pending, nothing more
                    // happens.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if(numberOfPermissionRequests < 1) {
                            numberOfPermissionRequests++;
                            alertUserPermissionRequestRationale();
                        }
                    }
                }
                break;
            case BLUETOOTH_PERMISSION_REQUEST_CODE:
                // Only a denial is reported; a grant needs no action here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    showToast("Please allow Bluetooth operations.");
                }
                break;
        }
    }
    /**
     * Empty hook for subclasses, called after the camera request is granted.
     */
    protected void cameraPermissionsGranted() {
    }
    /**
     * Empty hook for subclasses, called after the storage request is granted.
     */
    protected void storagePermissionsGranted() {

    }
}
