package com.belnetro.shangpinhealth.user.bean;

/**
 * A finished service shown in the service history list. It carries exactly the doctor and order
 * data of DoctorInfo, so it is one.
 */
public class ServiceHistoryBean extends DoctorInfo {
}
