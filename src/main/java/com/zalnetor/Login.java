package com.zalnetor;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sign-in screen of the mPOS app. Holds the per-scheme limits the sign-in gets; element 2 is the
 * contactless limit the sale screens compare a tap's amount with. Until a sign-in sets them they
 * are 0, so every tap is over the limit.
 */
public class Login extends AppCompatActivity {
    public static String[] visaLimit = {"0", "0", "0"};
    public static String[] masterLimit = {"0", "0", "0"};
    public static String[] meastroLimit = {"0", "0", "0"};
    public static String[] rupayLimit = {"0", "0", "0"};
}
