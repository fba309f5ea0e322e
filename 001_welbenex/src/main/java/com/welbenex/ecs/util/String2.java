package com.welbenex.ecs.util;

import com.welbenex.ecs.exec.LogSetup;

import java.io.UnsupportedEncodingException;
import java.util.logging.Logger;

public class String2 {

  public static Logger logger = Logger.getLogger("com.welbenex");

  // Make str displayable with non printable chars (<32 or >127) using caret ('^')
  public static String makeDisplayable(String str) {
   return makeDisplayable(str,"^","crlf-is-nondisplayable");
  }
  // Make str displayable with non printable chars (<32 or >127) using any char specified in nondisplay
  public static String makeDisplayable(String str, String nondisplay) {
   return makeDisplayable(str,nondisplay,"crlf-is-nondisplayable");
  }
  // Make str displayable with non printable chars (<32 or >127) using any char specified in nondisplay
  // Allow carriage return (13), line feed (10), or both to be allowed to be displayed by having
  //crlfIsNewLineFlag set to "crlf-is-new-line". For any other value, crlfIsNewLineFlag defaults to
  // "crlf-is-nondisplayable"
  public static String makeDisplayable(String str, String nondisplay, String crlfIsNewLineFlag ) {
   // nondisplay must be non-empty; only its first char is used. The output has the same length as
   // the input, and 127 counts as displayable.
   char nondisplayChar = nondisplay.charAt(0);
   char[] chars = new char[str.length()];
   str.getChars(0,str.length(),chars,0);
   for (int i = 0; i < chars.length; i++)
    if ( ! (chars[i] >= 32 && chars[i] <= 127) )
    {
       // CR and LF are kept only when the flag equals "crlf-is-new-line", ignoring case and
       // surrounding blanks.
       if( ! "crlf-is-new-line".equalsIgnoreCase(crlfIsNewLineFlag.trim())
         || !(chars[i] == 13 || chars[i] == 10) ) 
       chars[i] = nondisplayChar;
    }
   String s2 = new String(chars);
   return s2;
  }
  // Print out displayable string of str using caret '^'
  public static void display(String str) {
   System.out.println(makeDisplayable(str));
  }
  // Print out displayable string of str using nondisplay char in string of nondisplay
  public static void display(String str, String nondisplay) {
   System.out.println(makeDisplayable(str,nondisplay));
  }
  // Print out displayable string of str using nondisplay char in string of nondisplay
  public static void display(String str, String nondisplay, String crlfIsNewLineFlag ) {
   System.out.println(makeDisplayable(str,nondisplay, crlfIsNewLineFlag));
  }
//Convert string to hex with no separator
  public static String stringToHex(String str) {
     return stringToHex(str, "");
  }
//Convert string to hex using any string, 'separator', as separator 
  public static String stringToHex(String str, String separator) {
   StringBuffer sb = new StringBuffer();
   int lastChar = str.length()-1;
   for (int i = 0; i < str.length(); i++) {
    int ch = str.charAt(i);
    String hex = Integer.toHexString(ch);
    if (hex.length() == 1)
     hex = '0'+hex;
     sb.append(hex);
     if(i != lastChar)
      sb.append(separator);
   }
   return sb.toString().trim(); // remove trailing blank(s)
  }
//Insert a string,.i.e, 'literal', into string
public static String insertLiteral(String str, String literal) {
 StringBuffer sb = new StringBuffer();
 int lastChar = str.length()-1;
 for (int i = 0; i < str.length(); i++) {
  char ch = str.charAt(i);
  sb.append(ch);
  if(i != lastChar)
   sb.append(literal);
 }                                                                                        
 String s2 = sb.toString().trim(); // remove trailing blank(s)
 return makeDisplayable(s2);
}
//Convert string in ascii (ISO-8859-1) to ebcdic (IBM-1047)
public static String asciiToEbcdic(String ascii) {
	String ebcdic = null;
	try {  
		 byte[] aBytes = ascii.getBytes("IBM-1047");
		 ebcdic = new String(aBytes,"ISO-8859-1");
		 if(LogSetup.IS_LOGGING)
		  logger.finer("Create string from ISO-8859-1(ascii) & convert to ebcdic: " + ebcdic + 
	               ". \nhex=" + String2.stringToHex(ebcdic,", "));
	}
	catch (UnsupportedEncodingException e) {
	  // Unlikely to get here.
	  e.printStackTrace();
	}	
	return ebcdic;
}
//Convert string in ebcdic (IBM-1047) to ascii (ISO-8859-1)
public static String ebcdicToAscii(String ebcdic) {
 byte[] eBytes = null;
 String ascii = null;
 try {  
  eBytes = ebcdic.getBytes("ISO-8859-1");
  ascii = new String(eBytes,"IBM-1047");
  if(LogSetup.IS_LOGGING) 
    logger.finer("Create string from IBM-1047(ebcdic) & convert to ascii: " + ascii +
                ". \nhex=" + String2.stringToHex(ascii,", "));
 }
 catch (UnsupportedEncodingException e) {
   // Unlikely to get here.
   e.printStackTrace();
 }                                                                                          
 return ascii;
}
//Convert real string, decimal, into full string (without '.'), using place (number of digits to the right of the decimal point)
//   as number of digits to the right of unhidden decimal point.
public static String decimalStringToFullDecStringNoPoint(String decimal, int place) {
 if (place < 0) {
	 System.out.println("decimalStringToFullDecStringNoPoint(): place < 0");
     throw new IllegalArgumentException("place=" + place + ". place should be >= zero. ");
 }
 String result = decimal;
 int decimalPointIndex = decimal.lastIndexOf('.');
 if(decimalPointIndex == -1){                                                                                 
	 // With no point, the input counts as having zero fraction digits.
	 result += ".";
	 decimalPointIndex = result.lastIndexOf('.');
 }
 int length = result.length();
 int realPlace = length - decimalPointIndex - 1;
 int diff = place - realPlace;
 if (diff > 0) {
	 while (diff-- > 0)
		 result = result + "0";
 }
 else if (diff < 0) {
	 while(diff++ < 0) {
		 length--;
		 result = result.substring(0, length);
	 }
 }
 result = result.replaceFirst("\\.", ""); 
 return result;
}
}
