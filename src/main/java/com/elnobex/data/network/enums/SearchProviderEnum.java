/*
 * Groups two enums: SERVICE_NAME holds bare constants, while GENDER_PREFERENCE stores a string
 * equal to each constant's name, so FEMALE.getGender() returns "FEMALE".
 */
package com.elnobex.data.network.enums;

public class SearchProviderEnum {
    public enum SERVICE_NAME {
        GeneralPractitioner, HouseCall, LactationConsultant, Psychologist
    }

    public enum GENDER_PREFERENCE {
        MALE("MALE"), FEMALE("FEMALE"), NONE("NONE");

        private String gender;

        GENDER_PREFERENCE(final String gender) {
            this.gender = gender;
        }

        public String getGender() {
            return gender;
        }
    }
}
