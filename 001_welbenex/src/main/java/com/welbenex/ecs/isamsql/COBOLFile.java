/*
 * Wraps a record file described by a DCB so callers can open it and read, write, rewrite and
 * delete records as byte arrays. Constructors build or load the DCB and call init, which lays out
 * one Memory block with room for a two-byte status, a four-byte record length, an optional
 * eight-byte relative key and the record itself, and declares Variables over it. open then creates
 * an indexed, relative or sequential file object that matches the DCB orientation and binds those
 * Variables to it. Every record operation moves bytes into or out of the shared record area and
 * dispatches on the orientation. The flags isOpen, isDamaged, hasRead and hasStarted gate the
 * calls, so open must come before any I/O, and delete or a non-indexed rewrite needs a prior read.
 */
package com.welbenex.ecs.isamsql;

import com.welbenex.ecs.exec.Binary;
import com.welbenex.ecs.exec.Context;
import com.welbenex.ecs.exec.Memory;
import com.welbenex.ecs.exec.RecordFile;
import com.welbenex.ecs.exec.Variable;
import com.welbenex.ecs.exec.idxFile;
import com.welbenex.ecs.exec.relFile;
import com.welbenex.ecs.exec.seqFile;

import java.util.LinkedList;
import java.util.Objects;

/**
 * COBOLFile provides access to files managed by DCB objects.
 *
 *
 * public boolean open(String mode) public boolean open(Mode mode, Boolean
 * accessRandom) public void close() public boolean deleteFile() public byte[] read
 * (byte[] key) public byte[] read() // reads next record public
 * byte[] start() public boolean start(int op, byte[] key) public boolean start(int op, Variable var)
 * public boolean start(int op, String pic, String val)
 *
 * public boolean write(byte[] value) public boolean write(byte[] value, byte[]
 * key) public boolean rewrite(byte[] value) public boolean delete() public byte[]
 * readPrev() public boolean deleteByPrimary(byte[] key)
 *
 */
public class COBOLFile {

    /**
     * OPEN modes for the COBOLFile IO Context.
     */
    public enum Mode {

        // Valid Open Modes
        READ, WRITE, EXTEND, READWRITE, REMOVEWRITE, QUERY, FOR_REMOVAL
    };
    /**
     * Set by open. Reads are refused in WRITE and EXTEND, writes are refused in READ, and rewrite
     * and delete require READWRITE.
     */
    private Mode mode;
    /**
     * Access code handed to the file object; read() and readPrev() refuse sequential reads when it
     * is 2.
     */
    private int access;
    private boolean isOpen;
    /**
     * True from construction until init finishes, so a constructor that returns early or throws
     * leaves an object whose open, I/O calls and close all refuse to act.
     */
    private boolean isDamaged;
    /**
     * Set by a successful read(key), read() or start(); cleared by close and by orderbykey when it
     * switches to an alternate key. delete, deleteByPrimary and a non-indexed rewrite require it.
     */
    private boolean hasRead;
    /**
     * Set by either keyed start even when positioning fails; while it or hasRead is set, read() on
     * an indexed file skips its automatic positioning.
     */
    private boolean hasStarted;
    /**
     * Dataset description that drives orientation, record format, lengths, keys and the path the
     * file object is opened on.
     */
    private DCB vsamDCB;
    private Context _context;
    private Memory _memory;
    private Variable _record;
    /**
     * Key used for keyed reads and starts: the primary key unless orderbykey chose an alternate
     * key, and null for sequential orientations.
     */
    private Variable _key;
    /**
     * Primary key: a slice of the record area for indexed files, and a separate binary field ahead
     * of the record for relative files.
     */
    private Variable _primkey;
    /**
     * Alternate keys in declaration order, each chained to the one before it and the first to the
     * primary key; a key's scale records whether duplicates are allowed.
     */
    private LinkedList<Variable> _altkeys;
    /**
     * Record-length field, present only for variable formats; reads take the returned length from
     * it and writes store the record length in it.
     */
    private Variable _occurs;
    /**
     * Two-byte file status filled by the file object and returned as text by getStatus.
     */
    private Variable _status;
    /**
     * Only one of these three file objects is used, chosen by orientation when open runs; all stay
     * null until then.
     */
    private idxFile _ifile;
    private relFile _rfile;
    private seqFile _sfile;

    /**
     * Makes a copy with its own storage: a new Memory of the same size is created and every
     * Variable is redeclared at the same address and size inside it, so the copy's status, record
     * and keys do not overlay the source's memory. The file objects are cloned and, where they are
     * VDB implementations, re-pointed at the new Variables through swap.
     */
    public COBOLFile(COBOLFile cpy) {
        mode = cpy.mode;
        access = cpy.access;
        isOpen = cpy.isOpen;
        isDamaged = cpy.isDamaged;
        hasRead = cpy.hasRead;
        hasStarted = cpy.hasStarted;
        vsamDCB = new DCB(cpy.vsamDCB);
        if (cpy._context != null) {
            _context = new Context(cpy._context);
        }
        // memory may be null
        if (cpy._memory != null) {
            // Only the size is taken from the source memory; its contents are not copied here.
            _memory = new Memory(cpy._memory.getTopOfMemory());
        }
        // record may be null
        if (cpy._record != null) {
            _record = new Variable();
            _record.declare(_memory, cpy._record.getAddress(), cpy._record.getSize(), "The Record",
                    null, null, null, null, null, 0);
        }
        // primkey may be null
        if (cpy._primkey != null) {
            // Relative files get a binary key and indexed files a plain Variable whose name
            // encodes record position and size, matching how init names them.
            if (vsamDCB.getOrientation() == DCB.Orientation.NUMBERED) {
                _primkey = new Binary();
                _primkey.declare(_memory, cpy._primkey.getAddress(), cpy._primkey.getSize(),
                        "rel", vsamDCB.getKeyLength().intValue(),
                        null, _record, null, null, 67108864);
            } else {
                _primkey = new Variable();
                _primkey.declare(_memory, cpy._primkey.getAddress(), cpy._primkey.getSize(),
                        "idx" + cpy._primkey.getRecordPosition() + "_" + cpy._primkey.getSize(),
                        null, null, _record, null, null, 0);
            }
            // Reference comparison keeps the copy's _key in the same role as in the source, here
            // the primary key.
            if (cpy._key == cpy._primkey) {
                _key = _primkey;
            }
        }
        // altkeys may be null
        if (cpy._altkeys != null) {
            _altkeys = new LinkedList<>();
            // Rebuilds the sibling chain so that each new alternate key follows the previous one,
            // starting from the new primary key, as addkey does.
            Variable priorSibling = _primkey;
            for (Variable cpyAltKey : cpy._altkeys) {
                Variable newAltKey = new Variable();
                // Scale carries the duplicates flag and is set before declare, in the same order
                // addkey uses.
                newAltKey.setScale(cpyAltKey.getScale());
                newAltKey.declare(_memory, cpyAltKey.getAddress(), cpyAltKey.getSize(),
                        "idx" + cpyAltKey.getRecordPosition() + "_" + cpyAltKey.getSize(),
                        null, null, _record, null, priorSibling, 0);
                _altkeys.add(newAltKey);
                // If the source had selected this alternate key through orderbykey, the copy
                // selects its counterpart.
                if (cpy._key == cpyAltKey) {
                    _key = newAltKey;
                }
                priorSibling = newAltKey;
            }
        }
        // occurs may be null
        if (cpy._occurs != null) {
            _occurs = new Variable();
            _occurs.declare(_memory, cpy._occurs.getAddress(), cpy._occurs.getSize(),
                    cpy._occurs.getName(), null, null, null, null, null, 0);
        }
        if (cpy._status != null) {
            _status = new Variable();
            _status.declare(_memory, cpy._status.getAddress(), cpy._status.getSize(),
                    cpy._status.getName(), null, null, null, null, null, 0);
        }
        if (cpy._ifile != null) {
            _ifile = cpy._ifile.clone();
            if (_ifile instanceof VDBIndexedFile) {
                // point the cloned file at the copied variables
                ((VDBIndexedFile) _ifile).swap(cpy._status, _status);
                ((VDBIndexedFile) _ifile).swap(cpy._primkey, _primkey);
                ((VDBIndexedFile) _ifile).swap(cpy._occurs, _occurs);
                // Alternate keys are swapped pairwise by index, which works because the loop above
                // built the new list one for one in the source's order.
                if (cpy._altkeys != null) {
                    for (int i = 0; i < cpy._altkeys.size(); i++) {
                        ((VDBIndexedFile) _ifile).swap(cpy._altkeys.get(i), _altkeys.get(i));
                    }
                }
            }
        }
        if (cpy._rfile != null) {
            _rfile = cpy._rfile.clone();
            if (_rfile instanceof VDBRelativeFile) {
                ((VDBRelativeFile) _rfile).swap(cpy._status, _status);
                ((VDBRelativeFile) _rfile).swap(cpy._primkey, _primkey);
                ((VDBRelativeFile) _rfile).swap(cpy._occurs, _occurs);
            }
        }
        if (cpy._sfile != null) {
            _sfile = cpy._sfile.clone();
            if (_sfile instanceof VDBSequentialFile) {
                ((VDBSequentialFile) _sfile).swap(cpy._status, _status);
                ((VDBSequentialFile) _sfile).swap(cpy._occurs, _occurs);
            }
        }
    }

