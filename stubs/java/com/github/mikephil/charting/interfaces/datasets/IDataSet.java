/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no reachable
 * registry serves. Only the members the app calls; written from those calls.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * A labelled list of entries with its drawing settings.
 */
public interface IDataSet<T extends Entry> {

    String getLabel();

    List<T> getYVals();

    int getEntryCount();
}
