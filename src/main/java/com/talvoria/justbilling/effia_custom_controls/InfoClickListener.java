package com.talvoria.justbilling.effia_custom_controls;

// Define an interface called InfoClickListener with a generic type parameter <T>
public interface InfoClickListener<T> {
    // Declare a method within the interface
    void onInfoClick();
}