    /**
     * Use this constructor to create the file, loading the DCB for the path if one exists.
     *
     * @param hasOrient
     * @param recfm
     * @param proto
     * @param theDSNPath
     * @param recordMin
     * @param recordMax
     * @param keyOff
     * @param keyLen
     */
    public COBOLFile(DCB.Orientation hasOrient,
            DCB.RecordFormat recfm,
            String proto,
            String theDSNPath,
            int recordMin,
            int recordMax,
            int keyOff,
            int keyLen)
            throws java.lang.NoClassDefFoundError {
        // The object stays damaged unless init completes, so an exception thrown during init
        // leaves it unusable by open.
        isDamaged = true;
        init(hasOrient, recfm, proto, theDSNPath, recordMin, recordMax, keyOff, keyLen, null, null, null);
    }

    /**
     * Use this constructor to create the file, loading the DCB for the path if one exists.
     * RECFM=F
     *
     * @param hasOrient
     * @param proto
     * @param theDSNPath
     * @param recordMax
     * @param keyOff
     * @param keyLen
     */
    public COBOLFile(DCB.Orientation hasOrient,
            String proto,
            String theDSNPath,
            int recordMax,
            int keyOff,
            int keyLen)
            throws java.lang.NoClassDefFoundError {
        isDamaged = true;
        // Fixed format, so recordMax is passed as both the minimum and the maximum record length.
        init(hasOrient, DCB.RecordFormat.F, proto, theDSNPath, recordMax, recordMax, keyOff, keyLen, null, null, null);
    }

    /**
     * Use this constructor to create the file, loading the DCB for the path if one exists.
     *
     * @param hasOrient
     * @param recfm
     * @param proto
     * @param theDSNPath
     * @param recordMin
     * @param recordMax
     */
    public COBOLFile(DCB.Orientation hasOrient,
            DCB.RecordFormat recfm,
            String proto,
            String theDSNPath,
            int recordMin,
            int recordMax)
            throws java.lang.NoClassDefFoundError {
        isDamaged = true;
        // Any fixed or blocked-fixed format forces the minimum up to the maximum; for example, FB
        // with 20 and 80 becomes 80 and 80.
        if (recfm == DCB.RecordFormat.F
                || recfm == DCB.RecordFormat.FB
                || recfm == DCB.RecordFormat.FBS
                || recfm == DCB.RecordFormat.FBA) {
            recordMin = recordMax;
        }
        // Key offset 0 and length 64 are defaults that init stores only when the orientation is
        // INDEXED.
        init(hasOrient, recfm, proto, theDSNPath, recordMin, recordMax, 0, 64, null, null, null);
    }

    /**
     * Use this constructor to create the file, loading the DCB for the path if one exists.
     * RECFM=V, Min IS ALWAYS 1
     *
     * @param hasOrient
     * @param proto
     * @param theDSNPath
     * @param recordMax
     */
    public COBOLFile(DCB.Orientation hasOrient,
            String proto,
            String theDSNPath,
            int recordMax)
            throws java.lang.NoClassDefFoundError {
        isDamaged = true;
        // Variable format with a minimum of 1; for example, recordMax 200 gives a record range of
        // 1 to 200 bytes.
        init(hasOrient, DCB.RecordFormat.V, proto, theDSNPath, 1, recordMax, 0, 64, null, null, null);
    }

    /**
     * Line sequential file, RECFM=V.
     *
     * @param theDSNPath
     * @param recordMax
     */
    public COBOLFile(String theDSNPath,
            int recordMax)
            throws java.lang.NoClassDefFoundError {
        isDamaged = true;
        // Line sequential with no protocol, so only the path and anything it carries decide the
        // protocol.
        init(DCB.Orientation.LINESEQUENTIAL,
                DCB.RecordFormat.V, null, theDSNPath, 1, recordMax, 0, 64, null, null, null);
    }

    /**
     * Use this constructor if you have a reference to the DCB
     *
     * @param dcb
     */
    public COBOLFile(DCB dcb)
            throws java.lang.NoClassDefFoundError {
        // The early returns below leave vsamDCB unset and isDamaged true, so open refuses on such
        // an object.
        isDamaged = true;
        if (dcb == null) {
            return;
        }
        if (dcb.getDatasetName() == null) {
            return;
        }
        // With a relate name, the path is rebuilt by substituting that name for the dataset name.
        // If a DCB exists there it is loaded and used instead of the given one; otherwise the
        // given DCB is used unchanged.
        if (dcb.getRelate() != null) {
            String baseDatasetName = dcb.getRelate();
            String baseDatasetNamePath = dcb.getDatasetNamePath().replace(dcb.getDatasetName(), dcb.getRelate());

            if (DCB.exists(baseDatasetName, baseDatasetNamePath) == true) {
                vsamDCB = new DCB(baseDatasetName, baseDatasetNamePath);
                vsamDCB.loadDCB(false);
            } else {
                vsamDCB = dcb;
            }
        } else {
            vsamDCB = dcb;
        }
        // The DCB is used as supplied or loaded, so init() fills in only the values that are
        // missing.
        init();
        // Key selection uses the given DCB's key offset and length even when the base DCB replaced
        // it, and picks an alternate key whose record position and size match, if one exists.
        orderbykey(dcb.getKeyOffset(), dcb.getKeyLength());
    }

