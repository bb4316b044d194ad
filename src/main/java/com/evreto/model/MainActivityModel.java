/*
 * Extends the base activity state with the selected fragment, one of four index constants that
 * defaults to the irrigation fragment, plus a device model.
 */
package com.evreto.model;

import android.os.Parcel;

public class MainActivityModel extends BaseActivityModel {

    public static final int SETTINGS_FRAGMENT_INDEX = 0;
    public static final int IRRIGATION_FRAGMENT_INDEX = 1;
    public static final int ALARM_FRAGMENT_INDEX = 2;
    public static final int CALENDAR_FRAGMENT_INDEX = 3;

    public int fragmentIndex = IRRIGATION_FRAGMENT_INDEX;
    public IrrigationUnit deviceModel;

    public MainActivityModel(){
        super();
    }

    private MainActivityModel(Parcel pc){
        super(pc);
        fragmentIndex = pc.readInt();
        deviceModel = (IrrigationUnit)pc.readSerializable();
    }

    /**
     * Declared here so that a parcel holding this subclass is rebuilt as MainActivityModel rather
     * than as the base type.
     */
    public static final Creator<MainActivityModel> CREATOR = new Creator<MainActivityModel>() {
        @Override
        public MainActivityModel createFromParcel(Parcel in) {
            return new MainActivityModel(in);
        }

        @Override
        public MainActivityModel[] newArray(int size) {
            return new MainActivityModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base strings must be written first because the Parcel constructor calls super(pc)
        // before it reads fragmentIndex.
        super.writeToParcel(dest,flags);
        dest.writeInt(fragmentIndex);
    }
}
