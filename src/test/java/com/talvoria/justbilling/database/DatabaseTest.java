/*
 * Opens the database through DBManagement, which runs the asset scripts, and collects the names of
 * every table and view. It then scans the app's Java and Kotlin sources with two patterns and
 * fails listing any object that is named but absent. It also runs a one-row select on each vu_
 * view. A second test stores two zones through DBOperations.storeData and reads them back through
 * getData to check the generated keys.
 */
package com.talvoria.justbilling.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.talvoria.justbilling.orm.COM_ZoneMaster;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database a fresh install builds from the asset scripts, and a row stored and read back through the ORM. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * After from, join, into or update and an optional bracket, captures a name whose prefix is
     * one capital and one to three letters before an underscore. For example, "FROM
     * SAL_SalesInvoices" captures SAL_SalesInvoices.
     */
    private static final Pattern SQL_NAME = Pattern.compile("(?i)\\b(?:from|join|into|update)\\s+\\[?([A-Z][A-Za-z]{1,3}_\\w+)");
    /**
     * Captures the string literal given as the table argument of storeData, getData or
     * getDataByClass, as in storeData(app, "PUR_TransferOuts", ...).
     */
    private static final Pattern ORM_NAME = Pattern.compile("DBOperations\\.(?:storeData|getData|getDataByClass)\\(\\s*[\\w.()]+\\s*,\\s*\"(\\w+)\"");

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyTableAndViewTheCodeNamesExists() throws IOException {
        SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
        Set<String> objects = new HashSet<>();
        // Names are lower-cased on both sides, since SQLite matches object names without regard to
        // case.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type IN ('table','view')", null)) {
            while (c.moveToNext()) objects.add(c.getString(0).toLowerCase());
        }
        TreeSet<String> missing = new TreeSet<>();
        List<Path> sources = new ArrayList<>();
        // The path is relative, so the test must run from the module directory.
        try (Stream<Path> s = Files.walk(Paths.get("src/main/java/com/talvoria/justbilling"))) {
            s.filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt")).forEach(sources::add);
        }
        for (Path p : sources) {
            // Strips block comments and whole-line // comments so that names in commented-out code
            // are not counted. A // comment after code on the same line is kept.
            String text = new String(Files.readAllBytes(p), "UTF-8").replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("(?m)^\\s*//.*$", "");
            for (Pattern pattern : new Pattern[] {SQL_NAME, ORM_NAME}) {
                Matcher m = pattern.matcher(text);
                while (m.find()) {
                    // The TreeSet keeps the report sorted and lists each name-and-file pair once.
                    if (!objects.contains(m.group(1).toLowerCase())) missing.add(m.group(1) + " (" + p.getFileName() + ")");
                }
            }
        }
        assertTrue("tables/views the code names but the scripts do not create: " + missing, missing.isEmpty());
        // every view selects from real tables
        for (String view : objects) {
            // Preparing the select fails for a view that refers to a missing table or column.
            // LIMIT 1 keeps the check cheap.
            if (view.startsWith("vu_")) db.rawQuery("SELECT * FROM " + view + " LIMIT 1", null).close();
        }
    }

    @Test
    public void storeDataComputesTheKeyFromItsRuleAndGetDataReadsTheRowBack() throws Exception {
        // SYS_InstalledTables: COM_ZoneMaster is keyed ZoneID = "ZN", branch, terminal and the ID counter, joined by "-"
        JSONObject first = DBOperations.storeData(context, "COM_ZoneMaster", new HashMap<>(Map.of("Zone", "North")), null);
        JSONObject second = DBOperations.storeData(context, "COM_ZoneMaster", new HashMap<>(Map.of("Zone", "South")), null);
        assertTrue(first.toString(), first.getBoolean("IsSuccess"));
        assertTrue(second.toString(), second.getBoolean("IsSuccess"));
        // Ordered by ID, so North, stored first, comes first.
        ArrayList<COM_ZoneMaster> zones = DBOperations.getData(context, "COM_ZoneMaster", "*", null, "ID", null, COM_ZoneMaster.class, null);
        assertEquals(2, zones.size());
        assertEquals("North", zones.get(0).getZone());
        assertTrue(zones.get(0).getZoneID(), zones.get(0).getZoneID().matches("ZN-.*-1"));
        assertTrue(zones.get(1).getZoneID(), zones.get(1).getZoneID().matches("ZN-.*-2"));
    }
}