    /**
     * One-line summary built from the DCB fields plus the open state and mode.
     */
    public String toString() {
        return "COBOLFile DATASET='" + vsamDCB.getDatasetName()
                + "'; PROTOCOL=" + vsamDCB.toString(vsamDCB.getProtocols())
                + "; DSORG=" + vsamDCB.toString(vsamDCB.getOrganization())
                + "; ORG=" + vsamDCB.toString(vsamDCB.getOrientation())
                + "; RECFM=" + vsamDCB.toString(vsamDCB.getRecordFormat())
                + "; OPEN=" + isOpen
                + "; MODE=" + mode;
    }

    /**
     * Builds or completes the DCB from the arguments, then calls init() to lay out memory. A
     * negative recordMin, recordMax, keyOff or keyLen asks for the value stored in an existing
     * DCB, and a null one receives a default further down.
     */
    private void init(DCB.Orientation hasOrient,
                    DCB.RecordFormat recfm,
                    String proto,
                    String theDSNPath,
                    Integer recordMin,
                    Integer recordMax,
                    Integer keyOff,
                    Integer keyLen,
                    Integer altKeyOffs[],
                    Integer altKeyLens[],
                    Boolean altKeyDups[])
            throws java.lang.NoClassDefFoundError {
            // A DCB is created from the path only when none is set yet. If that dataset already
            // exists, its stored description fills a null orientation, format or protocol and any
            // negative length or offset.
            if (vsamDCB == null && theDSNPath != null) {
                vsamDCB = new DCB(null, theDSNPath);

                if (DCB.exists(vsamDCB.getDatasetName(), vsamDCB.getDatasetNamePath())) {
                    vsamDCB.loadDCB(false);

                    if(hasOrient == null && vsamDCB.getOrientation() != null) hasOrient = vsamDCB.getOrientation();
                    if(recfm == null && vsamDCB.getRecordFormat() != null) recfm = vsamDCB.getRecordFormat();
                    if(proto == null && !vsamDCB.getProtocol().isEmpty()) proto = vsamDCB.getProtocol();
                    if(recordMin != null && (recordMin < 0) && vsamDCB.getRecordMinimum() != null) recordMin = vsamDCB.getRecordMinimum();
                    if(recordMax != null && (recordMax < 0) && vsamDCB.getLrecl() != null) recordMax = vsamDCB.getLrecl();
                    if(keyOff != null && (keyOff < 0) && vsamDCB.getKeyOffset() != null) keyOff = vsamDCB.getKeyOffset();
                    if(keyLen != null && (keyLen < 0) && vsamDCB.getKeyLength() != null) keyLen = vsamDCB.getKeyLength();

                    // Stored alternate key offsets and lengths replace the arguments only when
                    // arguments were passed in.
                    if(altKeyOffs != null && vsamDCB.getAltKeyOffsets() != null) altKeyOffs = vsamDCB.getAltKeyOffsets();

                    if(altKeyLens != null && vsamDCB.getAltKeyLengths() != null) altKeyLens = vsamDCB.getAltKeyLengths();
                }
            }

            // Bad arguments and edge cases
            if (recordMin == null) {
                // A missing minimum becomes 1 for VS organization and 0 for any other.
                if(vsamDCB.getOrganization() == DCB.Organization.VS) {
                    recordMin = 1;
                } else {
                    recordMin = 0;
                }
            }

            if (recordMax == null) {
                // default maximum
                recordMax = 16384;
            }

            // Without an orientation, having both key values makes the file indexed; otherwise it
            // becomes line sequential.
            if (hasOrient == null) {
                if (keyOff != null && keyLen != null) {
                    vsamDCB.setOrientation(DCB.Orientation.INDEXED);
                } else {
                    vsamDCB.setOrientation(DCB.Orientation.LINESEQUENTIAL);
                }
            } else {
                vsamDCB.setOrientation(hasOrient);
            }

            if (recfm == null) {
                // With no format, equal minimum and maximum select F (for example 80 and 80),
                // while 1 and 80 select V. Objects.equals compares the Integer values, not the
                // references.
                if (Objects.equals(recordMin, recordMax)) {
                    vsamDCB.setRecordFormat(DCB.RecordFormat.F);
                } else {
                    vsamDCB.setRecordFormat(DCB.RecordFormat.V);
                }
            } else {
                vsamDCB.setRecordFormat(recfm);
            }

            // An invalid protocol is caught and ignored, leaving the DCB's protocol as it was.
            try
            {
                vsamDCB.setProtocol(proto);
            }
            catch (DCB.InvalidDCBException e)
            {}
            // The constructor's protocol is read before the path is set, because the protocol is
            // read again afterwards and the two readings are merged below.
            String protoFromConstructor = vsamDCB.getProtocol();

            vsamDCB.setDatasetNamePath(theDSNPath);
            String protoFromDSNPath = vsamDCB.getProtocol();
            try
            {
                // If only the constructor gave a protocol, it is used with commas removed. If both
                // gave one, the path's protocol comes first and the constructor's follows, each
                // without commas. If the constructor gave none, the path's value stands.
                if (protoFromDSNPath.isEmpty() && protoFromConstructor.isEmpty() == false)
                    vsamDCB.setProtocol(protoFromConstructor.replace(",", ""));
                else if (protoFromDSNPath.isEmpty() == false && protoFromConstructor.isEmpty() == false)
                {
                    vsamDCB.setProtocol(protoFromDSNPath.replace(",","") + protoFromConstructor.replace(",", ""));
                }
            }
            catch (DCB.InvalidDCBException e)
            {}

            /*
             * Setup record size
             */
            if (vsamDCB.isFixed()) {
                // Fixed formats get a minimum equal to the maximum, whatever recordMin says.
                vsamDCB.setRecordMaximum(recordMax);
                vsamDCB.setRecordMinimum(recordMax);
            } else {
                // Var or undefined
                if (recordMin >= recordMax) {
                    // Edge Case
                    vsamDCB.setRecordFormat(DCB.RecordFormat.F);
                    // A minimum at or above the maximum cannot describe variable records, so the
                    // format is switched to F; for example, V with 80 and 80 becomes F 80/80,
                    // while 1 and 80 stays V.
                    vsamDCB.setRecordMaximum(recordMax);
                    vsamDCB.setRecordMinimum(recordMax);
                } else {
                    vsamDCB.setRecordFormat(DCB.RecordFormat.V);
                    vsamDCB.setRecordMaximum(recordMax);
                    vsamDCB.setRecordMinimum(recordMin);
                }
            }

            // Key fields are stored only for indexed files, and alternate keys only when all three
            // arrays are present with equal lengths.
            if (vsamDCB.getOrientation() == DCB.Orientation.INDEXED) {
                vsamDCB.setKeyOffset(keyOff);
                vsamDCB.setKeyLength(keyLen);
                if(altKeyOffs != null && altKeyLens != null && altKeyDups != null
                        && altKeyOffs.length == altKeyLens.length && altKeyOffs.length == altKeyDups.length)
                {
                    vsamDCB.setAltKeyOffsets(altKeyOffs);
                    vsamDCB.setAltKeyLengths(altKeyLens);
                    vsamDCB.setAltKeyDuplicates(altKeyDups);
                }
            }

        // Lays out memory and Variables from the completed DCB.
        init();
    }

