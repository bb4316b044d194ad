/*
 * Shows the connected unit's event log as a list grouped by date and time, with swipe-to-refresh
 * to ask the unit for its log and a button that erases it after confirmation. Swiping calls
 * getIrrigationUnitEventLogger, and the list is redrawn when BaseFragment's receiver gets an
 * events-refresh broadcast and calls refreshEventsOnView. Every redraw goes through
 * refreshDeviceModelOnView, which runs only while the shared MyApp.needToRefreshAlarmsView flag is
 * set. Erasing goes from the button to a GWSystemAlertDialog and back through onDialogConfirm.
 */
package com.evreto.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.Utils.ScreenTimeoutTask;
import com.evreto.activity.DeviceDetailsActivity;
import com.evreto.adapter.AlarmsEventListAdapter;
import com.evreto.dialog.GWSystemAlertDialog;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.ModelFactory;
import com.evreto.view.triosoft.PinnedSectionListView;
import com.evreto.view.triosoft.TypeFaceTextView;

public class AlarmFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener{

	PinnedSectionListView alarm_listView;
	AlarmsEventListAdapter adapter;
	Button bt_EraseLogger;
	SwipyRefreshLayout mSwipeRefreshLayout;
	TypeFaceTextView pull_to_refresh_msg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // Stored in the inherited view field, which BaseFragment.findViewById searches, so this
        // must come before that helper is used.
        view = inflater.inflate(R.layout.fragment_alarm, container, false);	       
        
        alarm_listView = (PinnedSectionListView)view.findViewById(R.id.Alarms_alarms_listview);
		pull_to_refresh_msg = (TypeFaceTextView)view.findViewById(R.id.Alarms_pull_down_to_load);

        
        bt_EraseLogger = (Button)view.findViewById(R.id.bt_EraseLogger);
		bt_EraseLogger.setOnClickListener(mOnClickListener);
		
	    adapter = new AlarmsEventListAdapter(getActivity());
	    	    
        alarm_listView.setAdapter(adapter);
        
		// Uses BaseFragment.findViewById, which falls back to the host activity's views if the
		// fragment layout lacks this id.
		mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		
		// In offline mode the swipe is disabled and the message is replaced; the list is drawn
		// only if the connected device already holds events.
		if(IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode()){
			pull_to_refresh_msg.setText(getString(R.string.Application_in_offline_mode));
			mSwipeRefreshLayout.setEnabled(false);

			if(!IrrigationUnitManager.getSharedInstance().getConnectedDevice().unitEvents.isEmpty()){
				refreshDeviceModelOnView();
			}
			
		}else{
			// Posted to the view's queue so the spinner is turned on after the view is attached;
			// it stays on until refreshEventsOnView turns it off.
			mSwipeRefreshLayout.post(new Runnable() {
		        @Override
		        public void run() {
		        	mSwipeRefreshLayout.setRefreshing(true);
		        }
		    });
		}
		
        return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);

	    // This can run before onCreateView; refreshDeviceModelOnView then skips the redraw because
	    // adapter is null, and the flag stays set.
	    if (isVisibleToUser){
	        Log.i("com.evreto","AlarmFragment - VISIBLE");
	        
	        refreshDeviceModelOnView();
	        
	    }else{
	        Log.i("com.evreto","AlarmFragment - UN_VISIBLE");
	    }
	}
		
	@Override
	public void refreshEventsOnView() {
		refreshDeviceModelOnView();
		
		// The spinner stops even when the flag was clear and nothing was redrawn.
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void refreshDeviceModelOnView() {
		// One-shot flag: it is cleared once the list is drawn, so repeated calls do nothing until
		// something sets it again.
		if(MyApp.needToRefreshAlarmsView){
			Log.i("com.evreto","AlarmFragment - refreshDeviceModelOnView");
			
			// This static flag on the activity is raised on every redraw and never lowered here.
			DeviceDetailsActivity.disableRefreshModelProcess = true;
			
	        if(adapter!=null){
	        	adapter.updateEventList(ModelFactory.groupByEventsObjectByDateTime());
	        	// Example: with 0 events the message shows and the erase button is GONE, taking no
	        	// space; with 3 events the message is INVISIBLE, keeping its space, and the button
	        	// shows.
	        	pull_to_refresh_msg.setVisibility(adapter.getCount()>0 ? View.INVISIBLE: View.VISIBLE);
	        	bt_EraseLogger.setVisibility(adapter.getCount()>0 ? View.VISIBLE: View.GONE);
	        	// Cleared only once the list was drawn, so a call before the view exists keeps it.
	        	MyApp.needToRefreshAlarmsView = false;
	        }
		}
    }
	
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
	    Log.d("MainActivity", "Refresh triggered at "
	            + (direction == SwipyRefreshLayoutDirection.TOP ? "top" : "bottom"));

	    
	    // Only sends the request; the spinner stays on until an events-refresh broadcast reaches
	    // refreshEventsOnView.
	    IrrigationUnitManager.getSharedInstance().getIrrigationUnitEventLogger();
	    
	}
	
    /**
     * The dialog gets this fragment as its listener, so the user's confirmation comes back through
     * onDialogConfirm; opening it also restarts the screen timeout timer.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.bt_EraseLogger){
				GWSystemAlertDialog dialog = 
					GWSystemAlertDialog.newInstance(AlarmFragment.this, R.string.IrrigationUnit_system_header_erase_logger_unit);
				dialog.show(getActivity().getFragmentManager(), "GWSystemAlertDialog");
				ScreenTimeoutTask.getInstance().resetTimer();
			}
		}
	};

	@Override
	public void onDialogConfirm(Bundle args) {
		if(args!=null){
			// dialog type 0: erase the unit events logger
			if(args.getInt("dialog_handle_type")==0){
				// The progress dialog is shown before the erase starts and is not hidden in this
				// class.
				showProgressDialog("",getString(R.string.ProgressDialog_erase_unit_events_logger_msg));
				IrrigationUnitManager.getSharedInstance().performEraseLogger();
			}
		}
	}

}
