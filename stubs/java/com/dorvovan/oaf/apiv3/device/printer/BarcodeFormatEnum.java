/*
 * Stand-in for the Dorvovan smart-POS printer SDK (oaf apiv3; device SDK, not served).
 */
package com.dorvovan.oaf.apiv3.device.printer;

public enum BarcodeFormatEnum {
    CODE_39, CODE_93, CODABAR, UPC_A, UPC_E, EAN_8, EAN_13, ITF
}
