package com.welbenex.ecs.exec;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.InetAddress;

/**
 * This class is used to process Accept Special Register or Class
 * Default will generate information from the Runtime Environment
 * If the console parameter is set then it will generate its own info
 */
public class AcceptSpecial
{
	/**
	 * Keeps the low 16 bits as two big-endian chars, each 0..255; higher bits are dropped.
	 * Example: 1080 (0x0438) gives 0x04, 0x38.
	 */
	private static char[] acucompx2(int value)
	{
		char[] result = new char[2];		// Obtain Least Significant Two Bytes
		result[0] = (char)((value >> 8) & 0xFF);
		result[1] = (char)(value & 0xFF);
		return result;
	}

	/** Generates data for Accept Terminal Info
	 */
	public final static String acceptTerminalInfo(IO console)
	{
		// A console supplies its own record; the defaults below apply only without one.
		if (console != null)
		{
			return console.acceptTerminalInfo();
		}
		// Record is fixed width: a 10-char name, seven Y/N flags, two three-digit sizes, three
		// flags, then four 2-char sizes. That totals 34, the buffer capacity. The name must stay
		// exactly 10 chars.
		String terminalName = "default   ";		// Terminal Name (10 Characters)
		boolean reverse = true;			// Reverse on alpha output
		boolean blink = false;			// Blink on alpha output
		boolean underline = true;			// Underline on alpha output
		boolean dualIntensity = true;			// Dual intensity for alpha output
		boolean columns132 = false;			// Terminal supports 132 Columns
		boolean color = true;			// Terminal supports color
		boolean lineDrawing = false;			// Terminal supports line drawing;
		int screenLines = 25;
		int screenColumns = 80;
		boolean localPrinter = true;			// Local Printer
		boolean visibleAttributes = false;			// Display Visible Attributes
		boolean graphicalInterface = true;			// Graphical User Interface
        // In a headless environment this throws HeadlessException, which is not caught here.
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		int usableScreenHeight = d.height;	// Screen Height using 2 Bytes
		int usableScreenWidth = d.width;		// Screen Width using 2 Bytes
		int physicalScreenHeight = d.height;	// Total Screen Height Using 2 Bytes
		int physicalScreenWidth = d.width;
		// Create and return result
		String result = new StringBuffer(34).
								append(terminalName).
                                append((reverse)? 'Y':'N').
                                append((blink)? 'Y':'N').
                                append((underline)? 'Y':'N').
                                append((dualIntensity)? 'Y':'N').
                                append((columns132)? 'Y':'N').
                                append((color)? 'Y':'N').
                                append((lineDrawing)? 'Y':'N').
                                append(format(screenLines,3)).
                                append(format(screenColumns,3)).
                                append((localPrinter)? 'Y':'N').
                                append((visibleAttributes)? 'Y':'N').
                                append((graphicalInterface)? 'Y':'N').
                                append(acucompx2(usableScreenHeight)).
                                append(acucompx2(usableScreenWidth)).
                                append(acucompx2(physicalScreenHeight)).
                                append(acucompx2(physicalScreenWidth)).
                                toString();
		return result;
	}

	/** Generates data for Accept System Info*/
	public final static String acceptSystemInfo()
	{
		// Get Operating System without blank padding
		String OS = RuntimeEnvironment.getGlobalParameter("os.name");
		if (OS == null)
		{
			OS = "Windows";
		}
		// Padding then cutting keeps the field at exactly 10 chars; longer names are truncated.
		String operatingSystem = (OS+"          ").substring(0,10);
		// A missing user.name concatenates as "null", then is padded to 12.
		String userId =  (RuntimeEnvironment.getGlobalParameter("user.name")+"            ").substring(0,12);
		// Fallback when the lookup fails; same 12-char form as the formatted address.
		String stationId = "127000000001";
		try{
			InetAddress station = InetAddress.getLocalHost();
			// Get IP Address
			byte[] bytes = station.getAddress();
			// Only the first four bytes are read, three digits each. Any failure leaves the
			// fallback because every Throwable is caught.
			int h1 = bytes[0]&0xFF;
			int h2 = bytes[1]&0xFF;
			int h3 = bytes[2]&0xFF;
			int h4 = bytes[3]&0xFF;
			stationId = format(h1,3)+format(h2,3)+format(h3,3)+format(h4,3);
		}catch (Throwable e){}
		// Layout: 10 OS, 12 user, 12 station, 4 flags, three 2-digit version parts, 1 applet flag.
		String result = operatingSystem+
		                userId+
		                stationId+
		                "YNYY" + // Fixed capability flags
		                 format(Version.getMajor(),2) +
		                 format(Version.getMinor(),2) +
		                 format(Version.getSubMinor(),2) +
		                ((Utilities.isApplet())?"Y":"N");
		return result;
	}
	/** Generates data for Accept Input Status
	  * Not implemented
	  */
	public final static String acceptInputStatus()
	{
		return "";
	}
	/** Generates data for Accept Line Number
	  * Not implemented
	  */
	public final static String acceptLineNumber(IO console)
	{
		return "";
	}
	/** Generates data for Accept Standard Object
	  * Not implemented
	  */
	public final static String acceptStandardObject(String objectName)
	{
		return "";
	}
	/** Generates data for Accept Window Handle
	  * Not implemented
	  */
	public final static String acceptWindowHandle()
	{
		return "";
	}
	/** Generates data for Accept Exception Status
	  * Not implemented
	  */
	public final static String acceptExceptionStatus()
	{
		return "";
	}

	/**
	 * Helper method for formatting integers to the given number of digits
	 */
	public static final String format(int n, int digits)
	{
		return Utilities.format(n,digits);
	}
	


}
