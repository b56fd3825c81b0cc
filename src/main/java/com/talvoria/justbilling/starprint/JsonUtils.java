/*
 * Converts between a list of PrinterSettings and a JSON array with one object per printer, each
 * field under one of the key constants below. Both directions share these keys, so renaming one
 * stops lists already saved from being read.
 */
package com.talvoria.justbilling.starprint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved printer list as a JSON array, the form kept in the mPOP printer preference.
 */
public class JsonUtils {
    private static final String MODEL_INDEX = "model_index";
    private static final String PORT_NAME = "port_name";
    private static final String PORT_SETTINGS = "port_settings";
    private static final String MAC_ADDRESS = "mac_address";
    private static final String MODEL_NAME = "model_name";
    private static final String CASH_DRAWER_OPEN_ACTIVE_HIGH = "cash_drawer_open_active_high";
    private static final String PAPER_SIZE = "paper_size";

    /**
     * Null or empty input yields an empty list, and keys missing from an object fall back to 0, ""
     * or false through the opt getters.
     */
    public static List<PrinterSettings> createPrinterSettingListFromJsonString(String jsonString) {
        List<PrinterSettings> list = new ArrayList<>();
        if (jsonString == null || jsonString.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new PrinterSettings(o.optInt(MODEL_INDEX), o.optString(PORT_NAME), o.optString(PORT_SETTINGS),
                        o.optString(MAC_ADDRESS), o.optString(MODEL_NAME), o.optBoolean(CASH_DRAWER_OPEN_ACTIVE_HIGH),
                        o.optInt(PAPER_SIZE)));
            }
        } catch (JSONException e) {
            // One malformed element throws away the entries already read, so the result holds all
            // printers or none; an element that is not an object also ends up here.
            list.clear();
        }
        return list;
    }

    public static String createJsonStringOfPrinterSettingList(List<PrinterSettings> list) {
        JSONArray array = new JSONArray();
        try {
            for (PrinterSettings s : list) {
                JSONObject o = new JSONObject();
                o.put(MODEL_INDEX, s.getModelIndex());
                // JSONObject.put with a null value drops the key, so a null port name is read back
                // as "" by optString.
                o.put(PORT_NAME, s.getPortName());
                o.put(PORT_SETTINGS, s.getPortSettings());
                o.put(MAC_ADDRESS, s.getMacAddress());
                o.put(MODEL_NAME, s.getModelName());
                o.put(CASH_DRAWER_OPEN_ACTIVE_HIGH, s.getCashDrawerOpenActiveHigh());
                o.put(PAPER_SIZE, s.getPaperSize());
                array.put(o);
            }
        } catch (JSONException e) {
            // createPrinterSettingListFromJsonString reads an empty string back as an empty list.
            return "";
        }
        return array.toString();
    }
}
