/*
 * Runs Service in child JVMs as the record lock server or the file server on a free loopback port:
 * start launches it and polls until the port accepts connections, and stop runs a second child
 * with shutdown on the same port and expects both children to exit with 0 and the server to print
 * stopped. The tests check the usage text, a lock client with nothing listening, record locks
 * shared by this JVM and another program through LockRecordNetwork, and an indexed file reached
 * with a remote: name through SynkronixIndexedFileTest's helpers.
 */
package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welbenex.ChildJvm;
import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The lock server and the file server started and stopped by Service in their own JVMs, on free loopback ports. */
class ServiceTest {
	/** A program that holds record 7 of cust.dat for the given milliseconds, then ends without unlocking. */
	public static class Holder {
		public static void main(String[] args) throws InterruptedException {
			LockRecordNetwork lock = new LockRecordNetwork();
			lock.open("cust.dat", 0);
			System.out.println("locked " + lock.blockingWriteLock(7, 1));
			Thread.sleep(Long.parseLong(args[0]));
		}
	}

	static int freePort() throws Exception {
		// Binds port 0 so the system picks a port, then releases it for the service to take.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Starts the service in its own JVM and waits until it accepts connections. */
	static CompletableFuture<ChildJvm> start(String service, int port) throws Exception {
		// ChildJvm.run returns only once the child has ended, as stop's join shows, so it runs on
		// another thread while this one polls.
		CompletableFuture<ChildJvm> server = CompletableFuture.supplyAsync(() -> {
			try {
				return ChildJvm.run(List.of(), null, Service.class, service, "start", "param", "" + port);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(50)) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return server;
			} catch (Exception e) {
				// Gives up after 20 seconds, or as soon as the child has ended, reporting its
				// standard error.
				if (System.currentTimeMillis() > end || server.isDone()) throw new AssertionError(service + " did not start: " + server.join().err);
			}
		}
	}

	static void stop(String service, int port, CompletableFuture<ChildJvm> server) throws Exception {
		ChildJvm stop = ChildJvm.run(List.of(), null, Service.class, service, "shutdown", "param", "" + port);
		assertEquals(0, stop.exitCode, stop.err);
		ChildJvm ended = server.join();
		assertEquals(0, ended.exitCode, ended.err);
		assertTrue(ended.out.contains("stopped"), ended.out);
	}

	@Test
	void usageWithoutArguments() throws Exception {
		ChildJvm run = ChildJvm.run(List.of(), null, Service.class);
		assertEquals(0, run.exitCode);
		assertTrue(run.out.contains("service must be one of"), run.out);
	}

	@Test
	void noRecordServer() throws Exception {
		// LOCKSERVER points at a free port where nothing listens; the holder sleeps 0 ms and is
		// expected to report that the lock was not granted.
		ChildJvm run = ChildJvm.run(List.of("-Djava.awt.headless=true", "-DLOCKSERVER=127.0.0.1:" + freePort()), null, Holder.class, "0");
		assertTrue(run.out.contains("locked false"), run.out);
		assertTrue(run.err.contains("Could not find RecordServer"), run.err);
	}

	@Test
	void twoProgramsLockRecordsOfOneFile() throws Exception {
		int port = freePort();
		CompletableFuture<ChildJvm> server = start("record", port);
		// Lets this JVM's LockRecordNetwork find the server; cleared again in finally.
		RuntimeEnvironment.setGlobalParameter("LOCKSERVER", "127.0.0.1:" + port);
		try {
			CompletableFuture<ChildJvm> holder = CompletableFuture.supplyAsync(() -> {
				try {
					return ChildJvm.run(List.of("-DLOCKSERVER=127.0.0.1:" + port), null, Holder.class, "1500");
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			LockRecordNetwork mine = new LockRecordNetwork();
			mine.open("cust.dat", 0);
			// until the other program holds record 7
			for (long end = System.currentTimeMillis() + 20000; mine.lock(7); Thread.sleep(20)) {
				// A granted lock means the holder has not taken 7 yet, so it is released at once
				// to let the holder have it; the loop ends when lock(7) is refused.
				mine.unlock(7);
				assertTrue(System.currentTimeMillis() < end);
			}
			assertTrue(mine.isStatusRejectedNoErrors());
			assertFalse(mine.exclusive());
			assertTrue(mine.lock(8));

			LockRecordNetwork third = new LockRecordNetwork();
			third.open("cust.dat", 0);
			// Reflection reaches the private timed variant: record 8, held by mine, is asked for
			// with a 300 ms limit, expected to fail and to take at least that long.
			Method timed = LockRecordNetwork.class.getDeclaredMethod("blockingWriteLockTimeout", long.class, long.class, long.class);
			timed.setAccessible(true);
			long before = System.currentTimeMillis();
			assertEquals(false, timed.invoke(third, 8L, 1L, 300L));
			assertTrue(System.currentTimeMillis() - before >= 300);

			// granted once the other program ends
			assertTrue(mine.blockingWriteLock(7, 1));
			assertTrue(holder.join().out.contains("locked true"));
			// one lock per connection without mode 0x10000: record 8 went with the lock on 7
			assertTrue(third.lock(8));
			assertFalse(third.lock(7));
			mine.unlock(7);
			assertTrue(mine.readLock(9, 1));
			assertTrue(third.lock(7));
			assertTrue(third.readLock(9, 1));
			// Both connections now hold read locks on 9 at once, and a write lock on 9 is refused.
			assertFalse(mine.lock(9));
			third.unlockAll();
			assertFalse(third.exclusive());
			assertTrue(mine.exclusive());
			assertFalse(third.lock(1));
		} finally {
			RuntimeEnvironment.setGlobalParameter("LOCKSERVER", null);
			stop("record", port, server);
		}
	}

	@Test
	void remoteIndexedFile(@TempDir Path dir) throws Exception {
		String path = new File(dir.toFile(), "cust.dat").getPath();
		int port = freePort();
		CompletableFuture<ChildJvm> server = start("file", port);
		SynkronixIndexedFileTest rec = new SynkronixIndexedFileTest();
		try {
			// The name gives host, path and port of the file server, which keeps the records in
			// that path on its side.
			idxFile f = rec.declare("remote:127.0.0.1:" + path + ":" + port, 4);
			assertTrue(f.open(10));
			assertEquals("00", rec.write(f, "0002BBBtwo"));
			assertEquals("00", rec.write(f, "0001AAAone"));
			// 02 marks a duplicate alternate key AAA, 22 a refused duplicate primary key 0001.
			assertEquals("02", rec.write(f, "0003AAAthree"));
			assertEquals("22", rec.write(f, "0001ZZZdup"));
			assertFalse(f.close());

			assertTrue(f.open(11));
			rec.key.move("0002");
			// read returns false when it succeeds and true when it fails, as the 23 after deleting
			// key 0001 shows.
			assertFalse(f.read(rec.record, rec.key));
			assertEquals("0002BBBtwo", rec.record.toText().trim());
			assertEquals("0003AAAthree", rec.next(f));
			assertEquals("10", rec.next(f));
			rec.alt.move("AAA");
			assertFalse(f.start(0, rec.alt));
			assertEquals("0001AAAone", rec.next(f));
			rec.record.move("0003CCCthree");
			assertFalse(f.rewrite(rec.record));
			rec.key.move("0001");
			assertFalse(f.delete());
			assertTrue(f.read(rec.record, rec.key));
			assertEquals("23", rec.status.toText());
			assertFalse(f.close());
		} finally {
			stop("file", port, server);
		}
		// the records are in the server's file
		idxFile local = rec.declare(path, 1);
		assertTrue(local.open(1));
		assertEquals("0002BBBtwo", rec.next(local));
		assertEquals("0003CCCthree", rec.next(local));
		assertEquals("10", rec.next(local));
	}
}
