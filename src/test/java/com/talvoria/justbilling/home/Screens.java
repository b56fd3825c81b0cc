package com.talvoria.justbilling.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.talvoria.justbilling.util.CustomizationHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Test code only: the back-end stand-in for this JVM (the app's service URLs are fixed when they are first
 * read), waiting for replies that arrive on the main looper, and the screen a click started.
 */
public final class Screens {
    private Screens() {
    }

    public static BackendServer server() {
        // Retrofit delivers replies on the main looper only on Android's VM, as on the device
        System.setProperty("java.vm.name", "Dalvik");
        return com.talvoria.justbilling.testsupport.Backend.server();
    }

    /** Runs the main looper until the condition holds (service replies are posted to it), at most 10 s. */
    public static boolean await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The next screen the activity started, or null; runs the main looper (and its delays) first. */
    public static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // a screen that waits for a service reply starts the next one when the reply arrives
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String target(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The app's exception log (LogHelper), for looking into a failure. */
    public static String log() {
        StringBuilder all = new StringBuilder();
        File root = Environment.getExternalStorageDirectory();
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(root.toPath())) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) files.filter(f -> f.toString().endsWith(".log"))::iterator) {
                all.append(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            all.append(e);
        }
        return all.toString();
    }
}
