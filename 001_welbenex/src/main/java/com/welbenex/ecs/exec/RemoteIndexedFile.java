/*
 * Forwards each indexed-file operation of one file over a single TCP connection to a file server
 * and relays its answer. init splits the name, runs the parent's init, connects and writes the
 * declaration. Every later operation goes through the synchronized call, which writes an op code
 * (1 open through 8 delete), the mode, a key offset and data, then reads back a result flag, a
 * status and a record. The record is kept in read, where readNetwork returns it and deliver copies
 * it into the caller's record.
 */
package com.welbenex.ecs.exec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

/**
 * An indexed file kept by a fileserver, for remote:host:name[:port] names (port 6584 by default).
 * init connects and sends the declaration; each call then goes to the server's file and takes
 * back its result and FILE STATUS. A lost connection gives status 30.
 */
public class RemoteIndexedFile extends IndexedFile {
	private DataInputStream is;
	private DataOutputStream os;
	private byte[] read;

	/** From endDeclare the file name is remote:host:name[:port]; with remote set the parts come apart. */
	@Override
	public boolean init(boolean remote, String site, int port, String filename, int numberOfKeys, Variable[] keyArray, boolean[] isKeyDuplicates, boolean optional, int reserve, Variable fileStatus, int accessMode, int blockFrom, int blockTo, boolean isRecords, int recordFrom, int recordTo, Variable dependingOn, int newModes, int keyCompression, int dataCompression, int idxFormat, boolean dataEncryption) {
		// With remote false the parts come from the name. Example: remote:srv:data/cust:7000
		// splits into remote, srv and data/cust:7000, which gives port 7000 and name data/cust.
		// remote:srv:cust keeps 6584, fewer than three parts fail, and a last part that is not a
		// number stays in the name.
		if (!remote) {
			String[] parts = filename.split(":", 3);
			if (parts.length < 3) return false;
			site = parts[1];
			filename = parts[2];
			port = 6584;
			int colon = filename.lastIndexOf(':');
			if (colon > 0) {
				try {
					port = Integer.decode(filename.substring(colon + 1));
					filename = filename.substring(0, colon);
				} catch (NumberFormatException e) {
				}
			}
		}
		// The parent's init gets the split site and name before any connection is made, and its
		// failure stops init.
		if (!super.init(false, site, port, filename, numberOfKeys, keyArray, isKeyDuplicates, optional, reserve, fileStatus, accessMode, blockFrom, blockTo, isRecords, recordFrom, recordTo, dependingOn, newModes, keyCompression, dataCompression, idxFormat, dataEncryption)) return false;
		try {
			Socket socket = new Socket(site, port);
			// Turning off Nagle's algorithm keeps each small request from waiting for more data.
			socket.setTcpNoDelay(true);
			is = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			os = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			// The declaration goes out in a fixed order: the name and the key count, then each
			// key's position, size and duplicates flag, then the record size range, the access
			// mode and the optional flag.
			os.writeUTF(filename);
			os.writeInt(numberOfKeys);
			for (int i = 0; i < numberOfKeys; i++) {
				os.writeInt(keyArray[i].getRecordPosition());
				os.writeInt(keyArray[i].getSize());
				os.writeBoolean(isKeyDuplicates[i]);
			}
			os.writeInt(recordFrom);
			os.writeInt(recordTo);
			os.writeInt(accessMode);
			os.writeBoolean(optional);
			// The streams are buffered, so without flush the server would not receive the
			// declaration.
			os.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Sends a request to the server; its status becomes the file's, and the record read is kept. */
	private synchronized boolean call(int op, int mode, int keyOffset, byte[] data) {
		// read is cleared first so that a failed call never leaves the previous record for
		// readNetwork.
		read = null;
		// os is null when init never connected; open (op 1) then answers false.
		if (os == null) return fail(-92) && op != 1;
		try {
			os.writeInt(op);
			os.writeInt(mode);
			os.writeInt(keyOffset);
			fileserver.writeBytes(os, data);
			os.flush();
			// The reply is read in the order result flag, status, record bytes.
			boolean result = is.readBoolean();
			setIOStatus(is.readInt());
			read = fileserver.readBytes(is);
			return result;
		} catch (IOException e) {
			// open answers true on success, the other calls true on failure
			return fail(-30) && op != 1;
		}
	}

	@Override
	public boolean open(int mode) {
		boolean opened = call(1, mode, 0, null);
		// openMode changes only on a successful open; close clears it only when its call returned
		// false.
		if (opened) openMode = mode;
		return opened;
	}

	@Override
	public boolean close(int mode) {
		boolean failed = call(2, mode, 0, null);
		if (!failed) openMode = 0;
		return failed;
	}

	@Override
	public byte[] readNetwork(boolean seqOverride, int keyOffset, byte[] keyData, int mode, double timeout) {
		// Op 4 reads the next record and op 3 reads by key; the record, or null, comes back
		// through read.
		call(seqOverride ? 4 : 3, mode, keyOffset, keyData);
		return read;
	}

	private boolean deliver(Variable into, byte[] record) {
		// null means no record, and call has already set the status; otherwise the record is
		// copied and its length goes to dependingOn.
		if (record == null) return true;
		if (into != null) into.move(record);
		if (dependingOn != null) dependingOn.move(record.length);
		return false;
	}

	@Override
	public boolean read(Variable into, Variable keyIs, int mode, Numeric timeout) {
		// Without a KEY IS item the primary key is used, and its record position and current bytes
		// go to the server.
		Variable key = keyIs == null ? keyArray[0] : keyIs;
		return deliver(into, readNetwork(false, key.getRecordPosition(), key.getBytes(), mode, 0));
	}

	@Override
	public boolean read(Variable into, int mode, Numeric timeout) {
		// Access mode 1 reads sequentially; the other modes read by the primary key.
		return accessMode == 1 ? readNext(into, mode, timeout) : read(into, keyArray[0], mode, timeout);
	}

	@Override
	public boolean readNext(Variable into, int mode, Numeric timeout) {
		return deliver(into, readNetwork(true, 0, null, mode, 0));
	}

	@Override
	public boolean start(int mode, Variable key) {
		if (key == null) key = keyArray[0];
		return call(5, mode, key.getRecordPosition(), key.getBytes());
	}

	private byte[] recordBytes(Variable from) {
		byte[] record = from.getBytes();
		// With a DEPENDING ON item the record is cut or zero-padded to that item's value before
		// sending.
		return dependingOn != null ? Arrays.copyOf(record, dependingOn.toInt()) : record;
	}

	@Override
	public boolean write(Variable from, int mode, Numeric timeout) {
		return call(6, mode, 0, recordBytes(from));
	}

	@Override
	public boolean rewrite(Variable from) {
		return call(7, 0, 0, recordBytes(from));
	}

	@Override
	public boolean delete() {
		// DELETE sends the primary key's current bytes from the record area.
		return call(8, 0, 0, keyArray[0].getBytes());
	}
}
