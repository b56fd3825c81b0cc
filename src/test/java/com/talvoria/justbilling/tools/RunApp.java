package com.talvoria.justbilling.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.talvoria.justbilling.testsupport.Backend;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Run the app": boots Robolectric outside Surefire (JUnitCore drives the sandbox), resolves the
 * launcher activity from the manifest the way a home screen would, starts it, lets its handlers run,
 * follows the screens it starts (up to three), prints each view tree and writes a PNG of the last
 * window (target/launcher.png).
 *   mvn test-compile exec:exec@run-app
 *   mvn test-compile exec:exec@run-app -Drun.activity=.home.AppHome -Drun.extras=KEY=value,FLAG=true
 */
public class RunApp {
  public static void main(String[] args) {
    // as on the device: Retrofit delivers replies on the main looper only on Android's VM
    System.setProperty("java.vm.name", "Dalvik");
    for (String cls : new String[] {"com.talvoria.justbilling.application.JustBillingApplication", "com.talvoria.justbilling.home.AppSplashScreen"}) {
      try {
        Class.forName(cls, false, RunApp.class.getClassLoader());
      } catch (ClassNotFoundException e) {
        System.out.println("not in the build yet: " + cls + " (see the compile ledger in pom.xml); the app can't start");
        return;
      }
    }
    Result result = JUnitCore.runClasses(Launcher.class);
    for (Failure f : result.getFailures()) {
      System.err.println(f.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @RunWith(RobolectricTestRunner.class)
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  @Config(qualifiers = "w360dp-h640dp-xhdpi")
  public static class Launcher {
    @Test
    public void launch() throws Exception {
      Context app = RuntimeEnvironment.getApplication();
      // the device runs the manifest's FirebaseInitProvider at process start; Robolectric creates no providers
      if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
      // the app's cloud and licence service: the back-end stand-in on a loopback port, never the code's own hosts
      backend.BackendServer server = Backend.server();
      // the host's catalogue (countries, categories, products, business templates, roles) a new user chooses from
      server.loadCatalogue();
      System.out.println("back-end stand-in: " + server.baseUrl());
      // the station's forecourt controller: its stand-in on a loopback port, the app's FCC settings pointed at it
      System.out.println("forecourt controller stand-in: 127.0.0.1:" + com.talvoria.justbilling.testsupport.Forecourt.start().port());
      Intent launch;
      String given = System.getProperty("run.activity", "");
      if (given.isEmpty()) {
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
      } else {
        launch = new Intent().setClassName(app, given.startsWith(".") ? app.getPackageName() + given : given);
        for (String kv : System.getProperty("run.extras", "").split(",")) {
          if (kv.contains("=")) {
            String v = kv.substring(kv.indexOf('=') + 1);
            if (v.equals("true") || v.equals("false")) launch.putExtra(kv.substring(0, kv.indexOf('=')), Boolean.parseBoolean(v));
            else launch.putExtra(kv.substring(0, kv.indexOf('=')), v);
          }
        }
      }
      for (int hop = 0; hop < 4 && launch != null; hop++) {
        launch = show(launch, hop == 3);
      }
    }

    /** Starts one screen, prints it, and returns the screen it starts by itself (null if none). */
    private static Intent show(Intent launch, boolean last) throws Exception {
      String name = launch.getComponent().getClassName();
      System.out.println("screen: " + launch.getComponent().flattenToShortString());
      Class<? extends Activity> cls;
      try {
        cls = Class.forName(name).asSubclass(Activity.class);
      } catch (ClassNotFoundException e) {
        System.out.println("not in the build yet: " + name + " (see the compile ledger in pom.xml)");
        return null;
      }
      try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, launch).setup().visible()) {
        Activity a = c.get();
        // service replies arrive from OkHttp's threads; run the looper (and its delays) until a screen starts, 10 s at most
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
          ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
          if (Shadows.shadowOf(a).peekNextStartedActivity() != null) break;
        }
        View root = a.getWindow().getDecorView();
        dump(root, 0, a.getResources());
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        if (next != null && next.getComponent() != null && !last) {
          System.out.println(name + " starts " + next.getComponent().getClassName());
          return next;
        }
        String out = System.getProperty("screenshot", "target/launcher.png");
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (OutputStream os = new FileOutputStream(out)) {
          bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out);
        return null;
      }
    }

    private static void dump(View v, int depth, Resources res) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < depth; i++) sb.append("  ");
      sb.append(v.getClass().getName());
      if (v.getId() != View.NO_ID) {
        String name;
        try {
          name = res.getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
          name = "0x" + Integer.toHexString(v.getId());
        }
        sb.append(" #").append(name);
      }
      if (v instanceof TextView) sb.append(" text=\"").append(((TextView) v).getText()).append('"');
      sb.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
      if (v.getVisibility() != View.VISIBLE) sb.append(" (not visible)");
      System.out.println(sb);
      if (v instanceof ViewGroup) {
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, res);
      }
    }
  }
}
