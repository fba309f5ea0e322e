/*
 * Maps one SQL column onto a fixed slice of a byte-array record and converts its value in both
 * directions. Each column keeps an offset, a length and two type codes: usage picks the IDatatype
 * that DatatypeGenerator builds over the record, and sqltype picks the SQL-side conversion.
 * retrieve and updateColumn move a value from a ResultSet or a plain object into the record, while
 * snagToString and snagValue read it back out. Date columns use one shared format scheme, so a
 * date laid out by retrieve is parsed back by snagValue with the same field widths. Columns come
 * from the constructor arguments, from XML attributes, or from getColumns, which reads JDBC table
 * metadata.
 */
package com.welbenex.ecs.isamsql;

import com.welbenex.ecs.api.DatatypeGenerator;
import com.welbenex.ecs.api.IDatatype;
import com.welbenex.ecs.exec.LogSetup;
import com.welbenex.ecs.exec.Numeric;
import com.welbenex.ecs.exec.Variable;
import com.welbenex.ecs.util.String2;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * A SqlColumn represents a column from an sql table.  It contains
 * the column name, length and offset in a data byte array (like a record
 * buffer), along with the table to which the column belongs.  These
 * attributes are used to move data between an sql database and a record.
 */
public class SqlColumn implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String PGM="SqlColumn";
	private String name;
	private int offset=0;
	private int length=0;
	/**
	 * Type code passed as the first argument to DatatypeGenerator.create. The XML attributes usage
	 * and type both set it.
	 */
	private int usage;
	private int pictureLength=0;
	/**
	 * The first character selects the conversion: A, S or C text, B bytes, D date, N numeric, L
	 * boolean, and anything else text. Any further characters give the numeric subtype or the date
	 * format.
	 */
	private String sqltype;
	private String table;
	/**
	 * place and scale stay 0 unless XML sets them. They reach DatatypeGenerator.create together
	 * with length and pictureLength.
	 */
	private int place=0;
	private int scale=0;
	private boolean keyfield;
	private int type;

	/**
	 * Construct an SqlColumn.
	 * @param name     The name of the column.
	 * @param offset   The offset, measured from the beginning of
	 *                 the data array.
	 * @param length   The length of the column's data.
	 * @param usage    The usage code pertaining to the column.
	 * @param piclen   The picture length of the column.
	 * @param sqltype  The sql type code.
	 * @param table    The table to which the column belongs.
	 */
	public SqlColumn(String name, int offset, int length, int usage,
			         int piclen, String sqltype, String table)
	{
		this.name = name;
		this.offset = offset;
		this.length = length;
		this.usage = usage;
		this.pictureLength = piclen;
		this.sqltype = sqltype;
		this.table = table;
	}

	/**
	 * Construct an SqlColumn from XML attributes.
	 * @param attributes The attributes (name, offset, length, usage or type,
	 *                   piclen, sqltype, table, place, scale).
	 */
	public SqlColumn(Attributes attributes) {
		// A null attribute list leaves every numeric field at 0 and name, sqltype and table null.
		if (attributes!=null) {
			int				attributesLength=attributes.getLength();
			if (LogSetup.IS_LOGGING)
				LogSetup.LOGGER.finer("attributesLength="+attributesLength);
			
			for (int i=0; i<attributesLength; i++) {
				// A parser that is not namespace aware may report an empty local name, so the
				// qualified name is used instead.
				String localName=attributes.getLocalName(i);
				if (localName==null || localName.length()==0)
					localName=attributes.getQName(i);
				if (localName!=null) {
					String value=attributes.getValue(i);
					// Unknown attribute names are ignored. Numeric values are trimmed and then
					// parsed, so " 12 " gives 12, while non-numeric text throws
					// NumberFormatException out of the constructor. When both usage and type are
					// present, the later one in the list wins.
					if (value!=null) {
						if ("name".equals(localName))
							name=value;
						else if ("offset".equals(localName))
							offset=Integer.parseInt(value.trim());
						else if ("length".equals(localName))
							length=Integer.parseInt(value.trim());
						else if ("usage".equals(localName))
							usage=Integer.parseInt(value.trim());
						else if ("type".equals(localName))
							usage=Integer.parseInt(value.trim());
						else if ("piclen".equals(localName))
							pictureLength=Integer.parseInt(value.trim());
						else if ("sqltype".equals(localName))
							sqltype=value;
						else if ("table".equals(localName))
							table=value;
						else if ("place".equals(localName))
							place=Integer.parseInt(value.trim());
						else if ("scale".equals(localName))
							scale=Integer.parseInt(value.trim());
					}
					if (LogSetup.IS_LOGGING)
						LogSetup.LOGGER.finer("localName="+localName+". value="+value+".");
				}
			}
		}
	}

	public boolean isKeyField() {
		return keyfield;
	}

	public String getName() { return name; }
	public void setName(String newName) { name = newName; }
	public int getOffset() { return offset; }
	public void setOffset(int newOffset) { offset = newOffset; }
	public int getLength() { return length; }
	public void setLength(int newLength) { length = newLength; }
	public int getPictureLength() { return pictureLength; }
	public int getUsage() { return usage; }
	public String getSqlType() { return sqltype; }
	public String getTable() { return table; }
	public int getPlace() { return place; }
	public int getScale() { return scale; }

	/**
	 * Retrieve the data for a column from a record.
	 * @param rs The result set from which data is obtained.
	 * @param data The record.
	 * @param offsetIntoData The additional offset of the record 
	 *                        from the beginning of the buffer.
	 * @return the value of the column.
	 * @throws SQLException
	 */
	public Object retrieve(ResultSet rs, byte[] data, int offsetIntoData)
	throws SQLException {
		Object					obj=null;
		// Absolute start of this column in data, e.g. offset 10 in a record that begins at 100
		// gives 110.
		int						storeOffset=offset+offsetIntoData;
		int						type=usage;
		// The from... calls below hand the fetched value to this object, which is built over data
		// at storeOffset with this column's length.
		IDatatype				datatypeColumn=DatatypeGenerator.create(
					type, data, storeOffset, length, place, scale, pictureLength);
		if (datatypeColumn instanceof Variable) {
			((Variable)datatypeColumn).setAlwaysFlush(true);
		}
		
		if (LogSetup.IS_LOGGING)
			LogSetup.LOGGER.finer("datatypeColumn: class="+datatypeColumn
				.getClass().getName()+". type="+type+".");

		// The default "A" is written back to the field, so every later call on this column also
		// treats it as text.
		if (sqltype==null || sqltype.length()==0)
			sqltype="A";
		switch (sqltype.charAt(0)) {
		case 'A':
		case 'S':
		case 'C':
		{
			String t;
			// Without a result set, a single space is stored and returned. For SQL NULL a space is
			// stored, but the method returns null because obj keeps what getString gave.
			if (rs==null)
				obj=t=" ";
			else {
				t=(String)(obj=rs.getString(name));
				if (t==null)
					t=" ";
			}
			datatypeColumn.fromText(t);
			break;
		}
		case 'B':
		{
			byte[] b;
			// A one-byte array is used when there is no result set or the column is NULL. obj is
			// null only in the NULL case.
			if (rs==null)
				obj=b=new byte[1];
			else {
				b=(byte[])(obj=rs.getBytes(name));
				if (b==null)
					b=new byte[1];
			}
			datatypeColumn.fromByteArray(b);
			break;
		}
		case 'D':
		{
			// When the timestamp is missing, a space is stored. The return is " " without a result
			// set and null for SQL NULL. Otherwise the instant becomes a java.sql.Date and is
			// split into fields through a Calendar.
			Timestamp	ts=rs==null ? null : rs.getTimestamp(name);
			if (ts==null) {
				obj=	rs==null ? " " : null;
				datatypeColumn.fromText(" ");
			} else {
				obj=	new Date(ts.getTime());
				Calendar	cal=Calendar.getInstance();
				cal.setTime((java.util.Date)obj);
				String	dateFormat=null;
				// The column length picks a default format, and a sqltype longer than one
				// character overrides it, so "DYYMMDD" uses "YYMMDD" whatever the length. With
				// neither, the single character "?" is copied into the record.
				switch (length) {
				case 4:		dateFormat="MMDD";					break;
				case 6:		dateFormat="YYMMDD";				break;
				case 8:		dateFormat="YYYYMMDD";				break;
				case 14:	dateFormat="YYYYMMDDHHNNSS";		break;
				}
				if (sqltype.length()>1)
					dateFormat=sqltype.substring(1);
				if (dateFormat==null)
					dateFormat="?";
				int		tLen;
				int		filler=0;			// used to tack nibbles together
				boolean	nibbleMode=false;
				int		specifier=-1;
				// Each pass takes one run of identical characters as a field whose width is the
				// run length, so "YYYYMMDD" is fields of widths 4, 2, 2 and 2. Bytes are written
				// straight into data from storeOffset onward. Example: March 5 2024 under
				// "YYYYMMDD" writes the ASCII bytes 20240305.
				for (int i=0, formatLength=dateFormat.length(), count; i<formatLength; ) {
					count=1;
					char	c=dateFormat.charAt(i);
					// '@' followed by a digit selects binary storage for the next field.
					if (c=='@') {
						c=dateFormat.charAt(++i);
						if (c>='0'&&c<='8') {
							specifier=c-'0';
							c=dateFormat.charAt(++i);
						}
					}
					for (int j=i+1; j<formatLength; ++j, ++count)
						if (c!=dateFormat.charAt(j))
							break;
					int	date=0;
					boolean	recognized=true;
					switch (c) {
					case 'Y':	date=cal.get(Calendar.YEAR);
								break;
					case 'M':	date=cal.get(Calendar.MONTH)+1;
								break;
					case 'D':	date=cal.get(Calendar.DATE);
								break;
					case 'J':
					case 'E':	date=cal.get(Calendar.DAY_OF_YEAR);
								break;
					// The century is the year divided by 100, e.g. 2024 gives 20. One digit counts
					// from 19, as snagValue reads it, so 2024 gives 1.
					case 'C':	date=cal.get(Calendar.YEAR)/100-(count==1 ? 19 : 0);
								break;
					case 'H':	date=cal.get(	Calendar.HOUR_OF_DAY);
								break;
					case 'N':	date=cal.get(	Calendar.MINUTE);
								break;
					case 'S':	date=cal.get(	Calendar.SECOND);
								break;
					// Hundredths of a second, taken from the millisecond part, e.g. 456 ms gives
					// 45.
					case 'T':	date=(int)((((java.util.Date)obj).getTime()%1000)/10);
								break;
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					// A digit in the format writes itself, so "19YY" writes "19" followed by the
					// two-digit year.
					case '9':	date=c-'0';
								break;
					default:	recognized=false;
								break;
					}
					// Unrecognized characters are copied from the format as they stand, so the
					// dashes in "YYYY-MM-DD" appear in the record.
					String	dateStr=recognized ? String.valueOf(date) : dateFormat.substring(i, i+count);
					// Binary storage...
					if (specifier>=0) {
						// Binary fields are written most significant byte first, as COBOL binary
						// items are: 2024 as "@2" stores 0x07 then 0xE8.
						switch (specifier) {
						// Two "@0" fields share one byte. The first waits in filler, the second is
						// placed under it, and the byte is written, e.g. 3 then 5 gives 0x35.
						case 0:
							if (nibbleMode) {				// second nybble
								filler<<=4;
								filler|=date;
								data[storeOffset++]=(byte)filler;
								filler=0;
								nibbleMode=false;
							} else {
								filler=date;				// store a nibble
								nibbleMode=true;
							}
							break;
						case 1:
							// Only the low 8 bits are kept, so 300 stores 0x2C.
							data[storeOffset++]=(byte)(date&0xFF);
							break;
						case 2:
							tLen=2;
							for (int ix=tLen-1; ix>=0; --ix) {
								data[storeOffset+ix]=(byte)(date&0xFF);
								date>>=8;
							}
							storeOffset+=tLen;
							break;
						case 4:
							tLen=4;
							for (int ix=tLen-1; ix>=0; --ix) {
								data[storeOffset+ix]=(byte)(date&0xFF);
								date>>=8;
							}
							storeOffset+=tLen;
							break;
						case 8:
							tLen=8;
							for (int ix=tLen-1; ix>=0; --ix) {
								data[storeOffset+ix]=(byte)(date&0xFF);
								date>>=8;
							}
							storeOffset+=tLen;
							break;
						// Specifiers 3, 5, 6 and 7 write nothing and leave storeOffset unchanged.
						default:
							break;
						}
					// Text storage...
					} else {
						// Text fields are fitted to the run width. Longer values keep their last
						// digits, so 2024 under "YY" gives "24". Shorter ones get leading zeros,
						// so 3 under "MM" gives "03".
						if(dateStr.length()>count)
							dateStr=dateStr.substring(dateStr.length()-count);
						else if (dateStr.length()<count)
							dateStr="00000000000000000000000000000000".substring(0,
									count-dateStr.length())+dateStr;
						for (int j=0, l=dateStr.length(); j<l; ++j)
							data[storeOffset++]=(byte)(dateStr.charAt(j)&0xFF);
					}
					// Clearing specifier makes an "@" apply only to the field directly after it.
					i+=count;
					specifier=-1;
				}
			}
			break;
		}
		case 'N':
		{
			double	d;
			// The second sqltype character picks the form: 'B' is a binary integer sized by
			// length, '1' is float, '2' is double. Any other character, or a bare "N", goes
			// through BigDecimal text.
			if (sqltype.length()>1) {
				switch (sqltype.charAt(1)) {
				
				case 'B':
//					binary integer
					switch (length) {
					// Without a result set each form stores zero. JDBC numeric getters return 0
					// for SQL NULL, so a NULL column also stores 0.
					case 8:		long	l=rs==null ? 0 : rs.getLong(name);
								obj=new Long(l);
								datatypeColumn.fromLong(l);
								break;
					case 4:		obj=new Integer((int)(d=
										rs==null ? 0 : rs.getInt(name)));
								datatypeColumn.fromInt((int)d);
								break;
					case 2:		obj=new Short((short)(d=
										rs==null ? 0 : rs.getShort(name)));
								datatypeColumn.fromShort((short)d);
								break;
					case 1:		obj=new Byte((byte)(d=
										rs==null ? 0 : rs.getByte(name)));
								datatypeColumn.fromByte((byte)d);
								break;
					// Other lengths fetch a BigDecimal and store its text. The returned object is
					// then that String, not a number, and NULL gives Integer 0.
					default:
								BigDecimal	bd=rs==null ? null 
										: rs.getBigDecimal(name);
								if (bd!=null) {
									String	t=bd.toString();
									datatypeColumn.fromText(t);
									obj=t;
								} else {
									obj=new Integer((int) (d=0));
									datatypeColumn.fromInt((int)d);
								}
					}
					break;

				case '1':
//					REAL
					obj=new Float((float)(d=
							rs==null ? 0 : rs.getFloat(name)));
					datatypeColumn.fromFloat((float)d);
					break;

				case '2':
//					DOUBLE
					obj=new Double(d=
							rs==null ? 0 : rs.getDouble(name));
					datatypeColumn.fromDouble(d);
					break;

				default:
					BigDecimal	bd=rs==null ? null : rs.getBigDecimal(name);
					if (bd!=null) {
						String	t=bd.toString();
						datatypeColumn.fromText(t);
						obj=t;
					} else {
						obj=new Integer((int) (d=0));
						datatypeColumn.fromInt((int)d);
					}
				}
			} else {
//	DECIMAL/NUMERIC
				BigDecimal	bd=rs==null ? null : rs.getBigDecimal(name);
				if (bd!=null) {
					String	t=bd.toString();
					datatypeColumn.fromText(t);
					obj=t;
				} else {
					obj=new Integer((int) (d=0));
					datatypeColumn.fromInt((int)d);
				}
			}
			break;
		}
		case 'L':
		{
			boolean	b;
			// getBoolean returns false for SQL NULL, which is the same value stored when there is
			// no result set.
			if (rs==null)
				obj=new Boolean(b=false);
			else
				obj=new Boolean(b=rs.getBoolean(name));
			datatypeColumn.fromBoolean(b);
			break;
		}
		case 'X':
		default:
		{
			String t;
			// 'X' and any unlisted first letter are handled as text, as for 'A', with a space
			// stored when the value is null.
			if (rs==null) {
				obj=t=" ";
				datatypeColumn.fromText(t);
			} else {
				t=(String)(obj=rs.getString(name));
				if (t==null) {
					datatypeColumn.fromText(t=" ");
				} else {
					datatypeColumn.fromText(t);
				}
			}
		}
		}
		return obj;
	}

	/**
	 * Update an SqlColumn.
	 * @param data           The record.
	 * @param offsetIntoData The offset into the data record.
	 * @param value          The replacement value.
	 * @return				 The replacement value, as the appropriate data type.
	 * @throws NumberFormatException
	 */
	public Object updateColumn(byte[] data, int offsetIntoData, Object value)
	throws NumberFormatException {
		Object					obj=null;
		String					strval=null;
		byte[]					bytes=null;
		// Writes go to the same position retrieve uses: offset plus offsetIntoData.
		int storeOffset=offset+offsetIntoData;
		int							 type=usage;
		IDatatype			datatypeColumn=DatatypeGenerator.create(
				type, data, storeOffset, length, place, scale, pictureLength);
		if (datatypeColumn instanceof Variable) {
			((Variable)datatypeColumn).setAlwaysFlush(true);
		}
		if (sqltype==null || sqltype.length()==0)
			sqltype="A";
		// Only String and byte[] values are used. Any other object, a Number included, leaves
		// strval and bytes null, so the column receives a space or zero, as for an empty value.
		if (value instanceof String)
			strval=(String)value;
		// A byte array is stored as bytes whatever sqltype says, and an empty array is widened to
		// one zero byte.
		if (value instanceof byte[]) {
			bytes=(byte[])value;
			if (bytes.length==0)
				bytes=new byte[1];
			datatypeColumn.fromByteArray(bytes);
			return datatypeColumn.toByteArray();
		}

		switch (sqltype.charAt(0)) {
		case 'A':
		case 'S':
		case 'C':
		{
			// An empty or missing string is stored as one space. The method returns the datatype's
			// text after the store, so the result reflects that datatype's own formatting rather
			// than the raw input.
			if (strval!=null){
				if (strval.isEmpty()) strval=" ";
				datatypeColumn.fromText(strval);
			} else
				datatypeColumn.fromText(" ");
			obj=datatypeColumn.toText();
			break;
		}
		case 'B':
		{
			// A String value reaches this case with bytes still null. The string is therefore not
			// stored, and one zero byte is written instead.
			if (bytes==null)
				bytes=new byte[1];
			datatypeColumn.fromByteArray(bytes);
			return datatypeColumn.toByteArray();
		}
		case 'N':
		{
			double							d;
			if (sqltype.length()>1) {
				switch (sqltype.charAt(1)) {
				
				case 'B':
//					binary integer
					switch (length) {
					// Text is parsed with the Java parser for the column width, so text that is
					// out of range or not numeric throws NumberFormatException to the caller, e.g.
					// "300" for length 1. An empty or non-String value stores 0.
					case 8:		long	l=
										(strval!=null && !strval.isEmpty())?Long.valueOf(strval):
											0;
								obj=new Long(l);
								datatypeColumn.fromLong(l);
								break;
					case 4:		obj=
									new Integer((int)(d=
										(strval!=null && !strval.isEmpty())?Integer.parseInt(strval):
											0
										));
								datatypeColumn.fromInt((int)d);
								break;
					case 2:		obj=
							new Short((short)(d=
										(strval!=null && !strval.isEmpty())?Short.parseShort(strval):
											0
										));
								datatypeColumn.fromShort((short)d);
								break;
					case 1:		obj=
							new Byte((byte)((bytes=
										(strval!=null && !strval.isEmpty())?new byte[]{Byte.parseByte(strval)}:
											new byte[]{0}
										)[0]));
								datatypeColumn.fromByte(bytes[0]);
								break;
					// For other widths the text passes through BigDecimal, which normalizes it
					// before it is stored and returned, e.g. "007" becomes "7".
					default:
								if (strval!=null && !strval.isEmpty()) {
									strval=new BigDecimal(strval).toString();
									datatypeColumn.fromText(strval);
									obj=strval;
								} else {
									obj=new Integer((int) (d=0));
									datatypeColumn.fromInt((int)d);
								}
					}
					break;

				case '1':
//					REAL
					obj=
							new Float((float)(d=
										(strval!=null && !strval.isEmpty())?Float.valueOf(strval):
											0
										));
					datatypeColumn.fromFloat((float)d);
					break;

				case '2':
//					DOUBLE
					obj=
							new Double(d=
										(strval!=null && !strval.isEmpty())?Double.valueOf(strval):
											0
										);
					datatypeColumn.fromDouble(d);
					break;

				default:
					if (strval!=null && !strval.isEmpty()) {
							strval=new BigDecimal(strval).toString();
							datatypeColumn.fromText(strval);
							obj=strval;
					} else {
						obj=new Integer((int) (d=0));
						datatypeColumn.fromInt((int)d);
					}
				}
			} else {
//	DECIMAL/NUMERIC
				if (strval!=null && !strval.isEmpty()) {
					BigDecimal			bd=new BigDecimal(strval);
					String				 t=bd.toString();
					datatypeColumn.fromText(t);
					obj=t;
				} else {
					obj=new Integer((int) (d=0));
					datatypeColumn.fromInt((int)d);
				}
			}
			break;
		}
		// 'D' and 'L' columns have no case in this method, so their values are stored here as
		// text, like any unknown first letter.
		case 'X':
		default:
			if (strval==null || strval.isEmpty())
				strval=" ";
				datatypeColumn.fromText(strval);
			obj=datatypeColumn.toText();
		}
		return obj;
	}

	/**
	 * @param data           The record.
	 * @param offsetIntoData The offset into the data record.
	 * @return				 The string representation.
	 */
	public String snagToString(byte[] data, int offsetIntoData) {
		String					 value=null;

		int						storeOffset=offset+offsetIntoData;
		int						type=usage;
		IDatatype				datatypeColumn=DatatypeGenerator.create(
					type, data, storeOffset, length, place, scale, pictureLength);
		// The text comes from the datatype built over this column's bytes. Nothing in data or in
		// sqltype is changed.
		value=datatypeColumn.toText();
		// For Numeric datatypes every character other than a digit, '.' or '-' becomes '0', so a
		// text of " 12.5" is returned as "012.5".
		if (datatypeColumn instanceof Numeric) {
			value=value.replaceAll("[^\\-.0-9]", "0");
		}
		if (LogSetup.IS_LOGGING)
			LogSetup.LOGGER.finer("name="+name+". offsetIntoData="+offsetIntoData+
					". offset="+offset+
					". length="+length+". place="+place+". pictureLength="+pictureLength+
					". type="+type+
					". datatypeColumn: class="+datatypeColumn.getClass().getName()+
					". toString="+String2.makeDisplayable(datatypeColumn.toString())+
					". toText="+String2.makeDisplayable(datatypeColumn.toText())+".");
		if (LogSetup.IS_LOGGING && datatypeColumn instanceof Numeric) {
			LogSetup.LOGGER.finer("   Numeric: display="
					+String2.makeDisplayable(((Numeric)datatypeColumn).toDisplayString())+
					". numeric="+((Numeric)datatypeColumn).toNumericString()+
					". value="+value+".");
		}
		return value;
	}

	/**
	 * @param data           The record.
	 * @param offsetIntoData The offset into the data record.
	 * @return				 The object representation.
	 */
	public Object snagValue(byte[] data, int offsetIntoData) {
		Object					obj;

		int						storeOffset=offset+offsetIntoData;
		int						type=usage;
		IDatatype				datatypeColumn=DatatypeGenerator.create(
					type, data, storeOffset, length, place, scale, pictureLength);
		if (LogSetup.IS_LOGGING) {
			LogSetup.LOGGER.finer(": datatypeColumn: class="+datatypeColumn
				.getClass().getName()+". toString="+datatypeColumn.toString()+". toText="+datatypeColumn.toText()+".");
			if (datatypeColumn instanceof Numeric) {
				LogSetup.LOGGER.finer("   Numeric: display="
						+((Numeric)datatypeColumn).toDisplayString()+
						". numeric="+((Numeric)datatypeColumn).toNumericString()+".");
			}
		}

		// As in retrieve, the default "A" is stored in the field itself.
		if (sqltype==null || sqltype.length()==0)
			sqltype="A";
		switch (sqltype.charAt(0)) {
		case 'S':
		case 'A':
		case 'C':
			obj=datatypeColumn.toText();
			break;

		case 'B':
			obj=datatypeColumn.toByteArray();
			break;

		case 'D':
		{
			// Fields missing from the format stay 0. After the loop, year holds an offset from
			// 1900.
			int		century=0;
			int		year=0;
			int		month=0;
			int		date=0;
			int		hour=0;
			int		minute=0;
			int		second=0;
			int		milli=0;

			int		yearCount=0;
			String	dateFormat=null;
			// The format is chosen exactly as retrieve chooses it, so a value written there is
			// read back with the same field order and widths.
			switch (length) {
			case 4:		dateFormat="MMDD";					break;
			case 6:		dateFormat="YYMMDD";				break;
			case 8:		dateFormat="YYYYMMDD";				break;
			case 14:	dateFormat="YYYYMMDDHHNNSS";		break;
			}
			if (sqltype.length()>1)
				dateFormat=sqltype.substring(1);
			if (dateFormat==null)
				dateFormat="?";
			int		formatLength=dateFormat.length();
			int		specifier=-1;
			boolean	nibbleMode=false;	// the last "@0" field was the high nibble of dateSet[loc]
			int		loc=0;			// read position in the stored bytes
			// The stored bytes are read from index 0, and loc advances by the width of each field.
			byte[]	dateSet=datatypeColumn.toByteArray();
			for (int i=0, count; i<formatLength;) {
				count=1;
				char	c=dateFormat.charAt(i);
				// '@' followed by a digit selects binary storage for the next field.
				if (c=='@') {
					c=dateFormat.charAt(++i);
					if (c>='0'&&c<='8') {
						specifier=c-'0';
						c=dateFormat.charAt(++i);
					}
				}
				for (int j=i+1; j<formatLength; ++j, ++count)
					if (c!=dateFormat.charAt(j))
						break;
				long	value=0;
				switch (specifier) {
				// Text fields read count ASCII digits, e.g. the bytes "24" give 24.
				case -1:
						for (int digit=0; digit<count; ++digit) {
							value*=10;
							value+=(dateSet[loc++]-'0');
						}
					break;
				// "@0" fields are nibbles, two to a byte with the first in the high half, as
				// retrieve packs them.
				case 0:
					if (nibbleMode) {
						value=dateSet[loc++]&0x0F;
						nibbleMode=false;
					} else {
						value=(dateSet[loc]>>4)&0x0F;
						nibbleMode=true;
					}
					break;
				case 1:
					// A single byte is read unsigned, as retrieve keeps its low 8 bits, so 0xE8
					// gives 232.
					value=dateSet[loc++]&0xFF;
					break;
				// Multi-byte fields are read most significant byte first, matching retrieve's
				// layout, so 0x07 then 0xE8 gives 2024.
				case 2:
					value=	  (dateSet[loc++]&0xFF) << 8;
					value=value|(dateSet[loc++]&0xFF);
					break;
				case 4:
					value=	  (dateSet[loc++]&0xFF) << 24;
					value=value|(dateSet[loc++]&0xFF) << 16;
					value=value|(dateSet[loc++]&0xFF) <<  8;
					value=value|(dateSet[loc++]&0xFF);
					break;
				case 8:
					value=	  (long)(dateSet[loc++]&0xFF) << 56;
					value=value|(long)(dateSet[loc++]&0xFF) << 48;
					value=value|(long)(dateSet[loc++]&0xFF) << 40;
					value=value|(long)(dateSet[loc++]&0xFF) << 32;
					value=value|(long)(dateSet[loc++]&0xFF) << 24;
					value=value|(dateSet[loc++]&0xFF) << 16;
					value=value|(dateSet[loc++]&0xFF) <<  8;
					value=value|(dateSet[loc++]&0xFF);
					break;
				}
				// Characters that are not field letters, such as '-' or digits in the format, were
				// still read above, which keeps loc in step with the bytes retrieve wrote. Their
				// value is then dropped.
				switch (c) {
				case 'Y':	year=(int)value;
							yearCount=count;
							break;
				// Calendar months count from 0, so a stored 03 becomes 2.
				case 'M':	month=(int)(value-1);
							break;
				case 'D':	date=(int)value;
							break;
				// The day of the year is taken as a day of January, which the lenient Calendar
				// carries into the later months, so day 65 of 2024 gives March 5.
				case 'J':
				case 'E':	date=(int)value;
							break;
				// A one-digit century is stored as century minus 19, so 1 reads as 20. Two digits
				// give the century itself, and wider runs are ignored.
				case 'C':	if (count==1)
								century=(int)(value+19);
							else if (count==2)
								century=(int)value;
							break;
				case 'H':	hour=(int)value;
							break;
				case 'N':	minute=(int)value;
							break;
				case 'S':	second=(int)value;
							break;
				case 'T':	milli=((int)value)*10;
							break;
				}
				i+=count;
				specifier=-1;
			}
			// Example: "CYYMMDD" over the bytes 1240305 gives century 20 and year 24, so year
			// becomes 24+2000-1900 = 124, which is 2024. A four-digit year is turned into an
			// offset directly. A two-digit year without a century is kept as is, so 24 reads as
			// 1924.
			if (century!=0) {
				if (yearCount==2)
					year=year+century*100-1900;
				else if (yearCount==4)
					year	=year	 -1900;
			} else {
				if (yearCount==4)
					year=year	 -1900;
			}
			// The result class depends on which fields are non-zero. Date and time together, or
			// any hundredths, give a Timestamp, time alone gives a Time, and anything else a Date.
			// So "YYYYMMDD" always yields java.sql.Date, and "YYYYMMDDHHNNSS" at exact midnight
			// does too.
			boolean	tSet=	(hour!=0 ||
							minute!=0 ||
							second!=0);
			boolean	dSet=	(year!=0 ||
						    month!=0 ||
						    date!=0);
			boolean	isTS=	(tSet && dSet)
							|| milli!=0;
			// The Calendar starts at the current time in the default zone. Each branch then
			// overwrites the fields the format supplies.
			Calendar				 cal=Calendar.getInstance();
			if (isTS) {
				cal.set(Calendar.YEAR, year+1900);
				cal.set(Calendar.MONTH, month);
				cal.set(Calendar.DATE, date);
				cal.set(Calendar.HOUR_OF_DAY, hour);
				cal.set(Calendar.MINUTE, minute);
				cal.set(Calendar.SECOND, second);
				cal.set(Calendar.MILLISECOND, milli);
				obj=new Timestamp(cal.getTimeInMillis());
			} else if (tSet) {
				cal.set(Calendar.YEAR, year+1900);
				cal.set(Calendar.MONTH, month);
				cal.set(Calendar.DATE, date);
				cal.set(Calendar.HOUR_OF_DAY, hour);
				cal.set(Calendar.MINUTE, minute);
				cal.set(Calendar.SECOND, second);
				obj=new Time(cal.getTimeInMillis());
			} else {
				cal.set(Calendar.YEAR, year+1900);
				cal.set(Calendar.MONTH, month);
				cal.set(Calendar.DATE, date);
				obj=new Date(cal.getTimeInMillis());
			}
			break;
		}

		case 'N':
			// Mirrors retrieve: 'B' is sized by length, '1' gives Float, '2' gives Double, and
			// other letters give BigDecimal from the datatype.
			if (sqltype.length()>1) {
				switch (sqltype.charAt(1)) {
				
				case 'B':
//					binary integer
					switch (length) {
					case 8:		obj=new Long(datatypeColumn.toLong());			break;
					case 4:		obj=new Integer(datatypeColumn.toInt());		break;
					case 2:		obj=new Short(datatypeColumn.toShort());		break;
					case 1:		obj=new Byte(datatypeColumn.toByte());			break;
					default:
								obj=datatypeColumn.toBigDecimal();
					}
					break;

				case '1':
//					REAL
					obj=new Float(datatypeColumn.toFloat());
					break;

				case '2':
//					DOUBLE
					obj=new Double(datatypeColumn.toDouble());
					break;

				case 'Z':
				case 'P':
				case 'V':
				default:
					obj=datatypeColumn.toBigDecimal();
					break;
				}
			} else {
				//DECIMAL/NUMERIC
				obj=datatypeColumn.toBigDecimal();
			}
			break;
		// The boolean comes from the datatype's own reading of the stored bytes.
		case 'L':
			obj=new Boolean(datatypeColumn.toBoolean());
			break;
		case 'X':
		default:
			obj=datatypeColumn.toText();
		}
		return obj;
	}

	@Override
	public String toString() {
		return "name="+name+". offset="+offset+
				". length="+length+". piclen="+pictureLength+
				". table="+table+
				". keyfield="+keyfield+
				". usage="+usage+". sqltype="+sqltype+
				". place="+place+". scale="+scale;
	}

	/**
	 * Get a Vector of SqlColumns for a given table.
	 * @param dbTable The name of the table from which column meta-data
	 * is to be collected.  The following permutations are possible:
	 * &lt;catalog&gt;.&lt;owner&gt;.&lt;table&gt;
	 * &lt;owner&gt;.&lt;table&gt;
	 * &lt;table&gt;
	 * @param conn The connection from which meta-data must be collected.
	 * @return the vector, or null if the meta-data could not be read.
	 */
	public static Vector<SqlColumn> getColumns(String dbTable, Connection conn) {
		String					colPat=null;
		// The name splits on dots into at most three parts: catalog, schema and table; schema and
		// table; or table alone.
		String[]				components=dbTable.split("\\.", 3);
		String					dbType="unk";
		try {
			// If the product name cannot be read, dbType stays "unk", so none of the DB2 or MySQL
			// branches apply and the parts are used as given.
			dbType=conn.getMetaData().getDatabaseProductName();
		} catch (SQLException se) {}
		String					sys=null;
		String					schPat=null;
		String					tabPat=null;
		if (components.length==3) {
			// For DB2, every part of the name is uppercased before the lookup.
			if (dbType.startsWith("DB2")) {
				sys=components[0].toUpperCase();
				schPat=components[1].toUpperCase();
				tabPat=components[2].toUpperCase();
			} else {
				sys=components[0];
				schPat=components[1];
				tabPat=components[2];
			}
		} else if (components.length==2) {
			if (dbType.startsWith("DB2")) {
				sys=null;
				schPat=components[0].toUpperCase();
				tabPat=components[1].toUpperCase();
			} else if (dbType.startsWith("MySQL")) {
				// For MySQL, the first part of a two-part name is passed as both the catalog and
				// the schema pattern.
				sys=schPat=components[0];
				tabPat=components[1];
			} else {
				sys=null;
				schPat=components[0];
				tabPat=components[1];
			}
		} else {
			sys=null;
			schPat=null;
			if (dbType.startsWith("DB2"))
				tabPat=components[0].toUpperCase();
			else
				tabPat=components[0];
		}
		Vector<SqlColumn>		ret=new Vector<SqlColumn>();
		try {
			// See if the first try works;
			// if not, uppercase and try again.
			for (int i=2; i-->0;) {
				ResultSet		results=conn.getMetaData().getColumns(sys, schPat, tabPat, colPat);
				while (results.next()) {
					String 		colName=results.getString("COLUMN_NAME");
					int 		off, len;
					// A name such as "IDX12_4" encodes its place in the record as offset 12 and
					// length 4. Such a name without '_' gets offset and length 0. Other columns
					// start at offset 0 and take COLUMN_SIZE as their length.
					if (colName.startsWith("IDX") || colName.startsWith("idx")) {
						int		idx=colName.indexOf('_');
						if (idx>0) {
							off=Integer.parseInt(colName.substring(3,idx));
							len=Integer.parseInt(colName.substring(idx+1));
						} else
							off=len=0;
					} else {
						off=0;
						len=Integer.parseInt(results.getString("COLUMN_SIZE"));
					}
					// Each column gets usage 0, a picture length equal to its length, the
					// uppercased TYPE_NAME as sqltype, and the current table pattern as its table.
					SqlColumn		sc=new SqlColumn(colName, off, len, 0, len, results.getString("TYPE_NAME").
							toUpperCase(), tabPat);
					ret.add(sc);
				}
				results.close();
				// Columns found on the first pass end the search. Otherwise the patterns are
				// uppercased for the second pass.
				if (ret.size()>0)
					break;
				if (sys!=null)
					sys=sys.toUpperCase();
				if (schPat!=null)
					schPat=schPat.toUpperCase();
				if (tabPat!=null)
					tabPat=tabPat.toUpperCase();
				if (colPat!=null)
					colPat=colPat.toUpperCase();
			}
		} catch (SQLException se) {
			return null;
		} catch (NumberFormatException nfe) {
			return null;
		}
		return ret;
	}

}
