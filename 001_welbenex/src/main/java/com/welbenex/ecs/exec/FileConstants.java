/*
 * Bit flags combined with OR and tested with AND; as bits, OUTPUT's 10 is WRITE|CREATE, I-O's 11
 * adds READ, EXTEND's 14 is WRITE|EXTEND|CREATE.
 */
package com.welbenex.ecs.exec;

/**
 * Open-mode bits shared by the file classes, the file protocols and the lock classes. Generated
 * code and COBOLFile pass them as plain numbers: OPEN INPUT 1, OUTPUT 10, I-O 11, EXTEND 14.
 */
public interface FileConstants {
	int MODE_READ = 0x01;
	int MODE_WRITE = 0x02;
	int MODE_EXTEND = 0x04;
	int MODE_CREATE = 0x08;
	/** remove the file first (OUTPUT over an existing file, or the file is to be deleted) */
	int MODE_REMOVE = 0x80;
	/** keep every record lock taken, not only the last one */
	int MODE_MULTIPLE_LOCKS = 0x10000;
}
