/*
 * Stand-in for the back-end's database: an in-memory store of the documents the app uploads,
 * kept per table. Not the vendor's server; part of the back-end stand-in (see BackendServer).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/** Rows per table, each with a server id, the time it was stored, the body sent and a flat copy. */
public class Store {

    /** One stored document. */
    public static class Row {
        public final int id;
        public final long time;
        /** The whole upload as sent (for single-document fetches). */
        public final JsonObject body;
        /** The stored entity with scalar values only, as table downloads send it. */
        public final JsonObject flat;

        Row(int id, long time, JsonObject body, JsonObject flat) {
            this.id = id;
            this.time = time;
            this.body = body;
            this.flat = flat;
        }
    }

    private final Map<String, List<Row>> tables = new LinkedHashMap<>();
    private int lastId = 0;
    private long lastTime = 0;

    /**
     * Stores entity under table and returns the new row; webIdField (may be null) receives the id. An entity
     * that carries the web id of a stored row (a changed document uploaded again) replaces that row.
     */
    public synchronized Row add(String table, JsonObject body, JsonObject entity, String webIdField) {
        Row old = null;
        if (webIdField != null && entity != null && entity.has(webIdField) && entity.get(webIdField).isJsonPrimitive()) {
            try {
                old = find(table, entity.get(webIdField).getAsInt());
            } catch (NumberFormatException e) {
                old = null;
            }
        }
        int id = old != null ? old.id : ++lastId;
        // strictly increasing times, so "stored since" never misses a row stored in the same ms
        long time = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = time;
        JsonObject flat = flatten(entity);
        if (webIdField != null) {
            flat.addProperty(webIdField, id);
            // downloads carry the server's id in the key field and the uploading device's key in ReferenceNo
            String key = webIdField.startsWith("Web") && webIdField.endsWith("ID") ? webIdField.substring(3) : null;
            if (key != null && flat.has(key)) {
                String ref = flat.has("ReferenceNo") ? flat.get("ReferenceNo").getAsString() : "";
                if (ref.isEmpty() || ref.equals("0")) flat.addProperty("ReferenceNo", flat.get(key).getAsString());
                flat.addProperty(key, id);
            }
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has(webIdField)) {
                    e.getValue().getAsJsonObject().addProperty(webIdField, id);
                }
            }
        }
        Row row = new Row(id, time, body, flat);
        List<Row> list = tables.computeIfAbsent(key(table), k -> new ArrayList<>());
        if (old != null) {
            list.remove(old);
        }
        list.add(row);
        return row;
    }

    public synchronized List<Row> rows(String table) {
        return new ArrayList<>(tables.getOrDefault(key(table), new ArrayList<>()));
    }

    public synchronized List<Row> rowsSince(String table, long since) {
        List<Row> out = new ArrayList<>();
        for (Row r : rows(table)) {
            if (r.time >= since) out.add(r);
        }
        return out;
    }

    public synchronized Row find(String table, int id) {
        for (Row r : rows(table)) {
            if (r.id == id) return r;
        }
        return null;
    }

    /** Removes the rows of table that match and returns how many went. */
    public synchronized int remove(String table, Predicate<Row> match) {
        List<Row> list = tables.get(key(table));
        if (list == null) return 0;
        int before = list.size();
        list.removeIf(match);
        return before - list.size();
    }

    /** Removes every row whose flat field equals value (compared as text). */
    public synchronized int removeWhere(String table, String field, String value) {
        return remove(table, r -> r.flat.has(field) && r.flat.get(field).getAsString().equals(value));
    }

    public synchronized List<String> tableNames() {
        return new ArrayList<>(tables.keySet());
    }

    public synchronized void clear(Predicate<String> tableMatch) {
        tables.keySet().removeIf(tableMatch);
    }

    private static String key(String table) {
        return table == null ? "" : table.toLowerCase(Locale.ROOT);
    }

    /**
     * Keeps the scalar properties only, as the app's list reader wants them: booleans become
     * "Y"/"N", dates become yyyy-MM-dd'T'HH:mm:ss, nulls and nested values are dropped.
     */
    public static JsonObject flatten(JsonObject entity) {
        JsonObject flat = new JsonObject();
        if (entity == null) return flat;
        for (Map.Entry<String, JsonElement> e : entity.entrySet()) {
            JsonElement v = e.getValue();
            if (v == null || !v.isJsonPrimitive()) continue;
            JsonPrimitive p = v.getAsJsonPrimitive();
            if (p.isBoolean()) {
                flat.addProperty(e.getKey(), p.getAsBoolean() ? "Y" : "N");
            } else if (p.isString()) {
                flat.addProperty(e.getKey(), normalizeDate(p.getAsString()));
            } else {
                flat.add(e.getKey(), p);
            }
        }
        return flat;
    }

    private static final String[] DATE_IN = {
            "MMM d, yyyy, h:mm:ss a", "MMM d, yyyy h:mm:ss a", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss"};

    /** Gson's default date text and the app's own formats become yyyy-MM-dd'T'HH:mm:ss. */
    static String normalizeDate(String s) {
        Date d = parseDate(s);
        return d == null ? s : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(d);
    }

    static Date parseDate(String s) {
        if (s == null || s.length() < 8) return null;
        String text = s.replace('\u202f', ' ');
        for (String f : DATE_IN) {
            ParsePosition pos = new ParsePosition(0);
            Date d = new SimpleDateFormat(f, Locale.US).parse(text, pos);
            if (d != null && pos.getIndex() == text.length()) return d;
        }
        for (String f : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
            ParsePosition pos = new ParsePosition(0);
            Date d = new SimpleDateFormat(f, Locale.US).parse(text, pos);
            if (d != null && pos.getIndex() == text.length()) return d;
        }
        return null;
    }
}
