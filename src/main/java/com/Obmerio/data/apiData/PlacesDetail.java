package com.Obmerio.data.apiData;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place: its name, address and coordinates, as the location search lists and hands it on.
 */
public class PlacesDetail implements Parcelable {
    private String location_name = "";
    private String address = "";
    private double latitude, longtitute;

    public PlacesDetail() {
    }

    public void setLocation_name(String location_name) { this.location_name = location_name; }
    public void setAddress(String address) { this.address = address; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public void setLongtitute(double longtitute) { this.longtitute = longtitute; }
    public String getLocation_name() { return location_name; }
    public double getLatitude() { return latitude; }
    public double getLongtitute() { return longtitute; }

    /** The first line of a search row: the place's name. */
    public String getAdd1() { return location_name; }

    /** The second line of a search row: the place's address. */
    public String getAdd2() { return address; }

    protected PlacesDetail(Parcel in) {
        location_name = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longtitute = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(location_name);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longtitute);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlacesDetail> CREATOR = new Creator<PlacesDetail>() {
        @Override
        public PlacesDetail createFromParcel(Parcel in) {
            return new PlacesDetail(in);
        }

        @Override
        public PlacesDetail[] newArray(int size) {
            return new PlacesDetail[size];
        }
    };
}
