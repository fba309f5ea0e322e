/*
 * Checks files that RecordFile maps to PostgreSQL tables through test resources, and the SqlColumn
 * conversions between column values and record bytes. The constructor points the test data source
 * at the test database and lays out a 12-byte record with a 4-byte key and a status at 12 in one
 * Memory. The file tests make the table vsqlcust themselves over JDBC and then drive idxFile
 * calls, checking results and status; the column tests run a query and call retrieve and snagValue
 * on its one row.
 */
package com.welbenex.ecs.isamsql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welbenex.TestDatabase;
import com.welbenex.ecs.exec.Context;
import com.welbenex.ecs.exec.Memory;
import com.welbenex.ecs.exec.RecordFile;
import com.welbenex.ecs.exec.Variable;
import com.welbenex.ecs.exec.idxFile;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/** vsqlcust.dat is mapped to table vsqlcust by the test resources data.properties, deploy_settings and vsqlcust.xml. */
class VSQLIndexedFileTest {
	private final Memory memory = new Memory(14);
	private final Variable record = new Variable();
	private final Variable key = new Variable();
	private final Variable status = new Variable();

	VSQLIndexedFileTest() {
		// Set in each test instance before any file opens and never cleared, so they stay set for
		// the rest of the JVM.
		System.setProperty("sql.test.url", TestDatabase.URL);
		System.setProperty("sql.test.user", TestDatabase.USER);
		System.setProperty("sql.test.password", TestDatabase.PASSWORD);
		record.declare(memory, 0, 12, "CUST-REC", null, null, null, key, null, 0);
		key.declare(memory, 0, 4, "CUST-ID", null, null, record, null, null, 0);
		status.declare(memory, 12, 2, "FS", null, null, null, null, null, 0);
	}

	@Test
	void closingOneFileKeepsAnotherUsableAndStartGreaterSkipsTheEqualKey() throws Exception {
		try (Connection c = DriverManager.getConnection(TestDatabase.URL, TestDatabase.USER, TestDatabase.PASSWORD); Statement s = c.createStatement()) {
			s.execute("drop table if exists vsqlcust");
			s.execute("create table vsqlcust (custid char(4) primary key, custname char(8))");
			// The rows are inserted directly, so a and b read data they did not write.
			s.execute("insert into vsqlcust values ('0001', 'Ann'), ('0002', 'Bob')");
		}
		idxFile a = RecordFile.getIdxFile(new Context(), "vsqlcust.dat").declare(false, "vsqlcust.dat", 0, status, 4, key, 0, 0, false, 12, 12, null, 0).endDeclare();
		idxFile b = RecordFile.getIdxFile(new Context(), "vsqlcust.dat").declare(false, "vsqlcust.dat", 0, status, 4, key, 0, 0, false, 12, 12, null, 0).endDeclare();
		assertTrue(a.open(1));
		assertTrue(b.open(1));
		// Closing a first shows b keeps its own state; start(2) on 0001 then skips the equal key
		// and READ NEXT gives 0002Bob.
		a.close();
		key.move("0001");
		assertFalse(b.start(2, key));
		assertFalse(b.readNext(record));
		assertEquals("0002Bob", record.toText().trim());
		b.close();
	}

