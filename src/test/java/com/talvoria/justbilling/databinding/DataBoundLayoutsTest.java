/*
 * Finds every layout that has a generated binding class, then inflates each one under all ten
 * screen configurations in CONFIGS. Each configuration gets a fresh Host activity, since layouts
 * holding a fragment need a FragmentActivity. For every inflation it checks four things: the
 * implementation class matches the resource folder resolution would pick, it extends the base
 * binding, getBinding returns it from its root, and the views it binds sit inside the inflated
 * tree.
 */
package com.talvoria.justbilling.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.settings.organisationsettings.BusinessLogoFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every data-bound layout inflates through DataBindingUtil in each resource folder the mapper knows. */
@RunWith(RobolectricTestRunner.class)
public class DataBoundLayoutsTest {
    /**
     * Generated binding classes live in this package, named by camel(layout) + "Binding" with a
     * folder suffix and "Impl".
     */
    private static final String PKG = "com.talvoria.justbilling.databinding.";
    /** binding-class suffix of a resource folder -> screen qualifiers that pick that folder */
    private static final String[][] CONFIGS = {
            {"", "w300dp-h480dp-port"}, {"Land", "w480dp-h300dp-land"},
            {"Sw320dp", "w320dp-h500dp-port"}, {"Sw320dpLand", "w500dp-h320dp-land"},
            {"Sw480dp", "w480dp-h800dp-port"}, {"Sw480dpLand", "w800dp-h480dp-land"},
            {"Sw600dp", "w600dp-h960dp-port"}, {"Sw600dpLand", "w960dp-h600dp-land"},
            {"Sw720dp", "w720dp-h1280dp-port"}, {"Sw720dpLand", "w1280dp-h720dp-land"}};

    /** Hosts the logo fragment that activity_organisation_details declares, as OrganisationSettingsActivity does. */
    public static class Host extends AppCompatActivity implements BusinessLogoFragment.OnFragmentInteractionListener {
        /**
         * Nothing to do; Host only has to implement the listener BusinessLogoFragment expects of
         * its activity.
         */
        @Override
        public void onFragmentInteraction() {
        }
    }

    @Test
    public void everyDataBoundLayoutInflatesWithItsVariantBindingInEachConfiguration() throws Exception {
        List<Field> layouts = new ArrayList<>();
        // A layout counts as data-bound when its binding class exists. For example,
        // activity_organisation_details leads to ActivityOrganisationDetailsBinding.
        for (Field f : R.layout.class.getFields()) {
            if (find(PKG + camel(f.getName()) + "Binding") != null) layouts.add(f);
        }
        // Pins the count, so a layout gaining or losing data binding fails here before the loop.
        assertEquals(48, layouts.size());
        for (String[] config : CONFIGS) {
            // The qualifiers are set before the host is built, so the activity and its inflater
            // resolve resources for this configuration.
            RuntimeEnvironment.setQualifiers(config[1]);
            // a fresh host per configuration: layouts holding a <fragment> need a FragmentActivity
            Host host = Robolectric.buildActivity(Host.class).create().get();
            // AppTheme supplies the attributes the layouts resolve against.
            host.setTheme(R.style.AppTheme);
            LayoutInflater inflater = host.getLayoutInflater();
            for (Field layout : layouts) {
                String base = PKG + camel(layout.getName()) + "Binding";
                String where = layout.getName() + " in " + config[1];
                // The throwaway FrameLayout gives the layout parameters a parent, and false keeps
                // the view detached from it.
                ViewDataBinding binding = DataBindingUtil.inflate(inflater, layout.getInt(null),
                        new FrameLayout(inflater.getContext()), false);
                // the folder resource resolution picks: the exact one, else layout-land for any landscape, else layout/
                String variant = find(base + config[0] + "Impl") != null ? config[0]
                        : config[0].endsWith("Land") && find(base + "LandImpl") != null ? "Land" : "";
                // For example, under Sw600dpLand with only a Land variant present, the expected
                // class is the binding base followed by "LandImpl".
                assertEquals(where, base + variant + "Impl", binding.getClass().getName());
                // The base binding is the type that every folder variant extends.
                assertTrue(where, find(base).isInstance(binding));
                // The binding tags its root, so looking it up from the root returns this same
                // instance.
                assertSame(where, binding, DataBindingUtil.getBinding(binding.getRoot()));
                assertTrue(where, bindsItsViews(binding));
            }
        }
    }

    /** Each view field the binding declares that is filled belongs to the inflated tree, and at least one is. */
    private static boolean bindsItsViews(ViewDataBinding binding) throws IllegalAccessException {
        View root = binding.getRoot();
        int declared = 0;
        int bound = 0;
        for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Only public fields of a View type are treated as bound views.
                if (!Modifier.isPublic(f.getModifiers()) || !View.class.isAssignableFrom(f.getType())) continue;
                declared++;
                View v = (View) f.get(binding);
                if (v == null) continue;
                // A filled field whose view lies outside the inflated tree fails the whole binding
                // at once.
                if (v != root && !inside(root, v)) return false;
                bound++;
            }
        }
        // A binding that declares no view fields passes. One that declares some needs at least one
        // filled.
        return declared == 0 || bound > 0;
    }

    /**
     * Climbs the parent chain from v. Reaching root means v is inside it; reaching null means it
     * is not.
     */
    private static boolean inside(View root, View v) {
        for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
            if (p == root) return true;
        }
        return false;
    }

    /**
     * Returns null instead of throwing, so callers can test whether a binding class or variant
     * exists.
     */
    private static Class<?> find(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Upper-cases the first letter of each underscore-separated part and skips empty parts. For
     * example, "activity_organisation_details" becomes "ActivityOrganisationDetails".
     */
    private static String camel(String snake) {
        StringBuilder out = new StringBuilder();
        for (String part : snake.split("_")) {
            if (!part.isEmpty()) out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }
}
