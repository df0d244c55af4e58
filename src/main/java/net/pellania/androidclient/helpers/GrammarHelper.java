/*
 * Picks one of four plural word forms for a count: 1, other numbers ending in 1, numbers ending in
 * 2 to 4, and the rest; getAmountString maps the choice onto strings the caller gives.
 */
package net.pellania.androidclient.helpers;

public final class GrammarHelper {

    /**
     * Zero is Plural and negatives use their absolute value; last two digits of 5 to 20 win over
     * the last digit, so 12 and 112 are Plural, 21 is SingularNotOne and 23 is Dual.
     */
    public static Plurals getPlurals(int i) {
        if(i == 0) {
            return Plurals.Plural;
        }
        i = Math.abs(i);
        if(i == 1) {
            return Plurals.One;
        }
        int iWise100 = (int) Math.floor(i % 100);
        int iWise10 = (int) Math.floor(i % 10);
        if(iWise100 > 4 && iWise100 < 21) {
            return Plurals.Plural;
        } else if(iWise10 == 1) {
            return Plurals.SingularNotOne;
        } else if(iWise10 > 1 && iWise10 < 5) {
            return Plurals.Dual;
        } else {
            return Plurals.Plural;
        }
    }

    /**
     * A value not within 0.05 of a whole number, such as 2.5, gets Dual; 2.97 rounds to 3 and is
     * Dual, while 21.02 becomes SingularNotOne.
     */
    public static Plurals getPlurals1DecimalPlace(double value) {
        if(!isIntUpTo1DecimalPlace(value)) {
            return Plurals.Dual;
        }

        return getPlurals((int) Math.round(value));
    }

    public static boolean isIntUpTo1DecimalPlace(double value) {
        double fractionalPart = (int) Math.round(value) - value;
        return fractionalPart < 0.05 && fractionalPart > -0.05;
    }

    public static String getAmountString(int amount, String one, String dual, String plural, String singularNotOne) {
        switch (getPlurals(amount)) {
            case One:          return one;
            case Dual:         return dual;
            case Plural:       return plural ;
            case SingularNotOne: return singularNotOne;
            default:           return "";
        }
    }

    public static boolean isZeroUpTo1DecimalPlace(double value) {
        return value < 0.05 && value > -0.05;
    }

    public enum Plurals
    {
        One, //for cases with 1
        SingularNotOne, //for other cases with 1 like 21, 31 и т.д.; единственное число но не 1
        Dual, //для 2,3,4
        Plural //for 0, 5-20 and the remaining numbers
    }
}
