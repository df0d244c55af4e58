/*
 * Lists supported currencies, each with the symbol to display and two flags that fix where that
 * symbol goes relative to the amount and to a minus sign.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form;

public enum Currency {
    Usd("$", true, false),

    Rub("\u20BD", false, false),

    Eur("\u20AC", true, false),

    Gbp("\u00A3", true, false),

    Brl("R$", true, true),

    Cad("C$", true, true),

    Cny("\u00A5", true, false),

    Inr("\u20B9", true, false),

    Idr("Rp", true, true),

    Ils("\u20AA", true, false),

    Kzt("\u20B8", false, false),

    Mxn("MXN$", false, false),

    Sgd("SG$", true, true),

    Sek("SEK", true, true),

    Chf("CHF", true, true),

    Try("TL", false, false),

    Uah("\u20B4", true, false),

    Uzs("\u0441\u0443\u043C", false, false),

    Isk(" \u200Ekr", false, false),

    Byn("BYN", false, false),

    Ngn("\u20A6", true, false),

    Aud("A$", true, true),

    Twd("NT$", true, true),

    Jpy("\u00A5", true, false);

    public final String symbol;
    /**
     * True for Usd, so the symbol leads as in $5; false for Rub, where the symbol follows the
     * number.
     */
    public final boolean symbolBeforeValue;
    /**
     * Every constant with this flag set also has symbolBeforeValue set, for example Brl and Aud.
     */
    public final boolean symbolBeforeMinus;

    Currency(String symbol, boolean symbolBeforeValue, boolean symbolBeforeMinus) {
        this.symbol = symbol;
        this.symbolBeforeValue = symbolBeforeValue;
        this.symbolBeforeMinus = symbolBeforeMinus;
    }
}
