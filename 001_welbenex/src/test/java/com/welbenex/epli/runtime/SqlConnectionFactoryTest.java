package com.welbenex.epli.runtime;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

class SqlConnectionFactoryTest {

	@Test
	void propertiesAfterOneWithoutValueStillCount() throws Exception {
		Connection con = SqlConnectionFactory.create("jdbc:h2:mem:i5**flag**user=bob**password=x", "org.h2.Driver", "sa", "");
		try {
			assertEquals("BOB", con.getMetaData().getUserName());
			assertFalse(con.getAutoCommit());
		} finally {
			SqlConnectionFactory.disconnect(con);
		}
	}
}
