/*
 * Holds one service record, with its service and order identifiers, accounting type, item, base,
 * type flags, open flag, doctor, user and update time. Every field is a String with a snake_case
 * name, set once through the single twelve-argument constructor and then read or replaced through
 * plain accessors. Nothing here parses or checks the values.
 */
package com.belnetro.shangpinhealth.user.bean;

public class MyServiceListInfo {

    /**
     * Ids, flags and the update time are kept as raw strings, so any numeric comparison or date
     * ordering needs the caller to parse them first.
     */
    private String service_id;
    private String updated_at;
    private String service_order_no;
    private String accounting_type_id;
    private String item_id;
    private String base_id;
    private String service_type;
    private String item;
    /**
     * is_open is text rather than a boolean, so deciding whether a service is open means comparing
     * strings, and the class fixes no particular values for it.
     */
    private String is_open;
    private String doctor_id;
    private String user_id;
    private String item_type;

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getService_order_no() {
        return service_order_no;
    }

    public void setService_order_no(String service_order_no) {
        this.service_order_no = service_order_no;
    }

    public String getAccounting_type_id() {
        return accounting_type_id;
    }

    public void setAccounting_type_id(String accounting_type_id) {
        this.accounting_type_id = accounting_type_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getBase_id() {
        return base_id;
    }

    public void setBase_id(String base_id) {
        this.base_id = base_id;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    /**
     * All twelve parameters are Strings given in this exact order, so swapping two of them still
     * compiles but stores each value in the wrong field. Call sites have to follow this order one
     * argument at a time.
     */
    public MyServiceListInfo(String service_id, String updated_at, String service_order_no, String accounting_type_id, String item_id, String base_id, String service_type, String item, String is_open, String doctor_id, String user_id, String item_type) {
        this.service_id = service_id;
        this.updated_at = updated_at;
        this.service_order_no = service_order_no;

        this.accounting_type_id = accounting_type_id;
        this.item_id = item_id;
        this.base_id = base_id;
        this.service_type = service_type;
        this.item = item;
        this.is_open = is_open;
        this.doctor_id = doctor_id;
        this.user_id = user_id;
        this.item_type = item_type;
    }
}
