package com.evreto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.evreto.R;
import com.evreto.model.objects.ModelEnums;
import com.evreto.view.triosoft.ImageViewState;
import com.evreto.view.triosoft.LinearLayoutState;
import com.evreto.view.triosoft.TypeFaceButton;

/**
 * The status bar at the top of the screen
 */
public class GWUnitStatusBar extends RelativeLayout {
    //Widgets
    private TypeFaceButton tv_unit_name;
    private BudgetView bv_budget;
    private ImageViewState iv_battery_state;
    private ImageViewState iv_bluetooth_state;
    private ImageViewState iv_momentary_state;
    private ImageViewState iv_freeze;
    private ImageViewState ib_latched;
    private ImageViewState iv_panic;
    private ImageViewState iv_leakage;
    private LinearLayoutState ll_budget_container;
    private ImageButton ib_logout;

    // Click Listeners
    private OnClickListener mStatusBarViewsClickListener;
    private OnClickListener mStatusBarLogoutClickListener;

    //region CONSTRUCTORS
    public GWUnitStatusBar(Context context) {
        super(context);
        // Skipped in edit mode, so every widget field stays null and all setters would throw
        // there.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public GWUnitStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public GWUnitStatusBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }
    //endregion

    /**
     * Initializes the view
     */
    private void init(Context context) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.unit_status_bar, this, true);
        tv_unit_name = (TypeFaceButton) findViewById(R.id.unit_status_tv_Name);
        iv_battery_state = (ImageViewState) findViewById(R.id.unit_status_iv_battery);
        iv_bluetooth_state = (ImageViewState) findViewById(R.id.unit_status_iv_bluetooth);
        iv_momentary_state = (ImageViewState)findViewById(R.id.unit_status_iv_momentary);
        ib_latched = (ImageViewState)findViewById(R.id.unit_status_ib_latched);
        iv_panic = (ImageViewState) findViewById(R.id.unit_status_panic_alarm);
        iv_leakage = (ImageViewState)findViewById(R.id.unit_status_leakage);
        ll_budget_container = (LinearLayoutState) findViewById(R.id.unit_status_ll_BudgetView);
        bv_budget = (BudgetView) findViewById(R.id.unit_status_bv_BudgetView);
        // The budget scale is fixed here at 10 to 250; rounded values outside it place the marker
        // off the bar.
        bv_budget.setMaxValue(250);
        bv_budget.setMinValue(10);
        iv_freeze = (ImageViewState)findViewById(R.id.unit_status_freeze);
        ib_logout = (ImageButton) findViewById(R.id.unit_status_logout);
    }

    /**
     * Sets the unit name
     */
    public void setStatusBarUnitName(String name) {
        tv_unit_name.setText(name);
    }

    /**
     * Sets the battery icon state.
     */
    public void setStatusBarBatteryState(int state) {
        iv_battery_state.setState(state);
    }

    /**
     * Sets the bluetooth icon state.
     */
    public void setStatusBarBluetoothState(int state) {
        iv_bluetooth_state.setState(state);
    }

    /**
     * set the budget view value, rounded to the nearest multiple of 5
     */
    public void setStatusBarBudgetValue(double value) {
        // Adds half a step, then truncates to a multiple of 5: 12.4 gives 10, 12.5 gives 15. For
        // negative inputs the int cast truncates toward zero, so -3 gives 0.
        int roundValue = (int)((value + 2.5)/5) * 5;
        bv_budget.setValue(roundValue);
    }

    /**
     * Returns the budget view value
     */
    public int getStatusBarBudgetValue() {
        // Truncates the stored double, which only holds the rounded multiples of 5 set above.
        return (int) bv_budget.getValue();
    }

    /**
     * sets the budget view state by the unit state
     */
    public void setStatusBarBudgetState(int state){
        ll_budget_container.setState(state);
    }


    /**
     * The serial number is accepted but never shown.
     */
    public void setStatusBarUnitSerial(String unitFullSN) { }

    /**
     * Sets the frozen icon state
     */
    public void setUnitFrozenState(int state){
        iv_freeze.setState(state);
    }

    /**
     * Refreshes the budget container
     */
    public void invalidateBudgetContainer(){
        ll_budget_container.requestLayout();
    }

    /**
     * Returns the click listener for the status bar views
     */
    public OnClickListener getStatusBarViewsClickListener() {
        return mStatusBarViewsClickListener;
    }

    /**
     * Sets the click listener for the status bar views
     */
    public void setStatusBarViewsClickListener(OnClickListener mStatusBarViewsClickListener) {
        this.mStatusBarViewsClickListener = mStatusBarViewsClickListener;
        // Every view in setViewsListener shares this one listener, so callers tell views apart by
        // the clicked view; passing null clears all of them.
        setViewsListener();
    }

    /**
     * Sets the click listener for the logout button
     */
    public void setStatusBarLogoutClickListener(OnClickListener mStatusBarLogoutClickListener) {
        this.mStatusBarLogoutClickListener = mStatusBarLogoutClickListener;
        ib_logout.setOnClickListener(mStatusBarLogoutClickListener);
    }

    /**
     * Sets the click listeners
     */

    private void setViewsListener(){
        ll_budget_container.setOnClickListener(mStatusBarViewsClickListener);
        iv_freeze.setOnClickListener(mStatusBarViewsClickListener);
        iv_momentary_state.setOnClickListener(mStatusBarViewsClickListener);
        ib_latched.setOnClickListener(mStatusBarViewsClickListener);
        tv_unit_name.setOnClickListener(mStatusBarViewsClickListener);
    }

    /**
     * Sets the momentary irrigation icon according to the irrigation status
     */
    public void setMomentaryState(ModelEnums.StatusDescriptor state){
        // The icon state index is the enum ordinal, so reordering StatusDescriptor changes which
        // image is shown.
        iv_momentary_state.setState(state.ordinal());
    }

    /**
     * Sets the visibility of the Latched image
     */
    public void setLatchedIconVisibility(boolean enable){
        // GONE removes the icon from layout, so neighbouring icons shift instead of leaving a gap.
        ib_latched.setVisibility(enable?VISIBLE:GONE);
    }

    /**
     * Sets the visibility of the Panic image
     */
    public void setPanicIconVisibility(boolean enable){
        iv_panic.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Set the visibility of the Leakage image
     */
    public void setLeakageIconVisibility(boolean enable){
        iv_leakage.setVisibility(enable?VISIBLE:GONE);
    }
}
