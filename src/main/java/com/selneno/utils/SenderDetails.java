/*
 * Two static, process-wide string lists holding mobile numbers and names.
 */
package com.selneno.utils;

import java.util.ArrayList;

public class SenderDetails {

     public static ArrayList<String> mobile_Number=new ArrayList<String>();
    public static ArrayList<String> Name=new ArrayList<String>();

}
