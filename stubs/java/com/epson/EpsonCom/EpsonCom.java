/*
 * Stand-in for the Epson/TVS "EpsonCom" ESC/POS library (printer SDK, not served).
 */
package com.epson.EpsonCom;

public class EpsonCom {
    public enum ERROR_CODE { SUCCESS, FAILED, INVALID_PARAMETER, DEVICE_NOT_OPEN, DEVICE_ALREADY_OPEN }

    public enum PORT_TYPE { ETHERNET, BLUETOOTH, USB }

    public enum ALIGNMENT { LEFT, CENTER, RIGHT }

    public enum FONT { FONT_A, FONT_B }

    public enum PRINTDIRECTION { LEFTTORIGHT, BOTTOMTOTOP, RIGHTTOLEFT, TOPTOBOTTOM }
}
