package com.welbenex.ecs.print;

import com.welbenex.ecs.api.IGenericPrinter;
import com.welbenex.ecs.exec.ColorProvider;
import com.welbenex.ecs.exec.ConvertData;
import com.welbenex.ecs.exec.MediaImage;
import com.welbenex.ecs.util.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Provides a JVM 1.1-compatible printer driver implementation.
 */
public class JVM11Driver implements IGenericPrinter {

    private boolean dialogEnabled = true;
    private Hashtable<String, String> attributes = new Hashtable<String, String>(); // All of the attribute values in use.
    // Multipliers
    public double multiplierXInches = (double) 1; // X-axis inches
    public double multiplierXMetric = (double) 1; // X-axis metric
    public double multiplierXCharacters = (double) 1;  // X-axis characters
    public double multiplierXDeviceUnits = 0.12; // X-axis DTP points
    public double multiplierYInches = (double) 1; // Y-axis inches
    public double multiplierYMetric = (double) 1; // Y-axis metric
    public double multiplierYCharacters = (double) 1;  // Y-axis characters
    public double multiplierYDeviceUnits = 0.12; // Y-axis DTP points
    public static final int BASIC_LEFT_MARGIN = 12;
    public static final int BASIC_TOP_MARGIN = 12;
    public static final int BASIC_BOTTOM_MARGIN = 12;
    private int leftMargin = BASIC_LEFT_MARGIN;
    private int topMargin = BASIC_TOP_MARGIN;
    private int nextTopMargin = BASIC_TOP_MARGIN;
    private int bottomMargin = BASIC_BOTTOM_MARGIN;
    // Position
    private double xpos = BASIC_LEFT_MARGIN;
    private double ypos = BASIC_TOP_MARGIN;
    private double lineFromX = BASIC_LEFT_MARGIN;
    private double lineFromY = BASIC_TOP_MARGIN;
    private boolean fontUnderline;
    private boolean fontStrikeOut;
    private boolean fontDoubleStrike;

    // Graphics
    private Frame frame = new java.awt.Frame("Printer 1.1");
    private PrintJob job;
    private Graphics page;
    // Text page parameters, updated when font is set
    private Dimension pagesize; // current pagesize
    private int printerFontHeight;            // pixel height of built-in monospace font on the printer
    private int printerFontWidth;             // pixel width of built-in monospace font on the printer
    private double printerFontMetricHeight; // pixel height of built-in monospace font on the printer
    private int printerPageLength = 66; // note, this is in printerFontHeight pixels
    private int cols = 80;
    private int rows = -1;
    private int translatex; // Printer margin on the x-axis
    private int translatey; // Printer margin on the y-axis
    private int alignx; // Alignment adjustment of the printer on the x-axis
    private int aligny; // Alignment adjustment of the printer on the y axis
    private boolean escapeSequences;
    // Text Rendering
    private int tabStop = 60;
    private Color textColor = Color.black;
    private Color penColor;
    private Color shadeColor;
    private int lineExtend = 0;
    private Font font;
    private Font defaultFont;
    private FontMetrics fontMetrics;
    private int fontAscent = 0;
    private int fontDescent = 0;
    // Graphic Rendering Control
    private boolean enableGraphics;
    private String graphicsTag = "";
    private int CONNECTION_THICKNESS = 1;
    private final Vector<ConnectorNode> connectors = new Vector<ConnectorNode>();
    // Page-level variables.
    private int pageBoundaryX = 0;
    private int pageBoundaryY = 0;
    // Internal Constants
    private static final char[] ESCAPES_FULL = {'\n', '\r', '\t', '\u001B', '\u000E', '\u000F'};
    private static final char[] ESCAPES_SIMPLE = {'\n', '\r'};
    private int pageSplitBoundary = pageBoundaryY - bottomMargin - topMargin; // Y-boundary

    /**
     * Reset the basic settings.
     */
    private void init() {
        attributes = new Hashtable<String, String>();
        leftMargin = BASIC_LEFT_MARGIN;
        topMargin = nextTopMargin;
        bottomMargin = BASIC_BOTTOM_MARGIN;
        fontUnderline = false;
        fontStrikeOut = false;
        fontDoubleStrike = false;
        resetX();
        resetY();
    }

    /**
     * Reset the X position to the left margin.
     */
    private void resetX() {
        xpos = 0;
    }

    /**
     * Reset the Y position to the top margin.
     */
    private void resetY() {
        topMargin = nextTopMargin;
        leftMargin = BASIC_LEFT_MARGIN;
        ypos = (double) (2 * multiplierYCharacters);
        pageSplitBoundary = pageBoundaryY - bottomMargin - topMargin;
    }

    private Frame getFrame() {
        try {
            if (frame == null)
                frame = new java.awt.Frame("Printer 1.1");
        } catch (Throwable e) {
        }
        return frame;
    }

    @Override
    public java.awt.Component getComponent() {
        return getFrame();
    }

    private Graphics getGraphics() {
        if (page != null)
            return page;
        if (job == null)
            open(dialogEnabled, false, null);
        if (job != null) {
            page = job.getGraphics();
            page.setFont(getFont());
            page.setColor(getTextColor());
        }
        return page;
    }

    /**
     * Clear all dialog results.
     */
    @Override
    public void clearDialog() {
        attributes.remove("RETURN"); // r
        attributes.remove("EXTENDED_ERROR"); // er
        attributes.remove("ALL_PAGES_FLAG"); // al
        attributes.remove("SELECTION_FLAG"); // se
        attributes.remove("PAGE_NUMBERS_FLAG"); // pa
        attributes.remove("NO_SELECTION_FLAG"); // no
        attributes.remove("NO_PAGE_NUMBERS_FLAG"); // np
        attributes.remove("COLLATE_FLAG"); // co
        attributes.remove("PRINT_SETUP_FLAG"); // se
        attributes.remove("PRINT_TO_FILE_FLAG"); //fi
        attributes.remove("NO_WARNING_FLAG"); // no
        attributes.remove("USER_DEVICE_MODE_COPIES_FLAG"); // des
        attributes.remove("DISABLE_PRINT_TO_FILE_FLAG"); // dis
        attributes.remove("HIDE_PRINT_TO_FILE_FLAG"); // hid
        attributes.remove("NO_NETWORK_BUTTON_FLAG"); // no
        attributes.remove("FROM_PAGE"); // fr
        attributes.remove("TO_PAGE"); // to
        attributes.remove("MIN_PAGE"); // mi
        attributes.remove("MAX_PAGE"); // ma
        attributes.remove("PRINT_DIALOG_COPIES"); // pri
        attributes.remove("DEVICE_NAME"); // dev
        attributes.remove("ORIENTATION"); // or
        attributes.remove("PAPER_SIZE"); // pa
        attributes.remove("PAPER_LENGTH"); // pa
        attributes.remove("PAPER_WIDTH"); // pa
        attributes.remove("SCALE"); // sc
        attributes.remove("DEVICE_MODE_COPIES"); // de
        attributes.remove("DEFAULT_SOURCE"); // de
        attributes.remove("PRINT_QUALITY"); // pr
        attributes.remove("COLOR"); // co
        attributes.remove("DUPLEX"); // du
        attributes.remove("Y_RESOLUTION"); // y_
        attributes.remove("TRUE_TYPE_OPTION"); // tr
        attributes.remove("COLLATE"); // co
        attributes.remove("ICM_METHOD"); // ic
        attributes.remove("MEDIA_TYPE"); // me
        attributes.remove("DITHER_TYPE"); // di
    }

