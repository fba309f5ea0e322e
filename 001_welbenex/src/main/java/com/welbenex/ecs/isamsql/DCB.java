/*
 * Holds the attributes of one dataset and fills them from its stored .dcb properties.
 * setDatasetNamePath splits a "PROTO:..." name into the protocol list and the plain path. That
 * plain path with ".dcb" added is where loadDCB reads the properties, and keepSet lets values the
 * caller already set win over the stored ones. The derived answers (organization, fixed or
 * variable format and the protocol prefix text) are worked out from the fields on each call.
 */
package com.welbenex.ecs.isamsql;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A data control block: the description of a dataset (orientation, record format, sizes, keys and
 * the protocols its name goes through). A stored DCB is a properties file beside the dataset, named
 * after its path with ".dcb" added.
 */
public class DCB {

    /**
     * NUMBERED is the relative organization; setOrientation gives it a default key length.
     */
    public enum Orientation { INDEXED, NUMBERED, NONINDEXED, LINESEQUENTIAL, LINEAR }

    public enum RecordFormat { F, FB, FBS, FBA, V, VB, VBS, VBA, U }

    /** VS: a VSAM-like cluster (indexed, numbered, linear); PS: a physical sequential dataset. */
    public enum Organization { VS, PS }

    public static class InvalidDCBException extends Exception {
        public InvalidDCBException(String message) {
            super(message);
        }
    }

    private String datasetName;
    private String datasetNamePath;
    private String relate;
    private Orientation orientation;
    private RecordFormat recordFormat;
    private List<String> protocols = new ArrayList<>();
    private Integer recordMinimum;
    private Integer recordMaximum;
    private Integer blksize;
    private Integer keyOffset;
    private Integer keyLength;
    private Integer[] altKeyOffsets;
    private Integer[] altKeyLengths;
    private Boolean[] altKeyDuplicates;

    /**
     * Makes a new protocol list but shares the alternate key arrays with copy, so setting an
     * element through one DCB changes the other.
     */
    public DCB(DCB copy) {
        datasetName = copy.datasetName;
        datasetNamePath = copy.datasetNamePath;
        relate = copy.relate;
        orientation = copy.orientation;
        recordFormat = copy.recordFormat;
        protocols = new ArrayList<>(copy.protocols);
        recordMinimum = copy.recordMinimum;
        recordMaximum = copy.recordMaximum;
        blksize = copy.blksize;
        keyOffset = copy.keyOffset;
        keyLength = copy.keyLength;
        altKeyOffsets = copy.altKeyOffsets;
        altKeyLengths = copy.altKeyLengths;
        altKeyDuplicates = copy.altKeyDuplicates;
    }

    /**
     * With a null dataset name the name is the last part of the path.
     */
    public DCB(String datasetName, String datasetNamePath) {
        // The path is set first because it also sets datasetName from the path's last part; a
        // given datasetName then replaces that.
        if (datasetNamePath != null) setDatasetNamePath(datasetNamePath);
        if (datasetName != null) this.datasetName = datasetName;
    }

    private static File dcbFile(String datasetNamePath) {
        // Example: "VDB:/data/x.dat" gives /data/x.dat.dcb, since the protocol prefix is not part
        // of the disk path.
        return new File(datasetNamePath.substring(protocolLength(datasetNamePath)) + ".dcb");
    }

    public static boolean exists(String datasetName, String datasetNamePath) {
        // datasetName plays no part; a null path always gives false.
        return datasetNamePath != null && dcbFile(datasetNamePath).isFile();
    }

