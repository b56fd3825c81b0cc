/*
 * Wraps Firebase Analytics event logging in static helpers. Each helper packs its arguments into a
 * Bundle under standard FirebaseAnalytics parameter keys and logs it through the analytics
 * instance held by the application context. Every method except onSceneView first checks that
 * instance for null and logs nothing when it is absent. Apart from the custom "scene_view" event,
 * the events use predefined names such as LOGIN, SHARE, SEARCH and SELECT_CONTENT.
 */
package com.talvoria.justbilling.firebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsLogEvent {

    /**
     * This method has no null guard, so the analytics instance must already exist when it is
     * called. Both the simple and the fully qualified class name are logged, e.g. "LoginActivity"
     * and "com.talvoria.justbilling.login.LoginActivity".
     */
    public static void onSceneView(Activity scene) {

        //scene being viewed

        Bundle bundle = new Bundle();
        bundle.putString("scene_simple_class", scene.getClass().getSimpleName());
        bundle.putString("scene_class", scene.getClass().getName());
        JustBillingApplication.getJbContext().getFirebaseAnalytics().logEvent("scene_view", bundle);
    }

    /**
     * Sends the login name as the ITEM_NAME parameter of the standard LOGIN event.
     */
    public static void trackLogin(String login_name) {

        if(JustBillingApplication.getJbContext().getFirebaseAnalytics() != null){

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, login_name);
            JustBillingApplication.getJbContext().getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
        }
    }

    /**
     * Whatever string is passed becomes ITEM_NAME under the fixed VIEW_ITEM event, so every call
     * shares one event name and differs only in that parameter.
     */
    public static void trackEvent(String event) {

        if(JustBillingApplication.getJbContext().getFirebaseAnalytics() != null){

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event);
            JustBillingApplication.getJbContext().getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }

    }

    public static void trackShareEvent(String share, String story) {

        if(JustBillingApplication.getJbContext().getFirebaseAnalytics() != null){

            Bundle bundle = new Bundle();
            // Note the crossed order: story goes into ITEM_ID and share into ITEM_NAME.
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, story);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, share);            
            JustBillingApplication.getJbContext().getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SHARE , bundle);

        }
    }

    public static void logMenuItemToFirebase(MenuItem item){

        if(JustBillingApplication.getJbContext().getFirebaseAnalytics() != null){

            Intent intent = item.getIntent();
            // Menu items without an attached Intent are skipped, since every logged value comes
            // from that intent's extras.
            if (intent == null)
                return;

            Bundle bundle = new Bundle();
            // The "id" extra fills both ITEM_ID and CONTENT_TYPE; if it is missing, getStringExtra
            // yields null and both parameters are stored as null.
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, intent.getStringExtra("id"));

            // ITEM_NAME is added only when the intent carries a title extra.
            if (intent.hasExtra(Intent.EXTRA_TITLE))
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, intent.getStringExtra(Intent.EXTRA_TITLE));

            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, intent.getStringExtra("id"));
            JustBillingApplication.getJbContext().getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }

    }

    /**
     * The caller supplies all three SELECT_CONTENT parameters directly, unlike
     * logMenuItemToFirebase, which reads them from a menu item's intent.
     */
    public static void firebaseAnalyticsLogEventSelectContent(String ItemId, String ItemName, String ContentType){

        if(JustBillingApplication.getJbContext().getFirebaseAnalytics() != null){

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, ItemId);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, ItemName);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, ContentType);
            JustBillingApplication.getJbContext().getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    /**
     * SEARCH here and VIEW_SEARCH_RESULTS in the next method send the same SEARCH_TERM parameter
     * and differ only in event name.
     */
    public static void firebaseAnalyticsLogEventSearch(String searchTerm){

        if(JustBillingApplication.getJbContext().getFirebaseAnalytics() != null){

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchTerm);
            JustBillingApplication.getJbContext().getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SEARCH, bundle);

        }

    }

    public static void firebaseAnalyticsLogEventViewSearchResults(String searchTerm){

        if(JustBillingApplication.getJbContext().getFirebaseAnalytics() != null){

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchTerm);
            JustBillingApplication.getJbContext().getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, bundle);

        }
    }
}
