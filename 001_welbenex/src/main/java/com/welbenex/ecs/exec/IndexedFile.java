/*
 * Collects the file's declaration either one key at a time through declare, alternateKey and
 * endDeclare, or all at once through init; endDeclare ends in init too. This base init only stores
 * the fields, so a subclass can override it to take or refuse a declaration.
 */
package com.welbenex.ecs.exec;

/**
 * An indexed-file engine: a file system that keeps the records and keys of an indexed file itself.
 * SQL mappings (isamsql.VSQLIndexedFile) hold one and hand it the declaration through init; used
 * directly, the usual declare/alternateKey/endDeclare calls lead to the same init.
 */
public abstract class IndexedFile extends idxFile {
	protected String filename;
	protected int accessMode;
	protected int numberOfKeys;
	/**
	 * Room for 256 keys while declaring; init replaces both arrays with the caller's, whose length
	 * may differ.
	 */
	protected Variable[] keyArray = new Variable[256];
	protected boolean[] isKeyDuplicates = new boolean[256];
	protected int recordFrom;
	protected int recordTo;
	protected Variable dependingOn;
	protected int newModes;

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Takes the declaration of the file: keyArray[0] is the primary key, the others alternate
	 * keys. Returns false when the declaration cannot be served (status 92 follows).
	 */
	public boolean init(boolean remote, String site, int port, String filename, int numberOfKeys, Variable[] keyArray, boolean[] isKeyDuplicates, boolean optional, int reserve, Variable fileStatus, int accessMode, int blockFrom, int blockTo, boolean isRecords, int recordFrom, int recordTo, Variable dependingOn, int newModes, int keyCompression, int dataCompression, int idxFormat, boolean dataEncryption) {
		// Refuses a remote site and a declaration without a primary key, and then stores nothing.
		if (remote || numberOfKeys < 1 || keyArray[0] == null) return false;
		this.filename = filename;
		// declare has already set assignTo on that path, so filename fills it only when nothing
		// else did.
		if (assignTo == null) assignTo = filename;
		this.numberOfKeys = numberOfKeys;
		this.keyArray = keyArray;
		this.isKeyDuplicates = isKeyDuplicates;
		this.optional = optional;
		this.fileStatus = fileStatus;
		this.accessMode = accessMode;
		this.recordFrom = recordFrom;
		this.recordTo = recordTo;
		this.dependingOn = dependingOn;
		this.newModes = newModes;
		this.keyCompression = keyCompression;
		this.dataCompression = dataCompression;
		this.idxFormat = idxFormat;
		this.dataEncryption = dataEncryption;
		return true;
	}

	@Override
	public idxFile declare(boolean optional, String assignTo, int reserve, Variable fileStatus, int accessMode, Variable recordKey, int blockFrom, int blockTo, boolean isRecords, int recordFrom, int recordTo, Variable dependingOn, int newModes) {
		this.assignTo = assignTo;
		this.optional = optional;
		this.fileStatus = fileStatus;
		this.accessMode = accessMode;
		// declare starts a fresh key list: the record key becomes key 0 and numberOfKeys restarts
		// at 1, so alternate keys of an earlier declaration no longer count.
		keyArray[0] = recordKey;
		isKeyDuplicates[0] = false;
		numberOfKeys = 1;
		this.recordFrom = recordFrom;
		this.recordTo = recordTo;
		this.dependingOn = dependingOn;
		this.newModes = newModes;
		return this;
	}

	@Override
	public idxFile alternateKey(Variable alternateKey, int duplicates) {
		// At most 255 alternate keys fit beside the primary key in the 256-slot arrays.
		keyArray[numberOfKeys] = alternateKey;
		// Only the value 512 marks the key as allowing duplicates; any other value leaves it
		// unique.
		isKeyDuplicates[numberOfKeys++] = duplicates == 512;
		return this;
	}

	@Override
	public idxFile endDeclare() {
		// Passes the stored declaration with remote false, so this base init refuses only for a
		// missing primary key.
		if (!init(false, null, 0, assignTo, numberOfKeys, keyArray, isKeyDuplicates, optional, 0, fileStatus, accessMode, 0, 0, false, recordFrom, recordTo, dependingOn, newModes, keyCompression, dataCompression, idxFormat, dataEncryption)) {
			// Status 92 stays in FILE STATUS, and this is still returned so the declaration chain
			// goes on.
			setIOStatus(-92);
		}
		return this;
	}
}
