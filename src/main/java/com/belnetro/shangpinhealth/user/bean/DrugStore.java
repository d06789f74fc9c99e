/*
 * Plain holder for a drug store's name, address, logo URL and logo cache value. It has no JSON
 * constructor, so every field stays null until its setter is called.
 */
package com.belnetro.shangpinhealth.user.bean;

public class DrugStore {
    private String name;
    private String logoCache;
    private String address;
    private String logoUrl;

    public void setName(String name) {
        this.name = name;
    }

    public void setLogoCache(String logoCache) {
        this.logoCache = logoCache;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getLogoCache() {
        return logoCache;
    }

    public String getAddress() {
        return address;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
