/*
 * Wraps JOptionPane.showOptionDialog behind a configurable object. Setters record the text, title,
 * button set, icon, default button and optional custom button labels, and showOptionPane turns
 * them into JOptionPane arguments, shows the modal dialog and converts the chosen index into an
 * MB_ answer code. The dialog is shown directly on the Swing event thread, or through
 * invokeAndWait from any other thread, so callers block until the user answers. getValue,
 * getTitle, getIconType, getDefault and getOption all show the dialog and return the answer as
 * text. A stored Handle can be passed to another Handle, and setIO then forwards an IO to that
 * second handle once.
 */
package com.welbenex.ecs.jfc;

import com.welbenex.ecs.exec.Handle;
import com.welbenex.ecs.exec.IO;
import com.welbenex.ecs.exec.LNF;
import com.welbenex.ecs.exec.ResourceManager;

import java.awt.Component;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The overrides of show and setVisible below open a JOptionPane instead of this dialog.
 */
public final class LMessageBox extends JDialog {

    /**
     * Button-set codes for setType; setType turns any other value into MB_OK.
     */
    public static final int MB_OK  = 1;
    public static final int MB_YES_NO = 2;
    public static final int MB_OK_CANCEL = 3;
    public static final int MB_YES_NO_CANCEL = 4;

    /**
     * Answer codes returned by showOptionPane and accepted by setDefault; MB_YES has the same
     * value as MB_OK, so an OK press and a Yes press read the same.
     */
    public static final int MB_YES = 1;
    public static final int MB_NO = 2;
    public static final int MB_CANCEL = 3;

    /**
     * Icon codes for setIconType; MB_DEFAULT_ICON leaves the message type that the button set or
     * the custom labels chose.
     */
    public static final int MB_DEFAULT_ICON = 1;
    public static final int MB_WARNING_ICON = 2;
    public static final int MB_ERROR_ICON = 3;
	    
    /**
     * Button labels looked up through ResourceManager with English fallbacks, read once per
     * instance at construction.
     */
    private String YES = ResourceManager.get("component.message-box.yes","Yes");
    private String NO = ResourceManager.get("component.message-box.no","No");
    private String OK = ResourceManager.get("component.message-box.ok","OK");
    private String CANCEL = ResourceManager.get("component.message-box.cancel","Cancel");

    static {
        // Runs once at class load, so the native look and feel is set before any dialog of this
        // class is built.
        LNF.setNativeLookAndFeel();
    }

    public LMessageBox() {
    }
    
    public LMessageBox( Frame owner ) {
	super(owner);
    }
    
    public LMessageBox( Frame owner, String title ) {
	super(owner,title);
    }
    
    public LMessageBox( Frame owner, String title, boolean modal ) {
	super(owner,title,modal);
    }

    /**
     * Decodes a packed type word: the low two bits pick the button set, bit 0x1000 or else 0x2000
     * picks the default button, and bit 0x100 or else 0x200 picks the icon. For example, 0x1101
     * gives guimode 1, so MB_YES_NO, with No as the default and a warning icon.
     */
    public LMessageBox( String text, String title, int type ) {
        super();
        
        setTitle(title);
        setValue(text);
        
        int guimode = type & 0x00000003;
        switch ( guimode ) {
        case 0:
            setType(MB_OK);
            break;
        case 1:
            setType(MB_YES_NO);
            break;
        case 2:
            setType(MB_OK_CANCEL);
            break;
        case 3:
            setType(MB_YES_NO_CANCEL);
            break;
        }
        
        if ( (type & 0x00001000) == 0x00001000 ) {
            setDefault(MB_NO);
        }
        else if ( (type & 0x00002000) == 0x00002000 ) {
            setDefault(MB_CANCEL);
        }
        
        if ( (type & 0x00000100) == 0x00000100 ) {
            setIconType(MB_WARNING_ICON);
        }
        else if ( (type & 0x00000200) == 0x00000200 ) {
            setIconType(MB_ERROR_ICON);
        }
    }
    
    /**
     * Sets the message body, not the dialog title.
     */
    public void setImplicitTitle( String value ) {
        setValue(value);
    }
    
    /**
     * NUL characters become spaces before trimming; null stays null.
     */
    public void setValue( String text ) {
        if ( text != null ) {
	    this.text = text.replace((char)0,' ').trim();
	}
	else {
	    this.text = null;
	}
    }

    private boolean gotten = false;
    
    /**
     * Sets gotten before showing, so a later show() does not open the dialog again; the answer
     * code comes back as its decimal string, for example "2" for No.
     */
    public String getValue() {
        gotten = true;
        showOptionPane();
        return String.valueOf(returnValue);
    }

    public void setTitle( String title ) {
	if ( title != null ) {
	    this.title = title.replace((char)0,' ').trim();
	}
	else {
	    this.title = null;
	}
    }

    /**
     * Shows the dialog and returns the answer, as getValue does; the stored title is read only by
     * showOptionPane.
     */
    public String getTitle() {
        return getValue();
    }
    
