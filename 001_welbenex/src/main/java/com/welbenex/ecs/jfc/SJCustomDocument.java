/*
 * The document model of an SJTextArea entry field. insertString filters typed or pasted text
 * character by character: it forces case, fills literal mask positions, checks digit positions,
 * and applies the include and exclude lists, stopping at the first refused character with a beep.
 * The static validateData checks a complete text in a fixed order and sets or clears the field's
 * error with a code and a resource message. Its helpers test the mask, dates and numbers, using
 * the locale's separators.
 */
package com.welbenex.ecs.jfc;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The text of an entry field. Typing is filtered as the field's rules allow (case, the character
 * lists, the mask); the whole text is checked by validateData, which sets the field's error.
 */
class SJCustomDocument extends PlainDocument {
  /**
   * Only stored here: the document is built inside the JTextArea constructor, before the field's
   * own fields exist.
   */
  final SJTextArea owner;

  public SJCustomDocument(final SJTextArea owner) {
    this.owner = owner;
  }

  /** Inserts what the field allows of str; a character it refuses ends the insert with a beep. */
  @Override
  public void insertString(int offs, final String str, final AttributeSet a) throws BadLocationException {
    // Text passes unfiltered when there is no owner yet (during construction) or when the field is
    // not editable.
    if (str == null || owner == null || !owner.isEditable()) {
      super.insertString(offs, str, a);
      return;
    }
    final String mask = owner.getMask();
    final StringBuilder accepted = new StringBuilder();
    for (int i = 0; i < str.length(); i++) {
      // Case is forced first, so the mask and lists judge the converted character.
      char c = caseOf(owner, str.charAt(i), Locale.getDefault());
      if (mask != null) {
        // literal mask positions fill themselves, then c goes to the next open position
        while (offs + accepted.length() < mask.length() && !isOpen(mask.charAt(offs + accepted.length()))
            && c != mask.charAt(offs + accepted.length())) {
          accepted.append(mask.charAt(offs + accepted.length()));
        }
        final int p = offs + accepted.length();
        // Filtering stops past the end of the mask, when the document would grow beyond the mask
        // length, or when a # position gets a non-digit. A ? position takes any character.
        if (p >= mask.length() || getLength() + accepted.length() >= mask.length()
            || (mask.charAt(p) == '#' && !Character.isDigit(c))) {
          break;
        }
      }
      // The first refused character is dropped along with everything after it in str.
      if (!allowed(owner, c)) break;
      accepted.append(c);
    }
    if (accepted.length() < str.length()) {
      owner.getToolkit().beep();
    }
    super.insertString(offs, accepted.toString(), a);
  }

  private static boolean isOpen(final char maskChar) {
    return maskChar == '?' || maskChar == '#';
  }

  private static char caseOf(final SJTextArea f, final char c, final Locale locale) {
    if (f.isForceUppercase()) return String.valueOf(c).toUpperCase(locale).charAt(0);
    if (f.isForceLowercase()) return String.valueOf(c).toLowerCase(locale).charAt(0);
    return c;
  }

  private static boolean allowed(final SJTextArea f, final char c) {
    // Newline and tab always pass the lists.
    if (c == '\n' || c == '\t') return true;
    final String inc = f.getIncludeChars();
    final String exc = f.getExcludeChars();
    // A non-null include list admits only its characters. A non-null exclude list then removes its
    // own characters, and both can apply together.
    if (inc != null && inc.indexOf(c) < 0) return false;
    return exc == null || exc.indexOf(c) < 0;
  }

