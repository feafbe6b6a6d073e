// Stand-in for the city's server (not the app's code): builds the zipped SQLite content database the app downloads.
package com.my.city.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class CityDatabase {

    private CityDatabase() {
    }

    /**
     * A zip with one entry: a SQLite file holding every table of {@code tables}
     * ({name: {columns: [...], defaults: {...}, rows: [{...}]}}). All columns are TEXT; a row's missing
     * column takes the table's default, then ""; Id/id and server_id default to the row number;
     * objects and arrays are stored as JSON text.
     */
    static byte[] zip(JsonObject tables, String entryName) throws Exception {
        Path file = Files.createTempFile("city-standin", ".sqlite");
        Files.delete(file);
        try {
            try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + file)) {
                db.setAutoCommit(false);
                for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
                    write(db, table.getKey(), table.getValue().getAsJsonObject());
                }
                try (Statement st = db.createStatement()) {
                    st.execute("PRAGMA user_version = 1");
                }
                db.commit();
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry(entryName));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } finally {
            Files.deleteIfExists(file);
        }
    }

    private static void write(Connection db, String name, JsonObject table) throws Exception {
        List<String> columns = new ArrayList<>();
        for (JsonElement column : table.getAsJsonArray("columns")) {
            columns.add(column.getAsString());
        }
        JsonObject defaults = table.has("defaults") ? table.getAsJsonObject("defaults") : new JsonObject();
        StringBuilder create = new StringBuilder("CREATE TABLE " + quote(name) + " (");
        StringBuilder insert = new StringBuilder("INSERT INTO " + quote(name) + " VALUES (");
        for (int i = 0; i < columns.size(); i++) {
            create.append(i > 0 ? ", " : "").append(quote(columns.get(i))).append(" TEXT");
            insert.append(i > 0 ? ", ?" : "?");
        }
        try (Statement st = db.createStatement()) {
            st.execute(create.append(")").toString());
        }
        JsonArray rows = table.getAsJsonArray("rows");
        try (PreparedStatement st = db.prepareStatement(insert.append(")").toString())) {
            for (int r = 0; r < rows.size(); r++) {
                JsonObject row = rows.get(r).getAsJsonObject();
                for (String key : row.keySet()) {
                    if (!columns.contains(key)) {
                        throw new IllegalArgumentException("city.json: table " + name + " has no column " + key);
                    }
                }
                for (int c = 0; c < columns.size(); c++) {
                    String column = columns.get(c);
                    JsonElement value = row.has(column) ? row.get(column) : defaults.get(column);
                    boolean numbered = column.equalsIgnoreCase("id") || column.equals("server_id");
                    st.setString(c + 1, value != null ? text(value) : numbered ? String.valueOf(r + 1) : "");
                }
                st.addBatch();
            }
            st.executeBatch();
        }
    }

    private static String text(JsonElement value) {
        if (value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
