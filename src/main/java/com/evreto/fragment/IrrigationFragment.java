/*
 * Shows the connected irrigation unit either as up to six valve rows or as one of three programs,
 * depending on the device's irrigation mode, and lets the user attach a photo to a valve or a
 * program. All data comes from the device held by IrrigationUnitManager; refreshDeviceModelOnView
 * binds it into the valve holders or the single program holder, and runs again whenever the
 * fragment becomes visible or another program is picked. An image tap records the pending target
 * in one of three index fields and opens a dialog. A dialog button launches the camera or gallery
 * through the activity. onActivityResult then saves the returned bitmap off the main thread and
 * writes its path to whichever target is pending. initControls must run before the first refresh,
 * and the dialog must be built before any image tap, since the listeners use both.
 */
package com.evreto.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.evreto.MyApp;
import com.evreto.R;
import com.evreto.Utils.PermissionsUtils;
import com.evreto.Utils.ScreenTimeoutTask;
import com.evreto.activity.DeviceDetailsActivity;
import com.evreto.dialog.GWSystemAlertDialog;
import com.evreto.holders.IrrigationHolder;
import com.evreto.holders.ProgramIrrigationHolder;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.model.IrrigationUnit;
import com.evreto.model.ModelFactory;
import com.evreto.view.triosoft.LinearLayoutState;

import java.util.UUID;

/**
 * Registers itself as permissionsListener in onResume, so the permission callbacks below open the
 * camera or gallery directly.
 */
public class IrrigationFragment extends BaseFragment implements PermissionsUtils.PermissionsListener {

    /**
     * Request codes passed to startActivityForResult on the activity and matched again in
     * onActivityResult; they only need to differ from each other.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int GALLERY_REQUEST = 1999;

    private ScrollView valves_section;
    private LinearLayout programs_sections;
    private LinearLayoutState programSectionChild;

    private RadioButton rb_ProgramA, rb_ProgramB, rb_ProgramC;

    /**
     * Six row views fixed by the layout ids valve0 to valve5; rows past the device's valve count
     * are hidden on refresh.
     */
    public View[] valves;
    public View[] programs;

    private AlertDialog photoDialog;
    private ImageView preview;
    private boolean isFromCamera = false;
    /**
     * Each image tap sets one of these three indexes and resets the other two to -1, so
     * onActivityResult knows which single target the new picture belongs to.
     */
    private int valveImgIndex = -1;
    private int programImgIndex = -1;
    private int programValveImgIndex = -1;

    private View programIndicatorLine;

    private int valveNameIndex = -1;

    /**
     * One slot per row view, but only the first N are filled, where N is the device's valve count
     * when initControls runs; the rest stay null, which is why the expand handler checks for null.
     */
    IrrigationHolder[] irrigationHolders = new IrrigationHolder[6];
    ProgramIrrigationHolder programIrrigationHolder;


    /**
     * 0, 1 or 2 for programs A, B and C; used as the index into the device's programs list.
     */
    private int currentProgramIndex = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept before initControls, whose findViewById calls search it; the
        // holders then exist for refreshDeviceModelOnView, and the dialog is built last.
        view = inflater.inflate(R.layout.fragment_irrigation, container,
                false);

        view.setEnabled(false);

        initControls();

        refreshDeviceModelOnView();

        initValvePictureActionDialog();

