/*
 * Keeps one int value together with an inclusive min..max range and exposes it through the
 * IDatatype conversions. Most mutators (setTo, move, moveSE, moveSER, add, sub, setUp, setDown,
 * next, prev and the ...Value methods) write or adjust the value with no range test and many
 * return this for chaining. Only check, setUpCheck and setDownCheck wrap an out-of-range value to
 * the opposite bound. Text and byte forms are the decimal digits of the value, and inbound text,
 * bytes and decimals are parsed back through move(String).
 */
package com.welbenex.ecs.exec;

import com.welbenex.ecs.api.IDatatype;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

public final class Index implements IDatatype, Serializable {

    static final long serialVersionUID = 1L;

    /**
     * Lower bound used when a constructor is not given a minimum.
     */
    private static final int MIN_VAL = 1;
    /**
     * The default upper bound of -1 sits below MIN_VAL, so an Index from the no-argument
     * constructor has max < min and is never wrapped by check or the ...Check methods.
     */
    private static final int MAX_VAL = -1;
    /**
     * Current value; it starts at 1 and is held inside min..max only by check and the ...Check
     * methods.
     */
    private int index = 1;
    private int min;
    private int max;
    /**
     * Flag read and cleared by isSizeError.
     */
    private boolean sizeErrorCondition;

    /**
     * Accepts the bounds in either order: Index(10, 1) and Index(1, 10) both give min 1 and max
     * 10.
     */
    public Index(int setMax, int setMin) {
        if (setMax < setMin) {
            max = setMin;
            min = setMax;
        } else {
            min = setMin;
            max = setMax;
        }
    }

    /**
     * Range is 1..setMax; a setMax below 1 leaves max < min, which turns wrapping off.
     */
    public Index(int setMax) {
        max = setMax;
        min = MIN_VAL;
    }

    public Index() {
        max = MAX_VAL;
        min = MIN_VAL;
    }

    /**
     * Copies the value and both bounds from r, unlike setTo(Index) and move(Index), which copy
     * only the value.
     */
    public void copy(Index r) {
        index = r.index;
        min = r.min;
        max = r.max;
    }

    /**
     * Returns the current value as a new Numeric; the bounds are not carried over.
     */
    public Numeric copy() {
        return new Numeric(index);
    }

    public Bignum toBignum() {
        return new Bignum(index);
    }

    public Bignum toModifyBignum() {
        return new Bignum(index);
    }

    @Override
    public int toInt() {
        return index;
    }

