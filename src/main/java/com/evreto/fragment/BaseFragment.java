/*
 * Base for the fragments shown as tabs of the device details screen: it keeps the connected
 * IrrigationUnit and relays local broadcasts to redraw hooks that subclasses override. The
 * receiver is registered in onResume and removed in onPause, so only a resumed fragment reacts. A
 * model refresh reaches only the fragment whose tab index matches
 * DeviceDetailsActivity.currentDisplayFragment, while an events refresh always goes to
 * AlarmFragment. The progress helpers cast the host to BaseActivity, so they need such a host.
 */
package com.evreto.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evreto.Utils.PermissionsUtils;
import com.evreto.activity.BaseActivity;
import com.evreto.activity.DeviceDetailsActivity;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.MainActivityModel;

abstract public class BaseFragment extends Fragment implements IrrigationUnitManager.OnDialogClickListener
{
	/**
	 * Set by the subclass in onCreateView; findViewById dereferences it, so it must be set first.
	 */
	public View view;
	
	public IrrigationUnit deviceModel;
	
	public static PermissionsUtils.PermissionsListener permissionsListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A snapshot taken at creation; the receiver reads it again only when hosted by
		// DeviceDetailsActivity.
		deviceModel = IrrigationUnitManager.getSharedInstance().getConnectedDevice();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Paired with the unregister in onPause, so broadcasts sent while the fragment is paused
		// are missed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshDeviceModelBroadcastReceiver,
			      declareReceiverFilters());
	}
	
	private IntentFilter declareReceiverFilters() {
		IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("broadcast.intent.device.model.refresh");
	    intentFilter.addAction("broadccast_intent_device_events_refresh");
	    return intentFilter;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		try {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshDeviceModelBroadcastReceiver);
        } catch (Exception e) {
        	
        }
	}
	
	/**
	 * Searches the fragment's layout first, then the host activity's whole window, so ids that
	 * live in the activity layout are found too.
	 */
	public View findViewById(int resId) {
		View foundView = view.findViewById(resId);
		if (foundView==null) {
			foundView = getActivity().findViewById(resId);
		}
		return foundView;
	}
	
	/**
	 * Each helper casts getActivity() to BaseActivity, so any other host type throws
	 * ClassCastException, and a detached fragment throws NullPointerException.
	 */
	public void showProgressDialog(int titleResId,int msgResId){
		((BaseActivity)getActivity()).showProgressDialog(titleResId, msgResId);
	}
	
	public void showProgressDialog(String title,String msgContent){
		((BaseActivity)getActivity()).showProgressDialog(title, msgContent);
	}
	
	public void showResetProgressDialog(String title,String msgContent){
		((BaseActivity)getActivity()).showResetProgressDialog(title, msgContent);
	}
	
	public void hideProgressDialog(){
		((BaseActivity)getActivity()).hideProgressDialog();
	}

    BroadcastReceiver refreshDeviceModelBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        	if(getActivity() instanceof DeviceDetailsActivity)
            	deviceModel = IrrigationUnitManager.getSharedInstance().getConnectedDevice();

             try {
            	 if (intent.getAction() == "broadcast.intent.device.model.refresh") {
            		 	// Only the tab on screen redraws.
					 	switch (DeviceDetailsActivity.currentDisplayFragment) {
						   case MainActivityModel.SETTINGS_FRAGMENT_INDEX:
							   if(BaseFragment.this instanceof SettingFragment)
								   refreshDeviceModelOnView();
							   break;
							   
						   case MainActivityModel.IRRIGATION_FRAGMENT_INDEX:
							   if(BaseFragment.this instanceof IrrigationFragment)
								   refreshDeviceModelOnView();
							   break;
							   
						   // Example: with the alarm tab displayed, only the AlarmFragment
						   // instance redraws and the others ignore the broadcast; an index
						   // matching no case redraws nothing.
						   case MainActivityModel.ALARM_FRAGMENT_INDEX:
							   if(BaseFragment.this instanceof AlarmFragment)
								   refreshDeviceModelOnView();
							   break;
							   
						   case MainActivityModel.CALENDAR_FRAGMENT_INDEX:
							   if(BaseFragment.this instanceof CalendarFragment)
								   refreshDeviceModelOnView();
							   break;
						}
					   
            	 } else if (intent.getAction() == "broadccast_intent_device_events_refresh") {
            		 
            		// Sent to AlarmFragment whichever tab is on screen; its override also stops
            		// the swipe spinner.
            		if(BaseFragment.this instanceof AlarmFragment)
					   refreshEventsOnView();
					   
				}
            	 
             }catch (Exception e) {
           		// Errors from a redraw are printed and not rethrown, so onReceive always returns
           		// normally.
           		e.printStackTrace();
           	}
        }
    };
    
    protected void showToast(final String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
    
    /**
     * Empty defaults; each subclass overrides only the hooks it needs.
     */
    public void refreshDeviceModelOnView(){}
    
    public void refreshEventsOnView(){}
    
    /**
     * Empty hook a subclass can override for granted storage permissions; cameraPermissionsGranted
     * below works the same way for the camera.
     */
    protected void storagePermissionsGranted() {

    }

    protected void cameraPermissionsGranted() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
