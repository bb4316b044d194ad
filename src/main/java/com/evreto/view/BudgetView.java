/*
 * Draws a budget gauge from the budget_view layout: a marker view whose top margin is recomputed
 * on each measure pass from value within [minValue, maxValue], and a text view showing the value
 * as a whole percentage. setValue stores the value, updates the text and requests layout so that
 * onMeasure moves the marker. Changing only the bounds takes effect on the next measure pass.
 */
package com.evreto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evreto.R;
import com.evreto.view.triosoft.TypeFaceTextView;

/**
 * This view is used on CU budget
 */

public class BudgetView extends RelativeLayout {

    //Data
    private double maxValue = 1;
    private double minValue = 0;
    private double value = 0.5;

    //Views
    private View v_value ;
    private TypeFaceTextView tv_value;

    //region CONSTRUCTORS
    public BudgetView(Context context) {
        super(context);
        // In the layout editor init is skipped, so both child view fields stay null.
        if(!isInEditMode()){
            init(context);
        }
    }

    public BudgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            init(context);
        }
    }

    public BudgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!isInEditMode()) {
            init(context);
        }
    }
    //endregion

    /**
     * Inits the view
     */
    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.budget_view, this, true);
        v_value = findViewById(R.id.v_value);
        tv_value = (TypeFaceTextView) findViewById(R.id.tv_value);

    }

    //region GETTER/SETTER
    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    /**
     * Returns the value of the budget
     */
    public double getValue() {
        return value;
    }

    /**
     * Sets the value of the budget
     */
    public void setValue(double value) {
        this.value = value;
        // The cast truncates, so 57.9 shows as "57%".
        tv_value.setText((int)this.value+"%");
        this.requestLayout();
    }
    //endregion

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

        double range = (maxValue - minValue) ;
        // The offset from the top grows as the value falls. With height 100, min 10, max 250 and
        // value 130 it is 100 - 100/240*120 = 50, so the margin becomes 45. A value at max gives 0
        // and a value at min gives the full height. maxValue must differ from minValue.
        double normalizedValue = originalHeight - originalHeight/range * (value-minValue);
        // Null when init was skipped in edit mode.
        if(v_value != null){
            RelativeLayout.LayoutParams valueParams = (LayoutParams) v_value.getLayoutParams();
            valueParams.setMargins(0,(int)normalizedValue-5,0,0);
        }
        // The margin is changed before super.onMeasure, so the children are measured with the new
        // marker position in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