    /**
     * Display the dialog and retrieve user choices. Return true if successful.
     */
    @Override
    public boolean displayDialog() {
        Toolkit toolkit = null;
        try {
            toolkit = getFrame().getToolkit();
        } catch (Exception e) {
        }
        if (toolkit == null) {
            try {
                toolkit = Toolkit.getDefaultToolkit();
            } catch (Throwable e) {
            }
        }
        if (toolkit == null)
            return false;
        job = toolkit.getPrintJob(getFrame(), "Printer", new Properties());
        if (job == null)
            return false;
        return true;
    }

    /**
     * Get the values for specified dialog attributes.
     */
    @Override
    public String getDialog(String attribute) {
        attribute = normalizeAttribute(attribute);
        if (attribute != null && attribute.startsWith("SUPPORTED"))
            return "0";
        return getAttribute(attribute);
    }

    /**
     * Set the values for specified dialog attributes.
     */
    @Override
    public void setDialog(String attribute, String value) {
        setAttribute(attribute, value);
    }

    /**
     * Convert the supplied attribute for dialog setting to a consistent value for internal use.
     */
    private String normalizeAttribute(String name) {
        return (name != null ? name.trim().toUpperCase().replace('-', '_').replace(' ', '_') : null);
    }

    /**
     * Get the current value of a printer attribute.
     */
    public String getAttribute(String name) {
        if (name != null) {
            name = normalizeAttribute(name);
            try {
                String value = attributes.get(name);
                if (value == null)
                    return null;
                return value;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Set the current value of a printer attribute.
     */
    public void setAttribute(String name, String value) {
        if (name != null) {
            name = normalizeAttribute(name);
            attributes.put(name, value);
        }
    }

    @Override
    public double getScaleX(String units) {
        if (units == null)
            return 1;
        units = units.trim();
        if (units.length() > 0) {
            switch (units.charAt(0)) {
                case 'i':
                case 'I':// inches
                    return multiplierXInches;
                case 'm':
                case 'M':// metric
                    return multiplierXMetric;
                case 'c':
                case 'C':// characters
                    return multiplierXCharacters;
                case 't':
                case 'T':// twips
                case 'd':
                case 'D':// device units
                    return multiplierXDeviceUnits;
                case 'p':
                case 'P':// points
                    return 1;
                default:
                    return 1;
            }
        }
        return 1;
    }

    @Override
    public double getScaleY(String units) {
        if (units == null)
            return 1;
        units = units.trim();
        if (units.length() > 0) {
            switch (units.charAt(0)) {
                case 'i':
                case 'I':// inches
                    return multiplierYInches;
                case 'm':
                case 'M':// metric
                    return multiplierYMetric;
                case 'c':
                case 'C':// characters
                    return multiplierYCharacters;
                case 't':
                case 'T':// twips
                case 'd':
                case 'D':// device units
                    return multiplierYDeviceUnits;
                case 'p':
                case 'P':// points
                    return 1;
                default:
                    return 1;
            }
        }
        return 1;
    }

    /**
     * Draw the specified Image object onto the page. If the width and height are specified as 0, then the image's
     * actual width and height will be used.
     */
    @Override
    public void draw(Image image, double xpos, double ypos, double width, double height) {
        if (image != null) {
            if (width <= 0 && height <= 0)
                getGraphics().drawImage(image, (int) (xpos + leftMargin), (int) (ypos + topMargin), Color.white, getFrame());
            else {
                if (width <= 0)
                    width = image.getWidth(getFrame());
                if (height <= 0)
                    height = image.getHeight(getFrame());
                getGraphics().drawImage(image, (int) (xpos + leftMargin), (int) (ypos + topMargin), (int) width, (int) height, Color.white, getFrame());
            }
        }
    }

    /**
     * Draw the specified AWT component onto the page.
     */
    @Override
    public void draw(Component component, double xpos, double ypos, double width, double height) {
        Graphics page = getGraphics().create((int) (xpos + leftMargin), (int) (ypos + topMargin), (int) width, (int) height);
        page.setFont(getFont());
        page.setColor(getPenColor());
        // print the component
        component.printAll(page);
    }

    @Override
    public void drawBox(double xpos, double ypos, double width, double height, boolean shade, boolean _3d, boolean raised) {
        Graphics g = getGraphics();
        Color c = getPenColor();
        int bx = (int) (xpos + leftMargin);
        int by = (int) (ypos + topMargin);
        int sw = (int) width;
        int sh = (int) height;
        if (shade) {
            g.setColor(getShadeColor());
            if (_3d)
                g.fill3DRect(bx, by, sw, sh, raised);
            else
                g.fillRect(bx, by, sw, sh);
        }
        g.setColor(c);
        if (_3d)
            g.draw3DRect(bx, by, sw, sh, raised);
        else
            g.drawRect(bx, by, sw, sh);
    }

    @Override
    public void drawBox(double xpos, double ypos, double width, double height, boolean shade, int arcWidth, int arcHeight) {
        Graphics g = getGraphics();
        Color c = getPenColor();
        int bx = (int) (xpos + leftMargin);
        int by = (int) (ypos + topMargin);
        int sw = (int) width;
        int sh = (int) height;
        if (shade) {
            g.setColor(getShadeColor());
            g.fillRoundRect(bx, by, sw, sh, arcWidth, arcHeight);
        }
        g.setColor(c);
        g.drawRoundRect(bx, by, sw, sh, arcWidth, arcHeight);
    }

    @Override
    public void drawOval(double xpos, double ypos, double width, double height, boolean shade) {
        Graphics g = getGraphics();
        Color c = getPenColor();
        int bx = (int) (xpos + leftMargin);
        int by = (int) (ypos + topMargin);
        int sw = (int) width;
        int sh = (int) height;
        if (shade) {
            g.setColor(getShadeColor());
            g.fillOval(bx, by, sw, sh);
        }
        g.setColor(c);
        g.drawOval(bx, by, sw, sh);
    }

    @Override
    public void drawArc(double xpos, double ypos, double width, double height, boolean shade, int startAngle, int endAngle) {
        Graphics g = getGraphics();
        Color c = getPenColor();
        int bx = (int) (xpos + leftMargin);
        int by = (int) (ypos + topMargin);
        int sw = (int) width;
        int sh = (int) height;
        if (shade) {
            g.setColor(getShadeColor());
            g.fillArc(bx, by, sw, sh, startAngle, endAngle);
        }
        g.setColor(c);
        g.drawArc(bx, by, sw, sh, startAngle, endAngle);
    }

    @Override
    public void drawLine(double x1, double y1, double x2, double y2) {
        Graphics g = getGraphics();
        Color c = getPenColor();
        g.setColor(c);
        g.drawLine((int) (x1 + leftMargin), (int) (y1 + topMargin), (int) (x2 + leftMargin), (int) (y2 + topMargin));
        lineFromX = x2;
        lineFromY = y2;
    }

    @Override
    public void drawLineFrom(double x1, double y1) {
        lineFromX = x1;
        lineFromY = y1;
    }

    @Override
    public void drawLineTo(double x2, double y2) {
        drawLine(lineFromX, lineFromY, x2, y2);
    }

    @Override
    public void setShadeColor(Color shade) {
        if (shade == null)
            shade = Color.lightGray;
        shadeColor = shade;
    }

    @Override
    public Color getShadeColor() {
        if (shadeColor != null)
            return shadeColor;
        return Color.lightGray;
    }

    @Override
    public void setPen(int penStyle, double penWidth, Color penColor) {
        this.penColor = penColor;
    }

    public Color getPenColor() {
        return (penColor != null ? penColor : getTextColor());
    }

    @Override
    public double getPositionX() {
        return xpos;
    }

    @Override
    public double getPositionY() {
        return ypos;
    }

    @Override
    public void setPositionX(double xpos) {
        this.xpos = xpos;
    }

    @Override
    public void setPositionY(double ypos) {
        this.ypos = ypos;
    }

    /**
     * Open a connection to the printer and present a print job dialog.
     */
    @Override
    public boolean open(boolean enableDialog, boolean rawMode, String filename) {
        try {
            dialogEnabled = enableDialog;
            init();
            if (filename == null)
                filename = "";
            if (filename.indexOf('?') >= 0)
                dialogEnabled = true;
            if (dialogEnabled)
                if (!displayDialog())
                    return false;
                else
                    dialogEnabled = false; // Only ask once.
            if (job == null) { // no dialog: the default printer
                JobAttributes noDialog = new JobAttributes();
                noDialog.setDialog(JobAttributes.DialogType.NONE);
                job = Toolkit.getDefaultToolkit().getPrintJob(getFrame(), "Printer", noDialog, new PageAttributes());
            }
            if (job == null)
                return false;
            // Scale settings are for Java to DPI conversions.
            // Margin settings reduce the actual dimensions so the paper edges are far enough from the printable regions.
            // Alignment settings obuscate any margin changes.
            // Font settings define the page.
            String pf_font = "Monospaced";
            int pf_size = -1; // autosize
            int pf_style = Font.PLAIN;
            boolean pf_bold = false;
            boolean pf_italic = false;
            translatex = -1; // Printer margin on the x-axis
            translatey = -1; // Printer margin on the y axis
            // Adjustments are multipliers on the height and width data retrieved from the Java Printer object
            // to adjust for varying JVM implementations.
            double HEIGHT_ADJUST = .97d; // Used for adjustments based on derived text metrics (height).
            double PAGESIZE_WIDTH_ADJUST = .93d; // Used for adjusting derived text metrics (width).
            double PAGESIZE_HEIGHT_ADJUST = .91d; // Used for adjusting the derived text metrics (height).
            double DIMENSION = .825d;
            int DPI = 600;
            try {
                StringTokenizer st = new StringTokenizer(filename, ",;");
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    String value = "";
                    if (token != null) {
                        int equals = token.indexOf('=');
                        if (equals >= 0) {
                            value = token.substring(equals + 1);
                            token = token.substring(0, equals);
                        }
                        token = token.trim().toUpperCase();
                        if (token.equals("FONT")) // Font
                            pf_font = value;
                        else if (token.equals("SIZE")) // Size
                            pf_size = ConvertData.parseInt(value.trim());
                        else if (token.equals("COLS")) // Columns
                            cols = ConvertData.parseInt(value.trim());
                        else if (token.equals("ROWS")) // Rows
                            rows = ConvertData.parseInt(value.trim());
                        else if (token.equals("CODEPAGE") || token.equals("")) // Specified code page
                            value = value.trim();
                        else if (token.equals("ALIGNX")) // Align X
                            alignx = ConvertData.parseInt(value.trim());
                        else if (token.equals("ALIGNY")) // Align Y
                            aligny = ConvertData.parseInt(value.trim());
                        else if (token.equals("MARGINX")) // Margin X
                            translatex = ConvertData.parseInt(value.trim());
                        else if (token.equals("MARGINY")) // Margin Y
                            translatey = ConvertData.parseInt(value.trim());
                        else if (token.equals("DPI")) // DPI
                            DPI = ConvertData.parseInt(value.trim());
                        else if (token.equals("BOLD"))
                            pf_bold = true;
                        else if (token.equals("ITALIC"))
                            pf_italic = true;
                        else if (token.equals("PLAIN"))
                            pf_bold = pf_italic = false;
                        else if (token.equals("GRAPHICS") || token.equals("")) {
                            enableGraphics = true;
                            if (value != null && value.length() > 0)
                                graphicsTag = value;
                        } else if (token.equals("TEXT"))
                            enableGraphics = false;
                        else if (token.equals("HEIGHT-ADJUST")) {
                            HEIGHT_ADJUST = Double.valueOf(value.trim()).doubleValue();
                            if (HEIGHT_ADJUST <= 0)
                                HEIGHT_ADJUST = .97d;
                        } else if (token.equals("PAGE-WIDTH-ADJUST")) {
                            PAGESIZE_WIDTH_ADJUST = Double.valueOf(value.trim()).doubleValue();
                            if (PAGESIZE_WIDTH_ADJUST <= 0)
                                PAGESIZE_WIDTH_ADJUST = .93d;
                        } else if (token.equals("PAGE-HEIGHT-ADJUST")) {
                            PAGESIZE_HEIGHT_ADJUST = Double.valueOf(value.trim()).doubleValue();
                            if (PAGESIZE_HEIGHT_ADJUST <= 0)
                                PAGESIZE_HEIGHT_ADJUST = .91d;
                        } else if (token.equals("DIMENSION")) {
                            DIMENSION = Double.valueOf(value.trim()).doubleValue();
                            if (DIMENSION <= 0)
                                DIMENSION = .825d;
                        }
                    }
                }
            } catch (Throwable e) {
            }
            pagesize = job.getPageDimension();
            pageBoundaryX = pagesize.width;
            pageBoundaryY = pagesize.height;
            int pixelsPerInch = job.getPageResolution();
            multiplierXInches = pixelsPerInch;
            multiplierYInches = multiplierXInches;
            multiplierXMetric = (multiplierXInches * .3937d);  // centimeters
            multiplierYMetric = (multiplierYInches * .3937d);  // centimeters
            multiplierYDeviceUnits = ((double) pixelsPerInch / (double) DPI); // points
            multiplierXDeviceUnits = ((double) pixelsPerInch / (double) DPI); // points
            // Adjust the pagesize for the possibility of incorrect derived values, then
            // derive the margin if it is not specified by the user.
            int pagesize_width = (int) (pagesize.width * PAGESIZE_WIDTH_ADJUST);
            int pagesize_height = (int) (pagesize.height * PAGESIZE_HEIGHT_ADJUST);
            if (translatex < 0)
                translatex = (pagesize.width - pagesize_width) / 2;
            if (translatey < 0)
                translatey = (pagesize.height - pagesize_height) / 2;
            // Adjust the page so that rounding errors don't produce extra rows of printing.
            double doublePrinterPageLength = DIMENSION * cols;
            printerPageLength = (int) doublePrinterPageLength;
            if (rows == -1)
                rows = printerPageLength;
            if (rows < printerPageLength)
                printerPageLength = rows;
            printerFontHeight = (int) Math.ceil((double) pagesize_height / doublePrinterPageLength);
            printerFontHeight--;
            if (pf_size < 0)
                pf_size = printerFontHeight;
            if (pf_bold)
                pf_style |= Font.BOLD;
            if (pf_italic)
                pf_style |= Font.ITALIC;
            int renderHeight = 0;
            try {
                setFont(new java.awt.Font(pf_font, pf_style, pf_size));
            } catch (Exception pf_e) {
                setFont(new java.awt.Font("Monospaced", Font.PLAIN, printerFontHeight));
            }
            renderHeight = fontMetrics.getHeight();
            printerFontWidth = pagesize_width / cols;
            printerFontMetricHeight = renderHeight * HEIGHT_ADJUST;
            page = null;
            resetX();
            resetY();
            return true;
        } catch (Throwable logException) {
        }
        return false;
    }

    /**
     * Eject the current page and advance to the next page.
     */
    @Override
    public void eject() {
        try {
            realizeConnectors();
            if (page != null) {
                if (frame != null)
                    frame.print(page);
                page.dispose();
                page = null;
            }
            frame = null;
        } catch (Exception e) {
        }
        resetX();
        resetY();
    }

    /**
     * Close the connection with the printer, thereby issuing the print instruction with all data that has been set up
     * prior to the call.
     */
    @Override
    public void close() {
        eject();
        if (job != null) {
            job.end();
            job = null;
        }
    }

    /**
     * Clear any fonts that were set, returning to the defaults.
     */
    @Override
    public void clearFont() {
        setFont(defaultFont);
    }

    @Override
    public java.awt.Dimension getTextExtent(String text) {
        FontMetrics fontMetrics = getFontMetrics();
        if (fontMetrics != null) {
            int width = fontMetrics.stringWidth(text);
            int height = fontMetrics.getHeight();
            return new java.awt.Dimension(width, height);
        }
        return null;
    }

    @Override
    public double getTextPositionX(boolean bottom) {
        return xpos;
    }

    @Override
    public double getTextPositionY(boolean bottom) {
        return (bottom ? (double) (ypos + fontDescent) : (double) (ypos - fontAscent));
    }

    @Override
    public void setFont(Font f, boolean underline, boolean strikeOut, boolean doubleStrike) {
        setFont(f);
        fontUnderline = underline;
        fontStrikeOut = strikeOut;
        fontDoubleStrike = doubleStrike;
    }

    @Override
    public boolean isFontUnderline() {
        return fontUnderline;
    }

    @Override
    public boolean isFontStrikeOut() {
        return fontStrikeOut;
    }

    public boolean isFontDoubleStrike() {
        return fontDoubleStrike;
    }

    /**
     * Set the font to be used while printing.
     */
    public void setFont(java.awt.Font f) {
        if (defaultFont == null)
            defaultFont = f;
        if (f == null)
            f = defaultFont;
        font = f;
        if (page != null)
            fontMetrics = page.getFontMetrics(font);
        else if (frame != null)
            fontMetrics = frame.getFontMetrics(font);
        else
            fontMetrics = Utils.getFontMetrics(font);
        fontAscent = fontMetrics.getAscent();
        fontDescent = fontMetrics.getDescent();
        // Convert font point height to approximate appropraite y-axis character size
        multiplierYCharacters = (fontMetrics.getHeight() - fontMetrics.getDescent() + (fontMetrics.getLeading() + fontMetrics.getAscent())) / 2 - 1;
        if (multiplierYCharacters < 1)
            multiplierYCharacters = 1;
        // Find average char width of the first 128 characters and use that for x-axis char multiplier.
        int totalWidth = 0;
        int totalCount = 0;
        int indiWidth = 0;
        for (int i = 0; i < 128; i++) {
            indiWidth = fontMetrics.charWidth(i);
            if (indiWidth > 1) {
                totalCount++;
                totalWidth += indiWidth;
            }
        }
        if (totalCount > 0)
            multiplierXCharacters = (double) totalWidth / (double) totalCount; // Scale on average char width measured from first 128 characters.
        else
            multiplierXCharacters = multiplierYCharacters;
    }

    /**
     * Get the font currently associated with the printer.
     */
    @Override
    public java.awt.Font getFont() {
        if (font == null)
            setFont(new java.awt.Font("Monospaced", Font.PLAIN, 10));
        return font;
    }

    @Override
    public FontMetrics getFontMetrics() {
        if (fontMetrics == null)
            getFont();
        return fontMetrics;
    }

    @Override
    public void setLineExtend(double extend) {
        lineExtend = (int) extend;
    }

    @Override
    public void setPitch(int pitchType) {
    }

    @Override
    public void setTabStop(double tabStop) {
        this.tabStop = (int) tabStop;
    }

    @Override
    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    @Override
    public Color getTextColor() {
        return (textColor != null ? textColor : Color.black);
    }

    /**
     * Set the current print position before printing.
     */
    @Override
    public void setTextPositionX(double xpos, boolean bottom) {
        this.xpos = xpos;
    }

    /**
     * Set the current print position before printing.
     */
    @Override
    public void setTextPositionY(double ypos, boolean bottom) {
        if (bottom)
            this.ypos = ypos - fontDescent;
        else
            this.ypos = ypos + fontAscent;
    }

    @Override
    public void textOut(String text, double xpos, double ypos, boolean box, boolean shade) {
        Graphics g = getGraphics();
        g.setFont(getFont());
        Color c = getTextColor();
        int w = fontMetrics.stringWidth(text);
        int lineHeight = (int) (multiplierYCharacters);
        int h = lineHeight;
        // Determine how tall the box should be.
        int lines = 1;
        int advances = 0;
        int textLength = text.length();
        for (int i = 0; i < textLength; i++) {
            if (text.charAt(i) == '\n')
                lines++;
            if (text.charAt(i) == '\r') {
                advances++;
            }
        }
        h *= lines;
        h += advances * lineExtend;
        int x = (int) xpos;
        int y = (int) ypos;
        int boxOffsetX = x + leftMargin - 2;
        int boxOffsetY = y - h + topMargin;
        int widestW = -1; // Extended width.
        if (w > 0 && shade) {
            g.setColor(getShadeColor());
            g.fillRect(boxOffsetX, boxOffsetY, w + 2, h + 2);
        }
        // Attempt to draw the string with the properly positioned returns and tabs.
        g.setColor(c);
        StringBuffer result = new StringBuffer();
        String resultString = null;
        char ch = '\0';
        int descender = fontMetrics.getDescent();
        int stringWidth;
        for (int i = 0; i < textLength; i++) {
            ch = text.charAt(i);
            switch (ch) {
                case '\r': // Return.
                    resultString = result.toString();
                    if (resultString != null && resultString.length() > 0) {
                        g.drawString(resultString, x + leftMargin, y + topMargin);
                        stringWidth = fontMetrics.stringWidth(resultString);
                        if (stringWidth > widestW)
                            widestW = stringWidth;
                        if (this.fontUnderline)
                            g.drawLine(x + leftMargin, y + topMargin + descender, x + leftMargin + stringWidth, y + topMargin + descender);
                        if (this.fontStrikeOut)
                            g.drawLine(x + leftMargin, y + topMargin - lineHeight / 2, x + leftMargin + stringWidth, y + topMargin - lineHeight / 2);
                        if (this.fontDoubleStrike) {
                            g.drawString(resultString, x + leftMargin + 1, y + topMargin);
                        }
                        x += stringWidth;
                    }
                    result.setLength(0);
                    y += lineExtend;
                    x = 0;
                    break;
                case '\n':
                    resultString = result.toString();
                    if (resultString != null && resultString.length() > 0) {
                        g.drawString(resultString, x + leftMargin, y + topMargin);
                        stringWidth = fontMetrics.stringWidth(resultString);
                        if (stringWidth > widestW)
                            widestW = stringWidth;
                        if (this.fontUnderline)
                            g.drawLine(x + leftMargin, y + topMargin + descender, x + leftMargin + stringWidth, y + topMargin + descender);
                        if (this.fontStrikeOut)
                            g.drawLine(x + leftMargin, y + topMargin - lineHeight / 2, x + leftMargin + stringWidth, y + topMargin - lineHeight / 2);
                        if (this.fontDoubleStrike) {
                            g.drawString(resultString, x + leftMargin + 1, y + topMargin);
                        }
                        x += stringWidth;
                    }
                    result.setLength(0);
                    y += lineHeight;
                    y -= lineExtend;
                    break;
                case '\0':
                    break;
                default:
                    result.append(ch);
                    break;
            }
        }
        if (result.length() > 0) {
            resultString = result.toString();
            if (resultString != null && resultString.length() > 0) {
                g.drawString(resultString, x + leftMargin, y + topMargin);
                stringWidth = fontMetrics.stringWidth(resultString);
                if (stringWidth > widestW)
                    widestW = stringWidth;
                if (this.fontUnderline)
                    g.drawLine(x + leftMargin, y + topMargin + descender, x + leftMargin + stringWidth, y + topMargin + descender);
                if (this.fontStrikeOut)
                    g.drawLine(x + leftMargin, y + topMargin - lineHeight / 2, x + leftMargin + stringWidth, y + topMargin - lineHeight / 2);
                if (this.fontDoubleStrike) {
                    g.drawString(resultString, x + leftMargin + 1, y + topMargin);
                }
                x += stringWidth;
            }
        }
        this.xpos = x; // Adjust for the width of the string when left on same line.
        this.ypos = y; // Adjust for end of text.
        w = widestW;
        if (w > 0) {
            g.setColor(c);
            if (box)
                g.drawRect(boxOffsetX, boxOffsetY, w + 2, h + 2);
        }
    }

    /**
     * Identify the index of the first escape character.
     */
    private int indexOfEscapesFull(String text) {
        return indexOfAny(text, ESCAPES_FULL);
    }

    /**
     * Identify the index of the first escape character.
     */
    private int indexOfEscapesSimple(String text) {
        return indexOfAny(text, ESCAPES_SIMPLE);
    }

    private int indexOfAny(String text, char[] escapes) {
        int min = Integer.MAX_VALUE;
        int index = -1;
        if (escapes != null) {
            int length = escapes.length;
            for (int i = 0; i < length; i++) {
                index = text.indexOf(escapes[i]);
                if (index >= 0 && index < min)
                    min = index;
            }
        }
        return (min == Integer.MAX_VALUE ? -1 : min);
    }

    /**
     * Write text to the printer's default position. All null characters will be changed to spaces.
     */
    @Override
    public boolean write(String text) {
        if (text == null)
            return false;
        String partial = null;
        boolean ejected = false;
        text = text.replace('\0', ' '); // Replace null characters with spaces.
        try {
            if (escapeSequences) { // Check for escape characters.
                int split = -1;
                do {
                    split = indexOfEscapesFull(text);
                    if (split >= 0) {
                        try {
                            partial = text.substring(0, split);
                            writeText(partial);
                        } catch (Exception e) {
                        }
                        text = writeEscape(text.substring(split));
                        ejected |= checkPageSplit();
                    } else {
                        writeText(text);
                        text = null;
                    }
                }
                while (split >= 0);
            } else {
                int split = -1;
                do {
                    split = indexOfEscapesSimple(text);
                    if (split >= 0) {
                        try {
                            partial = text.substring(0, split);
                            writeText(partial);
                        } catch (Exception e) {
                        }
                        text = writeEscape(text.substring(split));
                        ejected |= checkPageSplit();
                    } else {
                        writeText(text);
                        text = null;
                    }
                }
                while (split >= 0);
            }
        } catch (Throwable e) {
        }
        return ejected;
    }

    private boolean checkPageSplit() {
        if (ypos >= pageSplitBoundary) { // Force eject of current page.
            eject();
            resetX();
            resetY();
            return true;
        }
        return false;
    }

    public void writeText(String text) {
        if (text == null)
            return;
        if (text.length() == 0)
            return;
        if (enableGraphics && text.startsWith(graphicsTag)) {
            drawTextEscapeGraphics(text);
            return;
        }
        Graphics g = getGraphics();
        g.setColor(getTextColor());
        g.setFont(getFont());
        g.drawString(text, (int) (xpos + leftMargin), (int) (ypos + topMargin));
        xpos += fontMetrics.stringWidth(text);
    }

    /**
     * Modify the appropriate query or command property in response to the currently pending escape sequence.
     */
    public String writeEscape(String text) {
        if (text == null)
            return null;
        if (text.length() <= 0)
            return text;
        switch (text.charAt(0)) {
            case '\n': // Newline.
                ypos += (multiplierYCharacters - lineExtend);
                return text.substring(1);
            case '\r': // Return.
                resetX();
                ypos += (double) lineExtend;
                return text.substring(1);
            case '\t': // Tab.
                int int_xpos = (int) xpos;
                int int_tabStop = this.tabStop;
                if (int_tabStop > 0) {
                    if (int_xpos % int_tabStop == 0)
                        int_xpos += int_tabStop;
                    else
                        int_xpos += int_tabStop - (int_xpos % int_tabStop);
                    xpos = int_xpos;
                }
                if (xpos >= pageBoundaryX) {
                    resetX();
                    ypos += (multiplierYCharacters - lineExtend);
                }
                return text.substring(1);
            case '\u001B': // ESC
                // Escape sequence, change the settings as specified.
                int value = text.length() > 3 ? Character.digit(text.charAt(3), 10) : 0;
                switch (text.charAt(1)) {
                    case 'E': // Reset.
                        clearFont();
                        leftMargin = BASIC_LEFT_MARGIN;
                        topMargin = BASIC_TOP_MARGIN;
                        return text.substring(2);
                    case '9': // Enable Graphics/Text
                        return text.substring(2);
                    case '&':
                        switch (text.charAt(2)) {
                            case 'a':
                                switch (text.charAt(4)) {
                                    case 'L': // ESC&aLnnC
                                        leftMargin = (int) (BASIC_LEFT_MARGIN + (value * multiplierXCharacters));
                                        break;
                                }
                                return text.substring(4);
                            case 'l':
                                switch (text.charAt(4)) {
                                    case 'E': // ESC&lnnE
                                        topMargin = (int) (value * multiplierYCharacters + (double) BASIC_TOP_MARGIN);
                                        break;
                                    case 'D': // ESC&lnnD
                                        lineExtend = value;
                                        break;
                                }
                                return text.substring(4);
                            case 'k':
                                switch (text.charAt(4)) {
                                    case 'H': // ESC&knnH
                                        tabStop = (int) (value * multiplierXCharacters);
                                        break;
                                }
                                return text.substring(4);
                        }
                        return text.substring(3);
                    case '(':
                        switch (text.charAt(2)) {
                            case 's':
                                switch (text.charAt(4)) {
                                    case 'V': // ESC(sVnnV
                                        java.awt.Font currentFont = getFont();
                                        setFont(new java.awt.Font(currentFont.getName(), currentFont.getStyle(), value));
                                        break;
                                }
                                return text.substring(4);
                        }
                        return text.substring(3);
                }
                return text.substring(2);
            case '\u000E': // Bold font
                java.awt.Font currentFont = getFont();
                setFont(new java.awt.Font(currentFont.getName(), currentFont.getStyle() | java.awt.Font.BOLD, currentFont.getSize()));
                return text.substring(1);
            case '\u000F': // Normal weight
                currentFont = getFont();
                setFont(new java.awt.Font(currentFont.getName(), currentFont.getStyle() & ~java.awt.Font.BOLD, currentFont.getSize()));
                return text.substring(1);
            default:
                return text.substring(1);
        }
    }

    @Override
    public void setLeftMargin(double leftMargin) {
        this.leftMargin = (int) leftMargin + BASIC_LEFT_MARGIN;
    }

    @Override
    public double getLeftMargin() {
        return this.leftMargin - BASIC_LEFT_MARGIN;
    }

    @Override
    public void setBottomMargin(double leftMargin) {
        this.bottomMargin = (int) leftMargin;
    }

    @Override
    public double getBottomMargin() {
        return this.bottomMargin;
    }

    @Override
    public void setTopMargin(double topMargin) {
        boolean reset = false;
        if (topMargin < 0) {
            topMargin = -topMargin;
        }
        this.nextTopMargin = (int) topMargin + BASIC_TOP_MARGIN;
        if (reset)
            resetY();
    }

    @Override
    public double getTopMargin() {
        return this.topMargin - BASIC_TOP_MARGIN;
    }

    @Override
    public void setDeviceMode(String attrib, String value) {
        setAttribute(attrib, value);
    }

    @Override
    public String getDeviceCapability(String attrib) {
        attrib = normalizeAttribute(attrib);
        if (attrib != null) {
            if (attrib.startsWith("TECHNOLOGY"))
                return "Elastic COBOL JDK 1.1 Driver";
            else if (attrib != null && attrib.startsWith("SUPPORTED"))
                return "11,HORIZONTAL_AREA,VERTICAL_AREA,HORIZONTAL_RESOLUTION,VERTICAL_RESOLUTION,HORIZONTAL_INCHES,VERTICAL_INCHES,"
                        + "PHYSICAL_WIDTH,PHYSICAL_HEIGHT,LOGICAL_PIXELS_X,LOGICAL_PIXELS_Y,TECHNOLOGY";
            if (job != null) {
                int pixelsPerInch = job.getPageResolution();
                java.awt.Dimension pagesize = job.getPageDimension();
                if (attrib.startsWith("HORIZONTAL_AREA"))
                    return String.valueOf((double) pagesize.width / (multiplierXMetric * 10d));
                else if (attrib.startsWith("VERTICAL_AREA"))
                    return String.valueOf((double) pagesize.height / (multiplierYMetric * 10d));
                else if (attrib.startsWith("HORIZONTAL_RESOLUTION"))
                    return String.valueOf(pagesize.width);
                else if (attrib.startsWith("VERTICAL_RESOLUTION"))
                    return String.valueOf(pagesize.height);
                else if (attrib.startsWith("HORIZONTAL_INCHES"))
                    return String.valueOf((double) pagesize.width / multiplierXInches);
                else if (attrib.startsWith("VERTICAL_INCHES"))
                    return String.valueOf((double) pagesize.height / multiplierYInches);
                else if (attrib.startsWith("PHYSICAL_WIDTH"))
                    return String.valueOf((double) pagesize.width / multiplierXDeviceUnits);
                else if (attrib.startsWith("PHYSICAL_HEIGHT"))
                    return String.valueOf((double) pagesize.height / multiplierYDeviceUnits);
                else if (attrib.startsWith("LOGICAL_PIXELS_X"))
                    return String.valueOf(pixelsPerInch);
                else if (attrib.startsWith("LOGICAL_PIXELS_Y"))
                    return String.valueOf(pixelsPerInch);
            }
        }
        return getAttribute(attrib);
    }

    /**
     * Set the escape sequence flag.
     */
    @Override
    public void setEscapeSequences(boolean state) {
        escapeSequences = state;
    }

    @Override
    public String getPrinterInfo(String attrib) {
        attrib = normalizeAttribute(attrib);
        return this.getAttribute(attrib);
    }

    /**
     * Set the thickness of the line used to draw line connectors.
     */
    @Override
    public void setConnectorThickness(int thickness) {
        if (thickness < 0)
            thickness = 0;
        CONNECTION_THICKNESS = thickness;
    }

    /**
     * Set a connector node of a graphic object in the current layer.
     */
    @Override
    public void setConnector(double xpos, double ypos, int type) {
        connect((int) xpos, (int) ypos, type);
    }

    /**
     * Reset connectors so that connect operations are isolated to a single graphic object.
     */
    public void resetConnectors() {
        connectors.setSize(0);
    }

    /**
     * Set a connector node of a graphic object in the current layer. Nodes must be connected pairwise using the
     * connect function. A straight line between two points is implied.
     *
     * @param connect The connector type being implemented.
     *                <br>(1 = 00000001b = Open RIGHT)
     *                <br>(2 = 00000010b = Open LEFT)
     *                <br>(4 = 00000100b = Open BOTTOM)
     *                <br>(8 = 00001000b = Open TOP)
     *                <br>(16 = 00010000b = Shade -- visible on all connectors, open or closed).
     *                <br>(32 = 00100000b = Line -- only visible on open connectors).
     *                <br>(64 = 01000000b = Rectangle -- only visible on closed connectors).
     *                <br>(128 = 10000000b = Ellipse -- only visible on closed connectors).
     */
    public void connect(int x, int y, int connect) {
        ConnectorNode add = new ConnectorNode(x, y, connect);
        connectors.addElement(add);
    }

    /**
     * Draw the bounding box for the two nodes that have been connected. Used only once enough nodes have been
     * supplied to implement the shape. Once a shape has been redered, the nodes rendered are marked complete.
     */
    public void connect(ConnectorNode from, ConnectorNode to) {
        int fromX = from.x;
        int fromY = from.y;
        int toX = to.x;
        int toY = to.y;
        fromX += leftMargin;
        toX += leftMargin;
        fromY += topMargin;
        toY += topMargin;
        int width = toX - fromX;
        int height = toY - fromY;
        if (width < 0)
            width = -width;
        if (height < 0)
            height = -height;
        boolean horizontal = false;
        if (fromY == toY)
            horizontal = true;
        Graphics g = getGraphics();
        g.setColor(getPenColor());
        // bit oring of shapes allows more than one shape to be drawn on a connector.
        int thick = (from.connect & 0xF0 | to.connect & 0xF0);
        boolean shade = ((thick & 16) == 16);
        if ((thick & 32) == 32) {
            if (shade)
                g.setColor(getShadeColor());
            g.drawLine(fromX, fromY, toX, toY);
            if (shade)
                g.setColor(getPenColor());
        }
        if ((thick & 128) == 128) { // Ellipse
            int arcWidth = CONNECTION_THICKNESS;
            int arcHeight = CONNECTION_THICKNESS;
            if (shade)
                g.setColor(getShadeColor());
            if (horizontal) {
                if (shade) {
                    g.fillRoundRect(fromX - CONNECTION_THICKNESS, fromY - CONNECTION_THICKNESS, width + CONNECTION_THICKNESS * 2, height + CONNECTION_THICKNESS * 2, arcWidth, arcHeight);
                    g.setColor(getPenColor());
                }
                g.drawRoundRect(fromX - CONNECTION_THICKNESS, fromY - CONNECTION_THICKNESS, width + CONNECTION_THICKNESS * 2, height + CONNECTION_THICKNESS * 2, arcWidth, arcHeight);
            } else {
                if (shade) {
                    g.fillRoundRect(fromX - CONNECTION_THICKNESS, fromY - CONNECTION_THICKNESS, width + CONNECTION_THICKNESS * 2, height + CONNECTION_THICKNESS * 2, arcWidth, arcHeight);
                    g.setColor(getPenColor());
                }
                g.drawRoundRect(fromX - CONNECTION_THICKNESS, fromY - CONNECTION_THICKNESS, width + CONNECTION_THICKNESS * 2, height + CONNECTION_THICKNESS * 2, arcWidth, arcHeight);
            }
        }
        if ((thick & 64) == 64) { // Rect
            if (shade)
                g.setColor(getShadeColor());
            if (horizontal) {
                if (shade) {
                    g.fillRect(fromX - CONNECTION_THICKNESS + 1, fromY - CONNECTION_THICKNESS + 1, width + CONNECTION_THICKNESS * 2 - 1, height + CONNECTION_THICKNESS * 2 - 1);
                    g.setColor(getPenColor());
                }
                g.drawRect(fromX - CONNECTION_THICKNESS, fromY - CONNECTION_THICKNESS, width + CONNECTION_THICKNESS * 2, height + CONNECTION_THICKNESS * 2);
            } else {
                if (shade) {
                    g.fillRect(fromX - CONNECTION_THICKNESS + 1, fromY - CONNECTION_THICKNESS + 1, width + CONNECTION_THICKNESS * 2 - 1, height + CONNECTION_THICKNESS * 2 - 1);
                    g.setColor(getPenColor());
                }
                g.drawRect(fromX - CONNECTION_THICKNESS, fromY - CONNECTION_THICKNESS, width + CONNECTION_THICKNESS * 2, height + CONNECTION_THICKNESS * 2);
            }
        }
    }

    /**
     * Check to see if any potential group vectors are present and if so, draw them with this method. We pairwise check
     * vertical and horizontal lines and if they meet the criteria, we draw them, marking the associated node
     * values as processed.
     */
    public void realizeConnectors() {
        int size = connectors.size();
        ConnectorNode base;
        ConnectorNode check = null;
        int candidateSize;
        Vector<ConnectorNode> candidate = new Vector<ConnectorNode>();
        boolean inserted;
        ConnectorNode cand;
        int cSize;
        for (int i = 0; i < size - 1; i++) {
            base = connector(i);
            if ((base.connect & 0xC) != 0) {
                candidate.setSize(0);
                candidate.addElement(base);
                for (int j = i + 1; j < size; j++) {
                    check = connector(j);
                    if (check.x == base.x && (check.connect & 0xC) != 0) {
                        candidateSize = candidate.size();
                        inserted = false;
                        for (int k = 0; k < candidateSize; k++) {
                            cand = candidate.elementAt(k);
                            if (cand.y > check.y) {
                                candidate.insertElementAt(check, k);
                                inserted = true;
                                break;
                            }
                        }
                        if (!inserted)
                            candidate.addElement(check);
                    }
                }
                // Now swim along the list and pairwise connect any open bottom connectors to open top connectors.
                cSize = candidate.size();
                int drawTo;
                int draw;
                ConnectorNode baseDraw;
                ConnectorNode toDraw;
                for (draw = 0; draw < cSize; draw++) {
                    baseDraw = candidate.elementAt(draw);
                    if ((baseDraw.connect & 8) == 8)
                        for (drawTo = draw + 1; drawTo < cSize; drawTo++) {
                            toDraw = candidate.elementAt(drawTo);
                            if ((toDraw.connect & 4) == 4) {
                                baseDraw.connect &= ~8;
                                toDraw.connect &= ~4;
                                connect(baseDraw, toDraw);
                                break;
                            }
                        }
                }
            }
        }
        // Now check out the horizontal lines.
        base = null;
        check = null;
        candidate.setSize(0);
        for (int i = 0; i < size - 1; i++) {
            base = connector(i);
            if ((base.connect & 0x3) != 0) {
                candidate.setSize(0);
                candidate.addElement(base);
                for (int j = i + 1; j < size; j++) {
                    check = connector(j);
                    if (check.y == base.y && (check.connect & 0x3) != 0) {
                        candidateSize = candidate.size();
                        inserted = false;
                        for (int k = 0; k < candidateSize; k++) {
                            cand = candidate.elementAt(k);
                            if (cand.x > check.x) {
                                candidate.insertElementAt(check, k);
                                inserted = true;
                                break;
                            }
                        }
                        if (!inserted)
                            candidate.addElement(check);
                    }
                }
                // Now swim along the list and pairwise connect any open left connectors to open right connectors.
                cSize = candidate.size();
                int drawTo;
                int draw;
                ConnectorNode baseDraw;
                ConnectorNode toDraw;
                for (draw = 0; draw < cSize; draw++) {
                    baseDraw = candidate.elementAt(draw);
                    if ((baseDraw.connect & 2) == 2)
                        for (drawTo = draw + 1; drawTo < cSize; drawTo++) {
                            toDraw = candidate.elementAt(drawTo);
                            if ((toDraw.connect & 1) == 1) {
                                baseDraw.connect &= ~2;
                                toDraw.connect &= ~1;
                                connect(baseDraw, toDraw);
                                break;
                            }
                        }
                }
            }
        }
        resetConnectors();
    }

    /**
     * Keep track of as many connector nodes as are specified prior to implementing the shape.
     */
    private static class ConnectorNode {
        public int x;
        public int y;
        public int connect;

        @Override
        public String toString() {
            return "(" + x + "," + y + ":" + connect + ")";
        }

        public ConnectorNode(int x, int y, int connect) {
            this.x = x;
            this.y = y;
            this.connect = connect;
        }

    }

    /**
     * Get the connector node at the specified position.
     */
    public ConnectorNode connector(int i) {
        try {
            return connectors.elementAt(i);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void setXORMode(Color c) {
        getGraphics().setXORMode(c);
    }

    @Override
    public void setPaintMode() {
        getGraphics().setPaintMode();
    }

    /**
     * Decode and render Elastic COBOL graphics escape sequences.
     */
    private final String drawTextEscapeGraphics(String drawLine) {
        Graphics page = getGraphics();
        int x = (int) xpos;
        int y = (int) ypos;
        if (!enableGraphics || drawLine == null || !drawLine.startsWith(graphicsTag))
            return drawLine;
        StringTokenizer st = new StringTokenizer(drawLine.substring(5), "");
        String token = null;
        token = st.nextToken();
        if (token == null)
            token = st.nextToken();
        String param[] = new String[8];
        int intParam[] = new int[8];
        String paramToken = null;
        for (int paramCounter = 0; st.hasMoreTokens() && paramCounter < 8; paramCounter++) {
            paramToken = st.nextToken();
            param[paramCounter] = paramToken;
            if (paramToken != null && paramToken.length() > 0) {
                try {
                    paramToken = paramToken.trim();
                    if (paramToken.equals(""))
                        intParam[paramCounter] = x;
                    else if (paramToken.equals(""))
                        intParam[paramCounter] = y;
                    else {
                        char tokenModifier = paramToken.charAt(0);
                        switch (tokenModifier) {
                            case 'c':
                            case 'C': // Column
                                intParam[paramCounter] = translatex + alignx + ConvertData.parseInt(paramToken.substring(1).trim()) * printerFontWidth;
                                break;
                            case 'r':
                            case 'R': // Row
                                intParam[paramCounter] = translatey + aligny + (int) ((ConvertData.parseInt(paramToken.substring(1).trim()) + 1) * printerFontMetricHeight);
                                break;
                            default:
                                intParam[paramCounter] = ConvertData.parseInt(paramToken.trim());
                                break;
                        }
                    }
                } catch (Throwable e) {
                }
            }
        }
        if (token != null) {
            token = token.toUpperCase();
            if (token.equals("CLEARRECT") || token.equals("CLEAR")) // clearRect(int, int, int, int)
                page.clearRect(intParam[0], intParam[1], intParam[2], intParam[3]);
            else if (token.equals("CLIPRECT") || token.equals("CLIP")) // clipRect(int, int, int, int)
                page.clipRect(intParam[0], intParam[1], intParam[2], intParam[3]);
            else if (token.equals("COPYAREA") || token.equals("COPY")) // copyArea(int, int, int, int, int, int)
                page.copyArea(intParam[0], intParam[1], intParam[2], intParam[3], intParam[4], intParam[5]);
            else if (token.equals("") || token.equals("")) { // draw3DRect(int, int, int, int, boolean)
                page.draw3DRect(intParam[0], intParam[1], intParam[2], intParam[3], (intParam[4] != 0));
            } else if (token.equals("DRAWARC") || token.equals("")) // drawArc(int, int, int, int, int, int)
                page.drawArc(intParam[0], intParam[1], intParam[2], intParam[3], intParam[4], intParam[5]);
            else if (token.equals("DRAWLINE") || token.equals("LINE")) // drawLine(int, int, int, int)
                page.drawLine(intParam[0], intParam[1], intParam[2], intParam[3]);
            else if (token.equals("DRAWOVAL") || token.equals("OVAL")) // drawOval(int, int, int, int)
                page.drawOval(intParam[0], intParam[1], intParam[2], intParam[3]);
            else if (token.equals("DRAWRECT") || token.equals("RECT") || token.equals("RECTANGLE")) // drawRect(int, int, int, int)
                page.drawRect(intParam[0], intParam[1], intParam[2], intParam[3]);
            else if (token.equals("DRAWROUNDRECT") || token.equals("ROUNDRECT") || token.equals("ROUNDRECTANGLE")) // drawRoundRect(int, int, int, int, int, int)
                page.drawRoundRect(intParam[0], intParam[1], intParam[2], intParam[3], intParam[4], intParam[5]);
            else if (token.equals("DRAWSTRING") || token.equals("STRING") || token.equals("TEXT")) // drawString(String, int, int)
                page.drawString(param[0], intParam[1], intParam[2]);
            else if (token.equals("") || token.equals("")) // fill3DRect(int, int, int, int, boolean)
                page.fill3DRect(intParam[0], intParam[1], intParam[2], intParam[3], (intParam[4] != 0));
            else if (token.equals("FILLARC")) // fillArc(int, int, int, int, int, int)
                page.fillArc(intParam[0], intParam[1], intParam[2], intParam[3], intParam[4], intParam[5]);
            else if (token.equals("FILLOVAL")) // fillOval(int, int, int, int)
                page.fillOval(intParam[0], intParam[1], intParam[2], intParam[3]);
            else if (token.equals("FILLRECT") || token.equals("FILLRECTANGLE")) // fillRect(int, int, int, int)
                page.fillRect(intParam[0], intParam[1], intParam[2], intParam[3]);
            else if (token.equals("FILLROUNDRECT") || token.equals("FILLROUNDRECTANGLE")) // fillRoundRect(int, int, int, int, int, int)
                page.fillRoundRect(intParam[0], intParam[1], intParam[2], intParam[3], intParam[4], intParam[5]);
            else if (token.equals("FONT")) // setFont(Font)
                page.setFont(java.awt.Font.decode(param[0]));
            else if (token.equals("PAINTMODE") || token.equals("PAINT")) // setPaintMode()
                page.setPaintMode();
            else if (token.equals("XORMODE") || token.equals("XOR")) // setXORMode(Color)
                page.setXORMode(ColorProvider.getColor(param[0]));
            else if (token.equals("COLOR")) // setColor(Color)
                page.setColor(ColorProvider.getColor(param[0]));
            else if (token.equals("TRANSLATE")) // translate(int, int)
                page.translate(intParam[0], intParam[1]);
            else if (token.equals("SETLINE")) {
                // Line parameters are accepted but not applied.
            } else if (token.equals("DRAWIMAGE") || token.equals("IMAGE")) { // drawImage(Image, int, int, int, int)
                try {
                    page.drawImage(MediaImage.getImage(param[0]), intParam[1], intParam[2], intParam[3], intParam[4], getComponent());
                } catch (Exception e) {
                }
            } else
                return drawLine;
            return null;
        }
        return drawLine;
    }

    @Override
    public String command(String command) {
        return " ";
    }

}