        return view;
    }

    private void initControls() {
        programs_sections = (LinearLayout) findViewById(R.id.IrrigationFragment_Program_section);
        programSectionChild = (LinearLayoutState) findViewById(R.id.programRootView);
        valves_section = (ScrollView) findViewById(R.id.scroll_valves_view);
        programIndicatorLine = findViewById(R.id.program_selected_indicator);

        rb_ProgramA = (RadioButton) findViewById(R.id.rb_Program_A);
        rb_ProgramA.setOnCheckedChangeListener(onCheckedChangeListener);
        // Checking A waits until the first layout pass, so the button's getLeft() is measured when
        // the check listener moves the indicator; the listener removes itself so this runs once,
        // using the older method name before Jelly Bean.
        rb_ProgramA.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rb_ProgramA.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rb_ProgramA.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Checking A fires onCheckedChangeListener, which sets program 0 and refreshes the
                // view.
                rb_ProgramA.setChecked(true);
            }
        });
        rb_ProgramB = (RadioButton) findViewById(R.id.rb_Program_B);
        rb_ProgramB.setOnCheckedChangeListener(onCheckedChangeListener);
        rb_ProgramC = (RadioButton) findViewById(R.id.rb_Program_C);
        rb_ProgramC.setOnCheckedChangeListener(onCheckedChangeListener);

        valves = new View[6];
        valves[0] = findViewById(R.id.valve0);
        valves[1] = findViewById(R.id.valve1);
        valves[2] = findViewById(R.id.valve2);
        valves[3] = findViewById(R.id.valve3);
        valves[4] = findViewById(R.id.valve4);
        valves[5] = findViewById(R.id.valve5);

        for (int i = 0; i < IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.size(); i++) {
            irrigationHolders[i] = new IrrigationHolder(valves[i], onExpandClickListener, onValveImageClickListener, i, getActivity());
        }

        // One program holder serves all three programs; setModel rebinds it whenever the selected
        // program changes.
        programIrrigationHolder = new ProgramIrrigationHolder(programSectionChild, onExpandClickListener, onValveImageClickListener, getActivity(), currentProgramIndex);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Rebinding on each show picks up changes made to the device model while another page was
        // displayed.
        if (isVisibleToUser) {
            Log.i("com.evreto", "IrrigationFragment - VISIBLE");
            refreshDeviceModelOnView();
        } else {
            Log.i("com.evreto", "IrrigationFragment - UN_VISIBLE");
        }
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The button being unchecked also reports a change; returning here keeps the work to
            // one call per switch, made by the newly checked button.
            if(!isChecked){
                return;
            }

            switch (buttonView.getId()) {
                case R.id.rb_Program_A:
                    // The indicator slides to the left edge of the checked button.
                    programIndicatorLine.animate().x(buttonView.getLeft());
                    currentProgramIndex = 0;
                    break;
                case R.id.rb_Program_B:
                    programIndicatorLine.animate().x(buttonView.getLeft());
                    currentProgramIndex = 1;
                    break;
                case R.id.rb_Program_C:
                    programIndicatorLine.animate().x(buttonView.getLeft());
                    currentProgramIndex = 2;
                    break;
            }

            // Flags other screens so they rebind after the program change.
            MyApp.needToRefreshCalendarView = true;
            MyApp.needToRefreshIrrigationView = true;

            refreshDeviceModelOnView();
            ScreenTimeoutTask.getInstance().resetTimer();
        }
    };

    @Override
    public void refreshDeviceModelOnView() {
        Log.i("com.evreto", "IrrigationFragment - refreshDeviceModelOnView");

        // valves is null until initControls runs, so a visibility call that arrives before
        // onCreateView returns here without touching views.
        if (deviceModel == null || valves == null)
            return;

        // Held true while the holders are being bound and set back to false at the end;
        // DeviceDetailsActivity reads this flag.
        DeviceDetailsActivity.disableRefreshModelProcess = true;

        // Only the by-program mode shows the program section; every other mode shows the valve
        // list. The hidden section is INVISIBLE, so it keeps its space.
        switch (IrrigationUnitManager.getSharedInstance().getConnectedDevice().getConfigurations().getDeviceMode().irrigation_mode) {
            case IRRIGATION_MODE_BY_PROGRAM:
                programs_sections.setVisibility(View.VISIBLE);
                valves_section.setVisibility(View.INVISIBLE);
                programIrrigationHolder.setModel(IrrigationUnitManager.getSharedInstance().getConnectedDevice().programs.get(currentProgramIndex), currentProgramIndex);
                break;
            default:

                // Example: with 4 valves, rows 0 to 3 are shown and bound to valves 0 to 3, and
                // rows 4 and 5 are set GONE.
                int valve_amount = IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.size();
                for (int i = 0; i < valve_amount; i++) {
                    valves[i].setVisibility(View.VISIBLE);
                    irrigationHolders[i].setModel(IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(i), i);
                }

                for (int i = valve_amount; i < 6; i++) {
                    valves[i].setVisibility(View.GONE);
                }

                programs_sections.setVisibility(View.INVISIBLE);
                valves_section.setVisibility(View.VISIBLE);

                break;
        }
        DeviceDetailsActivity.disableRefreshModelProcess = false;
    }

    public View.OnClickListener onExpandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The row's tag holds its valve index as an Integer.
            final int i = (int) v.getTag();

            // Only synced valves can be expanded; otherwise a toast explains why and nothing
            // changes.
            if (IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(i).isSync()) {

                // Works as an accordion: tapping an open row closes it, and opening a row closes
                // any other open one.
                if (irrigationHolders[i].expand) {
                    irrigationHolders[i].setExpand(false);
                } else {
                    boolean isAnyOpen = false;

                    for (int j = 0; j < irrigationHolders.length; j++) {
                        if (j == i) {
                            irrigationHolders[i].setExpand(true);

                        } else if (irrigationHolders[j] != null && irrigationHolders[j].expand) {

                            irrigationHolders[j].setExpand(false);
                            isAnyOpen = true;
                        }

                    }

                    // If another row was collapsed, the list scrolls one row height; otherwise it
                    // scrolls i rows. Example: with a 60px row height, opening row 3 with none
                    // open scrolls 180px, and with another row open it scrolls 60px.
                    final int scroll = (int) (isAnyOpen ? getActivity().getResources().getDimension(R.dimen.IrrigationFragment_row_height) : i * getActivity().getResources().getDimension(R.dimen.IrrigationFragment_row_height));
                    // The 200 ms delay lets the expand and collapse layout settle before
                    // scrolling.
                    valves_section.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            valves_section.smoothScrollBy(0, scroll);
                        }
                    }, 200);
                }
            } else {
                Toast.makeText(MyApp.getSharedInstance(), R.string.IrrigationFragment_valve_not_sync, Toast.LENGTH_SHORT).show();
            }

            ScreenTimeoutTask.getInstance().resetTimer();
        }
    };

    public View.OnClickListener onValveImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // In offline mode an alert is shown instead and no image can be picked.
            if (IrrigationUnitManager.getSharedInstance().ApplicationIsInOfflineMode()) {
                GWSystemAlertDialog.newInstance(IrrigationFragment.this, R.string.Application_in_offline_mode, false).show(getActivity().getFragmentManager(), "GWSystemAlertDialog");
                return;
            }

            // Valve and program-valve taps read their index from the view tag, while the program
            // image uses the selected program.
            switch (v.getId()) {
                case R.id.iv_valve_image:
                    valveImgIndex = (int) v.getTag();
                    programImgIndex = -1;
                    programValveImgIndex = -1;
                    setDialogPreviewImage(valveImgIndex, false);
                    photoDialog.show();
                    break;
                case R.id.iv_program_valve_image:
                    programValveImgIndex = (int) v.getTag();
                    valveImgIndex = -1;
                    programImgIndex = -1;
                    // A program-valve index points into the device's valves list, so the preview
                    // is looked up as a valve.
                    setDialogPreviewImage(programValveImgIndex, false);
                    photoDialog.show();
                    break;
                case R.id.iv_program_image:
                    programImgIndex = currentProgramIndex;
                    valveImgIndex = -1;
                    programValveImgIndex = -1;
                    setDialogPreviewImage(programImgIndex, true);
                    photoDialog.show();
                    break;
            }

            ScreenTimeoutTask.getInstance().resetTimer();
        }
    };

    public View.OnClickListener onProgramImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            photoDialog.show();
        }
    };

    /**
     * Loads the target's saved image from its image_path through ModelFactory.decodeFile; an empty
     * path shows the app logo instead. The index must be valid for the valves or programs list
     * that isProgram selects.
     */
    private void setDialogPreviewImage(int index, boolean isProgram) {
        boolean noImage = false;

        if (isProgram) {
            if (!IrrigationUnitManager.getSharedInstance().getConnectedDevice().programs.get(index).image_path.isEmpty()) {
                preview.setImageBitmap(ModelFactory.decodeFile(IrrigationUnitManager.getSharedInstance().getConnectedDevice().programs.get(index).image_path));
            } else {
                noImage = true;
            }
        } else {
            if (!IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(index).image_path.isEmpty()) {
                preview.setImageBitmap(ModelFactory.decodeFile(IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(index).image_path));
            } else {
                noImage = true;
            }
        }

        if (noImage) {
            preview.setImageResource(R.drawable.logo);
        }
    }

    protected void takePhotoAction() {
        // Set before the external camera or gallery activity opens and cleared again when
        // onActivityResult brings the app back.
        MyApp.setOutAppInvokeMethod(true);

        // isFromCamera is set by the dialog button just before this call.
        if (isFromCamera) {
            openCameraIntent();
        } else {
            openGalleryIntent();
        }
    }

    private void openCameraIntent() {
        Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Launched through the activity with CAMERA_REQUEST; with no output Uri given, the camera
        // returns a small bitmap in the "data" extra.
        getActivity().startActivityForResult(intent_camera, CAMERA_REQUEST);
    }

    private void openGalleryIntent() {
        // The pick result carries a content Uri in data.getData(), which onActivityResult scales.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(intent, GALLERY_REQUEST);
    }

    View.OnClickListener onDialogActionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.action_valve_image_camera:
                    // Without the permission a toast is shown and the method returns before
                    // takePhotoAction, so the dialog stays open.
                    if (!PermissionsUtils.hasCameraPermission(getActivity())) {
                        showToast("Camera permission not granted");
                        return;
                    }

                    isFromCamera = true;
                    break;
                case R.id.action_valve_image_gallery:
                    if (!PermissionsUtils.hasStoragePermission(getActivity())) {
                        showToast("Storage permission not granted");
                        return;
                    }

                    isFromCamera = false;
                    break;
            }

            takePhotoAction();
            // The dialog closes only after the external activity has been launched.
            if(photoDialog.isShowing()) {
                photoDialog.dismiss();
            }
            ScreenTimeoutTask.getInstance().resetTimer();
        }
    };

    private void initValvePictureActionDialog() {
        // Built once in onCreateView and reused for every tap; only the preview image changes
        // between uses, and Close just dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialogTheme);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View photoActionView = inflater.inflate(R.layout.valve_photo_actions_dialog, null);

        preview = photoActionView.findViewById(R.id.iv_img_preview);

        Button camera = photoActionView.findViewById(R.id.action_valve_image_camera);
        camera.setOnClickListener(onDialogActionClickListener);

        Button gallery = photoActionView.findViewById(R.id.action_valve_image_gallery);
        gallery.setOnClickListener(onDialogActionClickListener);

        builder.setView(photoActionView);
        builder.setNegativeButton(R.string.Close, null);

        photoDialog = builder.create();

    }

    /**
     * Holds the picked image from onActivityResult until onPostExecute has shown it, then it is
     * cleared.
     */
    private Bitmap bitmap = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The app is back from the camera or gallery, whatever they return.
        MyApp.setOutAppInvokeMethod(false);

        // Returns right after resetting the out-of-app flag, so a cancelled pick changes no model.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // The camera gives its small bitmap in the "data" extra, while a gallery image is
            // decoded from its Uri with limits of 800 by 800.
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                bitmap = MyApp.getScaledBitmap(data.getData(), 800, 800, activity.getContentResolver());
            }
        }

        // Unknown request codes leave bitmap null.
        if (bitmap == null) {
            return;
        }

        // Kept for the save, which may end after the fragment has left its activity.
        final FragmentActivity activity = getActivity();
        // The file is stored on a background thread with a random UUID as its name, while a
        // progress dialog on the kept activity covers the wait.
        new AsyncTask<Bitmap, Void, String>() {
            @Override
            protected void onPreExecute() {
                ((DeviceDetailsActivity) activity).showProgressDialog("", "Saving image...");
            }

            @Override
            protected String doInBackground(Bitmap... params) {
                return ModelFactory.storeImage(activity, params[0], UUID.randomUUID().toString());
            }

            @Override
            protected void onPostExecute(String image_path) {
                ((DeviceDetailsActivity) activity).hideProgressDialog();

                // An empty path means the store failed; the model is left unchanged and the
                // bitmap is dropped, so no later result saves it again.
                if (image_path.isEmpty()) {
                    bitmap = null;
                    return;
                }

                // Each index is accepted only inside its range, 0 to 5 for valves and 0 to 2 for
                // programs, so the -1 left by the last tap fails and only the pending target is
                // updated, checked in the order valve, program valve, program.
                if (ModelFactory.isBetween(valveImgIndex, 0, 5)) {
                    irrigationHolders[valveImgIndex].iv_valve_image.setImageBitmap(bitmap);
                    IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(valveImgIndex).image_path = image_path;

                } else if (ModelFactory.isBetween(programValveImgIndex, 0, 5)) {
                    programIrrigationHolder.setProgramValveImage(bitmap, programValveImgIndex);
                    IrrigationUnitManager.getSharedInstance().getConnectedDevice().valves.get(programValveImgIndex).image_path = image_path;

                } else if (ModelFactory.isBetween(programImgIndex, 0, 2)) {
                    programIrrigationHolder.iv_program_image.setImageBitmap(bitmap);
                    IrrigationUnitManager.getSharedInstance().getConnectedDevice().programs.get(programImgIndex).image_path = image_path;
                }

                // The connected device, now holding the new path, is passed to
                // IrrigationUnit.replaceUnit whichever target was updated.
                IrrigationUnit.replaceUnit(IrrigationUnitManager.getSharedInstance().getConnectedDevice());

                // Signals that the irrigation view must rebind to show the new image.
                MyApp.needToRefreshIrrigationView = true;

                bitmap = null;
            }
        }.execute(bitmap);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume, so permission results reach this fragment while it is
        // showing.
        permissionsListener = this;
    }

    /**
     * When the camera permission request finishes, the camera opens at once.
     */
    @Override
    public void onCameraPermissionsRequest() {
        openCameraIntent();
    }

    /**
     * When the storage permission request finishes, the gallery opens at once.
     */
    @Override
    public void onStoragePermissionsRequest() {
        openGalleryIntent();
    }

    @Override
    public void onDialogConfirm(Bundle bundle) {

    }
}