    /**
     * Keeps only the four MB_ button-set codes; anything else, including 0, becomes MB_OK.
     */
    public void setType( int type ) {
	switch (type) {
	case MB_OK:
	case MB_YES_NO:
	case MB_OK_CANCEL:
	case MB_YES_NO_CANCEL:
	    this.type = type;
	    break;
	default:
	    this.type = MB_OK;
	    break;
	}
    }
    
    public void setIconType( int icon ) {
        switch (icon) {
        case MB_DEFAULT_ICON:
        case MB_WARNING_ICON:
        case MB_ERROR_ICON:
            this.icon = icon;
            break;
        default:
            this.icon = MB_DEFAULT_ICON;
            break;
        }
    }
    
    /**
     * Like getDefault and getOption, this shows the dialog and returns the answer string, not a
     * stored setting.
     */
    public String getIconType() {
        return getValue();
    }

    /**
     * Unknown codes reset the value to 0, which means no preselected button; with custom labels
     * the code is read as a 1-based button position.
     */
    public void setDefault( int defaultValue ) {
	switch ( defaultValue ) {
	case MB_YES:
	case MB_NO:
	case MB_CANCEL:
	    this.defaultValue = defaultValue;
	    break;
	default:
	    this.defaultValue = 0;
	    break;
	}
    }
    
    public String getDefault() {
        return getValue();
    }

    private String text = null;
    private String title = null;
    private int type = MB_OK;
    /**
     * Starts at 0, which matches no icon case in showOptionPane, so the button set alone decides
     * the message type until setIconType is called.
     */
    private int icon = 0;
    private int defaultValue = 0;

    /**
     * Skips showing once getValue has displayed the dialog; gotten is never reset, so after one
     * getValue this does nothing.
     */
    public void show() {
	if ( gotten == false ) {
	    showOptionPane();
	}
    }

    /**
     * setVisible(false) is ignored, since the option pane closes itself when it is answered.
     */
    public void setVisible( boolean state ) {
        if ( state == true ) {
            showOptionPane();
        }
    }
    
    private Vector optionsMaster = null;
    
    /**
     * Appends a custom button label; a null or blank value discards every label collected so far
     * and returns to the standard button sets.
     */
    public void setOption( String value ) {
        if ( value == null || value.trim().length() == 0 ) {
            optionsMaster = null;
            return;
        }
        
        if ( optionsMaster == null ) {
            optionsMaster = new Vector();
        }
        
        optionsMaster.addElement(value);
    }
    
    public String getOption() {
        return getValue();
    }
    
    private LComponent window;
    
    public void setWindow( LComponent window ) {
        this.window = window;
    }

    /**
     * Uses the component of the current IO handle as the parent; any exception or error along that
     * chain, including a failed cast to LWindow, leaves the previous window unchanged.
     */
    public void setWindow() {
        try {
            window = (LWindow)IO.getCurrentIONoCreate().getIOHandle().getComponent();
        }
        catch( Throwable e ) {
        }
    }
    
    /**
     * Written by whichever thread shows the dialog and read back after the dialog closes.
     */
    private int resultValue = 0;
    
    public void setResultValue( int value ) {
        this.resultValue = value;
    }

    public int getResultValue() {
        return this.resultValue;
    }

