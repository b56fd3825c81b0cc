/*
 * Wraps one Sres value with a getter, a setter and a toString that embeds it.
 */
package com.obteto;

public class EMISaleItem {
    private Sres sres;

    public Sres getSres() {
        return sres;
    }

    public void setSres(Sres sres) {
        this.sres = sres;
    }

    @Override
    public String toString() {
        return "ClassPojo [sres = " + sres + "]";
    }
}
