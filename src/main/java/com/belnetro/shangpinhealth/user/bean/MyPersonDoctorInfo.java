/*
 * Holds one link between a user and a doctor, with the link id, doctor id, default flag and user
 * id all stored as strings, exactly as given.
 */
package com.belnetro.shangpinhealth.user.bean;

public class MyPersonDoctorInfo {

    private String my_doctor_id;
    private String doctor_id;
    private String is_default;
    private String user_id;

    public String getMy_doctor_id() {
        return my_doctor_id;
    }

    public void setMy_doctor_id(String my_doctor_id) {
        this.my_doctor_id = my_doctor_id;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * The only constructor takes all four values in field order. Every parameter is a String, so
     * swapping two arguments still compiles, and call sites must keep to this order.
     */
    public MyPersonDoctorInfo(String my_doctor_id, String doctor_id, String is_default, String user_id) {
        this.my_doctor_id = my_doctor_id;
        this.doctor_id = doctor_id;
        this.is_default = is_default;
        this.user_id = user_id;
    }
}
