/*
 * Builds a tree of serializable objects from a JSON hospital detail: one hospital record plus a
 * list of departments, each with its own list of doctors. The outer constructor passes the
 * "hospital" object to the hospital entity and each element of the "department" array to a
 * department entity. Each department in turn builds one doctor entity per element of its "doctors"
 * array. Parsing happens only in these constructors, top down. The objects then hold just strings,
 * numbers and lists of nested entities, so the whole tree can go through Java serialization.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalInfoBean implements Serializable {
    private HospitalEntity hospital;
    private ArrayList<DepartmentEntity> department;

    /**
     * Both keys are required. Without a "hospital" object the nested constructor receives null and
     * throws a NullPointerException, and without a "department" array the loop throws at
     * cateList.length(). An empty array is allowed and gives an empty department list.
     */
    public HospitalInfoBean(JSONObject object){
        HospitalEntity entity=new HospitalEntity(object.optJSONObject("hospital"));
        this.hospital=entity;
        ArrayList<DepartmentEntity> mObjects = new ArrayList<>();
        JSONArray cateList = object.optJSONArray("department");
        for (int i = 0; i < cateList.length(); i++) {
            // optJSONObject returns null for an element that is not an object, and the department
            // constructor then fails, so every element must be an object.
            JSONObject object1 = cateList.optJSONObject(i);
            DepartmentEntity category = new DepartmentEntity(object1);
            mObjects.add(category);
        }
        this.department=mObjects;
    }

    public void setHospital(HospitalEntity hospital) {
        this.hospital = hospital;
    }

    public void setDepartment(ArrayList<DepartmentEntity> department) {
        this.department = department;
    }

    public HospitalEntity getHospital() {
        return hospital;
    }

    public ArrayList<DepartmentEntity> getDepartment() {
        return department;
    }

    public static class HospitalEntity implements Serializable{

        public HospitalEntity(JSONObject object){
            // Text fields here are taken straight from optString, with no mapping of the text
            // null: a missing key gives an empty string and a JSON null gives the text null.
            // Missing numeric keys give 0 for the ints and NaN for score.
            this.isCheckUpReserve = object.optInt("isCheckUpReserve");
            this.hospitalDegree = object.optString("hospitalDegree");
            this.phone = object.optString("phone");
            this.address = object.optString("address");
            this.imageUrl = object.optString("imageUrl");
            this.doctorNumber = object.optInt("doctorNumber");
            this.isRegisterReserve = object.optInt("isRegisterReserve");
            this.score = object.optDouble("score");
            this.hospitalName = object.optString("hospitalName");
            this.hospitalId = object.optInt("hospitalId");
            this.introduction = object.optString("introduction");
            this.isSocialInsurance = object.optInt("isSocialInsurance");
            this.checkupRule = object.optString("checkupRule");
            this.hospitalPhotos = object.optString("hospitalPhotos");
            // Coordinates get an explicit fallback: a missing key or an empty string gives 0.
            // Numeric text such as "116.40" is parsed to 116.4 by optDouble, and values that do
            // not parse fall to optDouble's NaN default.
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
        /**
         * Kept as one string exactly as received; it is not split into a list here.
         */
        private String hospitalPhotos;

        public String getHospitalPhotos() {
            return hospitalPhotos;
        }

        public void setHospitalPhotos(String hospitalPhotos) {
            this.hospitalPhotos = hospitalPhotos;
        }

        private String checkupRule;

        public String getCheckupRule() {
            return checkupRule;
        }

        public void setCheckupRule(String checkupRule) {
            this.checkupRule = checkupRule;
        }

        private int isCheckUpReserve;

        public void setIsCheckUpReserve(int isCheckUpReserve) {
            this.isCheckUpReserve = isCheckUpReserve;
        }
        private String hospitalDegree;

        public void setHospitalDegree(String hospitalDegree) {
            this.hospitalDegree = hospitalDegree;
        }
        private String phone;

        public void setPhone(String phone) {
            this.phone = phone;
        }
        private String address;

        public void setAddress(String address) {
            this.address = address;
        }
        private String imageUrl;

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
        private int doctorNumber;

        public void setDoctorNumber(int doctorNumber) {
            this.doctorNumber = doctorNumber;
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

        /**
         * Holds 0 when the JSON had no coordinate or an empty one, as set in the constructor; the
         * same holds for latitude below.
         */
        private double longitude;

        private double latitude;

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        private String introduction;

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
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

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getDoctorNumber() {
            return doctorNumber;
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

        public String getIntroduction() {
            return introduction;
        }

        public int getIsSocialInsurance() {
            return isSocialInsurance;
        }
    }

    public static class DepartmentEntity implements Serializable {
        /**
         * Each department needs a "doctors" array: if it is missing, array is null and the loop
         * throws a NullPointerException. An empty array gives an empty doctor list, and the name
         * follows optString's defaults.
         */
        public DepartmentEntity(JSONObject object){
            this.name = object.optString("name");
            JSONArray array=object.optJSONArray("doctors");
            ArrayList<DoctorsEntity> doctors1=new ArrayList<>();
            for (int i=0;i<array.length();i++){
                // Each element goes to the doctor constructor as is, so a non-object element
                // arrives there as null and fails on its first optInt call.
                JSONObject object1= array.optJSONObject(i);
                DoctorsEntity doctorsEntity = new DoctorsEntity(object1);
                doctors1.add(doctorsEntity);
            }
            this.doctors=doctors1;
        }
        private String name;

        public void setName(String name) {
            this.name = name;
        }

        private ArrayList<DoctorsEntity> doctors;

        public void setDoctors(ArrayList<DoctorsEntity> doctors) {
            this.doctors = doctors;
        }
        public String getName() {
            return name;
        }

        public ArrayList<DoctorsEntity> getDoctors() {
            return doctors;
        }

        public static class DoctorsEntity implements Serializable {
            /**
             * Reads only the id, title and name; a missing doctorId gives 0 and missing texts give
             * empty strings.
             */
            public DoctorsEntity(JSONObject object){
                this.doctorId = object.optInt("doctorId");
                this.postTitleName = object.optString("postTitleName");
                this.actualName = object.optString("actualName");
            }
            private int doctorId;

            public void setDoctorId(int doctorId) {
                this.doctorId = doctorId;
            }
            private String postTitleName;

            public void setPostTitleName(String postTitleName) {
                this.postTitleName = postTitleName;
            }
            private String actualName;

            public void setActualName(String actualName) {
                this.actualName = actualName;
            }
            public int getDoctorId() {
                return doctorId;
            }

            public String getPostTitleName() {
                return postTitleName;
            }

            public String getActualName() {
                return actualName;
            }
        }
    }
}
