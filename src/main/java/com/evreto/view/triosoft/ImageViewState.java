/*
 * Shows one integer state of an ImageView as a custom drawable state, so that a state-list
 * drawable can pick an item for each value. The value comes from the ImageState styleable when the
 * view is inflated from XML, or later from setState. After each change the code calls
 * refreshDrawableState, and the framework then calls onCreateDrawableState. That method adds
 * exactly one attribute: image_state0 to image_state20 for the values 0 to 20, or
 * image_state_default for any other value.
 */
package com.evreto.view.triosoft;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evreto.R;

public class ImageViewState extends ImageView {

    private static final int[] IMAGE_STATE = {R.attr.image_state};

    /**
     * Merged for any state outside 0..20, including the -1 that getAttr stores when the XML gives
     * no value, so a selector can provide a fallback item.
     */
    private static final int[] IMAGE_STATE_DEFAULT = {R.attr.image_state_default};
    /**
     * Each array holds one attribute so it can be passed straight to mergeDrawableStates, and the
     * digit in its name is the state value that selects it.
     */
    private static final int[] IMAGE_STATE0 = {R.attr.image_state0};
    private static final int[] IMAGE_STATE1 = {R.attr.image_state1};
    private static final int[] IMAGE_STATE2 = {R.attr.image_state2};
    private static final int[] IMAGE_STATE3 = {R.attr.image_state3};
    private static final int[] IMAGE_STATE4 = {R.attr.image_state4};
    private static final int[] IMAGE_STATE5 = {R.attr.image_state5};
    private static final int[] IMAGE_STATE6 = {R.attr.image_state6};
    private static final int[] IMAGE_STATE7 = {R.attr.image_state7};
    private static final int[] IMAGE_STATE8 = {R.attr.image_state8};
    private static final int[] IMAGE_STATE9 = {R.attr.image_state9};
    private static final int[] IMAGE_STATE10 = {R.attr.image_state10};
    private static final int[] IMAGE_STATE11 = {R.attr.image_state11};
    private static final int[] IMAGE_STATE12 = {R.attr.image_state12};
    private static final int[] IMAGE_STATE13 = {R.attr.image_state13};
    private static final int[] IMAGE_STATE14 = {R.attr.image_state14};
    private static final int[] IMAGE_STATE15 = {R.attr.image_state15};
    private static final int[] IMAGE_STATE16 = {R.attr.image_state16};
    private static final int[] IMAGE_STATE17 = {R.attr.image_state17};
    private static final int[] IMAGE_STATE18 = {R.attr.image_state18};
    private static final int[] IMAGE_STATE19 = {R.attr.image_state19};
    private static final int[] IMAGE_STATE20 = {R.attr.image_state20};

    /**
     * Starts at 0, so a view built by the one-argument constructor, which never reads attributes,
     * shows the image_state0 item until setState is called.
     */
    private int state;

    public ImageViewState(Context context) {
        super(context);
    }

    public ImageViewState(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super returns, because Java allows no assignment to state before the
        // superclass constructor has finished.
        getAttr(context, attrs);
    }

    public ImageViewState(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttr(context, attrs);
    }

    private void getAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageState);
        // Reads index 0, the first attribute of the ImageState styleable; when the XML omits it
        // the result is -1, which falls to the default branch.
        state = typedArray.getInteger(0, -1);
        // Recycling returns the array to the framework, so it must come after the read and the
        // array must not be used afterwards.
        typedArray.recycle();
        // The super constructor built the drawable state while state was still 0.
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {

        // Reserves one slot beyond what callers asked for, because exactly one custom attribute is
        // merged below; without that slot mergeDrawableStates would have no room to write it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        // Example: state 7 adds image_state7, while state 21 or -1 adds image_state_default.
        switch (state) {
            case 0:
                mergeDrawableStates(drawableState, IMAGE_STATE0);
                break;
            case 1:
                mergeDrawableStates(drawableState, IMAGE_STATE1);
                break;
            case 2:
                mergeDrawableStates(drawableState, IMAGE_STATE2);
                break;
            case 3:
                mergeDrawableStates(drawableState, IMAGE_STATE3);
                break;
            case 4:
                mergeDrawableStates(drawableState, IMAGE_STATE4);
                break;
            case 5:
                mergeDrawableStates(drawableState, IMAGE_STATE5);
                break;
            case 6:
                mergeDrawableStates(drawableState, IMAGE_STATE6);
                break;
            case 7:
                mergeDrawableStates(drawableState, IMAGE_STATE7);
                break;
            case 8:
                mergeDrawableStates(drawableState, IMAGE_STATE8);
                break;

            case 9:
                mergeDrawableStates(drawableState, IMAGE_STATE9);
                break;
            case 10:
                mergeDrawableStates(drawableState, IMAGE_STATE10);
                break;
            case 11:
                mergeDrawableStates(drawableState, IMAGE_STATE11);
                break;
            case 12:
                mergeDrawableStates(drawableState, IMAGE_STATE12);
                break;
            case 13:
                mergeDrawableStates(drawableState, IMAGE_STATE13);
                break;
            case 14:
                mergeDrawableStates(drawableState, IMAGE_STATE14);
                break;
            case 15:
                mergeDrawableStates(drawableState, IMAGE_STATE15);
                break;
            case 16:
                mergeDrawableStates(drawableState, IMAGE_STATE16);
                break;
            case 17:
                mergeDrawableStates(drawableState, IMAGE_STATE17);
                break;
            case 18:
                mergeDrawableStates(drawableState, IMAGE_STATE18);
                break;
            case 19:
                mergeDrawableStates(drawableState, IMAGE_STATE19);
                break;
            case 20:
                mergeDrawableStates(drawableState, IMAGE_STATE20);
                break;

            default:
                mergeDrawableStates(drawableState, IMAGE_STATE_DEFAULT);
                break;
        }

        return drawableState;
    }

    /**
     * Refreshes only on a real change, which skips rebuilding the drawable state when the same
     * value is set again.
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            refreshDrawableState();
        }
    }

    /**
     * Returns -1 for an XML view with no value set, and 0 for a view built in code and not yet
     * set.
     */
    public int getState() {
        return state;
    }
}
