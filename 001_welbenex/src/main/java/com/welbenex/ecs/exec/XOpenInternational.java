/*
 * Loads locale-dependent symbols for number and text formatting into public static fields, once,
 * during class initialization. init reads the LANG global parameter and builds a Locale from it.
 * It takes base symbols from DecimalFormatSymbols, then overrides them with keys from the "ecobol"
 * resource bundle, and creates a Collator when the bundle gives no collation sequence. The
 * US-style defaults remain when LANG is missing or "STANDARD".
 */
package com.welbenex.ecs.exec;

import java.text.Collator;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ResourceBundle;

public class XOpenInternational {

  /* these are loaded once and are static. */
  private static Locale locale;

  private static DecimalFormatSymbols dfs;

  public static char zeroSymbol = '0';

  public static char groupingSymbol = ',';

  public static char decimalSymbol = '.';

  public static char percentSymbol = '%';

  public static char currencySymbol = '$';

  public static String intlCurrencySymbol = "USD";

  public static String uppercase = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

  public static String lowercase = "abcdefghijklmnopqrstuvwxyz";

  public static String collatingSequence = null;


  public static Collator collator;

  static {
    // Failures are swallowed, so any field not reached before an exception keeps its earlier
    // value.
    try {
      init();
    } catch (Exception ex) {
    }
  }

  /**
   * Accepts a single character, a three-character quoted form whose middle character is returned,
   * or a number taken as a character code, for example "65" giving 'A'. Null, empty or unparsable
   * input throws NumberFormatException.
   */
  private static char parse(String s)
    throws NumberFormatException
  {

    if ((s == null) || (s.length() < 1)){
      throw new NumberFormatException();
    }

    if (s.length() == 1) {
      return s.charAt(0);
    }

    if ((s.length() == 3) && (s.charAt(0) == '\'')) {
      return s.charAt(1);
    }

    if ((s.length() == 3) && (s.charAt(0) == '\"')) {
      return s.charAt(1);
    }

    try {
      int n = ConvertData.parseInt(s);
      return (char)n;
    } catch (Exception ex) {
      throw new NumberFormatException();
    }
  }

  static void init() {

    String localeString = RuntimeEnvironment.getGlobalParameter("LANG");

    if (localeString == null) {
      return;
    }

    if (localeString.equalsIgnoreCase("STANDARD")) {
      return;
    }

    // An empty value or "DEFAULT" selects the JVM's default locale.
    if (localeString.equals("") || localeString.equalsIgnoreCase("DEFAULT")) {
      locale = Locale.getDefault();
    } else {

      // Splits the value on underscores: "de_CH" gives language "de" and country "CH", and "fr"
      // with no underscore gives language "fr" alone.
      String lang = null, country = null, variant = null;
      int previous;
      int i = -1;

      // Find the language in the string
      i = localeString.indexOf('_', i + 1);
      if (i != -1) {
        lang = localeString.substring(0, i);

        previous = i+1;
        i = localeString.indexOf('_', i + 1);

        // Find country code in the string
        if (i != -1) {
          country = localeString.substring(previous, i);

          previous = i+1;
          i = localeString.indexOf('_', i + 1);
          // Find the variant in the string
          if (i != -1) {
            variant = localeString.substring(previous);
          } // if
        } else {
          country = localeString.substring(previous);
        } // else
      } else {
        lang = localeString;
      }

      // At this point lang is non-null and contains atleast the language name
      if (lang != null) {
        if (country != null) {
          if (variant != null) {
            locale = new Locale(lang, country, variant);
          } else {
            locale = new Locale(lang, country);
          }
        } else {
          locale = new Locale(lang, "");
        }
      } else {
        // we shouldn't ever wind up here
        locale = Locale.getDefault();
      }
    }

    if (locale == null) {
      return;
    }

    dfs = new DecimalFormatSymbols(locale);
    zeroSymbol = dfs.getZeroDigit();
    groupingSymbol = dfs.getGroupingSeparator();
    decimalSymbol = dfs.getDecimalSeparator();
    percentSymbol = dfs.getPercent();

    try {
      // Only the first character of the currency symbol is kept; an empty symbol throws, and the
      // catch leaves the previous value.
      currencySymbol = dfs.getCurrencySymbol().charAt(0);
    } catch (RuntimeException e) {}
    intlCurrencySymbol = dfs.getInternationalCurrencySymbol();

    try {

      ResourceBundle cobolBundle;
      if (locale != null) {
        cobolBundle = ResourceBundle.getBundle("ecobol", locale);
      } else {
        cobolBundle = ResourceBundle.getBundle("ecobol");
      }

      // Each key is read in its own try, so a missing or unparsable entry leaves only that field
      // unchanged.
      try {
       String temp = cobolBundle.getString("intl.currency");
       currencySymbol = parse(temp);
      } catch (Exception ex) {}

      try {
       String temp = cobolBundle.getString("intl.zero");
       zeroSymbol = parse(temp);
      } catch (Exception ex) {}

      try {
       String temp = cobolBundle.getString("intl.grouping");
       groupingSymbol = parse(temp);
      } catch (Exception ex) {}

      // Read after intl.grouping, so intl.comma wins when both are present.
      try {
       String temp = cobolBundle.getString("intl.comma");
       groupingSymbol = parse(temp);
      } catch (Exception ex) {}

      try {
       String temp = cobolBundle.getString("intl.decimal");
       decimalSymbol = parse(temp);
      } catch (Exception ex) {}

      try {
       String temp = cobolBundle.getString("intl.percent");
       percentSymbol = parse(temp);
      } catch (Exception ex) {}

      try {
       // The string-valued keys are taken verbatim and do not go through parse.
       intlCurrencySymbol = cobolBundle.getString("intl.intlcurrency");
      } catch (Exception ex) {}

      try {
       uppercase = cobolBundle.getString("intl.uppercase");
      } catch (Exception ex) {}

      try {
       lowercase = cobolBundle.getString("intl.lowercase");
      } catch (Exception ex) {}

      try {
       collatingSequence = cobolBundle.getString("intl.collation");
      } catch (Exception ex) {}

      } catch (Exception ex) {

      }

    // The collator is created only when the bundle supplied no collation sequence; otherwise it
    // keeps its previous value.
    if (collatingSequence == null) {
      collator = Collator.getInstance(locale);
    }

  } // init()

}