  /**
   * Checks the whole text of field by its rules and sets or clears its error; returns the text in
   * the case the field forces. minValue and maxValue bound a number when either is not 0.
   */
  public static String validateData(final SJTextArea field, String text, final Locale locale, final int minValue,
      final int maxValue) {
    if (text == null) text = "";
    // Case is forced before checking, so the checks and the returned text agree.
    if (field.isForceUppercase()) text = text.toUpperCase(locale);
    else if (field.isForceLowercase()) text = text.toLowerCase(locale);
    final String trimmed = text.trim();
    int code = TerminalAttribute.ERR_OK;
    String key = null;
    String msg = null;
    // Checks run in this order and the first failure wins: empty, minimum length, characters,
    // mask, then the datatype. An empty text is an error only when the field is required and not
    // optional.
    if (trimmed.length() == 0) {
      if (field.getRequired() && !field.isOptional()) {
        code = TerminalAttribute.ERR_REQUIRED_FIELD_IS_EMPTY;
        key = "required";
        msg = "A value is required";
      }
    } else if (trimmed.length() < field.getMinimumLength()) {
      code = TerminalAttribute.ERR_EDIT_TEST_FAILED;
      key = "minimum-length";
      msg = "At least " + field.getMinimumLength() + " characters";
    } else if (!allAllowed(field, text)) {
      code = TerminalAttribute.ERR_INVALID_FIELD_TYPE;
      key = "invalid-character";
      msg = "Invalid character";
    } else if (field.isMasked() && !fitsMask(field.getMask(), text)) {
      code = TerminalAttribute.ERR_EDIT_TEST_FAILED;
      key = "mask";
      msg = "Does not match " + field.getMask();
    } else {
      switch (field.getDatatype()) {
        case TerminalAttribute.CHAR:
          break;
        case TerminalAttribute.DIG:
          if (!trimmed.chars().allMatch(Character::isDigit)) {
            code = TerminalAttribute.ERR_CAN_ONLY_CONTAIN_DIGITS;
            key = "digits-only";
            msg = "Can only contain digits";
          }
          break;
        case TerminalAttribute.DMY:
        case TerminalAttribute.MDY:
        case TerminalAttribute.YMD:
          if (!isDate(field.getDatatype(), trimmed)) {
            // The code is ERR_INVALID_DATE_DMY plus the type's distance from DMY, so MDY and YMD
            // take the codes that follow it in the same order as the types.
            code = TerminalAttribute.ERR_INVALID_DATE_DMY + field.getDatatype() - TerminalAttribute.DMY;
            key = "invalid-date";
            msg = "Invalid date";
          }
          break;
        // Every other datatype is checked as a number.
        default:
          BigDecimal n = number(field, trimmed, locale);
          if (n == null) {
            code = field.getImpliedDecimal() ? TerminalAttribute.ERR_IMPn_CAN_ONLY_CONTAIN_NUMBER
                : TerminalAttribute.ERR_NUM_CAN_ONLY_CONTAIN_NUMBER;
            key = "number-only";
            msg = "Can only contain a number";
          } else if (!field.getImpliedDecimal() && field.getDecimalPlaces() >= 0
              && n.scale() > field.getDecimalPlaces()) {
            code = TerminalAttribute.ERR_OVER_MAX_DECIMAL_PLACES;
            key = "decimal-places";
            msg = "At most " + field.getDecimalPlaces() + " decimal places";
          } else if ((minValue != 0 || maxValue != 0) && n.signum() < 0 && minValue >= 0) {
            code = TerminalAttribute.ERR_CANNOT_CONTAIN_NEG_NUM;
            key = "negative";
            msg = "Cannot be negative";
          } else if ((minValue != 0 || maxValue != 0)
              && (n.compareTo(BigDecimal.valueOf(minValue)) < 0 || n.compareTo(BigDecimal.valueOf(maxValue)) > 0)) {
            code = TerminalAttribute.ERR_EDIT_TEST_FAILED;
            key = "range";
            msg = "Must be from " + minValue + " to " + maxValue;
          }
      }
    }
    // The message comes from the field's resources under the key, with the built-in text as
    // fallback. An OK code clears the error with null.
    field.setError(code, code == TerminalAttribute.ERR_OK ? null
        : field.getResource("component.entry-field.error." + key, msg));
    return text;
  }

  private static boolean allAllowed(final SJTextArea f, final String text) {
    for (int i = 0; i < text.length(); i++) {
      if (!allowed(f, text.charAt(i))) return false;
    }
    return true;
  }

  private static boolean fitsMask(final String mask, final String text) {
    // Text and mask must have equal length: # needs a digit, ? takes anything, and any other mask
    // character must appear as it is.
    if (text.length() != mask.length()) return false;
    for (int i = 0; i < mask.length(); i++) {
      final char m = mask.charAt(i);
      final char c = text.charAt(i);
      if (m == '#' ? !Character.isDigit(c) : m != '?' && m != c) return false;
    }
    return true;
  }

  /** The date in DDMMYY, MMDDYY or YYMMDD order (the year may have four digits), separators aside. */
  private static boolean isDate(final int type, final String text) {
    // Separators are removed before parsing. Six digits use a two-digit year, eight a four-digit
    // year, and any other count fails. Non-lenient parsing rejects impossible values, such as a
    // day 31 in a 30-day month.
    final String digits = text.replaceAll("[^0-9]", "");
    final String year = digits.length() == 8 ? "yyyy" : "yy";
    if (digits.length() != 6 && digits.length() != 8) return false;
    final String pattern = type == TerminalAttribute.DMY ? "dd" + "MM" + year
        : type == TerminalAttribute.MDY ? "MM" + "dd" + year : year + "MM" + "dd";
    final SimpleDateFormat f = new SimpleDateFormat(pattern);
    f.setLenient(false);
    try {
      f.parse(digits);
      return true;
    } catch (ParseException e) {
      return false;
    }
  }

  /**
   * The number the text shows, with the locale's grouping and decimal separators; an implied
   * decimal field takes digits only and places the point itself. Null when it is no number.
   */
  private static BigDecimal number(final SJTextArea f, final String text, final Locale locale) {
    final DecimalFormatSymbols sym = DecimalFormatSymbols.getInstance(locale);
    // Spaces and the locale's grouping separator are removed before parsing.
    String s = text.replace(" ", "").replace(String.valueOf(sym.getGroupingSeparator()), "");
    if (f.getImpliedDecimal()) {
      if (!s.matches("[-+]?[0-9]+")) return null;
      // An implied decimal field takes digits and an optional leading sign, and moves the point
      // itself. "12345" with 2 places gives 123.45, and negative places count as 0.
      return new BigDecimal(s).movePointLeft(Math.max(f.getDecimalPlaces(), 0));
    }
    // The locale's decimal separator becomes a point. In a German locale, "1.234,5" loses the
    // grouping dot above and becomes "1234.5".
    s = s.replace(sym.getDecimalSeparator(), '.');
    // A trailing sign moves to the front, so "12-" parses as −12.
    if (s.endsWith("-") || s.endsWith("+")) s = s.charAt(s.length() - 1) + s.substring(0, s.length() - 1);
    try {
      return new BigDecimal(s);
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