    /**
     * Wraps an out-of-range value to the opposite bound and returns true when it did so. In 1..5 a
     * value of 6 becomes 1 and a value of 0 becomes 5. Only one wrap is applied, so 12 also
     * becomes 1, not 2. An inverted range (max < min) is left alone and reports false.
     */
    public boolean check() {
        if (max < min) return false;
        if (index < min) {
            index = max;
            return true;
        }
        if (index > max) {
            index = min;
            return true;
        }
        return false;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public Index setTo(Numeric x) {
        index = x.toInt();
        return this;
    }

    public Index setTo(int x) {
        index = x;
        return this;
    }

    public Index setTo(Index x) {
        index = x.index;
        return this;
    }

    public Index setUp(Numeric x) {
        index += x.toInt();
        return this;
    }

    public Index move(int x) {
        index = x;
        return this;
    }

    public void set(int x) {
        index = x;
    }

    public Index move(Bignum x) {
        index = x.intValue();
        return this;
    }

    public Index move(Index x) {
        index = x.index;
        return this;
    }

    public Index move(Numeric x) {
        index = x.toInt();
        return this;
    }

    public Index move(Variable x) {
        index = x.toInt();
        return this;
    }

    /**
     * Parses the trimmed text as a decimal int. A null argument, or text that does not parse such
     * as 12.5, sets the value to 0.
     */
    public Index move(String stringValue) {
        int x = 0;
        try {
            x = Integer.parseInt(stringValue.trim());
        } catch (Exception e) {

        }
        index = x;
        return this;
    }

    public Index moveSE(int x) {
        index = x;
        return this;
    }

    public Index moveSE(Index x) {
        index = x.index;
        return this;
    }

    public Index moveSE(Numeric x) {
        index = x.toInt();
        return this;
    }

    public Index moveSER(int x) {
        index = x;
        return this;
    }

    public Index moveSER(Index x) {
        index = x.index;
        return this;
    }

    public Index moveSER(Numeric x) {
        index = x.toInt();
        return this;
    }

    public Index setUp(int x) {
        index += x;
        return this;
    }

    public Index setDown(Numeric x) {
        index -= x.toInt();
        return this;
    }

    public Index setDown(int x) {
        index -= x;
        return this;
    }

    public Index next() {
        index += 1;
        return this;
    }

    public Index prev() {
        index -= 1;
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(index);
    }

    public String toDisplayString() {
        return String.valueOf(index);
    }

    public String toNationalString() {
        return String.valueOf(index);
    }

    /**
     * int integer will always be either <0 (-1), =0 (0), or >0 (1)
     */
    public int compare(int n) {
        if (index < n) return -1;
        if (index > n) return 1;
        return 0;
    }

    public int compare(Numeric nv) {
        int n = nv.toInt();
        if (index < n) return -1;
        if (index > n) return 1;
        return 0;
    }

    public int compare(Variable nv) {
        int n = nv.toInt();
        if (index < n) return -1;
        if (index > n) return 1;
        return 0;
    }

    /**
     * Compares values only; the bounds of either Index play no part.
     */
    public int compare(Index n) {
        return compare(n.toInt());
    }

    public Index add(int x) {
        index += x;
        return this;
    }

    public Index add(Numeric x) {
        index += x.toInt();
        return this;
    }

    public Index add(Variable x) {
        index += x.toInt();
        return this;
    }

    /**
     * Overwrites the value with the sum of both operands instead of adding to it, as the other
     * two-operand add overloads below also do.
     */
    public Index add(DisplayP x, Bignum y) {
        index = x.toInt() + y.intValue();
        return this;
    }

    public Index add(Bignum x, DisplayP y) {
        index = x.intValue() + y.toInt();
        return this;
    }

    public Index add(Bignum x, Bignum y) {
        index = x.intValue() + y.intValue();
        return this;
    }

    public Index sub(int x) {
        index -= x;
        return this;
    }

    public Index sub(Numeric x) {
        index -= x.toInt();
        return this;
    }

    public Index sub(Variable x) {
        index -= x.toInt();
        return this;
    }

    public void validate() {
    }

    public void setToValue(Numeric x) {
        index = x.toInt();
    }

    public void setToValue(int x) {
        index = x;
    }

    public void setToValue(Index x) {
        index = x.index;
    }

    public void setUpValue(Numeric x) {
        index += x.toInt();
    }

    public void setUpValue(int x) {
        index += x;
    }

    public void setDownValue(Numeric x) {
        index -= x.toInt();
    }

    public void setDownValue(int x) {
        index -= x;
    }

    /**
     * Adds x, then wraps the result the way check does, but only while Variable.boundsCheck is
     * set. The setDownCheck methods follow the same pattern for subtraction. Example: in 1..3, a
     * value of 3 plus 1 gives 4, which wraps to 1.
     */
    public void setUpCheck(Numeric x) {
        index += x.toInt();
        if (!Variable.boundsCheck) return;
        if (max < min) return;
        if (index < min) {
            index = max;
            return;
        }
        if (index > max) {
            index = min;
            return;
        }
    }

    public void setUpCheck(int x) {
        index += x;
        if (!Variable.boundsCheck) return;
        if (max < min) return;
        if (index < min) {
            index = max;
            return;
        }
        if (index > max) {
            index = min;
            return;
        }
    }

    public void setDownCheck(Numeric x) {
        index -= x.toInt();
        if (!Variable.boundsCheck) return;
        if (max < min) return;
        if (index < min) {
            index = max;
            return;
        }
        if (index > max) {
            index = min;
            return;
        }
    }

    public void setDownCheck(int x) {
        index -= x;
        if (!Variable.boundsCheck) return;
        if (max < min) return;
        if (index < min) {
            index = max;
            return;
        }
        if (index > max) {
            index = min;
            return;
        }
    }

    /**
     * Returns the flag and clears it, so two calls in a row never both return true.
     */
    public final boolean isSizeError() {
        if (sizeErrorCondition) {
            sizeErrorCondition = false;
            return true;
        }
        return false;
    }

    @Override
    public int getType() {
        return 48;
    }

    @Override
    public int getLength() {
        // Length of the decimal text, sign included: -12 gives 3.
        return toString().length();
    }

    @Override
    public int getSize() {
        return toString().length();
    }

    @Override
    public int getDecimalPositions() {
        return 0;
    }

    @Override
    public byte[] toByteArray() {
        // Each char of the decimal text becomes one byte. The text holds only digits and an
        // optional minus sign, so the narrowing cast keeps every char intact.
        String s = toString();
        int length = s.length();
        byte result[] = new byte[length];
        for (int i = 0; i < length; i++)
            result[i] = (byte)s.charAt(i);
        return result;
    }

    @Override
    public void toByteArray(byte[] buffer, int offset, int length) {
        String s = toString();
        // Writes the first length chars of the decimal text from offset on; length must not exceed
        // the length of that text or charAt throws.
        for (int i = 0; i < length; i++)
            buffer[offset++] = (byte)s.charAt(i);
    }

    /**
     * Masks each byte to 0..255 so that it maps back to the char that toByteArray wrote for it.
     */
    private static String StringOf(byte[] source) {
        int length = source.length;
        char dest[] = new char[length];
        for(int i = 0; i < length; i++)
            dest[i] = (char)(source[i] & 0xFF);
        return new String(dest);
    }

    private static String StringOf(byte[] source, int offset, int length) {
        char dest[] = new char[length];
        for(int i = 0; i < length; i++)
            dest[i] = (char)(source[offset++] & 0xFF);
        return new String(dest);
    }

    @Override
    public void fromByteArray(byte[] bytes) {
        // Goes through move(String), so bytes that do not spell an int set the value to 0.
        move(StringOf(bytes));
    }

    @Override
    public void fromByteArray(byte[] bytes, int offset, int length) {
        move(StringOf(bytes, offset, length));
    }

    @Override
    public String toText() {
        return toString();
    }

    @Override
    public void fromText(String text) {
        move(text);
    }

    @Override
    public boolean toBoolean() {
        return toInt() != 0;
    }

    @Override
    public byte toByte() {
        // Narrowing casts keep the low bits: a value of 300 gives byte 44.
        return (byte)toInt();
    }

    @Override
    public char toChar() {
        return (char)toInt();
    }

    @Override
    public short toShort() {
        return (short)toInt();
    }

    @Override
    public long toLong() {
        return toInt();
    }

    @Override
    public float toFloat() {
        return toInt();
    }

    @Override
    public double toDouble() {
        return toInt();
    }

    @Override
    public BigDecimal toBigDecimal() {
        return new BigDecimal(BigInteger.valueOf(toInt()));
    }

    @Override
    public IDatatype toDatatype() {
        return this;
    }

    @Override
    public void fromBoolean(boolean value) {
        if (value) {
            move(1);
        } else {
            move(0);
        }
    }

    @Override
    public void fromByte(byte value) {
        move(value);
    }

    @Override
    public void fromChar(char value) {
        move(value);
    }

    @Override
    public void fromShort(short value) {
        move(value);
    }

    @Override
    public void fromInt(int value) {
        move(value);
    }

    @Override
    public void fromLong(long value) {
        // The cast keeps the low 32 bits of the long.
        move((int)value);
    }

    @Override
    public void fromFloat(float value) {
        // The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
        move((int)value);
    }

    @Override
    public void fromDouble(double value) {
        move((int)value);
    }

    @Override
    public void fromBigDecimal(BigDecimal decimal) {
        // Goes through the text form, so a value with a fraction or an exponent, such as 12.5,
        // does not parse and sets 0.
        move(decimal.toString());
    }

    @Override
    public void fromDatatype(IDatatype datatype) {
        // A Variable supplies its int directly; any other datatype is read back from its toString
        // text.
        if (datatype instanceof Variable) {
            move(((Variable)datatype).toInt());
        } else {
            move(datatype.toString());
        }
    }

    @Override
    public Object[] getElements() {
        return null;
    }

    @Override
    public void fromDataPointer(byte[] bytes) {

    }

    public void setDataPointer(Object value) {

        // A Number gives its intValue. Anything else, null included, is turned into text with
        // String.valueOf and passed to ConvertData.parseInt.
        if (value instanceof Number) {
            move(((Number)value).intValue());
        } else {
            move(ConvertData.parseInt(String.valueOf(value)));
        }
    }
}
