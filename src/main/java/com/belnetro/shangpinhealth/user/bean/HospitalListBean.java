/*
 * Holds one entry of a hospital list, parsed from JSON and passed between Android components as a
 * Parcelable. The JSON constructor fills each field from one key, using the org.json defaults plus
 * an explicit fallback for coordinates. writeToParcel and the Parcel constructor copy the same
 * twelve fields in one fixed order. CREATOR is the hook Android uses to rebuild an instance from a
 * parcel.
 */
package com.belnetro.shangpinhealth.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class HospitalListBean implements Parcelable {
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private double distance;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    private int isCheckUpReserve;

    public void setIsCheckUpReserve(int isCheckUpReserve) {
        this.isCheckUpReserve = isCheckUpReserve;
    }

    public HospitalListBean(JSONObject object) {
        // distance and score come from optDouble, so they are NaN when the key is missing. Ints
        // default to 0, and texts default to an empty string, or to the text null for a JSON null.
        this.distance = object.optDouble("distance");
        this.isCheckUpReserve = object.optInt("isCheckUpReserve");
        this.hospitalDegree = object.optString("hospitalDegree");
        this.imageUrl = object.optString("imageUrl");
        this.isRegisterReserve = object.optInt("isRegisterReserve");
        this.score = object.optDouble("score");
        this.hospitalName = object.optString("hospitalName");
        this.hospitalId = object.optInt("hospitalId");
        this.isSocialInsurance = object.optInt("isSocialInsurance");
        this.address = object.optString("address");

        // Example: no longitude key gives "" and so 0, while "121.5" gives 121.5 through
        // optDouble; any other value falls to optDouble's NaN default.
        if (object.optString("longitude") != null && !"".equals(object.optString("longitude"))) {
            this.longitude = object.optDouble("longitude");
        } else {
            this.longitude = 0;
        }
        if (object.optString("latitude") != null && !"".equals(object.optString("latitude"))) {
            this.latitude = object.optDouble("latitude");
        } else {
            this.latitude = 0;
        }
    }

    private String hospitalDegree;

    public void setHospitalDegree(String hospitalDegree) {
        this.hospitalDegree = hospitalDegree;
    }

    private String imageUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private int isRegisterReserve;

    public void setIsRegisterReserve(int isRegisterReserve) {
        this.isRegisterReserve = isRegisterReserve;
    }
    private double score;

    public void setScore(double score) {
        this.score = score;
    }

    private String hospitalName;

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }
    private int hospitalId;

    public void setHospitalId(int hospitalId) {
        this.hospitalId = hospitalId;
    }

    private double longitude;
    private double latitude;

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    private int isSocialInsurance;

    public void setIsSocialInsurance(int isSocialInsurance) {
        this.isSocialInsurance = isSocialInsurance;
    }

    public int getIsCheckUpReserve() {
        return isCheckUpReserve;
    }

    public String getHospitalDegree() {
        return hospitalDegree;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIsRegisterReserve() {
        return isRegisterReserve;
    }

    public double getScore() {
        return score;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public int getHospitalId() {
        return hospitalId;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getIsSocialInsurance() {
        return isSocialInsurance;
    }

    /**
     * Leaves the texts null and the numbers 0; values are then filled through the setters.
     */
    public HospitalListBean() {
    }

    @Override
    public int describeContents() {
        // 0 tells the framework that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isCheckUpReserve);
        dest.writeString(this.hospitalDegree);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.isRegisterReserve);
        dest.writeDouble(this.score);
        dest.writeString(this.hospitalName);
        dest.writeInt(this.hospitalId);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeInt(this.isSocialInsurance);
        dest.writeString(this.address);
        dest.writeDouble(this.distance);
    }

    /**
     * Rebuilds the fields in the same order writeToParcel used; it is reached through CREATOR
     * rather than called directly by other code.
     */
    protected HospitalListBean(Parcel in) {
        this.isCheckUpReserve = in.readInt();
        this.hospitalDegree = in.readString();
        this.imageUrl = in.readString();
        this.isRegisterReserve = in.readInt();
        this.score = in.readDouble();
        this.hospitalName = in.readString();
        this.hospitalId = in.readInt();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.isSocialInsurance = in.readInt();
        this.address = in.readString();
        this.distance = in.readDouble();
    }

    /**
     * Android calls createFromParcel when unpacking a parcel, and newArray when it needs a typed
     * array of this class.
     */
    public static final Creator<HospitalListBean> CREATOR = new Creator<HospitalListBean>() {
        @Override
        public HospitalListBean createFromParcel(Parcel source) {
            return new HospitalListBean(source);
        }

        @Override
        public HospitalListBean[] newArray(int size) {
            return new HospitalListBean[size];
        }
    };
}
