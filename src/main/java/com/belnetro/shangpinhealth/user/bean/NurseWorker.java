/*
 * Extends DoctorAndNurse with one serveLocation string, which is public but also exposed through
 * its getter and setter.
 */
package com.belnetro.shangpinhealth.user.bean;

public class NurseWorker extends DoctorAndNurse{
    public String serveLocation;
    public NurseWorker() {
    }

    public String getServeLocation() {
        return serveLocation;
    }

    public void setServeLocation(String serveLocation) {
        this.serveLocation = serveLocation;
    }
}
