/*
 * Pairs a person's name with a pinyin form of that name and can be passed through a Parcel. Both
 * Strings are written and read with name first, and either may be null.
 */
package com.telnozo.intellicloudschool.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtraPersonModel implements Parcelable {
    private String  name;
     private String  pinYinOfName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinYinOfName() {
        return pinYinOfName;
    }

    public void setPinYinOfName(String pinYinOfName) {
        this.pinYinOfName = pinYinOfName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.pinYinOfName);
    }

    public ExtraPersonModel() {
    }

    /**
     * Reads name, then pinYinOfName. Swapping the order on one side only would exchange the two
     * values without any error.
     */
    protected ExtraPersonModel(Parcel in) {
        this.name = in.readString();
        this.pinYinOfName = in.readString();
    }

    public static final Creator<ExtraPersonModel> CREATOR = new Creator<ExtraPersonModel>() {
        @Override
        public ExtraPersonModel createFromParcel(Parcel source) {
            return new ExtraPersonModel(source);
        }

        @Override
        public ExtraPersonModel[] newArray(int size) {
            return new ExtraPersonModel[size];
        }
    };
}
