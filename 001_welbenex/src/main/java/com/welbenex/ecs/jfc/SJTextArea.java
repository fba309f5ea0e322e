package com.welbenex.ecs.jfc;

import com.welbenex.ecs.exec.LogSetup;
import com.welbenex.ecs.exec.ResourceManager;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TextUI;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.TextAction;

/**
 * SJTextArea is a JTextArea that carries the terminal attributes of an
 * entry field (styles, data type, mask, error state, border) and validates
 * its text through SJCustomDocument.
 */

class SJTextArea extends JTextArea implements Serializable, FocusListener,
TerminalAttribute {	
	private static final long serialVersionUID = 1L;
	private static final String numericsOnly = "-1234567890.,+ ";
	/**
	 * Style codes represent the individual binary bits of the style variable.
	 */
	static final  int FORCE_UPPERCASE  = 0x01;	
	static final  int FORCE_LOWERCASE  = 0x02;	
	static final int ERROR_STATUS = 0x04;	
	static final int PASSWORD_FIELD = 0x08;
	static final int AUTO = 0x10;				
	static final int REQUIRED = 0x20;
	static final int FULL = 0x40;
	static final int DIM = 0x80;
	static final int UNDERLINE = 0x0100;
	static final int INVERSE = 0x0200;
	static final int BLINKING = 0x0400;
	static final int IMPLIED_DECIMAL = 0x0800;
	static final int OPTIONAL = 0x01000;
	static final int DARKEN_WHEN_EDITING_FALSE = 0x02000;
	static final int PROCESSED = 0x04000;
	static final int TOOLTIPREGISTERED = 0x08000;
	static final int VALIDATE_EXPLICITLY = 0x0010000;
	/**
	 * Fields start with only DARKEN_WHEN_EDITING_FALSE set, so a read-only field is darkened by
	 * default.
	 */
	private int style = DARKEN_WHEN_EDITING_FALSE;
	private int minimumLength = 0; // minimum character data needed
	private int decimalPlaces = -1; // -1 = do not know or do not care.
	private int fieldOrder = 0;
	private int screenOrder = 0;
	private int datatype = 65536;
	private int errorCode = 0;
	private int dataBufferPosition = 0; // starting offset in data buffer.
	private char passwordChar = '*';
	private boolean selectOnFocus = false;
	private int dataBufferLength = 0;
	// The following strings are lists of characters.
	private String includeChars = null;
	private String excludeChars = null;
	private String mask = null;
	private String defaultValue = "";
	private String errorMessage = null;
	private static final Color defaultErrorColor = Color.red;
	private static final Color defaultBlinkColor = Color.blue;
	private Color errorColor = defaultErrorColor;
	private Color blinkingColor = defaultBlinkColor;
	// NOTE: errorColorBackup and blinkingColorBackup are working variables
	// that hold temporary values and get overwritten.
	private Color errorColorBackup = null;
	private Color blinkingColorBackup = null;
	private Color backgroundProtected = null;
	private SJBevelBorder jBevelBorder = new SJBevelBorder();
	private Locale curLocale = Locale.US;
	private int alignment = 0;
	private Keymap originalKeymap;
	/*
	 * Public constructor - creates a bare, empty
	 * SJTextArea
	 */ 
	public SJTextArea() 
	{
		super();
		addFocusListener( this);
		setBorder(jBevelBorder);
		// Line wrap with word style off breaks lines at any character, not only at word
		// boundaries.
		setWrapStyleWord(false);
		setLineWrap(true);
		// Captured after the superclass constructor so that restoreEnterBinding() can return to
		// it.
		originalKeymap = getKeymap();
	}
	/*
	 * Public constructor - creates an empty SJTextArea
	 * but with the rows and columns as provided by params.
	 */     
    public SJTextArea(int rows, int cols) {
        super(rows, cols);
        addFocusListener(this);
        setBorder(jBevelBorder);
        setWrapStyleWord(false);
        setLineWrap(true);
        originalKeymap = getKeymap();
    }

	/**
	 * Turns wrapping at word boundaries on or off. Turning it on also
	 * turns on line wrapping.
	 */
	public void setWordWrap( boolean state) {
		// Turning word wrap off leaves line wrapping on.
		if ( state==true)
			setLineWrap( true);
		setWrapStyleWord( state);
	}
	/**
	 * When tabs are not included, tab key events are consumed here.
	 */

	@Override 
	protected void processComponentKeyEvent( KeyEvent event)
	{
		// Consuming the tab here keeps it from reaching the key bindings, so no tab character is
		// inserted.
		if ( isIncludeTabs()==false)
		{
			if(event.getKeyCode()== KeyEvent.VK_TAB)
			{
				event.consume();
			}
			else
				super.processComponentKeyEvent( event);
		}
	}
	/**
	 * This forces this object (SJTextArea or an extension) 
	 * to manage the focus independently of the encompassing container.
	 */
	@Override
	public boolean isManagingFocus() 
	{
		return true;
	}
	public void setLineWrap( boolean flag) {
		super.setLineWrap( flag);
	}
	private static final String uiClassID = "SJTextUI";

	@Override 
	public String getUIClassID()
	{
		return uiClassID;
	}
	private SJCustomView getView()
	{
		TextUI ui = getUI();
		if ( ui instanceof SJTextUI)
		{
			return ((SJTextUI)ui).getView();
		}
		return null;
	}
	@Override 
	public void updateUI() 
	{
		setUI( new SJTextUI( false));
		invalidate(); // mark all components in the view as needing to be revalidated.
	}
	@Override
	public Document getDocument()
	{
		// When createDefaultModel() is called from the JTextArea constructor, no document exists
		// yet, so this builds the SJCustomDocument. The field initializers of this class have not
		// run at that point. Later calls return whatever document is installed.
		Document result = super.getDocument();
		if ( result==null)
		{
			result = new SJCustomDocument( this);
			super.setDocument( result);
		}
		return result;
	}
	@Override
	protected Document createDefaultModel() 
	{
		return getDocument();
	}
	private int horizontalAlignment = SwingConstants.LEFT;
	public void setHorizontalAlignment( int value)
	{
		if ( horizontalAlignment==value)
		{
			return;
		}
		horizontalAlignment = value;
	}
	public int getHorizontalAlignment()
	{
		return horizontalAlignment;
	}
	/**
	 * Whether a tab entered from the keyboard is passed on to the text
	 * component. When false, tab key events are consumed.
	 */
	private boolean includeTabs = true;
	public void setIncludeTabs( boolean state)
	{
		includeTabs = state; 
	}
	public boolean isIncludeTabs()
	{
		return includeTabs;
	}
	/**
	 * Deletes the currently selected text from the model
	 */
    public void delete() 
    {
		try
		{
			if ( isEditable() && isEnabled())
			{
				// Dot and mark can be in either order, so the selection runs from the smaller to
				// the larger. Nothing is removed when the selection is empty or the field is not
				// editable or not enabled.
				int start =Math.min(getCaret().getDot(), getCaret().getMark());
				int end = Math.max(getCaret().getDot(), getCaret().getMark());
				if ( start!=end)
				{
					Document doc = getDocument();
					doc.remove(start, end-start);
				}
			}
		}
		catch ( Exception anyException)
		{
			// A failed remove is only reported when info logging is on; otherwise it is silent.
			if ( LogSetup.IS_LOGGING_INFO)
			{
				LogSetup.LOGGER.info( "catch(Exception anyException). ");
				anyException.printStackTrace();
			}
		}
   }
	private boolean includeReturn = true;
	/**
	 * If includeReturn is true, the original key bindings are used for the
	 * enter key. If it is false, enter no longer goes into the text but
	 * clicks the default button of the root pane instead.
	 */
	public void setIncludeReturn( boolean state) 
	{
		// Repeating the current state does nothing, so the keymap is only swapped on a change.
		if (includeReturn==state) {
			return;
		}
		includeReturn = state;
		if (includeReturn) {
			restoreEnterBinding(this);
		}
		else
		{
			removeEnterBinding(this);
		}
	}
	public boolean isIncludeReturn() 
	{
		return includeReturn;
	}
	private int autoDecimal = -1;
	public void setAutoDecimal(int value)
	{
		// setDatatype() treats the value as a data type, so -2, for instance, also switches the
		// field to implied decimal with 2 places and numerics only.
		autoDecimal = value;
		setDatatype(value);
	}
	public int getAutoDecimal()
	{
		return autoDecimal;
	}
    private final void removeEnterBinding(JTextComponent component) {
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        String noEnter = "ENTER_Binding_Removed";
        // Keymaps added with JTextComponent.addKeymap are registered by name for the whole
        // program. This keymap is therefore built once and shared by every field, and its parent
        // is the keymap of the first component that built it.
        Keymap map = JTextComponent.getKeymap( noEnter);
        if (map == null) {
            map = JTextComponent.addKeymap( noEnter, component.getKeymap());
            // a non-null action is required or the keymap will check the parent
            map.addActionForKeyStroke(enter, new TextAction(noEnter) {
                public void actionPerformed(ActionEvent e) {
                    // Enter clicks the default button.
                    JTextComponent text = (JTextComponent)e.getSource();
                    JRootPane rp = SwingUtilities.getRootPane(text);
                    if (rp != null) {
                        JButton button = rp.getDefaultButton();
                        if (button != null) {
                            button.doClick();
                        }
                    }
                }
            });
        }
        component.setKeymap( map);
    }
	private final void restoreEnterBinding( JTextComponent component)
	{
		// Returns to the keymap captured in the constructor.
		component.setKeymap( originalKeymap);
	}
	//------------------------------------------------------------
	//bit manipulation methods -- reduces typing and mistyping.
	//------------------------------------------------------------
	boolean isStyle( int maskBit)
	{
		return (style & maskBit)!=0;
	}
	void setStyle( int maskBit, boolean state) 
	{
		if (state)
			style = style | maskBit;
		else
			style = style & ~maskBit;
	}
	void setStyle( int maskBit)
	{
		style = style | maskBit;
	}
	void clearStyle( int maskBit)
	{
		style = style & ~maskBit;
	}
	//------------------------------------------------------------
	/**
	 * A string representation of this object.
	 */
	public String toString()
	{
		int fOrder = getFieldOrder();
		int sOrder = getScreenOrder();
		String text = "(field order = "+fOrder+", screen order = "+sOrder+")";
		// The superclass text is appended when either order is 0.
		if ( fOrder==0 || sOrder==0)
			text+= " [ "+super.toString()+" ]";
		return text;
	}
	/**
	 * Length of this field's area in the data buffer.
	 */
	public void setDataBufferLength( int length)
	{
		dataBufferLength = length;
	}
	public int getDataBufferLength()
	{
		return dataBufferLength;
	}
	public int getFieldOrder()
	{
		return fieldOrder;
	}
	public void setFieldOrder( int order) {
		fieldOrder = order;
	}			
	public int getScreenOrder() {
		return screenOrder;
	}
	public void setScreenOrder( int order) {
		screenOrder = order;
	}
	public int getDataBufferPosition() 
	{
		return dataBufferPosition;
	}
	public void setDataBufferPosition( int position) 
	{
		dataBufferPosition = position;
	}
	//		------------------------------------------------------------
	/**
	 * If the SJTextArea is not editable, should it be drawn
	 * in a darker (protected) background?
	 */
	public boolean isDarkenWhenEditingFalse() 
	{
		return isStyle( DARKEN_WHEN_EDITING_FALSE);
	}
	/**
	 *See isDarkenWhenEditingFalse()
	 */
	public void setDarkenWhenEditingFalse( boolean state) 
	{
		setStyle( DARKEN_WHEN_EDITING_FALSE, state);
	}
	/**
	 * Should the data be canonized to upper case? Setting this clears
	 * forced lower case.
	 */
	public boolean isForceUppercase()
	{
		return isStyle( FORCE_UPPERCASE);
	}
	public void setForceUppercase( boolean state) 
	{
		setStyle( FORCE_UPPERCASE, state);
		// Clearing upper case leaves lower case as it is; these setters do not leave both flags
		// set.
		if ( state)
			clearStyle( FORCE_LOWERCASE);
	}
	public boolean isForceLowercase()
	{
		return isStyle( FORCE_LOWERCASE);
	}
	public void setForceLowercase( boolean state) 
	{
		setStyle( FORCE_LOWERCASE, state);
		if ( state)
			clearStyle( FORCE_UPPERCASE);
	}
	//		------------------------------------------------------------
	//		Editing
	//		------------------------------------------------------------
	/**
	 * List of characters allowed in the component.
	 * Only one of inclusion or exclusion lists is in use at one time, the
	 * other is nulled out.
	 */
	public String getIncludeChars() 
	{
		return includeChars;
	}
	public void setIncludeChars( String chars) 
	{
		includeChars = chars;
		excludeChars = null;
	}
	public String getExcludeChars() 
	{
		return excludeChars;
	}
	/**
	 * List of characters not allowed in the component.
	 * Only one of inclusion or exclusion lists is in use at one time, the
	 * other is nulled out.
	 */
	public void setExcludeChars( String chars)	
	{
		excludeChars = chars;
		includeChars = null;
	}
	public boolean isNumericsOnly()
	{
		// True only while the include list equals numericsOnly exactly; the same characters in
		// another order do not count.
		return includeChars!=null ? includeChars.equals(numericsOnly) : false;
	}
	/**
	 * false clears both character lists, including a custom include list set earlier.
	 */
	public void setNumericsOnly( boolean state) 
	{
		if ( state)
		{
			setIncludeChars( numericsOnly);
		}
		else
		{
			setIncludeChars( null);
		}
	}
	public int getDecimalPlaces()
	{
		return decimalPlaces;
	}
	public void setDecimalPlaces( int places) 
	{
		decimalPlaces = places;
	}
	public boolean getImpliedDecimal() 
	{
		return isStyle( IMPLIED_DECIMAL);
	}
	public void setImpliedDecimal( boolean state) 
	{
		setStyle( IMPLIED_DECIMAL, state);
	}
	/**
	 * Required minimum length or 0 for no minimum.
	 */
	public int getMinimumLength()
	{
		return minimumLength;
	}
	public void setMinimumLength( int length)	
	{
		minimumLength = length;
	}
	public String getDefaultValue()
	{
		return defaultValue;
	}
	/**
	 * If the current text is null or an empty string, set the contents
	 * to value
	 */
	public void setDefaultValue( String value)
	{
		// The default only replaces empty text. Existing text stays, and the default goes through
		// setText() validation.
		defaultValue = value;
		String currentText = this.getText();
		if ( currentText==null || currentText.length()==0)
		{
			this.setText( defaultValue);
		}
	}
	/**
	 * If a field is optional, empty contents/ no entry results in non-error
	 */
	public void setOptional( boolean state)
	{
		setStyle( OPTIONAL, state);
	}
	public boolean isOptional()
	{
		return isStyle( OPTIONAL);
	}
	/**
	 * Used to indicate that this field has been 'visited'
	 * for validation purposes.
	 */
	public void setProcessed( boolean state)
	{
		setStyle( PROCESSED, state);
	}
	public boolean isProcessed()
	{
		return isStyle( PROCESSED);
	}
	//		------------------------------------------------------------
	public void finishForm( String formName)
	{
	}
	public void fieldEdits( String fieldName)
	{
	}
	/**
	 * Switches the field to explicit validation (once), then resets the
	 * text to the default value and clears the error state.
	 */
	public void initForm( String formName)
	{
		// The switch to explicit validation and the enter binding change happen only on the first
		// call; later calls just reset.
		if ( isStyle( VALIDATE_EXPLICITLY)==false)
		{
			setStyle( VALIDATE_EXPLICITLY);
			setIncludeReturn( false);
		}
		// The error is cleared after reset(), so the field ends without the error state however
		// the default text validated.
		reset();
		setError( false);
	}
	//		------------------------------------------------------------
	/**
	 * The data type may change at runtime.
	 */
	public int getDatatype()
	{
		return datatype;
	}
	/**
	 *  Sets the current data type for this textfield.
	 *  Values other than the type codes give the number of decimal places;
	 *  negative values mean an implied decimal point.
	 *
	 * @param  type  the type constant that best describes the data to be entered.
	 */
	public void setDatatype( int type )
	{
		// Every branch calls setNumericsOnly(), which replaces the include list and clears the
		// exclude list, so setting a data type discards any custom character lists.
		datatype = type;
		switch ( type )
		{
		case 65536:
			setNumericsOnly( false);
			break;
		case 65537: // digits
			setNumericsOnly( true);
			break;
		case 65538: // date DDMMYY
			setNumericsOnly( false);
			break;
		case 65539: // date MMDDYY
			setNumericsOnly( false);
			break;
		case 65540: // date YYMMDD
			setNumericsOnly( false);
			break;
		default:
			// For example, -2 gives an implied decimal with 2 places, 3 gives 3 decimal places
			// without one, and 0 gives numerics with decimal places unknown (-1). The type codes
			// 65536 to 65540 leave decimal places and implied decimal unchanged.
			if ( type < +0)
			{
				setImpliedDecimal( true);
				setDecimalPlaces( -type);
				setNumericsOnly( true);
			}
			else if ( type>0)
			{
				setImpliedDecimal( false);
				setDecimalPlaces( type);
				setNumericsOnly( true);
			}
			else
			{
				setDecimalPlaces( -1);
				setImpliedDecimal( false);
				setNumericsOnly( true);
			}
			break;
		}
	}
	/**
	 * Only an editable and enabled component can get keyboard focus.
	 */
	@Override public boolean isFocusable() 
	{
		return isEditable() && isEnabled() && super.isFocusable();
	}
	public Color littledarker( Color color) 
	{
		// Each channel is scaled by 0.775 and truncated, so (200, 200, 200) becomes (155, 155,
		// 155). Alpha is dropped.
		double INVFACTOR = 0.775; //make a little darker
		int r = (int)(color.getRed()*INVFACTOR);
		if ( r > 255) r = 255;
		int g = (int)(color.getGreen()*INVFACTOR);
		if ( g > 255) g = 255;
		int b = (int)(color.getBlue()*INVFACTOR);
		if ( b > 255) b = 255;
		return new Color( r, g, b);
	}
	@Override public void setBackground( Color background) 
	{
		super.setBackground( background);
		// The darkened color is recomputed on every background change so it follows the current
		// background.
		backgroundProtected = littledarker( background);
	}
	@Override public Color getBackground() 
	{
		// With the default style, a non-editable field shows the darkened background.
		if ( isDarkenWhenEditingFalse() && isEditable()==false)
		{
			// Built here when setBackground() has not supplied one.
			if ( backgroundProtected==null)
			{
				backgroundProtected = littledarker( super.getBackground());
			}
			return backgroundProtected;
		}
		return super.getBackground();
	}
	public void reset() 
	{
		setText( getDefaultValue());
	}
	public String getResource( String name) 
	{
		return ResourceManager.get( name);
	}
	public String getResource( String name, String value) 
	{
		return ResourceManager.get( name, value);
	}
	protected String getDefaultToolTipText() 
	{
		// A read-only field gets no tooltip, and a mask takes precedence over the data type.
		if ( isEditable()==false)
			return null;
		if ( mask!=null) 
			return mask;
		// The default label is written first but still only catches values other than the case
		// codes. For example, -2 gives "Implied Decimal (2)" and 3 gives "Decimal (3)" with the
		// fallback texts.
		switch ( datatype) 
		{
		default:
			if ( datatype < 0)
				return getResource( "component.entry-field.implied", "Implied Decimal")+
				" ("+(-datatype)+")";
			else if ( datatype > 0)
				return getResource( "component.entry-field.decimal", "Decimal")+
				" ("+(datatype)+")";
			else
				return getResource( "component.entry-field.number", "Number");
		case 65536:
			return null;
		case 65537:
			return getResource( "component.entry-field.digits", "Digits");
		case 65538:
			return getResource( "component.entry-field.dmy", "DDMMYY");
		case 65539:
			return getResource( "component.entry-field.mdy", "MMDDYY");
		case 65540:
			return getResource( "component.entry-field.ymd", "YYMMDD");
		}
	}
	public boolean isMasked()
	{
		return mask!=null;
	}
	public String getMask()
	{
		return mask;
	}
	/**
	 * Sets or clears the input mask. A blank mask clears it.
	 * The tooltip shows the mask, or the default tooltip once the mask
	 * is cleared.
	 */
	public void setMask( String newMask)
	{
		mask = newMask;
		// A blank mask such as "  " is stored as null, so isMasked() is false.
		if ( mask!=null && mask.trim().length()==0)
		{
			mask = null;
		}
		if ( mask!=null)	
		{
			setToolTipText( newMask);
		}
		else
		{
			// When the default tooltip is null, the tooltip already set is left in place.
			String t = getDefaultToolTipText();
			if (t!=null)
			{
				setToolTipText( t);
			}
		}
	}
	//--------------------------------------------------------------------------
	/**
	 * If the component has a mask in use, keeps only the characters at the
	 * '?' and '#' positions of the mask.
	 */
	public String getDemaskedText() 
	{
		// Each mask position indexes the text directly; positions past the end of the text are
		// skipped. Example: mask "##-##" with text "12-34" gives "1234".
		String text = getText();
		if (mask == null || mask.length() == 0) {
			return text;
		}
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < mask.length() && i < text.length(); i++) 
		{
			char maskChar = mask.charAt(i);
			switch (maskChar)
			{
			case '?':
			case '#':
				result.append(text.charAt(i));
				break;
			default:
				break;
			}
		}
		return result.toString();
	}
	public boolean getError()
	{
		return isStyle( ERROR_STATUS);
	}
	//	------------------------------------------------------------
	public void setError( int code, String message)
	{
		if ( code != 0)
			setError( true, message);
		else
			setError( false, message);
		// Must come after setError(). setError(true) sets errorCode to 222 and setError(false)
		// sets it to 0, so assigning first would be overwritten.
		errorCode = code;
	}
	public void setErrorCode( int code)
	{
		if ( code != 0)
			setError( true);
		else
			setError( false);
		// As in setError(int, String), the code is assigned after setError() so it is not
		// overwritten with 222 or 0.
		errorCode = code;
	}
	public int getErrorCode()
	{
		return errorCode;
	}
	/**
	 * The current error message, or null if there is none.
	 */
	public String getErrorMessage() 
	{
		return errorMessage;
	}
	public void setError( boolean state, String errorMessage)
	{
		// setError(boolean) clears errorMessage, so the message is stored after it. When the field
		// is already in error, this still replaces the message and the tooltip.
		setError( state);
		if ( state)
		{
			this.errorMessage = errorMessage;
			this.setToolTipText( errorMessage);
		}
		else
		{
			this.errorMessage = null;
			String text = this.getToolTipText();
			if ( text!=null && text.trim().length()>0)
			{
				this.setToolTipText( getDefaultToolTipText());
			}
		}
	}
	public void setError( boolean state)
	{
		// Without this check, a second setError(true) would save errorColor as errorColorBackup,
		// and the earlier background could not be restored.
		if ( state==getError())
		{
			return;
		}
		setStyle( ERROR_STATUS, state);
		if ( state)
		{
			errorMessage = null;
			// errorCode becomes 222 whenever the error is turned on here; callers that have a code
			// assign theirs afterwards.
			errorCode = 222;
			errorColorBackup = getBackground();
			setBackground( errorColor);
			Toolkit.getDefaultToolkit().beep();
		}
		else
		{
			errorMessage = null;
			errorCode = 0;
			if ( errorColorBackup!=null)
			{
				setBackground( errorColorBackup);
			}
			String text = this.getToolTipText();
			if ( text!=null && text.trim().length()>0)
			{
				this.setToolTipText( getDefaultToolTipText());
			}
		}
	}
	//		------------------------------------------------------------
	public Color getErrorColor()
	{
		return errorColor;
	}
	public void setErrorColor( Color color) 
	{
		errorColor = color;
	}
	//		------------------------------------------------------------
	public Color getBlinkingColor()
	{
		return blinkingColor;
	}
	public void setBlinkingColor( Color color) {
		blinkingColor = color;
	}
	//		------------------------------------------------------------
	public boolean getBlinking()
	{
		return isStyle( BLINKING);
	}
	/**
	 * Blinking is shown by switching the foreground to the blinking color.
	 * The previous foreground color is kept once and restored when blinking
	 * is turned off.
	 */
	public void setBlinking( boolean state) 
	{
		// Because of this check, blinkingColorBackup is only taken when blinking actually turns
		// on, so it holds the foreground from before blinking.
		if ( state==getBlinking())
		{
			return;
		}
		setStyle( BLINKING, state);
		if ( state) {
			blinkingColorBackup = getForeground();
			setForeground( blinkingColor);
		} else {
			// restore
			setForeground( blinkingColorBackup);
		}
	}
	public boolean getInverse() 
	{
		return isStyle( INVERSE);
	}
	public void setInverse( boolean state)
	{
		if ( state==getInverse())
		{
			return;
		}
		setStyle( INVERSE, state);
		// Calling it with true and then false swaps the colors twice and so restores them.
		Color tempColor = getBackground ();
		setBackground ( getForeground ());
		setForeground ( tempColor);
	}

	public boolean getDim() 
	{
		return isStyle( DIM);
	}
	
	/**
	 * Dimming moves the foreground color (or the background, when inverse)
	 * halfway toward the other color; undimming moves it back from the
	 * colors current at the time of the call.
	 */
	public void setDim( boolean state)
	{
		if ( state==getDim())
		{
			return;
		}
		setStyle( DIM, state);
		Color back;
		Color fore;
		int difr;
		int difg;
		int difb;
		int r;
		int g;
		int b;
		// Worked example with foreground (0,0,0) and background (255,255,255): dimming gives
		// (127,127,127), since 255 >> 1 is 127.
		if ( state)
		{
			back = getBackground ();
			fore = getForeground ();
			r = fore.getRed () + back.getRed ();
			g = fore.getGreen () + back.getGreen ();
			b = fore.getBlue () + back.getBlue ();
			r >>= 1;
			g >>= 1;
			b >>= 1;
			if ( r > 255) r = 255;
			if ( r < 0) r = 0;
			if ( g > 255) g = 255;
			if ( g < 0) g = 0;
			if ( b > 255) b = 255;
			if ( b < 0) b = 0;
			if ( getInverse ()) {
				setBackground ( new Color(r,g,b));
			} else {
				setForeground ( new Color(r,g,b));
			}
		} else {
			// Undimming doubles the distance from the background: 255 + 2*(127-255) = -1, clamped
			// to 0, which gives back the foreground (0,0,0) of the example above.
			back = getBackground ();
			fore = getForeground ();
			difr = fore.getRed () - back.getRed ();
			difg = fore.getGreen () - back.getGreen ();
			difb = fore.getBlue () - back.getBlue ();
			r = back.getRed () + (difr<<1);
			g = back.getGreen () + (difg<<1);
			b = back.getBlue () + (difb<<1);
			if ( r > 255) r = 255;
			if ( r < 0) r = 0;
			if ( g > 255) g = 255;
			if ( g < 0) g = 0;
			if ( b > 255) b = 255;
			if ( b < 0) b = 0;
			if ( getInverse ()) {
				setBackground ( new Color(r,g,b));
			} else {
				setForeground ( new Color(r,g,b));
			}
		}
	}
	//		------------------------------------------------------------
	public boolean getUnderline() 
	{
		return isStyle( UNDERLINE);
	}
	//	------------------------------------------------------------
	/**
	 * The underline is only drawn if the current UI provides an
	 * SJCustomView.
	 */
	public void setUnderline( boolean state) 
	{
		if ( state==getUnderline())
		{
			return;
		}
		setStyle(UNDERLINE, state);
		// The style bit is stored even without an SJCustomView, so getUnderline() still reports
		// it.
		SJCustomView customView = getView();
		if ( customView!=null)
		{
			customView.setUnderline( state);
			invalidate(); // mark all components in the view as needing to be revalidated.
			repaint();
		}
	}
	//		------------------------------------------------------------
	public void setAuto( boolean state)
	{
		setStyle( AUTO, state);
	}
	public boolean getAuto()
	{
		return isStyle( AUTO);
	}
	//		------------------------------------------------------------
	public void setRequired( boolean state) 
	{
		setStyle( REQUIRED, state);
	}
	public boolean getRequired()
	{
		return isStyle( REQUIRED);
	}
	//	------------------------------------------------------------
	public void setFull( boolean state) 
	{
		setStyle( FULL, state);
	}
	public boolean getFull()
	{
		return isStyle( FULL);
	}
	/**
	 * The character shown in place of each typed character of a
	 * password field.
	 * 
	 * 0 is the null character.  It does not display anything.
	 */
	public char getPasswordChar()
	{
		return passwordChar;
	}
	/**
	 * Set the echo character.
	 */
	public void setPasswordChar( char ch) 
	{
		passwordChar = ch;
		SJCustomView customView = getView();
		if ( customView!=null)
		{
			customView.setEchoChar( passwordChar);
			invalidate(); // mark all components in the view as needing to be revalidated.
			repaint();
		}
	}
	public boolean getPasswordField()
	{
		return isStyle( PASSWORD_FIELD);
	}
	/**
	 * If state=true, show the characters
	 * given by getPasswordChar() (defaults to '*') in place of the text.
	 */
	public void setPasswordField( boolean state) 
	{
		if ( state==getPasswordField())
			return;
		setStyle( PASSWORD_FIELD, state);
		SJCustomView customView = getView();
		if ( customView!=null)
		{
			// Echo char 0 turns masking off in the view. Without an SJCustomView, only the style
			// bit changes.
			if ( state)
				customView.setEchoChar( passwordChar);
			else
				customView.setEchoChar( (char)0);
			invalidate(); // mark all components in the view as needing to be revalidated.
			repaint();
		}
	}
	//		----------------------------------------
	//		border work
	//		----------------------------------------
	/**
	 * The border settings are delegated to the SJBevelBorder of this field.
	 */
	public boolean getBorderRaised()
	{
		return jBevelBorder.getBorderRaised();
	}
	/**
	 * See getBorderRaised()
	 */
	public void setBorderRaised( boolean state)
	{
		jBevelBorder.setBorderRaised( state);
	}
	/**
	 * See getBorderRaised()
	 */
	public void setBorderHThickness( int thickness)
	{
		jBevelBorder.setBorderHThickness( thickness);
	}
	//----------------------------------------------------------------
	/**
	 * See getBorderRaised()
	 */
	public int getBorderHThickness()
	{
		return jBevelBorder.getBorderHThickness();
	}
	/**
	 * See getBorderRaised()
	 */
	public void setBorderVThickness( int thickness)
	{
		jBevelBorder.setBorderVThickness( thickness);
	}
	//----------------------------------------------------------------
	/**
	 * See getBorderRaised()
	 */
	public int getBorderVThickness()
	{
		return jBevelBorder.getBorderVThickness();
	}
	//------------------------------------------------------------		
	/**
	 * See getBorderRaised()
	 */
	public void setBorderThickness( int thickness)
	{
		jBevelBorder.setBorderThickness( thickness);
	}
	//------------------------------------------------------------		
	/**
	 * See getBorderRaised()
	 */
	public int getBorderThickness()
	{
		return jBevelBorder.getBorderThickness();
	}
	//------------------------------------------------------------
	/**
	 * True once initForm() has switched the field to explicit validation.
	 * Focus changes then no longer validate the text or clear the error.
	 */
	public boolean getValidateExplicitly()
	{
		return isStyle( VALIDATE_EXPLICITLY);
	}
	//		------------------------------------------------------------
	//		Clipboard support work
	//		------------------------------------------------------------
	public void cut()
	{
		// A password field beeps instead of putting its text on the clipboard.
		if ( this.getPasswordField())
		{
			getToolkit().beep();
		}
		else 
		{	
			super.cut();
		}
	}
	//		------------------------------------------------------------
	//		Clipboard support work
	//		------------------------------------------------------------
	public void copy()
	{
		// As in cut(), a password field beeps instead of copying.
		if ( this.getPasswordField())
		{
			getToolkit().beep();
		}
		else 
		{
			super.copy();
		}
	}
	//------------------------------------------------------------		
	public void setAlignment( int alignment)
	{
		this.alignment = alignment;
	}
	public int getAlignment()
	{
		return alignment;
	}
	//------------------------------------------------------------		
	private String explicitToolTipText = null;
	public String  getExplicitToolTipText()
	{
		return explicitToolTipText;
	}
	// remember the tooltip text set on this component
	@Override
	public void setToolTipText( String text)
	{
		// Every tooltip change through this method, including those made by setMask() and
		// setError(), is recorded as explicit.
		super.setToolTipText( text);
		explicitToolTipText = text;
	}
	public void setSelectOnFocus( boolean state)
	{
		selectOnFocus = state;
	}
	public boolean getSelectOnFocus()
	{
		return selectOnFocus;
	}
	//------------------------------------------------------------
	//FocusListener methods
	//------------------------------------------------------------
	/**
	 * Unless validation is explicit, we check the value of the textbox when
	 * the focus leaves the field.
	 */
	@Override
	public void focusLost( FocusEvent event) 
	{
		if ( isStyle( VALIDATE_EXPLICITLY)==false)
			validateData();
	}
	//------------------------------------------------------------
	/**
	 * Unless validation is explicit, the error state is cleared when the
	 * field gets the focus. Optionally the whole text is selected.
	 */		
	@Override
	public void focusGained( FocusEvent event) 
	{
		if ( isStyle( VALIDATE_EXPLICITLY)==false)
			setError( false);
		// select the entire field
		if ( selectOnFocus)
		{
			moveCaretPosition( 0);
			selectAll();
			repaint();
		}
	}			
	//------------------------------------------------------------
	/**
	 * Overridden in this object so we can sanitize the text before
	 * handing it off to JFC.
	 */
	@Override 
	public void setText( String text)
	{
		// A null text becomes "" and is always passed on. Any other text equal to the current text
		// returns early without being validated again. Embedded NUL characters become spaces, and
		// what gets stored is the result of validateData(), not the argument.
		if( text==null)
			text = "";
		else
		{
			String curText = getText();
			if ( text.equals( curText)) {
				return;
			}
			text = text.replace( (char)0x00, ' '); // no embedded NULLS please.
		}
		super.setText( validateData( text));
	}
	/*
	 * Revalidates the current text.
	 */
	public void validateData() 
	{
		// Calls super.setText() directly, so the text is revalidated even when it is unchanged,
		// and no NUL replacement happens.
		super.setText( validateData( this.getText()));
	}
	//----------------------------------------------------------------	
	public void validateData( Locale locale)
	{
		// The locale is kept and used by every later validation, including those from setText()
		// and focusLost().
		curLocale = locale;
		super.setText( validateData( this.getText()));
	}
	private int minimumValue = 0;
	private int maximumValue = 0;
	public void setMinimumValue( int value)
	{
		minimumValue = value;
	}
	public int getMinimumValue()
	{
		return minimumValue;
	}
	public void setMaximumValue( int value)
	{
		maximumValue = value;
	}
	public int getMaximumValue()
	{
		return maximumValue;
	}
	//----------------------------------------------------------------	
	private String validateData( String text)
	{
		return SJCustomDocument.validateData( this, text, curLocale,
								minimumValue, maximumValue);
	}
}
