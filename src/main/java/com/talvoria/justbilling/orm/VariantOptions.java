/*
 * Holds one variant option: a name, an id and an ordered list of its values, added one at a time
 * and read back by position.
 */
package com.talvoria.justbilling.orm;

import java.util.ArrayList;

public class VariantOptions {
    String OptionName;
    int OptionID;
    /**
     * The list keeps values in insertion order and accepts duplicates, so adding "Red" twice
     * stores it twice.
     */
    ArrayList<String> OptionValues;

    public VariantOptions(String optionName, int optionID) {
        OptionName = optionName;
        OptionID = optionID;
        OptionValues = new ArrayList<>();
    }
    /**
     * The no-argument constructor still creates the list so that addOptionValue works at once; the
     * name stays null and the id 0.
     */
    public VariantOptions() {
        OptionValues = new ArrayList<>();
    }

    public String getOptionName() {
        return OptionName;
    }

    public void setOptionName(String optionName) {
        OptionName = optionName;
    }

    public int getOptionID() {
        return OptionID;
    }

    public void setOptionID(int optionID) {
        OptionID = optionID;
    }

    public ArrayList<String> getOptionValues() {
        return OptionValues;
    }

    /**
     * Replaces the list outright; passing null makes later addOptionValue or getOptionValue calls
     * throw NullPointerException.
     */
    public void setOptionValues(ArrayList<String> optionValues) {
        OptionValues = optionValues;
    }

    public void addOptionValue(String value)
    {
        this.OptionValues.add(value);
    }

    public String getOptionValue(int index)
    {
        // An index outside 0..size-1 throws IndexOutOfBoundsException; with two values stored,
        // index 2 fails.
        return this.OptionValues.get(index);
    }
}
