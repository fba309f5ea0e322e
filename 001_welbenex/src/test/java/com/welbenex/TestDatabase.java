/*
 * Connection settings for the test PostgreSQL database, read once at class initialisation from
 * system properties, each with a built-in default when its property is unset.
 */
package com.welbenex;

/** The test PostgreSQL server that .ci/pg-start starts; -Dpg.url, -Dpg.user and -Dpg.password point elsewhere. */
public final class TestDatabase {
	public static final String URL = System.getProperty("pg.url", "jdbc:postgresql://127.0.0.1:55432/welbenex");
	public static final String USER = System.getProperty("pg.user", "welbenex");
	public static final String PASSWORD = System.getProperty("pg.password", "welbenex");

	private TestDatabase() {
	}
}