    /**
     * Sets the DCB defaults and lays out the status, length, key and record
     * variables in memory.
     */
    private void init()
    {

        /*
         * Set defaults
         */
        if (vsamDCB.getRecordMinimum() == null) {
            // Fills a missing minimum with the maximum for fixed formats; for other formats it
            // uses 1 for VS organization and 0 otherwise.
            if(vsamDCB.isFixed())
                vsamDCB.setRecordMinimum(vsamDCB.getRecordMaximum());
            else {
                if (vsamDCB.getOrganization() == DCB.Organization.VS)
                    vsamDCB.setRecordMinimum(1);
                else
                    vsamDCB.setRecordMinimum(0);
            }
        }
        if (vsamDCB.getRecordMaximum() == null) {
            // A missing maximum defaults to 16384 bytes.
            vsamDCB.setRecordMaximum(16 * 1024);
        }
        if (vsamDCB.getOrientation() == null) {
            if (vsamDCB.getKeyOffset() != null && vsamDCB.getKeyLength() != null) {
                vsamDCB.setOrientation(DCB.Orientation.INDEXED);
            } else {
                vsamDCB.setOrientation(DCB.Orientation.LINESEQUENTIAL);
            }
        }
        if (vsamDCB.getRecordFormat() == null) {
            if (Objects.equals(vsamDCB.getRecordMinimum(), vsamDCB.getRecordMaximum())) {
                vsamDCB.setRecordFormat(DCB.RecordFormat.F);
            } else {
                vsamDCB.setRecordFormat(DCB.RecordFormat.V);
            }
        }

        _context = new Context();
        /*
        * Allocate memory: 2 bytes status, 4 bytes record length, optional relative key, record
        */
        int separateKeySize;
        // Relative files hold their record number in an eight-byte field between the length field
        // and the record; other orientations place the record right after the six header bytes.
        if (vsamDCB.getOrientation() == DCB.Orientation.NUMBERED) {
            separateKeySize = 8;
        } else {
            separateKeySize = 0;
        }
        // Size is LRECL plus the six header bytes plus any relative key; for example, LRECL 80
        // gives 94 bytes with the record at offset 14 for a relative file, and 86 bytes with the
        // record at offset 6 otherwise.
        _memory = new Memory(vsamDCB.getLrecl() + 6 + separateKeySize);
        _status = new Variable();


        //Status
        _status.declare(_memory, 0, 2, "File Status", 2, null, null, null, null, 67108864);

        //OCCURS
        if (vsamDCB.isVariable()) {
            // The length field is declared only for variable formats; fixed files leave _occurs
            // null, and reads then fall back to LRECL.
            _occurs = new Variable();
            _occurs.declare(_memory, 2, 4, "Record Length", 2, null, null, null, null, 67108864);
        } else {
            _occurs = null;
        }


        //Record
        _record = new Variable();

        //Primary key
        if (vsamDCB.getOrientation() == DCB.Orientation.INDEXED) {
            // The indexed primary key overlays the record at the key offset plus the six header
            // bytes; for example, offset 0 and length 8 covers memory bytes 6 to 13, so it holds
            // the key of whatever record is in the buffer.
            _key = _primkey = new Variable();
            _primkey.declare(_memory, vsamDCB.getKeyOffset() + 6, vsamDCB.getKeyLength(),
                    "idx" + vsamDCB.getKeyOffset() + "_" + vsamDCB.getKeyLength(),
                    null, null, _record, null, null, 0);
        } else if (vsamDCB.getOrientation() == DCB.Orientation.NUMBERED) {
            // The relative key is a separate binary field at offset 6, outside the record, so
            // moving a record into the buffer does not change it.
            _key = _primkey = new Binary();
            _primkey.declare(_memory, 6, separateKeySize,
                    "rel", vsamDCB.getKeyLength().intValue(),
                    null, _record, null, null, 67108864);
        } else {
            _primkey = null;
            _key = null;
        }

        //If _altkeys exist recreate with revalidated altKey settings
        if(vsamDCB.getAltKeyOffsets() != null &&
                vsamDCB.getAltKeyLengths() != null &&
                vsamDCB.getAltKeyDuplicates() != null &&
                vsamDCB.getAltKeyOffsets().length == vsamDCB.getAltKeyLengths().length &&
                vsamDCB.getAltKeyOffsets().length == vsamDCB.getAltKeyDuplicates().length)
        {
            // Reset so that addkey rebuilds the list from the DCB rather than appending to an
            // existing list.
            _altkeys = null;
            for(int i = 0; i < vsamDCB.getAltKeyOffsets().length; i++)
            {
                addkey(vsamDCB.getAltKeyOffsets()[i], vsamDCB.getAltKeyLengths()[i], vsamDCB.getAltKeyDuplicates()[i]);
            }
        }

        // Record again
        _record.declare(_memory, 6 + separateKeySize, vsamDCB.getLrecl(), "The Record", null, null, null, _primkey, null, 0);

        // All state flags start cleared; clearing isDamaged marks the layout as complete, so open
        // will proceed.
        hasStarted = false;
        hasRead = false;
        isDamaged = false;
        isOpen = false;
    }

    /**
     * Declares an alternate key over the record at keyoff plus the six header bytes and appends it
     * to the chain. open registers the list with the indexed file, so keys added after an open
     * take effect only at the next open.
     */
    public void addkey(Integer keyoff, Integer keylen, Boolean duplicates) {
        if (_altkeys == null) {
            _altkeys = new LinkedList<>();
        }
        Variable sibling;
        // The first alternate key's sibling is the primary key, and each later one links to the
        // last key added.
        if (_altkeys.size() == 0) {
            sibling = _primkey;
        } else {
            sibling = _altkeys.get(_altkeys.size() - 1);
        }
        Variable aKey = new Variable();
        // the scale marks whether duplicates are allowed
        aKey.setScale(duplicates ? 1 : 0);
        aKey.declare(_memory, keyoff + 6, keylen, "idx" + keyoff + "_" + keylen, null, null, _record, null, sibling, 0);
        _altkeys.add(aKey);
    }

