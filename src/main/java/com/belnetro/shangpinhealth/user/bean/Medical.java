/*
 * Holds one disease record: its type, diagnosis time and detail as strings, plus a long record id.
 * It has only the implicit constructor, so the strings start null and the id starts at 0 until
 * their setters run. Serializable lets instances go through Java serialization.
 */
package com.belnetro.shangpinhealth.user.bean;

import java.io.Serializable;

public class Medical implements Serializable {
    private String diseaseType;
    private String diagnosisTime;
    private String diseaseDetail;
    private long diseaseRecordId;

    public String getDiseaseType() {
        return diseaseType;
    }

    public void setDiseaseType(String diseaseType) {
        this.diseaseType = diseaseType;
    }

    public String getDiagnosisTime() {
        return diagnosisTime;
    }

    public void setDiagnosisTime(String diagnosisTime) {
        this.diagnosisTime = diagnosisTime;
    }

    public String getDiseaseDetail() {
        return diseaseDetail;
    }

    public void setDiseaseDetail(String diseaseDetail) {
        this.diseaseDetail = diseaseDetail;
    }

    public long getDiseaseRecordId() {
        return diseaseRecordId;
    }

    public void setDiseaseRecordId(long diseaseRecordId) {
        this.diseaseRecordId = diseaseRecordId;
    }
}
