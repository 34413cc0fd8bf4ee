/*
 * Nests CARD_TYPE, whose constants each keep a display label, spaced where the constant name is
 * not, in a package-private field.
 */
package com.elnobex.data.network.enums;

public class CardType {

    public enum CARD_TYPE {
        Visa("Visa"),
        MasterCard("Master Card"),
        AmericanExpress("American Express");

        String name;

        CARD_TYPE(String text) {
            this.name = text;
        }
    }

}
