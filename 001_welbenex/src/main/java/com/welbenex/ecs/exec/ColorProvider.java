/*
 * Turns a colour description into a java.awt.Color, or returns null when it cannot. The
 * description can be a hex triplet such as #RGB or #RRGGBB, a decimal triple with optional
 * parentheses, or a name. Names are looked up in a static table that initializeColorNames builds
 * on the first lookup that gets that far. The table holds a built-in list plus lines read from an
 * rgb.txt-style file. A name missing from the table is then tried as a global parameter holding a
 * triple, and a valid result is cached in the table. The percentage argument scales every
 * component of the result.
 */
package com.welbenex.ecs.exec;

import java.awt.Color;
import java.awt.SystemColor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class ColorProvider
{
    /**
     * Keys are upper-case with '-' and '_' turned into spaces, and values are always Color
     * instances. The field stays null until getColor first reaches the name lookup.
     */
    private static Hashtable<String, Object> colorNames;
    /**
     * Component levels used by the built-in table. For example, DARK BLUE is (OFF, OFF, MID) = (0,
     * 0, 127) and DARK GRAY is (LO, LO, LO) = (85, 85, 85).
     */
    private static final int OFF = 0;
    private static final int LO  = 85;
    private static final int MID = 127;
    private static final int HI  = 192;
    private static final int ALL = 255;
    
    /**
     * Fills colorNames in two passes, built-in pairs first and then file entries, so a file line
     * with the same normalised name replaces a built-in colour. Every failure is swallowed, so the
     * table may end up partly filled or holding only the built-ins.
     */
    private static void initializeColorNames ()
	{
	    colorNames = new Hashtable<String, Object> ();
	    // Even slots hold names and odd slots hold their colours. Later pairs with the same
	    // normalised key overwrite earlier ones. For example, the second "BLACK" replaces the
	    // first, and Color.gray replaces the (128, 128, 128) "GRAY". "DARK-GREY" and "DARKGREY"
	    // become different keys ("DARK GREY" and "DARKGREY").
	    Object[] list = new Object[] {
	        "DARK-GREY",                        Color.darkGray,
	        "DARKGREY",                         Color.darkGray,
	        "GREY",                             Color.gray,
	        "LIGHT-GREY",                       Color.lightGray,
	        "LIGHTGREY",                        Color.lightGray,
	        
	        "ACTIVE-CAPTION",                   SystemColor.activeCaption,
	        "ACTIVE-CAPTION-BORDER",            SystemColor.activeCaptionBorder,
	        "ACTIVE-CAPTION-TEXT",              SystemColor.activeCaptionText,
	        "CONTROL",                          SystemColor.control,
	        "CONTROL-DARK-SHADOW",              SystemColor.controlDkShadow,
	        "CONTROL-HIGHLIGHT",                SystemColor.controlHighlight,
	        "CONTROL-LIGHT-HIGHLIGHT",          SystemColor.controlLtHighlight,
	        "CONTROL-SHADOW",                   SystemColor.controlShadow,
	        "CONTROL-TEXT",                     SystemColor.controlText,
	        "DESKTOP",                          SystemColor.desktop,
	        "INACTIVE-CAPTION",                 SystemColor.inactiveCaption,
	        "INACTIVE-CAPTION-BORDER",          SystemColor.inactiveCaptionBorder,
	        "INACTIVE-CAPTION-TEXT",            SystemColor.inactiveCaptionText,
	        "INFO",                             SystemColor.info,
	        "INFO-TEXT",                        SystemColor.infoText,
	        "MENU",                             SystemColor.menu,
	        "MENU-TEXT",                        SystemColor.menuText,
	        "SCROLLBAR",                        SystemColor.scrollbar,
	        "TEXT-HIGHLIGHT",                   SystemColor.textHighlight,
	        "TEXT-HIGHLIGHT-TEXT",              SystemColor.textHighlightText,
	        "TEXT-INACTIVE-TEXT",               SystemColor.textInactiveText,
	        "TEXT-TEXT",                        SystemColor.textText,
	        "WINDOW",                           SystemColor.window,
	        "WINDOW-BORDER",                    SystemColor.windowBorder,
	        "WINDOW-TEXT",                      SystemColor.windowText,
	        
	        "BLACK",                            new Color (OFF, OFF, OFF),
	        "DARK BLUE",                        new Color (OFF, OFF, MID),
	        "DARK GREEN",                       new Color (OFF, MID, OFF),
	        "DARK CYAN",                        new Color (OFF, MID, MID),
	        "DARK RED",                         new Color (MID, OFF, OFF),
	        "DARK MAGENTA",                     new Color (MID, OFF, MID),
	        "BROWN",                            new Color (MID, MID, OFF),
	        "DARK GRAY",                        new Color (LO,  LO,  LO),
	        "LIGHT GRAY",                       new Color (HI,  HI,  HI),
	        "BLUE",                             new Color (OFF, OFF, ALL),
	        "GREEN",                            new Color (OFF, ALL, OFF),
	        "CYAN",                             new Color (OFF, ALL, ALL),
	        "RED",                              new Color (ALL, OFF, OFF),
	        "MAGENTA",                          new Color (ALL, OFF, ALL),
	        "YELLOW",                           new Color (ALL, ALL, OFF),
	        "WHITE",                            new Color (ALL, ALL, ALL),
	        
	        "GRAY",                             new Color (128, 128, 128),

	        "MAROON",                           new Color (128, OFF, OFF),
	        "PURPLE",                           new Color (128, OFF, 128),
	        "OLIVE",                            new Color (128, 128, OFF),
	        "NAVY",                             new Color (OFF, OFF, 128),
	        "TEAL",                             new Color (OFF, 128, 128),
	        "SILVER",                           new Color (HI,  HI,  HI),
	        "FUCHSIA",                          new Color (ALL, OFF, ALL),
	        "LIME",                             new Color (OFF, ALL, OFF),
	        "AQUA",                             new Color (OFF, ALL, ALL),
	        
		    "BLACK",                            Color.black,
		    "BLUE",                             Color.blue,
		    "CYAN",                             Color.cyan,
		    "DARKGRAY",                         Color.darkGray,
		    "GRAY",                             Color.gray,
		    "GREEN",                            Color.green,
		    "LIGHTGRAY",                        Color.lightGray,
		    "MAGENTA",                          Color.magenta,
		    "ORANGE",                           Color.orange,
		    "PINK",                             Color.pink,
		    "RED",                              Color.red,
		    "WHITE",                            Color.white,
		    "YELLOW",                           Color.yellow,
		    };
		    
		int listLength = list.length;
		String name = null;
		try
		{
		    // Steps two slots at a time. An odd-length list would throw on list[i + 1], and the
		    // empty catch would keep only the pairs already stored.
		    for (int i = 0; i < listLength; i += 2)
		    {
		        name = (String)list [i];
		        if (name != null)
		        {
		            // Same normalisation that getColor applies to lookups, so "light_grey",
		            // "LIGHT-GREY" and "light grey" all reach the key "LIGHT GREY".
		            name = name.trim ().toUpperCase ().replace ('-', ' ').replace ('_', ' ');
		            // Pairs whose value is not a Color are skipped. SystemColor entries pass this
		            // test because SystemColor extends Color.
		            if (list[i + 1] instanceof Color)
		            {
		                colorNames.put (name, list[i + 1]);
		            }
		        }
		    }
		}
		catch (Exception ex)
		{
		}
		
	    try
	    {
	        // The file location comes from the RGB.TXT global parameter, or is "rgb.txt" when that
	        // parameter is unset. It is opened through Utilities.getInputStream.
	        String param = RuntimeEnvironment.getGlobalParameter("RGB.TXT");
	        if (param == null)
	        {
	            param = "rgb.txt";
	        }
	        
	        InputStream is = Utilities.getInputStream (param);
	        
	        if (is == null)
	        {
	            try
	            {
        	        // Only on a system whose file separator is '/' is the fixed X11 path tried as
        	        // a fallback, and only if that file exists.
        	        if (File.separatorChar == '/')
        	        {
        	            File f = new File ("/usr/lib/X11/rgb.txt");
        	            if (f.exists ())
        	            {
        	                is = new FileInputStream (f.toString());
        	            }
        	        }
	            }
	            catch (RuntimeException oops)
	            {
	                // We just bury this happy little accident.
	            }
	        }
	        
	        if (is != null)
	        {
	            BufferedReader reader = new BufferedReader (new InputStreamReader (is));
	            String line = null;
	            do
	            {
	                line = reader.readLine ();
	                if (line != null)
	                {
	                    line = line.trim ();
	                }
	                
	                // Blank lines and lines starting with '#' are skipped. The do-while ends once
	                // readLine returns null.
	                if (line != null && line.length () > 0 && !line.startsWith ("#"))
	                {
        	            try
        	            {
        	                // Tabs become spaces so that one split on ' ' handles both separators.
        	                // Each split trims the remainder, so runs of spaces between fields do
        	                // not create empty fields.
        	                line = line.trim ().replace ('\t', ' ');
        	                
        	                // Splits off red, green and blue in turn, and everything after the
        	                // blue field becomes the name. For example, "255 250 250\t\tghost
        	                // white" gives (255, 250, 250) under the key "GHOST WHITE". A line
        	                // holding only three numbers has no space after blue, so it is
        	                // skipped.
        	                int comma = line.indexOf (' ');
        	                if (comma >= 0)
        	                {
        	                    String redString = line.substring (0, comma).trim ();
            	                line = line.substring (comma + 1).trim ();
            	                
            	                comma = line.indexOf (' ');
            	                if (comma >= 0)
            	                {
            	                    String greenString = line.substring (0, comma).trim ();
                    	            line = line.substring (comma + 1).trim ();

                    	            comma = line.indexOf (' ');
                    	            if (comma >= 0)
                    	            {
                    	                String blueString = line.substring (0, comma).trim ();
                        	            line = line.substring (comma + 1).trim ();
                        	            
                        	            // A non-numeric field throws NumberFormatException, and a
                        	            // value outside 0..255 makes the Color constructor throw.
                        	            // Either way the catch below drops only that line.
                        	            int r = Integer.parseInt (redString);
                        	            int g = Integer.parseInt (greenString);
                        	            int b = Integer.parseInt (blueString);
                        	            line = line.trim ().toUpperCase().replace ('-', ' ').replace ('_', ' ');
                        	            Color c = new Color (r, g, b);
                        	            colorNames.put (line, c);
                    	            }
            	                }
        	                }
        	            }
        	            catch (Exception ex)
        	            {
        	                // ignore problems with assumed comment lines
        	            }
	                }
	            }
	            while (line != null);
	        }
	    }
	    catch (Exception e)
	    {
	    }
	}
	
    /**
     * Same as the two-argument form with percentage 1, which returns table colours unscaled.
     */
    public static Color getColor (String name)
    {
        return getColor (name, 1);
    }
    
    /**
     * The formats are tried in a fixed order: hex, then comma triple, then name table, then global
     * parameter. A format that fails to parse falls through to the next one. Any Throwable ends in
     * null.
     */
    public static Color getColor (String name, double percentage)
    {
        // return null for any error
        
        // A color can be given as a hex triplet like #RRGGBB (or #RGB),
        // in decimal as (R,G,B) like (134, 150, 95),
        // or by one of the known color names
        
        try
        {
            if (name == null)
            {
                return null;
            }
            
            name = name.trim ();
            
            // Removes a leading "(" and a trailing ")" before the other parsers run. For example,
            // "(134, 150, 95)" becomes "134, 150, 95".
            if (name.startsWith ("("))
            {
                try
                {
                    name = name.substring (1);
                    if (name.endsWith (")"))
                    {
                        name = name.substring (0, name.length () - 1);
                    }
                    name = name.trim ();
                }
                catch (Throwable t)
                {
                }
            }
            
            try
            {
                if (name.startsWith ("#"))
                {
                    // The "#" is dropped from name itself. A hex string of any other length, such
                    // as "#12345", therefore reaches the later steps as "12345".
                    name = name.substring (1);   
                    // The short form doubles each digit: "#F80" gives FF, 88 and 00, which is
                    // (255, 136, 0). At percentage 0.5 that becomes (127, 68, 0). Hex results are
                    // not clamped, so a scaled component above 255 or below 0 throws in the Color
                    // constructor. That exception is caught below and parsing moves on.
                    if (name.length () == 3)
                    {
                        return new Color ((int)(Integer.parseInt (name.substring (0, 1) + name.substring (0, 1), 16) * percentage), 
                                          (int)(Integer.parseInt (name.substring (1, 2) + name.substring (1, 2), 16) * percentage), 
                                          (int)(Integer.parseInt (name.substring (2) + name.substring (2), 16) * percentage));
                    }
                    
                    if (name.length () == 6)
                    {
                        return new Color ((int)(Integer.parseInt (name.substring (0, 2), 16) * percentage), 
                                          (int)(Integer.parseInt (name.substring (2, 4), 16) * percentage), 
                                          (int)(Integer.parseInt (name.substring (4, 6), 16) * percentage));
                    }
                }
            }
            catch (Exception ex)
            {
                // Not a hex string
            }
            
            try
            {
                // Needs at least two commas. A fourth field is cut off, so "10,20,30,40" yields
                // (10, 20, 30). As with hex, scaled values are not clamped, and a component out of
                // range throws and falls through to the name lookup.
                int comma = name.indexOf (',');
                if (comma >= 0)
                {
                    int comma2 = name.indexOf (',', comma + 1);
                    if (comma2 >= 0)
                    {
                        String red   = name.substring (0, comma).trim ();
                        String green = name.substring (comma + 1, comma2).trim ();
                        String blue  = name.substring (comma2 + 1).trim ();
                        int comma3 = blue.indexOf (',');
                        if (comma3 >= 0)
                        {
                            blue = blue.substring (0, comma3).trim ();
                        }
                        int R = Integer.parseInt (red);
                        int G = Integer.parseInt (green);
                        int B = Integer.parseInt (blue);
                        return new Color ((int)(R * percentage), (int)(G * percentage), (int)(B * percentage));
                    }
                }
            }
            catch (Exception ex)
            {
                // Not a RGB string
            }
            
            // The table is built lazily on the first call that gets past the hex and triple
            // parsers.
            if (colorNames == null)
            {
                initializeColorNames ();
            }
            
            if (colorNames != null)
            {
                // it might be a color name.
                name = name.toUpperCase ();
                // Normalises the name the same way as the table keys. Surrounding spaces were
                // already trimmed at the start.
                name = name.replace ('-', ' ').replace ('_', ' ');
                Color c = (Color)colorNames.get (name);
                if (c == null)
                {
                    // On a table miss, a global parameter named by the normalised key can supply
                    // the colour. That value must be either #RRGGBB or three numbers separated by
                    // commas or spaces, such as "10 20 30" or "10,20,30".
                    String triple = RuntimeEnvironment.getGlobalParameter (name);
                    if (triple != null)
                    {
                        triple = triple.trim ();
                        int r = -1;
                        int g = -1;
                        int b = -1;
                        if (triple.startsWith ("#"))
                        {
                            // Fixed slices assume six hex digits after '#'. For example, "#336699"
                            // gives (51, 102, 153). A shorter value throws, and the outer catch
                            // then returns null.
                            r = (Integer.parseInt (triple.substring (1, 3), 16));
                            g = (Integer.parseInt (triple.substring (3, 5), 16));
                            b = (Integer.parseInt (triple.substring (5), 16));
                        }
                        else
                        {
                            int comma1 = triple.indexOf (',');
                            if (comma1 < 0)
                            {
                                comma1 = triple.indexOf (' ');
                            }
                            
                            if (comma1 >= 0)
                            {
                                int comma2 = triple.indexOf (',', comma1 + 1);
                                if (comma2 < 0)
                                {
                                    comma2 = triple.indexOf (' ', comma1 + 1);
                                }
                                
                                if (comma2 >= 0)
                                {
                                    r = Integer.parseInt(triple.substring (0, comma1).trim ());
                                    g = Integer.parseInt(triple.substring (comma1 + 1, comma2).trim ());
                                    b = Integer.parseInt(triple.substring (comma2 + 1).trim ());
                                }
                            }
                        }
                        
                        // Each component still at -1 because no separator was found, or outside
                        // 0..255, leaves c null.
                        if (r < 0 || g < 0 || b < 0 || r > 255 || g > 255 || b > 255)
                        {
                            // The #define or param wasn't of the right style.
                            // c stays null, which will make the return be null
                        }
                        else
                        {
                            c = new Color (r, g, b);
                            // Caches the unscaled colour, so later calls for this name skip the
                            // parameter lookup. Scaling is applied below on every call.
                            colorNames.put (name, c);
                        }
                    }
                }
                if (c != null)
                {
                    // With no scaling, the shared table instance itself is returned, which may be
                    // a SystemColor.
                    if (percentage == 1)
                    {
                        return c;
                    }
                   
                    // Scaled named colours are clamped to 0..255. For example, RED at 1.5 gives
                    // 382 for red, which becomes 255. Any negative percentage gives 0 for every
                    // component.
                    int pr = (int)(c.getRed () * percentage);
                    int pg = (int)(c.getGreen () * percentage);
                    int pb = (int)(c.getBlue () * percentage);
                    
                    if (pr < 0)
                    {
                        pr = 0;
                    }
                    if (pg < 0)
                    {
                        pg = 0;
                    }
                    if (pb < 0)
                    {
                        pb = 0;
                    }
                    
                    if (pr > 255)
                    {
                        pr = 255;
                    }
                    if (pg > 255)
                    {
                        pg = 255;
                    }
                    if (pb > 255)
                    {
                        pb = 255;
                    }
                    
                    return new Color (pr, pg, pb);
                }
            }
            
            // Reached when the name is neither in the table nor provided by a usable global
            // parameter.
            return null;
        }
        catch (Throwable t)
        {
            return null;
        }
    }
}
