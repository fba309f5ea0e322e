/*
 * Gathers JDBC data source settings into a map keyed by data source name, and opens connections
 * for them. storeConnectionInfo fills an instance's map. The static cache then hands back one
 * connection per distinct source across all instances. getConnectionErrors reports only what the
 * last openConnections call failed on.
 */
package com.welbenex.ecs.isamsql;

import com.welbenex.ecs.exec.PropertiesUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SQL data sources the file mappings may use: sql.DSN.url, .user, .password and .driver, from
 * the deploy_settings file and, over them, from system properties, then the SQL.DSN.URL(...)
 * attributes of DD_ddname settings. Data source names are kept in
 * lower case. Connections stay open for the run and in autocommit mode.
 */
public class SqlConnections {

    public static class SqlConnectionInfo {
        String url;
        String user;
        String password;
        String driver;

        @Override
        public String toString() {
            // The password is left out; this text is the cache key in openConnections, so sources
            // differing only in password share one connection.
            return "url=" + url + " user=" + user + (driver == null ? "" : " driver=" + driver);
        }
    }

    /**
     * Example: "SQL.db1.URL(jdbc:x)" gives group 1 db1, group 2 URL and group 3 jdbc:x; the source
     * name can hold no dot.
     */
    private static final Pattern DD_SQL = Pattern.compile("(?i)SQL\\.([^.]+)\\.(URL|USER|PASSWORD|DRIVER)\\((.*)\\)");
    private static final Map<String, Connection> opened = new HashMap<>();
    private static String connectionErrors = "";
    private final TreeMap<String, SqlConnectionInfo> connections = new TreeMap<>();

    public void storeConnectionInfo() {
        // Each store sets fields one at a time, so a later source replaces only the fields it
        // names: a DD setting with just USER keeps the url from deploy_settings.
        store(PropertiesUtil.loadProperties("deploy_settings"));
        store(System.getProperties());
        storeDD(System.getenv());
        storeDD(System.getProperties());
    }

    /**
     * The SQL attributes of DD_ddname settings (environment or system properties), as the IDE's DD
     * dialog writes them: "file,APPEND(Y),SQL.db1.URL(jdbc:...),SQL.db1.USER(u1)" gives sql.db1.url
     * and sql.db1.user.
     */
    private void storeDD(Map<?, ?> settings) {
        Properties props = new Properties();
        for (Map.Entry<?, ?> e : settings.entrySet()) {
            // The DD_ test ignores case, so a key such as dd_x counts too.
            if (!e.getKey().toString().toUpperCase().startsWith("DD_")) continue;
            for (String attribute : e.getValue().toString().split(",")) {
                Matcher m = DD_SQL.matcher(attribute.trim());
                if (m.matches()) props.setProperty("sql." + m.group(1) + "." + m.group(2), m.group(3));
            }
        }
        store(props);
    }

    private void store(Properties props) {
        for (String key : props.stringPropertyNames()) {
            String[] parts = key.split("\\.");
            // Keys need exactly three dot-separated parts, so sql.db.url counts and sql.a.b.url is
            // skipped.
            if (parts.length != 3 || !parts[0].equalsIgnoreCase("sql")) continue;
            // Lower-casing merges DB1 and db1 into one source.
            SqlConnectionInfo info = connections.computeIfAbsent(parts[1].toLowerCase(), k -> new SqlConnectionInfo());
            String value = props.getProperty(key);
            switch (parts[2].toLowerCase()) {
                case "url": info.url = value; break;
                case "user": info.user = value; break;
                case "password": info.password = value; break;
                case "driver": info.driver = value; break;
                default: break;
            }
        }
    }

    public Map<String, SqlConnectionInfo> getConnections() {
        return connections;
    }

    /**
     * Opens each source in key order (a source opened before is reused) and returns those that
     * opened; the failures are kept for getConnectionErrors().
     */
    public static synchronized ArrayList<Connection> openConnections(Map<String, SqlConnectionInfo> infos) {
        ArrayList<Connection> conns = new ArrayList<>();
        StringBuilder errors = new StringBuilder();
        // The TreeMap copy fixes the order as name order, whatever kind of map is passed in.
        for (Map.Entry<String, SqlConnectionInfo> e : new TreeMap<>(infos).entrySet()) {
            SqlConnectionInfo info = e.getValue();
            try {
                Connection conn = opened.get(info.toString());
                // A cached connection found closed is opened afresh, and the new one replaces the
                // cache entry.
                if (conn == null || conn.isClosed()) {
                    // Loading the named driver class first lets it register itself with
                    // DriverManager.
                    if (info.driver != null) Class.forName(info.driver);
                    conn = DriverManager.getConnection(info.url, info.user, info.password);
                    opened.put(info.toString(), conn);
                }
                conns.add(conn);
            } catch (SQLException | ClassNotFoundException | RuntimeException ex) {
                // A failing source is left out of the returned list, and the loop goes on with the
                // rest.
                errors.append(e.getKey()).append(": ").append(ex).append('\n');
            }
        }
        // Replaces the errors of any earlier call, even when nothing failed.
        connectionErrors = errors.toString();
        return conns;
    }

    public static String getConnectionErrors() {
        return connectionErrors;
    }
}
