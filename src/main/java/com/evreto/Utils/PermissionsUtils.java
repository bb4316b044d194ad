/*
 * Checks and requests Android runtime permissions and reports whether location providers are on,
 * all through static methods with no shared mutable state. The has methods take any Context and
 * only read permission state, folding in API-level rules. The verify methods take an Activity;
 * when a permission is missing they start the system prompt with one of the request codes and
 * return false at once. The check methods read the same state without prompting. The permission
 * arrays are paired with those request codes when a prompt is started.
 */
package com.evreto.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionsUtils {

	
	/**
	 * Request codes come back in the activity's permission result callback, and each value is
	 * distinct so the caller can tell which prompt answered.
	 */
	public static final int REQUEST_EXTERNAL_STORAGE = 1;
	public static final int REQUEST_LOCATION = 2;
	public static final int REQUEST_CAMERA = 3;
	public static final int REQUEST_BLUETOOTH = 4;
	public static final int REQUEST_BLUETOOTH12 = 5;
	
	
	
	
	public interface PermissionsListener {
		 void onStoragePermissionsRequest();
		 void onCameraPermissionsRequest();
	 }
	

	public static String[] PERMISSIONS_STORAGE = {
	   Manifest.permission.READ_EXTERNAL_STORAGE,
	   Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	public static String[] PERMISSIONS_LOCATION = {
		Manifest.permission.ACCESS_COARSE_LOCATION,
		Manifest.permission.ACCESS_FINE_LOCATION
	};
	public static String[] PERMISSIONS_CAMERA = {
		Manifest.permission.CAMERA
	};
	
	private static final String[] PERMISSIONS_BLUETOOTH = {
			Manifest.permission.BLUETOOTH,
	};

	/**
	 * Only the write permission is checked, but both storage permissions are requested. A false
	 * return means the prompt has just been started and the answer arrives later, so callers must
	 * check again after the result callback rather than treat false as a refusal.
	 */
	public static boolean verifyStoragePermissions(Activity activity) {
		// Check if we have write permission
		int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (writePermission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
			return false;
		} 
		
		return true;
	}
	
	/**
	 * Checks and requests only the legacy BLUETOOTH permission; the API 31 scan and connect
	 * permissions are handled by getBluetoothPermissions and hasBluetoothPermission.
	 */
	public static boolean verifyBluetoothPermissions(Activity activity) {
		// Check if we have bluetooth permission
		int bluetoothPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH);

		if (bluetoothPermission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(activity, PERMISSIONS_BLUETOOTH, REQUEST_BLUETOOTH);
			return false;
		}

		return true;
	}

	public static boolean hasPermission(Context context, String permission) {
		// Below API 23 there are no runtime grants, so install-time permissions count as held and
		// the check is skipped.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static String[] getBluetoothPermissions() {
		// Returns null below API 31, so callers must test for null before passing the array to a
		// request.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
		}
		return null;
	}

	public static final String[] locationPermission = {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION
	};

	public static boolean hasLocationPermission(Context context) {
		// Either grant is enough here, unlike checkLocationPermissions, which needs both.
		boolean has = hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) || hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
		
		Log.i("PermissionsUtil", "hasLocationPermission: "+has);
		return has;
	}

	public static boolean hasBluetoothPermission(Context context) {
		// Defaults to true, so below API 31 no check is made; from API 31 both scan and connect
		// must be granted.
		boolean has=true;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
			has = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;

		}
		Log.i("PermissionsUtil", "hasBluetoothPermission: "+has);
		return has;
	}

	public static boolean hasCameraPermission(Context context) {
		return hasPermission(context, Manifest.permission.CAMERA);
	}

	public static boolean hasStoragePermission(Context context) {

		// Above API 28 this returns true without checking anything; only at API 28 or below are
		// both read and write grants required.
		if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.P )
			return true;
		else {
			return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
		}
	}

	public static boolean isLocationEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// True if either the GPS or the network provider is on; it says nothing about whether
		// location permission is held.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	
	
	public static boolean verifyCameraPermissions(Activity activity) {
		// Check if we have camera permission
		int cameraPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

		if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(activity, PERMISSIONS_CAMERA, REQUEST_CAMERA);
			return false;
		} 
		
		return true;
	}
	
	public static boolean checkCameraPermissions(Activity activity) {
		// Check if we have camera permission
		int cameraPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

		if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission
			return false;
		} 
		
		return true;
	}
	
	public static boolean checkStoragePermissions(Activity activity) {
		// Check if we have read and write permission
		int permissionRead = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
		int permissionWrite=ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// Granted is 0 and denied is -1, so the sum is 0 only when both are granted; for example,
		// granted plus denied gives 0 + -1 = -1, which returns false.
		if ((permissionRead + permissionWrite)!=PackageManager.PERMISSION_GRANTED) {
			// We don't have permission
			return false;
		} 
		
		return true;
	}
	
	public static boolean checkLocationPermissions(Activity activity) {
		// Check if we have coarse and fine location permission
		int permissionLocationCoarse = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
		int permissionLocationFine = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);

		// Same sum test as storage: both coarse and fine must be granted, which is stricter than
		// hasLocationPermission.
		if ((permissionLocationCoarse + permissionLocationFine)!=PackageManager.PERMISSION_GRANTED) {
			// We don't have permission
			return false;
		}
		
		return true;
	}

}