    /**
     * Chooses the key used by keyed reads and starts: the primary key, unless an alternate key has
     * the same record position and size. Switching to an alternate key clears hasRead, so the next
     * indexed read() positions again if no start has been done.
     */
    public void orderbykey(Integer keyoff, Integer keylen) {
        _key = _primkey;
        if (_altkeys != null) {
            for (Variable aKey : _altkeys) {
                if (aKey.getRecordPosition() == keyoff && aKey.getSize() == keylen) {
                    _key = aKey;
                    hasRead = false;
                    break;
                }
            }
        }
    }

    /**
     * Returns the two status bytes as text.
     */
    public String getStatus() {
        return _status.toText();
    }

    /* Default modes */
    public boolean open() {
        // The default open is READ, with the random-and-sequential access code.
        return open(Mode.READ, null);
    }

    public boolean open(Mode mode) {
        return open(mode, null);
    }

    public boolean open(String mode) {
        // Names must match the enum spelling exactly, including case; any other string prints a
        // message and returns false without opening.
        if (mode.equals("READ")) {
            return open(Mode.READ, null);
        } else if (mode.equals("WRITE")) {
            return open(Mode.WRITE, null);
        } else if (mode.equals("EXTEND")) {
            return open(Mode.EXTEND, null);
        } else if (mode.equals("READWRITE")) {
            return open(Mode.READWRITE, null);
        } else if (mode.equals("REMOVEWRITE")) {
            return open(Mode.REMOVEWRITE, null);
        } else if (mode.equals("QUERY")) {
            return open(Mode.QUERY, null);
        } else if (mode.equals("FOR_REMOVAL")) {
            return open(Mode.FOR_REMOVAL, null);
        } else {
            System.out.println("Invalid Open Mode:" + mode);
        }
        return false;
    }

    public boolean open(Mode mode, Boolean accessRandom) {
        int rw;
        int intRecMode;

        // Refuses a second open and any object whose construction did not finish.
        if (isOpen || isDamaged) {
            return false;
        }

        this.mode = mode;

        // access: 4 = random and sequential, 2 = random, 1 = sequential
        if (accessRandom == null) {
            access = 4;
        } else if (accessRandom) {
            access = 2;
        } else {
            access = 1;
        }

        // Guarantees a minimum for the declare calls below, using LRECL when none is set.
        if (vsamDCB.getRecordMinimum() == null) {
            vsamDCB.setRecordMinimum(vsamDCB.getLrecl());
        }

        // Record mode code: 1 for fixed, 2 for variable, and 0 for any other format such as U.
        intRecMode = 0;
        if (vsamDCB.isFixed()) {
            intRecMode = 1;
        } else if (vsamDCB.isVariable()) {
            intRecMode = 2;
        }

        switch (vsamDCB.getOrientation()) { // init file objects
            case INDEXED:
                // The file object is looked up by the DCB's protocols string followed by the
                // dataset path, and the same string is declared as the file name; a missing block
                // size is declared as 0.
                _ifile = RecordFile.getIdxFile(_context, vsamDCB.toString(vsamDCB.getProtocols()) + vsamDCB.getDatasetNamePath());
                _ifile.declare(
                        false,
                        vsamDCB.toString(vsamDCB.getProtocols()) + vsamDCB.getDatasetNamePath(),
                        0,
                        _status,
                        access,
                        _primkey,
                        vsamDCB.getBlksize() == null ? 0 : vsamDCB.getBlksize(),
                        vsamDCB.getBlksize() == null ? 0 : vsamDCB.getBlksize(),
                        false,
                        vsamDCB.getRecordMinimum(),
                        vsamDCB.getLrecl(),
                        _occurs,
                        intRecMode);

                /*
                 * Register the alternate keys, 512 when duplicates are allowed
                 */
                if (_altkeys != null) {
                    for (Variable aKey : _altkeys) {
                        _ifile.alternateKey(aKey, aKey.getScale() == 0 ? 0 : 512);
                    }
                }

                // Ends the declaration once the primary key and every alternate key are
                // registered.
                _ifile.endDeclare();
                break;

            case NUMBERED:
                _rfile = RecordFile.getRelFile(_context, vsamDCB.toString(vsamDCB.getProtocols()) + vsamDCB.getDatasetNamePath());
                _rfile.declare(false,
                        vsamDCB.toString(vsamDCB.getProtocols()) + vsamDCB.getDatasetNamePath(),
                        0,
                        _status,
                        access,
                        _primkey,
                        vsamDCB.getBlksize() == null ? 0 : vsamDCB.getBlksize(),
                        vsamDCB.getBlksize() == null ? 0 : vsamDCB.getBlksize(),
                        false,
                        vsamDCB.getRecordMinimum(),
                        vsamDCB.getLrecl(),
                        _occurs,
                        intRecMode);
                _rfile.endDeclare();
                break;

            case NONINDEXED:
            case LINESEQUENTIAL:
            case LINEAR:
                // Nonindexed, line sequential and linear orientations share the sequential file
                // object; the flag set below marks only LINESEQUENTIAL as line sequential.
                _sfile = RecordFile.getSeqFile(_context, vsamDCB.toString(vsamDCB.getProtocols()) + vsamDCB.getDatasetNamePath());
                _sfile.declare(false,
                        vsamDCB.toString(vsamDCB.getProtocols()) + vsamDCB.getDatasetNamePath(),
                        0,
                        null,
                        (char) 0,
                        _status,
                        vsamDCB.getBlksize() == null ? 0 : vsamDCB.getBlksize(),
                        vsamDCB.getBlksize() == null ? 0 : vsamDCB.getBlksize(),
                        false,
                        vsamDCB.getRecordMinimum(),
                        vsamDCB.getLrecl(),
                        _occurs,
                        false,
                        null, 0, null, 0, null, 0, null, 0, null,
                        intRecMode);

                _sfile.setLineSequential(vsamDCB.getOrientation() == DCB.Orientation.LINESEQUENTIAL);
                _sfile.endDeclare();
                break;

            // Any other orientation creates no file object, and the open step below then leaves
            // isOpen false.
            default:
                break;
        }

        // Each mode maps to the numeric open code that the file object receives; QUERY passes 0.
        rw = 0;
        switch (mode) {
            case WRITE:
                rw = 10;
                break;
            case READ:
                rw = 1;
                break;
            case EXTEND:
                rw = 14;
                break;
            case READWRITE:
                rw = 11;
                break;
            case QUERY:
                rw = 0;
                break;
            case REMOVEWRITE:
                rw = 138;
                break;
            case FOR_REMOVAL:
                rw = 128;
                break;
        }

        // isOpen takes the file object's result, so a true return means the file is ready for I/O.
        switch (vsamDCB.getOrientation()) { // open the file objects
            case INDEXED:
                isOpen = _ifile.open(rw);
                break;
            case NUMBERED:
                isOpen = _rfile.open(rw);
                break;
            case NONINDEXED:
            case LINESEQUENTIAL:
            case LINEAR:
                isOpen = _sfile.open(rw);
                break;
        }

        return isOpen;
    }

