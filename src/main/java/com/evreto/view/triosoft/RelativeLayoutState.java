/*
 * Keeps one integer state for a RelativeLayout and turns it into exactly one custom drawable-state
 * attribute, so state-list drawables on the layout can switch per value. The value comes from the
 * layout's XML attribute at inflation or from setState later. Either path calls
 * refreshDrawableState, which makes the framework call onCreateDrawableState again. Values 0 to 24
 * map to their own attribute. Any other value, including the -1 used when the XML leaves it out,
 * maps to the default attribute.
 */
package com.evreto.view.triosoft;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evreto.R;

public class RelativeLayoutState extends RelativeLayout {
	private static final int[] IMAGE_STATE = { R.attr.image_state };
	/**
	 * Each array holds one attribute so it can be passed directly to mergeDrawableStates. The
	 * default entry covers every value outside 0 to 24.
	 */
	private static final int[] IMAGE_STATE_DEFAULT = { R.attr.image_state_default };
	private static final int[] IMAGE_STATE0 = { R.attr.image_state0 };
	private static final int[] IMAGE_STATE1 = { R.attr.image_state1 };
	private static final int[] IMAGE_STATE2 = { R.attr.image_state2 };
	private static final int[] IMAGE_STATE3 = { R.attr.image_state3 };
	private static final int[] IMAGE_STATE4 = { R.attr.image_state4 };
	private static final int[] IMAGE_STATE5 = { R.attr.image_state5 };
	private static final int[] IMAGE_STATE6 = { R.attr.image_state6 };
	private static final int[] IMAGE_STATE7 = { R.attr.image_state7 };
	private static final int[] IMAGE_STATE8 = { R.attr.image_state8 };
	private static final int[] IMAGE_STATE9 = { R.attr.image_state9 };
	private static final int[] IMAGE_STATE10 = { R.attr.image_state10 };
	private static final int[] IMAGE_STATE11 = { R.attr.image_state11 };
	private static final int[] IMAGE_STATE12 = { R.attr.image_state12 };
	private static final int[] IMAGE_STATE13 = { R.attr.image_state13 };
	private static final int[] IMAGE_STATE14 = { R.attr.image_state14 };
	private static final int[] IMAGE_STATE15 = { R.attr.image_state15 };
	private static final int[] IMAGE_STATE16 = { R.attr.image_state16 };
	private static final int[] IMAGE_STATE17 = { R.attr.image_state17 };
	private static final int[] IMAGE_STATE18 = { R.attr.image_state18 };
	private static final int[] IMAGE_STATE19 = { R.attr.image_state19 };
	private static final int[] IMAGE_STATE20 = { R.attr.image_state20 };
	private static final int[] IMAGE_STATE21 = { R.attr.image_state21 };
	private static final int[] IMAGE_STATE22 = { R.attr.image_state22 };
	private static final int[] IMAGE_STATE23 = { R.attr.image_state23 };
	private static final int[] IMAGE_STATE24 = { R.attr.image_state24 };

	/**
	 * Starts at 0 from Java's field default, so the one-argument constructor, which reads no
	 * attributes, shows IMAGE_STATE0 rather than the default.
	 */
	private int state;

	public RelativeLayoutState(Context context) {
		super(context);
	}

	public RelativeLayoutState(Context context, AttributeSet attrs) {
		super(context, attrs);
		getAttr(context, attrs);
	}

	public RelativeLayoutState(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		getAttr(context, attrs);
	}

	/**
	 * Reads the first attribute of the ImageState styleable as an integer, falling back to -1 so
	 * that a missing attribute selects IMAGE_STATE_DEFAULT. The TypedArray must be recycled once
	 * the value has been read.
	 */
	private void getAttr(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageState);
		state = a.getInteger(0, -1);
		a.recycle();
		// The super constructor built the drawable state while state was still 0.
		refreshDrawableState();
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved because mergeDrawableStates writes in place after the array's
		// last nonzero entry. Without the slot, the merged attribute would have no room.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

		// Exactly one attribute is merged per call. For example, state 7 adds image_state7, and
		// state 30 or -1 adds image_state_default.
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
			case 21:
				mergeDrawableStates(drawableState, IMAGE_STATE21);
				break;
			case 22:
				mergeDrawableStates(drawableState, IMAGE_STATE22);
				break;
			case 23:
				mergeDrawableStates(drawableState, IMAGE_STATE23);
				break;
			case 24:
				mergeDrawableStates(drawableState, IMAGE_STATE24);
				break;
			default:
				mergeDrawableStates(drawableState, IMAGE_STATE_DEFAULT);
				break;
		}

		return drawableState;
	}

	/**
	 * Skips the refresh when the value is unchanged, so repeated calls with the same state do not
	 * rebuild the drawable state.
	 */
	public void setState(int state) {
		if (this.state != state) {
			this.state = state;
			refreshDrawableState();
		}
	}

	public int getState() {
		return state;
	}
}