    /**
     * Builds the JOptionPane arguments from the stored settings, shows the dialog and maps the
     * selected index to an answer code, which is also stored in returnValue.
     */
    public int showOptionPane() {
        int result = 0;
        
        boolean custom = false;
        Object options[] = null;
        Object initialValue = null;
        int optionType = 0;
        int messageType = 0;

        // build the custom options
        if ( optionsMaster != null ) {
            // Custom labels replace the standard sets. defaultValue is read as a 1-based position,
            // so 2 with three labels preselects the second label.
            custom = true;
            options = new Object[optionsMaster.size()];
            optionsMaster.copyInto(options);
            
            if ( defaultValue > 0 && defaultValue <= options.length ) {
                initialValue = options[defaultValue-1];
            }
            
            // With custom labels and the default icon, more than one label gives a question icon
            // and a single label gives an information icon.
            switch ( icon ) {
            case MB_DEFAULT_ICON:
                if (options.length > 1) {
                    messageType = JOptionPane.QUESTION_MESSAGE;
                }
                else {
                    messageType = JOptionPane.INFORMATION_MESSAGE;
                }
                break;
            case 4:
                messageType = JOptionPane.INFORMATION_MESSAGE;
                break;
            case 5:
                messageType = JOptionPane.QUESTION_MESSAGE;
                break;
            case 6:
                messageType = JOptionPane.PLAIN_MESSAGE;
                break;
            }
        }
        
        // build the default options
        if ( options == null ) {
        	// Reached only without custom labels; each button set fixes the labels, the
        	// JOptionPane option type and the message type.
        	try {
        		switch ( type ) {
        		case MB_OK:
        			options = new Object[] { OK };
        			optionType = JOptionPane.DEFAULT_OPTION;
        			messageType = JOptionPane.INFORMATION_MESSAGE;
        			break;
        		case MB_YES_NO:
        			options = new Object[] { YES , NO };
        			optionType = JOptionPane.YES_NO_OPTION;
        			messageType = JOptionPane.QUESTION_MESSAGE;
        			break;
        		case MB_OK_CANCEL:
        			options = new Object[] { OK , CANCEL };
        			optionType = JOptionPane.OK_CANCEL_OPTION;
        			messageType = JOptionPane.INFORMATION_MESSAGE;
        			break;
        		case MB_YES_NO_CANCEL:
        			options = new Object[] { YES , NO , CANCEL };
        			optionType = JOptionPane.YES_NO_CANCEL_OPTION;
        			messageType = JOptionPane.QUESTION_MESSAGE;
        			break;
        		}
        	}
        	catch ( Exception e ) {}
        }
        
        // Warning and error icons override the message type chosen above, for custom and standard
        // buttons alike.
        switch ( icon ) {
        case MB_WARNING_ICON:
            messageType = JOptionPane.WARNING_MESSAGE;
            break;
        case MB_ERROR_ICON:
            messageType = JOptionPane.ERROR_MESSAGE;
            break;
        }
        
        // Maps MB_YES, MB_NO and MB_CANCEL to positions 0, 1 and 2 of the standard labels, so with
        // MB_OK_CANCEL a default of MB_NO preselects Cancel. A position past the end, such as
        // MB_NO with MB_OK's single button, throws and is swallowed, which leaves no button
        // preselected.
        try {
            if ( initialValue == null ) {
                switch (defaultValue) {
                case MB_YES:
                	initialValue = options[0];
                	break;
                case MB_NO:
                    initialValue = options[1];
                    break;
                case MB_CANCEL:
                    initialValue = options[2];
                    break;
                }
        	}
        }
        catch ( Exception e ) {
        }

	Component parentComponent = null;
	if ( this.window != null ) {
            parentComponent = (Component)this.window;
        }
	
        // Final copies, so the anonymous Runnable below can read the same arguments.
        final Component passParentComponent = parentComponent;
	final String passText = this.text;
	final String passTitle = this.title;
	final int passOptionType = optionType;
	final int passMessageType = messageType;
	final Object passOptions [] = options;
	final Object passInitialValue = initialValue;

        // Resets the stored result to 0 before showing, so if invokeAndWait throws, the result
        // reads as index 0.
        this.setResultValue(result);
        // On the event thread the dialog is shown inline; on any other thread, invokeAndWait runs
        // it on the event thread and blocks this thread until the user answers.
        if ( SwingUtilities.isEventDispatchThread() ) {
            result = JOptionPane.showOptionDialog(parentComponent,
                                                  this.text,
                                                  this.title,
                                                  optionType,
                                                  messageType,
                                                  null,
                                                  options,
                                                  initialValue);

            this.setResultValue(result);
        }
        else {
            try {
                SwingUtilities.invokeAndWait((Runnable)new Runnable() {
                        public void run() {
                            int result =
                                JOptionPane.showOptionDialog(passParentComponent,
                                                             passText,
                                                             passTitle,
                                                             passOptionType,
                                                             passMessageType,
                                                             null,
                                                             passOptions,
                                                             passInitialValue );
                            LMessageBox.this.setResultValue(result);
                        }
                    } );
            }
            catch( Throwable e ) {
            }
        }

        result = this.getResultValue();
        
        // Custom answers are 1-based positions; closing the dialog, which JOptionPane reports as
        // -1, gives 0.
        if ( custom ) {
            this.returnValue = result + 1;
            return this.returnValue;
        }
            
        // For the standard sets, index 0 is Yes or OK, index 1 is No (Cancel for OK/Cancel) and
        // index 2 is Cancel. Closing the window gives MB_OK for the OK set, MB_NO for Yes/No and
        // MB_CANCEL for the others.
        switch ( result ) {
        case 0:
            this.returnValue = MB_YES;
            break;
        case 1:
            this.returnValue = (this.type == MB_OK_CANCEL ? MB_CANCEL : MB_NO);
            break;
        case 2:
            this.returnValue = MB_CANCEL;
            break;
        default:
        	switch ( this.type ) {
        	case MB_OK:
        	    this.returnValue = MB_OK;
        		break;
        	case MB_YES_NO:
                this.returnValue = MB_NO;
        	    break;
        	default:
                this.returnValue = MB_CANCEL;
        		break;
        	}
        	break;
        }
        
        return this.returnValue;
    }
    
    private int returnValue = 0;
    
    private Handle myHandle;

    public Handle getHandle() {
        return myHandle;
    }
    
    public void setHandle(Handle myHandle) {
        this.myHandle = myHandle;
    }

    private Handle saveHandle = null;

    /**
     * Remembers copyHandle for setIO and passes myHandle to copyHandle.set.
     */
    public void setHandleIn(Handle copyHandle) {
        saveHandle = copyHandle;
        copyHandle.set(myHandle);
    }
    
    public Handle getHandleIn() {
        return myHandle;
    }
    
    /**
     * Forwards io once to the handle saved by setHandleIn and then forgets it; without a prior
     * setHandleIn, or on a second call, nothing happens.
     */
    public void setIO( IO io ) {
	if ( saveHandle != null ) {
	    saveHandle.setIO(io);
	    saveHandle = null;
	}
    }

}
