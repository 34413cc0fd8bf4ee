package com.elnobex.data;

/**
 * What the OCR of an identity card or passport found: the id number or passport number, the name,
 * date of birth, gender, nationality (kept as race) and the document type ("ic" or "passport").
 * Held by the consult screens while the patient details are filled in.
 */
public class ScannedICContent {
    private String icNumber;
    private String passport;
    private String name;
    private String dob;
    private String gender;
    private String race;
    private String type;

    public String getIcNumber() {
        return icNumber;
    }

    public void setIcNumber(String icNumber) {
        this.icNumber = icNumber;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