    /**
     * Reads the stored DCB. With keepSet, values already set here stay; otherwise the stored ones
     * replace them. Returns false when there is none or it cannot be read.
     */
    public boolean loadDCB(boolean keepSet) {
        Properties p = new Properties();
        // Every failure (a missing file, an unknown enum name or a number that does not parse)
        // ends in false, and fields assigned before the failing one keep their new values.
        try (InputStream in = new FileInputStream(dcbFile(datasetNamePath))) {
            p.load(in);
            if (p.getProperty("RELATE") != null && !(keepSet && relate != null)) relate = p.getProperty("RELATE");
            if (p.getProperty("ORG") != null && !(keepSet && orientation != null)) orientation = Orientation.valueOf(p.getProperty("ORG"));
            if (p.getProperty("RECFM") != null && !(keepSet && recordFormat != null)) recordFormat = RecordFormat.valueOf(p.getProperty("RECFM"));
            // setProtocol can throw on a bad name, which the catch below handles like any other
            // failure.
            if (p.getProperty("PROTOCOL") != null && !(keepSet && !protocols.isEmpty())) setProtocol(p.getProperty("PROTOCOL"));
            recordMinimum = load(p, "RECMIN", recordMinimum, keepSet);
            recordMaximum = load(p, "LRECL", recordMaximum, keepSet);
            blksize = load(p, "BLKSIZE", blksize, keepSet);
            keyOffset = load(p, "KEYOFF", keyOffset, keepSet);
            keyLength = load(p, "KEYLEN", keyLength, keepSet);
            // An absent or blank ALTKEYS splits to one empty string, which the next test skips.
            String[] alt = p.getProperty("ALTKEYS", "").trim().split("\\s+");
            if (!alt[0].isEmpty() && !(keepSet && altKeyOffsets != null)) {
                // each alternate key is offset,length[,DUP]
                altKeyOffsets = new Integer[alt.length];
                altKeyLengths = new Integer[alt.length];
                altKeyDuplicates = new Boolean[alt.length];
                for (int i = 0; i < alt.length; i++) {
                    String[] parts = alt[i].split(",");
                    // Example: "0,8 10,4,DUP" gives offsets 0 and 10, lengths 8 and 4, and
                    // duplicates false and true.
                    altKeyOffsets[i] = Integer.valueOf(parts[0]);
                    altKeyLengths[i] = Integer.valueOf(parts[1]);
                    altKeyDuplicates[i] = parts.length > 2 && parts[2].equalsIgnoreCase("DUP");
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Keeps value when the property is missing, or when keepSet holds and value is already set;
     * otherwise parses the trimmed text, so " 80 " gives 80.
     */
    private static Integer load(Properties p, String name, Integer value, boolean keepSet) {
        String s = p.getProperty(name);
        return s == null || (keepSet && value != null) ? value : Integer.valueOf(s.trim());
    }

    public String getDatasetName() {
        return datasetName;
    }

    public String getDatasetNamePath() {
        return datasetNamePath;
    }

    /** Length of the "PROTO:PROTO:" prefix of a name; a one-letter drive such as "C:" is none. */
    private static int protocolLength(String name) {
        int end = 0;
        int colon;
        // A segment counts only when it has at least two characters before its colon and starts
        // with a letter: "VDB:SQL:/x" gives 8, "C:\x" gives 0, and "VDB:C:\x" gives 4, so the
        // drive stays in the path.
        while ((colon = name.indexOf(':', end)) > end + 1 && name.substring(end, colon).matches("[A-Za-z][A-Za-z0-9_]*")) {
            end = colon + 1;
        }
        return end;
    }

    /**
     * Sets the path; a protocol prefix ("VDB:/data/x.dat") is taken off and becomes the protocols.
     */
    public void setDatasetNamePath(String path) {
        int end = protocolLength(path);
        // Without a prefix, the protocols already set stay as they are.
        if (end > 0) {
            protocols = new ArrayList<>();
            for (String p : path.substring(0, end).split(":")) protocols.add(p.toUpperCase());
        }
        datasetNamePath = path.substring(end);
        // datasetName is always replaced here, so a name set earlier is lost whenever the path
        // changes.
        datasetName = new File(datasetNamePath).getName();
    }

    public String getRelate() {
        return relate;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        // a relative file's key is its 8-byte record number
        if (orientation == Orientation.NUMBERED && keyLength == null) keyLength = 8;
    }

    public boolean isOrientation(Orientation orientation) {
        return this.orientation == orientation;
    }

    public RecordFormat getRecordFormat() {
        return recordFormat;
    }

    public void setRecordFormat(RecordFormat recordFormat) {
        this.recordFormat = recordFormat;
    }

    public Organization getOrganization() {
        // A null orientation also counts as VS.
        return orientation == Orientation.NONINDEXED || orientation == Orientation.LINESEQUENTIAL ? Organization.PS : Organization.VS;
    }

    /** The protocols as prefix text, "VDB:" for example, or "" for none. */
    public String getProtocol() {
        return toString(protocols);
    }

    public List<String> getProtocols() {
        return protocols;
    }

    /**
     * Takes protocol names separated by ':' or ','; null or "" clears them.
     */
    public void setProtocol(String proto) throws InvalidDCBException {
        List<String> list = new ArrayList<>();
        if (proto != null) {
            for (String p : proto.split("[:,]")) {
                if (p.isEmpty()) continue;
                // The check runs before protocols is replaced, so a bad name leaves the old list
                // in place; empty segments, as in "VDB::SQL", are skipped.
                if (!p.matches("[A-Za-z][A-Za-z0-9_]+")) throw new InvalidDCBException("invalid protocol '" + p + "'");
                list.add(p.toUpperCase());
            }
        }
        protocols = list;
    }

    public String toString(List<String> protocols) {
        StringBuilder sb = new StringBuilder();
        // Each name gets its own trailing colon: [VDB, SQL] gives "VDB:SQL:", the prefix form that
        // setDatasetNamePath takes apart.
        for (String p : protocols) sb.append(p).append(':');
        return sb.toString();
    }

    public String toString(Enum<?> value) {
        return value == null ? "null" : value.name();
    }

    public Integer getRecordMinimum() {
        return recordMinimum;
    }

    public Integer getRecordMaximum() {
        return recordMaximum;
    }

    public Integer getLrecl() {
        // LRECL is stored as the record maximum, so this and getRecordMaximum return the same
        // value.
        return recordMaximum;
    }

    public void setRecordMinimum(Integer recordMinimum) {
        this.recordMinimum = recordMinimum;
    }

    public void setRecordMaximum(Integer recordMaximum) {
        this.recordMaximum = recordMaximum;
    }

    public Integer getKeyOffset() {
        return keyOffset;
    }

    public void setKeyOffset(Integer keyOffset) {
        this.keyOffset = keyOffset;
    }

    public Integer getKeyLength() {
        return keyLength;
    }

    public void setKeyLength(Integer keyLength) {
        this.keyLength = keyLength;
    }

    public Integer getBlksize() {
        return blksize;
    }

    public Integer[] getAltKeyOffsets() {
        return altKeyOffsets;
    }

    public void setAltKeyOffsets(Integer[] altKeyOffsets) {
        this.altKeyOffsets = altKeyOffsets;
    }

    public Integer[] getAltKeyLengths() {
        return altKeyLengths;
    }

    public void setAltKeyLengths(Integer[] altKeyLengths) {
        this.altKeyLengths = altKeyLengths;
    }

    public Boolean[] getAltKeyDuplicates() {
        return altKeyDuplicates;
    }

    public void setAltKeyDuplicates(Boolean[] altKeyDuplicates) {
        this.altKeyDuplicates = altKeyDuplicates;
    }

    public boolean isFixed() {
        // F, FB, FBS and FBA count as fixed; U and a null format are neither fixed nor variable.
        return recordFormat != null && recordFormat.name().startsWith("F");
    }

    public boolean isVariable() {
        return recordFormat != null && recordFormat.name().startsWith("V");
    }
}
