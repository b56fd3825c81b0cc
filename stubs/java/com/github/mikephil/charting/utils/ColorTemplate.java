/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no reachable
 * registry serves. Only the members the app calls; written from those calls.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Ready-made colour sets for chart data sets.
 */
public class ColorTemplate {

    public static final int[] PASTEL_COLORS = {
            Color.rgb(174, 198, 207), Color.rgb(255, 179, 71), Color.rgb(119, 221, 119),
            Color.rgb(244, 154, 194), Color.rgb(179, 158, 181)};
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(239, 83, 80), Color.rgb(255, 202, 40), Color.rgb(102, 187, 106),
            Color.rgb(66, 165, 245), Color.rgb(171, 71, 188)};
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(205, 220, 57), Color.rgb(255, 167, 38), Color.rgb(38, 198, 218),
            Color.rgb(141, 110, 99), Color.rgb(236, 64, 122)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(229, 57, 53), Color.rgb(30, 136, 229), Color.rgb(67, 160, 71),
            Color.rgb(251, 140, 0), Color.rgb(94, 53, 177)};
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(176, 190, 197), Color.rgb(144, 164, 174), Color.rgb(120, 144, 156),
            Color.rgb(96, 125, 139), Color.rgb(84, 110, 122)};

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
