/*
 * Holds the view reference that subclasses use once attachView has stored it.
 */
package com.talvoria.justbilling.settings.organisationsettings;

public class BasePresenter<V> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }
}
