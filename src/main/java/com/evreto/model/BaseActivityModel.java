/*
 * Carries the optional progress dialog title and message for an activity through an Android
 * Parcel. writeToParcel writes the two strings in a fixed order, and the Parcel constructor reads
 * them back in that same order. A subclass must therefore call the base writer and reader first
 * and append its own fields after them.
 */
package com.evreto.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseActivityModel implements Parcelable{

    /**
     * Holds title for the progress dialog title (if shown)
     */
    public String progressDialogTitle = null;

    /**
     * Holds message for the progress dialog message (if shown)
     */
    public String progressDialogMessage = null;

    public BaseActivityModel(){}

    public BaseActivityModel(Parcel pc){
        progressDialogTitle = pc.readString();
        progressDialogMessage = pc.readString();
    }

    public static final Creator<BaseActivityModel> CREATOR = new Creator<BaseActivityModel>() {
        @Override
        public BaseActivityModel createFromParcel(Parcel in) {
            return new BaseActivityModel(in);
        }

        @Override
        public BaseActivityModel[] newArray(int size) {
            return new BaseActivityModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(progressDialogTitle);
        dest.writeString(progressDialogMessage);
    }
}
