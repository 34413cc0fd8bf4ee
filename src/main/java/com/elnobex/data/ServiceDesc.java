/*
 * Holds a service description string and six tag strings in a plain mutable bean. It has no Gson
 * annotations and implements no serialization interface.
 */
package com.elnobex.data;

public class ServiceDesc {

    /**
     * Every field starts null and stays null until its setter runs, because the class has only the
     * implicit no-argument constructor and no field initialisers.
     */
    private String serviceDesc;

    private String napTag;
    private String sapTag;
    private String capTag;
    private String symptomTag;

    /**
     * favTag and noFavTag are independent fields; setting one never clears or changes the other.
     */
    private String favTag;
    private String noFavTag;

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public String getNapTag() {
        return napTag;
    }

    public void setNapTag(String napTag) {
        this.napTag = napTag;
    }

    public String getSapTag() {
        return sapTag;
    }

    public void setSapTag(String sapTag) {
        this.sapTag = sapTag;
    }

    public String getCapTag() {
        return capTag;
    }

    public void setCapTag(String capTag) {
        this.capTag = capTag;
    }

    public String getSymptomTag() {
        return symptomTag;
    }

    public void setSymptomTag(String symptomTag) {
        this.symptomTag = symptomTag;
    }

    public String getFavTag() {
        return favTag;
    }

    public void setFavTag(String favTag) {
        this.favTag = favTag;
    }

    public String getNoFavTag() {
        return noFavTag;
    }

    public void setNoFavTag(String noFavTag) {
        this.noFavTag = noFavTag;
    }
}
