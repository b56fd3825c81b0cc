/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no reachable
 * registry serves. Only the members the app calls; written from those calls.
 */
package com.github.mikephil.charting.animation;

/**
 * Names of the easing curves a chart animation may use. The stand-in charts draw at once, so the
 * curve is only recorded.
 */
public class Easing {

    public enum EasingOption {
        EaseInCubic,
        EaseInOutCubic,
        EaseInOutExpo
    }
}