    /**
     * The key bytes go into the selected key, primary unless orderbykey chose another, and the
     * indexed file reads by that key. Relative files read through the key declared at open, and
     * sequential orientations ignore the key and read the next record.
     */
    public byte[] read(byte[] key) {
        if (!isOpen || isDamaged) {
            return null;
        }
        if (mode == Mode.WRITE || mode == Mode.EXTEND) {
            return null;
        }
        _key.move(key);
        boolean rc = false;
        switch (vsamDCB.getOrientation()) {
            case INDEXED:
                rc = _ifile.read(null, null,
                        null, _record, _key, 0, null);
                break;
            case NUMBERED:
                rc = _rfile.read(null, null,
                        null, _record, 0, null);
                break;
            case NONINDEXED:
            case LINESEQUENTIAL:
            case LINEAR:
                rc = _sfile.read(_record, 0, null);
                break;
            default:
                rc = true;
                break;
        }
        // A true rc means the read failed; callers get null and can inspect getStatus.
        if (rc) {
            return null;
        }
        int lenRead;
        // The returned length is LRECL for fixed records, otherwise the stored length; for
        // example, a 16-byte record in an 80-byte variable file yields a 16-byte array.
        if (_occurs == null) {
            lenRead = vsamDCB.getLrecl();
        } else {
            lenRead = _occurs.toInt();
        }

        byte[] rec = new byte[lenRead];
        System.arraycopy(_record.getBytes(), 0, rec, 0, lenRead);
        hasRead = true;
        return rec;
    }

    public byte[] read() {
        if (!isOpen || isDamaged) {
            return null;
        }
        if (mode == Mode.WRITE || mode == Mode.EXTEND) {
            return null;
        }
        // Random-only access permits no sequential reads.
        if (access == 2) {
            return null;
        }

        boolean rc = false;
        switch (vsamDCB.getOrientation()) {
            case INDEXED:
                // Only the first sequential read after open, with no start, positions the file.
                // The start result is overwritten, so only readNext decides the outcome.
                if ((hasRead == false) && (hasStarted == false)) {
                    // position before the lowest key
                    _key.move(new byte[_key.getSize()]);
                    rc = _ifile.start(1, _key);
                }
                rc = _ifile.readNext(_record);
                break;
            case NUMBERED:
                rc = _rfile.readNext(_record);
                break;
            case NONINDEXED:
            case LINESEQUENTIAL:
            case LINEAR:
                rc = _sfile.readNext(_record);
                break;
            default:
                rc = true;
                break;
        }
        if (rc) {
            return null;
        }

        int lenRead;
        if (_occurs == null) {
            lenRead = vsamDCB.getLrecl();
        } else {
            lenRead = _occurs.toInt();
        }
        byte[] rec = new byte[lenRead];
        System.arraycopy(_record.getBytes(), 0, rec, 0, lenRead);
        hasRead = true;
        return rec;
    }

    /**
     * Returns the key Variable for keyed orientations and null otherwise; for indexed files this
     * is the primary key, not the key chosen by orderbykey.
     */
    public Variable getKeyByteVar() {
        switch(vsamDCB.getOrientation())
        {
            case INDEXED: return _primkey;
            case NUMBERED: return _key;
        }
        return null;
    }
    /**
     * Same selection as getKeyByteVar, returned as bytes; sequential orientations give null.
     */
    public byte[] getKeyByteArray() {
        switch(vsamDCB.getOrientation())
        {
            case INDEXED: return _primkey.toByteArray();
            case NUMBERED: return _key.toByteArray();
        }
        return null;
    }
    /**
     * Writes the bytes into that key; other orientations ignore the call.
     */
    public void setKeyByteArray(byte[] theKey) {
        switch(vsamDCB.getOrientation())
        {
            case INDEXED: _primkey.fromByteArray(theKey); break;
            case NUMBERED: _key.fromByteArray(theKey); break;
        }
    }
    /**
     * Rewinds and returns the first record. Indexed files position by key and read next. Relative
     * and sequential files are closed and reopened in READ mode with sequential access, so
     * afterwards mode is READ, access is 1 and writes are refused until the next open.
     */
    public byte[] start() {
        if (!isOpen || isDamaged) {
            return null;
        }
        if (mode == Mode.WRITE || mode == Mode.EXTEND) {
            return null;
        }

        boolean rc = false;
        switch (vsamDCB.getOrientation()) {
            case INDEXED:
                _key.move(new byte[_key.getSize()]);
                rc = _ifile.start(1, _key);
                rc = _ifile.readNext(_record);
                break;
            case NUMBERED:
                // close clears hasRead; the flags are set again below only if the first read
                // succeeds.
                this.close();
                try {
                    this.open(Mode.READ, false);
                    rc = _rfile.read(_record);
                } catch (Exception e) {
                    rc = true;
                }
                ;
                break;
            case NONINDEXED:
            case LINESEQUENTIAL:
            case LINEAR:
                this.close();
                try {
                    this.open(Mode.READ, false);
                    rc = _sfile.read(_record);
                } catch (Exception e) {
                    rc = true;
                }
                ;

                break;
            default:
                rc = true;
                break;
        }
        // On failure it returns null without setting hasStarted or hasRead.
        if (rc) {
            return null;
        }

        int lenRead;
        if (_occurs == null) {
            lenRead = vsamDCB.getLrecl();
        } else {
            lenRead = _occurs.toInt();
        }
        byte[] rec = new byte[lenRead];
        System.arraycopy(_record.getBytes(), 0, rec, 0, lenRead);
        hasStarted = true;
        hasRead = true;
        return rec;
    }

    /**
     * Positions at a key, with the comparison code op passed straight to the file object, and
     * returns true on success. Sequential orientations cannot position and return false.
     * hasStarted is set whatever the outcome.
     */
    public boolean start(int op, byte[] _srchKey) {
        if (!isOpen || isDamaged) {
            return false;
        }
        if (mode == Mode.WRITE || mode == Mode.EXTEND) {
            return false;
        }
        boolean rc = false;
        switch (vsamDCB.getOrientation()) {
            case INDEXED:
                _key.fromByteArray(_srchKey);
                rc = _ifile.start(op, _key);
                break;
            case NUMBERED:
                _key.fromByteArray(_srchKey);
                rc = _rfile.start(op, _key);
                break;
            case NONINDEXED:
            case LINESEQUENTIAL:
            case LINEAR:
            default:
                rc = true;
                break;
        }
        hasStarted = true;
        return (!rc);
    }

    /**
     * Same as the byte-array version, except that the search value is moved from a Variable into
     * the selected key.
     */
    public boolean start(int op, Variable _srchVar) {
        if (!isOpen || isDamaged) {
            return false;
        }
        if (mode == Mode.WRITE || mode == Mode.EXTEND) {
            return false;
        }
        boolean rc = false;

        switch (vsamDCB.getOrientation()) {
            case INDEXED:
                _key.move(_srchVar);
                rc = _ifile.start(op, _key);
                break;
            case NUMBERED:
                _key.move(_srchVar);
                rc = _rfile.start(op, _key);
                break;
            case NONINDEXED:
            case LINESEQUENTIAL:
            case LINEAR:
            default:
                rc = true;
                break;
        }
        hasStarted = true;
        return (!rc);
    }

