package com.talvoria.justbilling.util;

/**
 * The model half of Data. Nothing in the app reads or fills one, so it holds no members.
 */
public class DataModel {
}
