/*
 * Serves one client connection per call of serve. It reads the key layout the client sent and
 * builds a record item with key items laid over it. It then declares an indexed file under the
 * given name and answers requests until the client ends. Each request maps onto one idxFile call,
 * and the answer is written and flushed before the next request is read, so client and server stay
 * in step.
 */
package com.welbenex.ecs.exec;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * The file server: the runtime's indexed files for remote clients (RemoteIndexedFile, the
 * remote:host:name[:port] names). It listens as RecordServer does, on port SERVER_PORT or 6584.
 * The handshake is the file name and the number of keys, then each key's offset, size and
 * duplicates flag, the record sizes from and to, the access mode and the optional flag. A request
 * is an int opcode (0 ends, 1 open, 2 close, 3 read by key, 4 read next, 5 start, 6 write, 7
 * rewrite, 8 delete), the mode, the key offset and the data; the answer is the call's result, the
 * file status (negative) and the record read.
 */
public class fileserver extends RecordServer {

	fileserver() {
		super("fileserver", port("SERVER_PORT", 6584));
	}

	public static void service(boolean shutdown, boolean visible, String[] params) {
		new fileserver().run(shutdown, visible, params);
	}

	/** Bytes as their count (-1 for none) and the bytes. */
	static void writeBytes(DataOutputStream os, byte[] data) throws IOException {
		os.writeInt(data == null ? -1 : data.length);
		if (data != null) os.write(data);
	}

	static byte[] readBytes(DataInputStream is) throws IOException {
		int length = is.readInt();
		if (length < 0) return null;
		byte[] data = new byte[length];
		is.readFully(data);
		return data;
	}

	@Override
	protected void serve(String filename, int numberOfKeys, Socket owner, DataInputStream is, DataOutputStream os) throws IOException {
		int[] offsets = new int[numberOfKeys];
		int[] sizes = new int[numberOfKeys];
		boolean[] duplicates = new boolean[numberOfKeys];
		// The record must reach past the end of every key: keys at 0 for 8 bytes and at 10 for 20
		// bytes give 30.
		int size = 0;
		for (int i = 0; i < numberOfKeys; i++) {
			offsets[i] = is.readInt();
			sizes[i] = is.readInt();
			duplicates[i] = is.readBoolean();
			size = Math.max(size, offsets[i] + sizes[i]);
		}
		int recordFrom = is.readInt();
		int recordTo = is.readInt();
		int accessMode = is.readInt();
		boolean optional = is.readBoolean();
		// the keys as items of a record, at their offsets
		size = Math.max(size, Math.max(recordFrom, recordTo));
		Memory memory = new Memory(size);
		Variable record = new Variable();
		record.declare(memory, 0, size, "RECORD", null, null, null, null, null, 0);
		Variable[] keys = new Variable[numberOfKeys];
		for (int i = 0; i < numberOfKeys; i++) {
			keys[i] = new Variable();
			// With record as parent, each key overlays the record's storage at its own offset.
			keys[i].declare(memory, offsets[i], sizes[i], "KEY" + i, null, null, record, null, null, 0);
		}
		// keys[0] is the primary key, so at least one key is needed; each connection gets a new
		// Context.
		idxFile file = RecordFile.getIdxFile(new Context(), filename).declare(optional, filename, 0, null, accessMode, keys[0], 0, 0, false, recordFrom, recordTo, null, 0);
		// Flag 512 marks an alternate key with duplicates; the primary key's duplicates flag is
		// never used.
		for (int i = 1; i < numberOfKeys; i++) file.alternateKey(keys[i], duplicates[i] ? 512 : 0);
		file.endDeclare();
		try {
			while (true) {
				int op = is.readInt();
				int mode = is.readInt();
				int keyOffset = is.readInt();
				byte[] data = readBytes(is);
				byte[] read = null;
				boolean result;
				switch (op) {
				case 1: result = file.open(mode); break;
				case 2: result = file.close(mode); break;
				case 3:
				case 4:
					read = file.readNetwork(op == 4, keyOffset, data, mode, 0);
					// readNetwork gives null on failure, so result is true on failure like the
					// other calls. Opcode 4 reads the next record, and opcode 3 reads by the key
					// bytes at keyOffset.
					result = read == null;
					break;
				case 5: result = file.start(mode, keyOffset, data); break;
				case 6: result = file.write(new Variable(data)); break;
				case 7: result = file.rewrite(new Variable(data)); break;
				case 8: result = file.delete(data, mode, 0); break;
				// Opcode 0 or any unknown value ends the connection without an answer.
				default: return;
				}
				os.writeBoolean(result);
				os.writeInt(file.getPriorError());
				writeBytes(os, read);
				os.flush();
			}
		} finally {
			// Runs however the loop ends, including an IOException when the client drops the
			// connection.
			file.init();
		}
	}
}
