package com.belnetro.shangpinhealth.user.bean;

/**
 * Holds three free-text allergy fields, for medicines, food and touch, each set and read on its
 * own. All of them start null, because the class has only the implicit no-argument constructor.
 */
public class MedicalAllergy {
   private String medicineAllergic;
   private String foodAllergic;
   private String touchAllergic;

    public String getMedicineAllergic() {
        return medicineAllergic;
    }

    public void setMedicineAllergic(String medicineAllergic) {
        this.medicineAllergic = medicineAllergic;
    }

    public String getFoodAllergic() {
        return foodAllergic;
    }

    public void setFoodAllergic(String foodAllergic) {
        this.foodAllergic = foodAllergic;
    }

    public String getTouchAllergic() {
        return touchAllergic;
    }

    public void setTouchAllergic(String touchAllergic) {
        this.touchAllergic = touchAllergic;
    }
}
