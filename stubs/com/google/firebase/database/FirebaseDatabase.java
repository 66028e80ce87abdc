// Stand-in for the Firebase Realtime Database SDK's FirebaseDatabase (not served here, and its server can't be had):
// a small working database. One tree of values (String, Long, Double, Boolean, maps) in memory. When the system
// property "firebase.database.file" names a JSON file, the tree (and the Auth stand-in's accounts) is loaded from it
// at first use and saved to it after each write, so data lasts between runs; without it the tree starts empty.
// The system property "firebase.database.denied" plays the server's security rules: a comma-separated list of paths
// whose nodes, and all below them, may not be read or written ("Permission denied").
package com.google.firebase.database;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";
    public static final String DENIED_PROPERTY = "firebase.database.denied";

    /** Keys that are 32-bit integers come first, in number order; the others follow in string order. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private static FirebaseDatabase instance;
    final Map<String, Object> root = new HashMap<>();
    /** The Auth stand-in's accounts, saved in the same file as the tree. */
    public final Map<String, Object> accounts = new HashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            instance.load();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    synchronized Object read(String[] parts) {
        return copy(find(root, parts));
    }

    /** Writes each path's value (null removes it) in one step, then saves; writes nothing and answers false when the rules refuse a path. */
    synchronized boolean write(Map<String[], Object> values) {
        for (String[] path : values.keySet()) {
            if (denied(path)) return false;
        }
        for (Map.Entry<String[], Object> e : values.entrySet()) {
            Object value = normalize(e.getValue());
            if (e.getKey().length == 0) {
                root.clear();
                root.putAll(DataSnapshot.asMap(value));
            } else {
                put(root, e.getKey(), 0, value);
            }
        }
        save();
        return true;
    }

    private static void put(Map<String, Object> node, String[] parts, int i, Object value) {
        if (parts.length - i == 1) {
            if (value == null) node.remove(parts[i]);
            else node.put(parts[i], value);
        } else {
            Object child = node.get(parts[i]);
            Map<String, Object> map = child instanceof Map ? (Map<String, Object>) child : new HashMap<>();
            put(map, parts, i + 1, value);
            if (map.isEmpty()) node.remove(parts[i]);
            else node.put(parts[i], map);
        }
    }

    /** Whether the rules (DENIED_PROPERTY) refuse this path. */
    static boolean denied(String[] path) {
        for (String rule : System.getProperty(DENIED_PROPERTY, "").split(",")) {
            String[] prefix = split(rule);
            if (prefix.length > 0 && prefix.length <= path.length
                    && Arrays.equals(prefix, Arrays.copyOf(path, prefix.length))) return true;
        }
        return false;
    }

    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String p : (path == null ? "" : path).split("/")) {
            if (!p.isEmpty()) parts.add(p);
        }
        return parts.toArray(new String[0]);
    }

    static Object find(Object node, String[] parts) {
        for (String p : parts) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(p);
        }
        return node;
    }

    /** Maps come back as HashMap, copied so that a reader can't change the tree. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            map.put(e.getKey(), copy(e.getValue()));
        }
        return map;
    }

    /** Turns what the app writes into tree values: numbers to Long/Double, lists to index maps, objects by their public fields. */
    static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long || v instanceof Double) return v;
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof Character) return v.toString();
        Map<String, Object> map = new HashMap<>();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) map.put(String.valueOf(e.getKey()), e.getValue());
        } else if (v instanceof Collection) {
            int i = 0;
            for (Object o : (Collection<?>) v) map.put(String.valueOf(i++), o);
        } else {
            for (Field f : v.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                try {
                    map.put(f.getName(), f.get(v));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object n = normalize(e.getValue());
            if (n != null) out.put(e.getKey(), n);
        }
        return out.isEmpty() ? null : out;
    }

    private static Integer asInt(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private File file() {
        String name = System.getProperty(FILE_PROPERTY);
        return name == null || name.isEmpty() ? null : new File(name);
    }

    private void load() {
        File f = file();
        if (f == null || !f.isFile()) return;
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            if (json.has("database")) root.putAll((Map<String, Object>) fromJson(json.get("database")));
            if (json.has("accounts")) accounts.putAll((Map<String, Object>) fromJson(json.get("accounts")));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("can't read " + f, e);
        }
    }

    /** Saves the tree and the accounts, when a file is set. */
    public synchronized void save() {
        File f = file();
        if (f == null) return;
        try {
            JSONObject json = new JSONObject();
            json.put("database", new JSONObject(root));
            json.put("accounts", new JSONObject(accounts));
            Files.write(f.toPath(), json.toString(1).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("can't write " + f, e);
        }
    }

    private static Object fromJson(Object o) throws JSONException {
        if (o instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject j = (JSONObject) o;
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, fromJson(j.get(k)));
            }
            return map;
        }
        if (o instanceof JSONArray) {
            Map<String, Object> map = new HashMap<>();
            for (int i = 0; i < ((JSONArray) o).length(); i++) map.put(String.valueOf(i), fromJson(((JSONArray) o).get(i)));
            return map;
        }
        return normalize(o);
    }
}
