/*
 * Nests TokBoxSignalType, whose constants keep a string in a package-private name field; three
 * match their constant names, while MESSAGE stores lowercase "message".
 */
package com.elnobex.data.network.enums;

public class TokBoxSignals {

    public enum TokBoxSignalType {
        CONSULT_MISSED_PAGE("CONSULT_MISSED_PAGE"),
        CONSULT_NOT_SUITABLE_PAGE("CONSULT_NOT_SUITABLE_PAGE"),
        CONSULT_RATING_PAGE("CONSULT_RATING_PAGE"),
        MESSAGE("message");

        String name;

        TokBoxSignalType(String text) {
            this.name = text;
        }


    }


}
