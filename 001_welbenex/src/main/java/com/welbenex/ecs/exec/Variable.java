package com.welbenex.ecs.exec;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import com.welbenex.debug.DataWatchPoint;
import com.welbenex.ecs.api.IDatatype;

/**
 * A COBOL data item: a typed view over itemSize bytes of a Memory from pointerAddress, with a
 * name and a place in its record's parent/child/sibling tree. This class is the alphanumeric and
 * group item (one character per byte, ISO-8859-1); Numeric and its subclasses decode and encode
 * their USAGE.
 * <p>
 * Value cache: a numeric item keeps its decoded value; flushToMemory encodes it when it is dirty,
 * and fillFromMemory writes a dirty value first and then decodes the bytes again, since others may
 * have written them (a temporary without memory keeps its value). Every change is flushed at once.
 */
public class Variable implements IDatatype, comparableByteArray, Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	/** Subscripts and INDEX items are range checked while this is on. */
	public static boolean boundsCheck;

	public Memory pointerMemory;
	public int pointerAddress;
	public int itemSize;
	public boolean valid;
	public boolean dirty;
	/** P-scaling digits of a numeric item; the file handlers keep their duplicates flag in it. */
	protected int scale;
	/** The DatatypeGenerator type word: sign code, justification, class and variant. */
	protected int typeWord;
	/** Digits of a numeric item, 0 when not known. */
	protected int digits;
	private String name;
	private Variable parent;
	private Variable child;
	private Variable sibling;
	private boolean usageMisc;
	private String identifier;
	private boolean externalForm;

	public Variable() {
	}

	/** An item over the given bytes. */
	public Variable(byte[] bytes) {
		rebind(new Memory(bytes), 0);
		itemSize = bytes.length;
	}

	/** A copy of the item's type and name with its own memory holding a copy of its bytes. */
	public Variable(Variable other) {
		this(other.getBytes());
		typeWord = other.typeWord;
		name = other.name;
	}

	/** An alphanumeric item holding text. */
	public Variable(String text) {
		this(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * An item of the picture's size holding value: PIC X(n) left-justified, PIC 9(n) as digits
	 * aligned to the right, e.g. ("9(4)", "12") gives "0012".
	 */
	public Variable(String picture, String value) {
		this(new byte[pictureLength(picture)]);
		String pic = picture.toUpperCase();
		if (pic.indexOf('9') >= 0 && pic.indexOf('X') < 0)
			move(zeroFilled(value.trim()));
		else
			move(value);
	}

	private static int pictureLength(String picture) {
		int n = 0;
		for (int i = 0; i < picture.length(); i++) {
			char c = picture.charAt(i);
			if (c == '(') {
				int end = picture.indexOf(')', i);
				n += Integer.parseInt(picture.substring(i + 1, end)) - 1;
				i = end;
			} else if (c != 'S' && c != 's' && c != 'V' && c != 'v')
				n++;
		}
		return n;
	}

	/**
	 * Places the item in mem at address with size bytes. digits (may be null) is its digit count,
	 * value (may be null) its initial VALUE, and the links set its place in the record tree. No
	 * bit of flags changes how this runtime treats an item.
	 */
	public void declare(Memory mem, int address, int size, String name, Integer digits, Object value,
			Variable parent, Variable firstChild, Variable sibling, int flags) {
		rebind(mem, address);
		itemSize = size;
		this.name = name;
		this.digits = digits == null ? 0 : digits;
		this.parent = parent;
		this.child = firstChild;
		this.sibling = sibling;
		if (value != null) move(String.valueOf(value));
	}

	/**
	 * Binds the item to length bytes of the caller's buffer from offset, so writes land there.
	 * Numeric items also take the decimal positions, P scaling and picture digits.
	 */
	public void dynamicType(int type, byte[] buffer, int offset, int length, int decimalPositions, int scale,
			int pictureLength) {
		typeWord = type;
		itemSize = length;
		this.scale = scale;
		digits = pictureLength;
		rebind(new Memory(buffer), offset);
	}

	/** Points the item at another place; its value is read from there next time. */
	void rebind(Memory mem, int address) {
		pointerMemory = mem;
		pointerAddress = address;
		valid = false;
	}

	/**
	 * SET ADDRESS OF this TO pointer: an indirect pointer (high bit set) names a heap memory and
	 * address, a direct one a heap memory in its upper 16 bits and the address in the lower.
	 */
	public void setAddress(DataPointer pointer) {
		int p = pointer.getPointer();
		if (p < 0)
			rebind(SmartHeap.memoryI(p & SmartHeap.MASK_INDIRECT), SmartHeap.addressI(p & SmartHeap.MASK_INDIRECT));
		else
			rebind(SmartHeap.memoryD(p >>> 16), p & 0xFFFF);
	}

	public void setArgument(byte[] bytes) {
		rebind(new Memory(bytes), 0);
	}

	public void setMemory(Memory mem) {
		rebind(mem, pointerAddress);
	}

	public Memory getMemory() {
		return pointerMemory;
	}

	public int getAddress() {
		return pointerAddress;
	}

	public int getLength() {
		return itemSize;
	}

	public int getSize() {
		return itemSize;
	}

	public int length() {
		return itemSize;
	}

	/** Offset of the item inside its 01 record. */
	public int getRecordPosition() {
		Variable root = this;
		while (root.parent != null) root = root.parent;
		return getAddress() - root.getAddress();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Variable getChild() {
		return child;
	}

	public Variable getSibling() {
		return sibling;
	}

	/** Names from the record down to this item, joined by '.'. */
	public String getQualifiedName() {
		return parent == null ? name : parent.getQualifiedName() + "." + name;
	}

	/** The COBOL form, e.g. "TOTAL-DUE OF INVOICE". */
	public String getQualifiedCobolName() {
		String cobol = name == null ? "FILLER" : name.toUpperCase().replace('_', '-');
		return parent == null ? cobol : cobol + " OF " + parent.getQualifiedCobolName();
	}

	public int getType() {
		return typeWord;
	}

	public int getBasicType() {
		return typeWord & (TYPE_SIGN_MASK | TYPE_JUST_MASK);
	}

	/** The class and variant code given with this item's sign and justification bits. */
	public int getBasicType(int classAndVariant) {
		return classAndVariant | getBasicType();
	}

	public String getClassName() {
		return getClass().getName();
	}

	public String getUsage() {
		return usageMisc ? "MISC" : "DISPLAY";
	}

	public void setUsageMisc() {
		usageMisc = true;
	}

	public boolean isNumericInstance() {
		return false;
	}

	public boolean isVariableList() {
		return false;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getDecimalPositions() {
		return 0;
	}

	public boolean isIdentified() {
		return identifier != null;
	}

	public String getIdentifier() {
		return identifier;
	}

	public boolean isExternalForm() {
		return externalForm;
	}

	/** IDENTIFIED BY: the name a screen or request parameter uses for this item. */
	public void setIdentifiedBy(String identifier, boolean externalForm) {
		this.identifier = identifier;
		this.externalForm = externalForm;
	}

	// ---- value cache ----

	public void fillFromMemory() {
		if (pointerMemory != null) {
			flushToMemory();
			fillFromMemoryNow();
		}
		valid = true;
	}

	public void flushToMemory() {
		if (dirty) {
			dirty = false;
			if (pointerMemory != null) flushToMemoryNow();
		}
	}

	/** Decodes the item's bytes into its cached value; alphanumeric items keep none. */
	public void fillFromMemoryNow() {
	}

	/** Encodes the cached value into the item's bytes. */
	public void flushToMemoryNow() {
	}

	/** Marks the cached value changed and writes it through. */
	protected void changed() {
		valid = true;
		dirty = true;
		flushToMemory();
	}

	/** Rereads the value when force is set or it is not valid. */
	public void updateFromMemory(boolean force) {
		if (force) valid = false;
		fillFromMemory();
	}

	/** Sets the item to its initial state: spaces. */
	public void initData() {
		moveSpaces();
	}

	/** Items always write through, so every change is flushed at once whatever flag is given. */
	public void setAlwaysFlush(boolean always) {
	}

	/** Called on the clones that address table elements; they share the table's memory. */
	public void setTableElement() {
		valid = false;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	/** A copy with its own memory holding a copy of this item's bytes. */
	public Object copy() {
		byte[] bytes = getBytes();
		Variable v = (Variable)clone();
		v.rebind(new Memory(bytes), 0);
		return v;
	}

	/** Makes sure the item's memory holds its current value before bytes are copied into it. */
	public void prepareMemoryForWrite() {
		if (dirty) flushToMemory();
	}

	// ---- bytes ----

	public byte[] getBytes() {
		int address = getAddress();
		if (dirty) flushToMemory();
		return Arrays.copyOfRange(pointerMemory.data, address, address + getLength());
	}

	public void writeBytesToMemory(byte[] bytes, int offset, int len) {
		pointerMemory.copy(bytes, offset, getAddress(), Math.min(len, getLength()));
		valid = false;
	}

	/** Writes bytes to the item, truncated or padded with pad. */
	private void putBytes(byte[] bytes, int offset, int len, byte pad, boolean right) {
		int size = getLength();
		int n = Math.min(len, size);
		byte[] image = new byte[size];
		Arrays.fill(image, pad);
		System.arraycopy(bytes, right ? offset + len - n : offset, image, right ? size - n : 0, n);
		writeBytesToMemory(image, 0, size);
	}

	public byte[] toByteArray() {
		return getBytes();
	}

	public void toByteArray(byte[] array, int offset, int length) {
		System.arraycopy(getBytes(), 0, array, offset, length);
	}

	public void fromByteArray(byte[] source) {
		fromByteArray(source, 0, source.length);
	}

	public void fromByteArray(byte[] source, int offset, int length) {
		writeBytesToMemory(source, offset, length);
	}

	public void fromDataPointer(byte[] from) {
		fromByteArray(from);
	}

	// ---- MOVE ----

	/** Alphanumeric MOVE: left-justified and padded with spaces, right-justified when JUSTIFIED. */
	public Variable move(String text) {
		byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
		putBytes(b, 0, b.length, (byte)' ', (typeWord & TYPE_JUST_MASK) != 0);
		return this;
	}

	public Variable move(Variable source) {
		if (source.isNumericInstance())
			return move(((Numeric)source).toDigitString());
		return move(source.getBytes());
	}

	public Variable move(byte[] bytes) {
		return move(bytes, 0, bytes.length);
	}

	public Variable move(byte[] bytes, int length) {
		return move(bytes, 0, length);
	}

	public Variable move(byte[] bytes, int offset, int length) {
		return move(new String(bytes, offset, length, StandardCharsets.ISO_8859_1));
	}

	public Variable move(char[] chars) {
		return move(new String(chars));
	}

	public Variable move(char[] chars, int length) {
		return move(new String(chars, 0, length));
	}

	public Variable move(char[] chars, int offset, int length) {
		return move(new String(chars, offset, length));
	}

	/** A whole number; an item declared with digits gets them zero-filled, e.g. 5 in 2 bytes is "05". */
	public Variable move(int value) {
		return move(digits > 0 && value >= 0 ? zeroFilled(String.valueOf(value)) : String.valueOf(value));
	}

	/** The rightmost digits of s, filled with zeros to the item's length. */
	private String zeroFilled(String s) {
		while (s.length() < getLength()) s = "0" + s;
		return s.substring(s.length() - getLength());
	}

	public Variable moveSpaces() {
		putBytes(new byte[0], 0, 0, (byte)' ', false);
		return this;
	}

	public Variable moveZeroes() {
		putBytes(new byte[0], 0, 0, (byte)'0', false);
		return this;
	}

	public boolean isHighValues() {
		return isAll((byte)0xFF);
	}

	public boolean isLowValues() {
		return isAll((byte)0);
	}

	private boolean isAll(byte b) {
		for (byte x : getBytes())
			if (x != b) return false;
		return true;
	}

	// ---- conversions ----

	public String toText() {
		return new String(getBytes(), StandardCharsets.ISO_8859_1);
	}

	public String toDisplayString() {
		return toText();
	}

	public String toString() {
		return pointerMemory == null ? String.valueOf(name) : toDisplayString();
	}

	/** XML GENERATE: a group gives its elementary items nested in elements named after the items. */
	public String toXml() {
		String tag = name == null ? "FILLER" : name.toUpperCase().replace('_', '-');
		StringBuilder sb = new StringBuilder("<").append(tag).append('>');
		if (child == null) {
			String text = isNumericInstance() ? ((Numeric)this).toNumericString() : toText().replaceAll(" +$", "");
			sb.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		for (Variable c = child; c != null; c = c.sibling)
			if (!"FILLER".equals(c.name)) sb.append(c.toXml());
		return sb.append("</").append(tag).append('>').toString();
	}

	/** The value of the RETURN-CODE item this is. */
	public int generateReturnCode() {
		return toInt();
	}

	/** The item read as a number: leading and trailing blanks are ignored, anything else gives 0. */
	public BigDecimal toBigDecimal() {
		try {
			return new BigDecimal(toText().trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	public void fromBigDecimal(BigDecimal from) {
		move(from.toPlainString());
	}

	public BigInteger toBigInteger() {
		return toBigDecimal().toBigInteger();
	}

	public boolean toBoolean() {
		return toBigDecimal().signum() != 0;
	}

	public byte toByte() {
		return toBigDecimal().byteValue();
	}

	public char toChar() {
		return toText().charAt(0);
	}

	public short toShort() {
		return toBigDecimal().shortValue();
	}

	public int toInt() {
		return toBigDecimal().intValue();
	}

	public long toLong() {
		return toBigDecimal().longValue();
	}

	public float toFloat() {
		return toBigDecimal().floatValue();
	}

	public double toDouble() {
		return toBigDecimal().doubleValue();
	}

	public IDatatype toDatatype() {
		return this;
	}

	public void fromBoolean(boolean from) {
		fromInt(from ? 1 : 0);
	}

	public void fromByte(byte from) {
		fromInt(from);
	}

	public void fromChar(char from) {
		move(String.valueOf(from));
	}

	public void fromShort(short from) {
		fromInt(from);
	}

	public void fromInt(int from) {
		fromBigDecimal(BigDecimal.valueOf(from));
	}

	public void fromLong(long from) {
		fromBigDecimal(BigDecimal.valueOf(from));
	}

	public void fromFloat(float from) {
		fromBigDecimal(new BigDecimal(Float.toString(from)));
	}

	public void fromDouble(double from) {
		fromBigDecimal(BigDecimal.valueOf(from));
	}

	public void fromDatatype(IDatatype from) {
		if (from instanceof Variable)
			move((Variable)from);
		else if ((from.getType() & TYPE_NUMERIC_MASK) != 0)
			fromBigDecimal(from.toBigDecimal());
		else
			fromText(from.toText());
	}

	public void fromText(String from) {
		move(from);
	}

	/** The children of a group, or null for an elementary item. */
	public Object[] getElements() {
		ArrayList<Variable> list = new ArrayList<Variable>();
		for (Variable c = child; c != null; c = c.sibling) list.add(c);
		return list.isEmpty() ? null : list.toArray();
	}

	/**
	 * The value to bind for a column of the java.sql.Types type; null when the indicator is
	 * negative. Dates, times and timestamps are read with dateFormat (SimpleDateFormat); text that
	 * does not match it, or a null format, is bound as the text, for the database to read or refuse.
	 */
	public Object getSqlObject(int sqlType, IDatatype indicator, String dateFormat) {
		if (indicator != null && indicator.toInt() < 0) return null;
		switch (sqlType) {
			case java.sql.Types.NUMERIC:
			case java.sql.Types.DECIMAL:
				return toBigDecimal();
			case java.sql.Types.TINYINT:
			case java.sql.Types.SMALLINT:
			case java.sql.Types.INTEGER:
				return toInt();
			case java.sql.Types.BIGINT:
				return toLong();
			case java.sql.Types.REAL:
				return toFloat();
			case java.sql.Types.FLOAT:
			case java.sql.Types.DOUBLE:
				return toDouble();
			case java.sql.Types.BINARY:
			case java.sql.Types.VARBINARY:
			case java.sql.Types.LONGVARBINARY:
				return getBytes();
			case java.sql.Types.DATE:
			case java.sql.Types.TIME:
			case java.sql.Types.TIMESTAMP:
				try {
					long t = new java.text.SimpleDateFormat(dateFormat).parse(toText().trim()).getTime();
					return sqlType == java.sql.Types.DATE ? new java.sql.Date(t)
							: sqlType == java.sql.Types.TIME ? new java.sql.Time(t) : new java.sql.Timestamp(t);
				} catch (java.text.ParseException | RuntimeException e) {
					return toText().trim();
				}
			default:
				return isNumericInstance() ? toBigDecimal() : toText();
		}
	}

	// ---- comparison ----

	/**
	 * COBOL comparison: two numeric items compare by value, anything else compares the texts
	 * with the shorter one padded with spaces.
	 */
	public int compare(Variable other) {
		if (isNumericInstance() && other.isNumericInstance())
			return ((Numeric)this).compare((Numeric)other);
		return compare(other.isNumericInstance() ? ((Numeric)other).toDigitString() : other.toText());
	}

	public int compare(String text) {
		String a = isNumericInstance() ? ((Numeric)this).toDigitString() : toText();
		int n = Math.max(a.length(), text.length());
		for (int i = 0; i < n; i++) {
			char x = i < a.length() ? a.charAt(i) : ' ';
			char y = i < text.length() ? text.charAt(i) : ' ';
			if (x != y) return x < y ? -1 : 1;
		}
		return 0;
	}

	/** Key order: the bytes compared unsigned; with truncate only the length both keys share. */
	public int compare(comparableByteArray other, boolean truncate) {
		byte[] b = ((Variable)other).getBytes();
		return compareBytes(other, b, 0, b.length, truncate);
	}

	public int compareBytes(comparableByteArray x, byte[] bytes, int offset, int len, boolean truncate) {
		byte[] a = getBytes();
		int n = Math.min(a.length, len);
		for (int i = 0; i < n; i++) {
			int d = (a[i] & 0xFF) - (bytes[offset + i] & 0xFF);
			if (d != 0) return d < 0 ? -1 : 1;
		}
		return truncate ? 0 : Integer.compare(a.length, len);
	}

	/**
	 * Whether a watched item should break now: when the debugger gave a break value for this item
	 * (the last field of a DataWatchPoint launch entry), only while the item shows that value.
	 */
	public boolean isBreakValid() {
		for (String entry : DataWatchPoint.launchWatchpoints) {
			String[] parts = entry.split(":", 6);
			if (parts.length == 6 && parts[1].equalsIgnoreCase(String.valueOf(name)) && !parts[5].isEmpty())
				return parts[5].trim().equals(toDisplayString().trim());
		}
		return true;
	}
}