    /**
     * Builds a temporary Variable from a picture string and a value, then starts on it.
     */
    public boolean start(int op, String pic, String val) {
        return start(op, new Variable(pic, val));
    }

    /**
     * Reads the record before the current position. Unlike the other reads it leaves hasRead
     * unchanged, so it does not by itself allow delete or a non-indexed rewrite.
     */
    public byte[] readPrev() {
        if (!isOpen || isDamaged) {
            return null;
        }
        if (mode == Mode.WRITE || mode == Mode.EXTEND) {
            return null;
        }
        if (access == 2) {
            return null;
        }

        boolean rc = false;
        switch (vsamDCB.getOrientation()) {
            case INDEXED:
                rc = _ifile.readPrevious(_record);
                break;
            case NUMBERED:
                rc = _rfile.readPrevious(_record);
                break;
            case NONINDEXED:
            case LINESEQUENTIAL:
            case LINEAR:
                rc = _sfile.readPrevious(_record);
                break;
            default:
                rc = true;
                break;
        }
        if (rc) {
            return null;
        }

        int lenRead;
        if (_occurs == null) {
            lenRead = vsamDCB.getLrecl();
        } else {
            lenRead = _occurs.toInt();
        }
        byte[] rec = new byte[lenRead];
        System.arraycopy(_record.getBytes(), 0, rec, 0, lenRead);
        return rec;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * For relative files the record number is placed in the relative key first, and the null
     * external key below leaves it there; other orientations ignore rrn.
     */
    public boolean write(byte[] record, long rrn) {
        // The record number goes into the binary relative key as a number.
        if (vsamDCB.isOrientation(DCB.Orientation.NUMBERED)) {
            _key.fromLong(rrn);
        }
        return write(record, null);
    }

    public boolean write(byte[] record) {
        return write(record, null);
    }

    public boolean write(byte[] record, byte[] externalKey) {
        boolean rc;
        if (!isOpen || isDamaged) {
            return false;
        }
        // Only READ is refused here; the remaining modes are left to the file object.
        if (mode == Mode.READ) {
            return false;
        }
        // Null or empty records are rejected before the buffers change.
        if (record == null || record.length == 0) {
            return false;
        }

        // The stored length is capped at LRECL; for example, a 100-byte record for an 80-byte file
        // stores 80.
        if (_occurs != null) {
            if (record.length > vsamDCB.getLrecl()) {
                _occurs.move(vsamDCB.getLrecl());
            } else {
                _occurs.move(record.length);
            }
        }

        // clear the record area when the lengths differ
        if (_record.getLength() != record.length) {
            _record.moveSpaces();
        }
        _record.move(record);

        // rc is inverted because the file object returns false on success, so this method returns
        // true when the record was written.
        switch (vsamDCB.getOrientation()) {
            case INDEXED:
                rc = !_ifile.write(null, null, null, _record, 0, null);
                break;
            case NUMBERED:
                // A non-null external key overrides the relative key set by write(record, rrn) or
                // by an earlier call.
                if (externalKey != null) {
                    _key.move(externalKey);
                }
                rc = !_rfile.write(null, null, null, _record, 0, null);
                break;
            case NONINDEXED:
            case LINEAR:
                rc = !_sfile.write(_record, 0, null);
                break;
            case LINESEQUENTIAL:
                // Line-sequential writes use the four-argument form with a true flag.
                rc = !_sfile.write(_record, 0, null, true);
                break;
            default:
                return false;
        }
        return rc;
    }

    public boolean rewrite(byte[] record) {
        boolean rc;
        // An indexed rewrite does not need a prior read, because the primary key overlays the
        // record and the new record's own key bytes identify the target; other orientations
        // rewrite the record last read.
        if (!isOpen || isDamaged || (hasRead == false && !vsamDCB.isOrientation(DCB.Orientation.INDEXED))) {
            return false;
        }
        // Only READWRITE allows rewrite; for example, a file opened with WRITE returns false.
        if (mode != Mode.READWRITE) {
            return false;
        }
        if (record == null || record.length == 0) {
            return false;
        }

        if (_occurs != null) {
            if (record.length > vsamDCB.getLrecl()) {
                _occurs.move(vsamDCB.getLrecl());
            } else {
                _occurs.move(record.length);
            }
        }

        // clear the record area when the lengths differ
        if (_record.getLength() != record.length) {
            _record.moveSpaces();
        }
        _record.move(record);

        switch (vsamDCB.getOrientation()) {
            case INDEXED:
                rc = !_ifile.rewrite(null, null, null, _record, 0, null);
                break;
            case NUMBERED:
                rc = !_rfile.rewrite(null, null, null, _record, 0, null);
                break;
            case NONINDEXED:
            case LINESEQUENTIAL:
            case LINEAR:
                rc = !_sfile.rewrite(_record, 0, null);
                break;
            default:
                return false;
        }
        return rc;
    }

    /**
     * Deletes the record with the given primary key. It still requires a prior read and READWRITE
     * mode, and sequential orientations return false.
     */
    public boolean deleteByPrimary(byte[] key) {
        boolean rc;
        if (!isOpen || isDamaged || hasRead == false) {
            return false;
        }
        if (mode != Mode.READWRITE) {
            return false;
        }

        switch (vsamDCB.getOrientation()) {
            case INDEXED:
                // This overwrites the key bytes inside the record area, so the buffer no longer
                // matches the record last read.
                _primkey.fromByteArray(key);
                rc = !_ifile.delete();
                break;
            case NUMBERED:
                _key.fromByteArray(key);
                rc = !_rfile.delete();
                break;
            case NONINDEXED:
            case LINESEQUENTIAL:
            case LINEAR:
            default:
                return false;
        }
        return rc;
    }

    /**
     * Deletes the current record: for indexed files the one whose key is in the record buffer, for
     * relative files the one numbered in the relative key.
     */
    public boolean delete() {
        boolean rc;
        if (!isOpen || isDamaged || hasRead == false) {
            return false;
        }
        if (mode != Mode.READWRITE) {
            return false;
        }

        switch (vsamDCB.getOrientation()) {
            case INDEXED:
                rc = !_ifile.delete();
                break;
            case NUMBERED:
                rc = !_rfile.delete();
                break;
            case NONINDEXED:
            case LINESEQUENTIAL:
            case LINEAR:
            default:
                return false;
        }
        return rc;
    }

    /**
     * Does nothing when not open. Closing clears hasRead and isOpen but keeps the file object,
     * which deleteFile still uses.
     */
    public void close() {
        if (!isOpen || isDamaged) {
            return;
        }

        switch (vsamDCB.getOrientation()) {
            case INDEXED:
                _ifile.close();
                break;
            case NUMBERED:
                _rfile.close();
                break;
            case NONINDEXED:
            case LINESEQUENTIAL:
            case LINEAR:
                _sfile.close();
                break;
            default:
                break;
        }

        hasRead = false;
        isOpen = false;
    }

    /*
     * DANGEROUS DELETES THE FILE!
     */
    public boolean deleteFile() {
        // Works through the file object created by the last open, so it returns false if open has
        // never run; it does not check isOpen.
        switch (vsamDCB.getOrientation()) {
            case INDEXED:
                if (_ifile == null) {
                    return false;
                }
                return _ifile.deleteFile();

            case NUMBERED:
                if (_rfile == null) {
                    return false;
                }
                return _rfile.deleteFile();

            case NONINDEXED:
            case LINESEQUENTIAL:
            case LINEAR:
                if (_sfile == null) {
                    return false;
                }
                return _sfile.deleteFile();

            default:
                return false;
        }
    }

    /**
     * Command-line test: flags choose read and/or write, orientation and format; three records
     * with eight-digit leading keys are written, then read back along with one read that must
     * fail.
     */
    public static void main(String args[]) {
        String fname;
        DCB.Orientation orientation;
        DCB.RecordFormat recordformat;
        int keySize;
        int minRecSize;
        int maxRecSize;
        COBOLFile f;
        boolean testRead = false;
        boolean testWrite = false;
        boolean testIndexed = false;
        boolean testSequential = false;
        boolean testLineSequential = false;
        boolean testFixed = false;
        boolean testVariable = false;
        fname = null;
        System.out.println("COBOLFile - test COBOL index file API");
        // A later flag overrides an earlier one in the same group; a second non-flag argument or
        // an unknown flag prints usage and exits with status 1.
        for (String flag : args) {
            if (flag.equals("-r")) {
                testRead = true;
            } else if (flag.equals("-w")) {
                testWrite = true;
            } else if (flag.equals("-i")) {
                testIndexed = true;
                testSequential = false;
                testLineSequential = false;
            } else if (flag.equals("-s")) {
                testIndexed = false;
                testSequential = true;
                testLineSequential = false;
            } else if (flag.equals("-l")) {
                testIndexed = false;
                testSequential = false;
                testLineSequential = true;
            } else if (flag.equals("-f")) {
                testFixed = true;
                testVariable = false;
            } else if (flag.equals("-v")) {
                testFixed = false;
                testVariable = true;
            } else if (fname == null && flag.charAt(0) != '-') {
                fname = flag;
            } else {
                System.out.println("java COBOLFile [-r] [-w] [-i|s|l] [-f|v] my-test-file.dat");
                System.out.println("   -r   -- read the file");
                System.out.println("   -w   -- write the file");
                System.out.println("   -i|s|l -- index or sequentail or line-sequential test");
                System.out.println("   -f|v -- fixed or variable test");
                System.exit(1); // usage
            }
        }
        // With no flags, the test writes and then reads an indexed variable file named
        // test-cobol-file.dat.
        if (!testRead && !testWrite) {
            testRead = testWrite = true;
        }
        if (!testIndexed && !testSequential && !testLineSequential) {
            testIndexed = true;
        }
        if (!testFixed && !testVariable) {
            testVariable = true;
        }
        if (fname == null) {
            fname = "test-cobol-file.dat";
        }
        // from here on, we always have testRead or testWrite and one of testIndex..., one of testF... and fname of file to write

        // which orientation
        if (testIndexed) {
            // Key at offset 0 with length 8, matching the eight-digit prefix of each test record.
            orientation = DCB.Orientation.INDEXED;
            keySize = 8;
        } else if (testSequential) {
            orientation = DCB.Orientation.NONINDEXED;
            keySize = 0;
        } else if (testLineSequential) {
            orientation = DCB.Orientation.LINESEQUENTIAL;
            keySize = 0;
        }else {
            orientation = DCB.Orientation.LINEAR;
            keySize = 0;
        }

        // which RECFM
        if (testFixed) {
            // Fixed tests use 80-byte records, so each shorter test record is space-filled in the
            // buffer and read back as 80 bytes; variable tests allow 1 to 80 bytes and read back
            // the exact length, for example 16 for the first record.
            recordformat = DCB.RecordFormat.F;
            minRecSize = 80;
            maxRecSize = 80;
        } else if (testVariable) {
            recordformat = DCB.RecordFormat.V;
            minRecSize = 1;
            maxRecSize = 80;
        }else {
            recordformat = DCB.RecordFormat.U;
            minRecSize = 1;
            maxRecSize = 1;
        }

        f = null;
        try {
            // A missing-class error during construction ends the test with status 1.
            f = new COBOLFile(orientation, recordformat,
                    null, fname, minRecSize, maxRecSize, 0, keySize);
        } catch (java.lang.NoClassDefFoundError e) {
            System.out.println("FAIL: exception on open(write): " + e);
            System.exit(1);
        }
        if (testWrite) {
            // Records are written out of key order; an indexed file is expected to return them by
            // key.
            f.open(COBOLFile.Mode.WRITE);
            if (f.write("12345678hi there".getBytes()) == false) {
                System.out.println("FAIL: could not write record with key 12345678");
            }
            if (f.write("87654321bye there".getBytes()) == false) {
                System.out.println("FAIL: could not write record with key 87654321");
            }
            if (f.write("00000000first record".getBytes()) == false) {
                System.out.println("FAIL: could not write record with key 00000000");
            }
            f.close();
        }
        if (testRead) {
            byte[] buf;
            String keymsg;
            f.open(COBOLFile.Mode.READ);
            // Indexed tests read by key in a different order from the writes, while other
            // orientations read sequentially, so there the printed key labels only describe the
            // expected order.
            if (orientation == DCB.Orientation.INDEXED) {
                buf = f.read("87654321".getBytes());
                keymsg = " with key 87654321=";
            } else {
                buf = f.read();
                keymsg = " is=";
            }
            if (buf != null) {
                System.out.println("PASS record length " + buf.length + keymsg + (new String(buf)));
            } else {
                System.out.println("FAIL: record 87654321 not found, status=" + f.getStatus());
            }
            if (orientation == DCB.Orientation.INDEXED) {
                buf = f.read("00000000".getBytes());
                keymsg = " with key 00000000=";
            } else {
                buf = f.read();
                keymsg = " is=";
            }
            if (buf != null) {
                System.out.println("PASS record length " + buf.length + keymsg + (new String(buf)));
            } else {
                System.out.println("FAIL: record 00000000 not found, status=" + f.getStatus());
            }
            if (orientation == DCB.Orientation.INDEXED) {
                buf = f.read("12345678".getBytes());
                keymsg = " with key 12345678=";
            } else {
                buf = f.read();
                keymsg = " is=";
            }
            if (buf != null) {
                System.out.println("PASS record length " + buf.length + keymsg + (new String(buf)));
            } else {
                System.out.println("FAIL: record 12345678 not found, status=" + f.getStatus());
            }
            // This last read must fail: the key does not exist in an indexed file, and other
            // orientations have reached end of file.
            if (orientation == DCB.Orientation.INDEXED) {
                buf = f.read("UNKNOWN".getBytes());
                keymsg = " with key UNKNOWN=";
            } else {
                buf = f.read();
                keymsg = " should have been EOF but was=";
            }
            if (buf != null) {
                System.out.println("FAIL record length " + buf.length + keymsg + (new String(buf)));
            } else {
                System.out.println("PASS: record UNKNOWN not found, status=" + f.getStatus());
            }
        }
    }
}
