/*
 * Writes a small SMAP with the program as file 1, an include as file 2, two line entries and an
 * EPLI section of scopes, procedures and variables, then checks each EPLISmapUtils lookup against
 * it. As the assertions read them, the SCOPE records nest 3 in 2 in 1, each as
 * number:parent:file:first line:last line.
 */
package com.welbenex.epli.debug.smap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EPLISmapUtilsTest {

	@TempDir
	Path dir;

	@Test
	void scopesDeclarationsAndProcedures() throws Exception {
		Path smap = dir.resolve("P.java.smap");
		Files.writeString(smap, "SMAP\nP.java\nEPLI\n*S EPLI\n*F\n+ 1 p.pli\np.pli\n+ 2 rec.inc\ninc/rec.inc\n*L\n"
				+ "1#1,10:5,2\n1#2,3:40\n*V\nEPLI\nSCOPE 1:0:1:1:10\nSCOPE 2:1:1:4:8\nSCOPE 3:2:1:6:7\n"
				+ "PROC P:1\nPROC Inner:2\nVAR 1:X:1:2:FIXED BIN(31)::x\nVAR 2:X:1:5:CHAR(8)::inner.x\n"
				+ "VAR 1:REC.AMT:2:2:DEC(7,2):3:rec.amt\n*E\n");
		EPLISmapReader reader = EPLISmapUtils.getSMAPReader(smap.toString());
		// The map's path "inc/rec.inc" is found from a longer file-system path, giving id 2.
		assertEquals(2, EPLISmapUtils.getFileId(reader, "/ws/prj/inc/rec.inc"));
		assertArrayEquals(new int[] { 1, 1, 10, 5, 2 }, reader.getLineEntry(1, 3));
		assertArrayEquals(new int[] { 1, 3 }, reader.getSourceLine(10));
		assertArrayEquals(new int[] { 2, 3 }, reader.getSourceLine(42));

		assertEquals(List.of(3), EPLISmapUtils.getEPLIScopeForLine(reader, 1, 6));
		assertNull(EPLISmapUtils.getEPLIScopeForLine(reader, 1, 11));
		// Lower-case x finds scope 2's X, so case is ignored.
		assertEquals("2:X:1:5:CHAR(8)::inner.x", EPLISmapUtils.getVarInScopeInfo(reader, 2, "x"));
		// Scope 3 declares nothing of its own, and the lookup stays in the scope it is given.
		assertNull(EPLISmapUtils.getVarInScopeInfo(reader, 3, "X"));
		assertEquals(2, EPLISmapUtils.getParentScope(reader, 3));
		assertEquals(0, EPLISmapUtils.getParentScope(reader, 1));
		// True for a scope inside the other (3 within 1), false the other way round.
		assertTrue(EPLISmapUtils.isInExecutionScope(reader, 3, 1));
		assertFalse(EPLISmapUtils.isInExecutionScope(reader, 1, 2));
		assertEquals("1:REC.AMT:2:2:DEC(7,2):3:rec.amt", EPLISmapUtils.getVarDecl(reader, 2, 2, "amt"));
		assertNull(EPLISmapUtils.getVarDecl(reader, 1, 3, "X"));
		assertTrue(EPLISmapUtils.getProcInfo(reader, "inner") != null);
		// X is a variable, not a procedure.
		assertNull(EPLISmapUtils.getProcInfo(reader, "X"));
	}
}
