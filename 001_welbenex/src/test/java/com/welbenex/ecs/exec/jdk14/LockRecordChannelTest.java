/*
 * Checks across two JVMs that a record lock held through LockRecordChannel keeps another process
 * out until the channel is closed. The test locks record 5 on a temporary file, then runs this
 * class's main in a child JVM on the same path. The child tries record 5, releases its locks and
 * prints the result together with exclusive(). Each child's output is compared whole, so main
 * prints no line break.
 */
package com.welbenex.ecs.exec.jdk14;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welbenex.ChildJvm;
import com.welbenex.ecs.exec.smartFile;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LockRecordChannelTest {

	/** The other process: tries record 5, then the whole file, and prints what it got. */
	public static void main(String[] args) {
		smartFile f = new smartFile(args[0]);
		f.open(3, false);
		LockRecordChannel locks = new LockRecordChannel();
		locks.open(args[0], 0);
		locks.setFileObject(f);
		boolean record = locks.lock(5);
		locks.unlockAll();
		System.out.print("record=" + record + " exclusive=" + locks.exclusive());
	}

	@Test
	void anotherProcessIsRefusedWhileTheRecordIsHeldAndGetsItAfterClose(@TempDir Path dir) throws Exception {
		String name = new File(dir.toFile(), "locked.dat").getPath();
		smartFile f = new smartFile(name);
		f.open(3 | 8, false);
		LockRecordChannel locks = new LockRecordChannel();
		locks.open(name, 0);
		locks.setFileObject(f);
		assertEquals(true, locks.lock(5));
		assertEquals("record=false exclusive=false", ChildJvm.run(List.of(), null, LockRecordChannelTest.class, name).out);
		// close releases the single-mode record lock too
		locks.close();
		// f stays open until after this second run, so the child's success comes from closing the
		// channel alone.
		assertEquals("record=true exclusive=true", ChildJvm.run(List.of(), null, LockRecordChannelTest.class, name).out);
		f.close();
	}
}
