/*
 * Two payment categories, shop and farm, with no further data.
 */
package com.belnetro.shangpinhealth.user;

public enum PayCategories {
    SHOP,FARM
}