	@Test
	void indexedFileMappedToAPostgresqlTable() throws Exception {
		try (Connection c = DriverManager.getConnection(TestDatabase.URL, TestDatabase.USER, TestDatabase.PASSWORD); Statement s = c.createStatement()) {
			s.execute("drop table if exists vsqlcust");
			s.execute("create table vsqlcust (custid char(4) primary key, custname char(8))");
		}
		idxFile f = RecordFile.getIdxFile(new Context(), "vsqlcust.dat");
		assertInstanceOf(VSQLIndexedFile.class, f);
		f.declare(false, "vsqlcust.dat", 0, status, 4, key, 0, 0, false, 12, 12, null, 0).endDeclare();

		assertTrue(f.open(11));
		record.move("0002Bob");
		// Both write forms succeed with false; the second write of 0001 fails with 22.
		assertFalse(f.write(record, 0, null));
		record.move("0001Ann");
		assertFalse(f.write(record));
		assertTrue(f.write(record));
		assertEquals("22", status.toText());

		key.move("0000");
		// 0000 matches no row, yet READ NEXT starts at 0001 and the third READ NEXT, after 0002,
		// fails with 10.
		assertFalse(f.start(1, key));
		assertFalse(f.readNext(record));
		assertEquals("0001Ann", record.toText().trim());
		assertFalse(f.readNext(record));
		assertTrue(f.readNext(record));
		assertEquals("10", status.toText());
		// a READ NEXT after the end no longer throws
		assertTrue(f.readNext(record));
		key.move("0002");
		assertFalse(f.read(record, key));
		assertEquals("0002Bob", record.toText().trim());
		f.close();

		// a relative path whose only dot is in the file name is mapped by the whole path, and READ
		// fills the record that holds the key moved after the last READ
		f = RecordFile.getIdxFile(new Context(), "vsqldir/vsqlcust.dat");
		assertInstanceOf(VSQLIndexedFile.class, f);
		f.declare(false, "vsqldir/vsqlcust.dat", 0, status, 4, key, 0, 0, false, 12, 12, null, 0).endDeclare();
		assertTrue(f.open(1));
		key.move("0001");
		assertFalse(f.read(record, key));
		assertEquals("0001Ann", record.toText().trim());
		f.close();

		// a name no table maps: declared without a record key, it fails to open with 90
		f = RecordFile.getIdxFile(new Context(), "XY:unmapped.dat").declare(false, "XY:unmapped.dat", 0, status, 4, null, 0, 0, false, 12, 12, null, 0);
		assertFalse(f.open(1));
		assertEquals("90", status.toText());
	}

	@Test
	void dateColumnKeepsTheTimeOfDayAndNullGivesBlanks() throws Exception {
		try (Connection c = DriverManager.getConnection(TestDatabase.URL, TestDatabase.USER, TestDatabase.PASSWORD); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("select timestamp '2024-03-05 10:11:12' as ts, cast(null as date) as nd")) {
			assertTrue(rs.next());
			byte[] data = new byte[22];
			// ts fills bytes 0..13 with 20240305101112, date and time of day; the null in nd fills
			// bytes 14..21 with blanks.
			new SqlColumn("ts", 0, 14, 0, 14, "D", "vsqlcust").retrieve(rs, data, 0);
			new SqlColumn("nd", 14, 8, 0, 8, "D", "vsqlcust").retrieve(rs, data, 0);
			assertEquals("20240305101112        ", new String(data, StandardCharsets.US_ASCII));
		}
	}

	@Test
	void dateFormatsReadBackWhatRetrieveWrote() throws Exception {
		try (Connection c = DriverManager.getConnection(TestDatabase.URL, TestDatabase.USER, TestDatabase.PASSWORD); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("select date '2024-07-05' as d")) {
			assertTrue(rs.next());
			// Each format writes the date into a 13-byte buffer, and snagValue must read
			// 2024-07-05 back from those bytes; the format is the assertion message.
			for (String format : List.of("D@2YYYY@1MM@1DD", "D@4YYYY@8MM@1DD", "D@2YYYY@0MM@0DD", "DCYYMMDD", "DYYYYJJJ", "D@2YYYY@1JJJ")) {
				byte[] data = new byte[13];
				SqlColumn column = new SqlColumn("d", 0, 13, 0, 13, format, "vsqlcust");
				column.retrieve(rs, data, 0);
				// Only for this format are the raw bytes checked as well.
				if (format.equals("D@2YYYY@1MM@1DD")) assertArrayEquals(new byte[] {7, (byte) 0xE8, 7, 5}, Arrays.copyOf(data, 4));
				assertEquals("2024-07-05", column.snagValue(data, 0).toString(), format);
			}
		}
	}
}
