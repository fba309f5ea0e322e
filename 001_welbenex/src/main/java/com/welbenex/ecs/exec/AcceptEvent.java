/*
 * Represents one input occurrence as a source object, a category type (EVENT, TERMINATION,
 * EXCEPTION, TIMEOUT or KEY), an integer value, an optional originating EventObject and two extra
 * data integers. For EVENT types the value range picks the subkind: 0 to 0xf9f is a command, 0xfa0
 * to 0x3e7f a notify, 0x3e80 and up a message, and negatives are custom. getExceptionValue,
 * isExceptionCondition and getTerminationValue check explicitly set override values first, then
 * derive a code from type and value. Mouse position and button status are held in static fields
 * shared by every instance. The window and control accessors expect the source to be a Handle and
 * fall back when it is not.
 */
package com.welbenex.ecs.exec;

import java.awt.event.KeyEvent;
import java.util.EventObject;

public final class AcceptEvent
{
    public static final int CMD_CLOSE = 1;
    public static final int CMD_GOTO = 3;
	public static final int CMD_CLICKED = 4;
	public static final int CMD_DBLCLICK = 5;		// Double-click occurred
	public static final int CMD_ACTIVATE = 6;
	public static final int CMD_TABCHANGED = 7;
	public static final int CMD_HELP = 8;
	
	
	public static final int CMD_WINDOWREMOVED = 300;
	
	public static final int NTF_SELCHANGE = 4099;
	public static final int NTF_CHANGED = 4100;
	public static final int NTF_PL_NEXT = 4101;
	public static final int NTF_PL_PREV = 4102;
	public static final int NTF_PL_NEXTPAGE = 4103;
	public static final int NTF_PL_PREVPAGE = 4104;
	public static final int NTF_PL_FIRST = 4105;
	public static final int NTF_PL_LAST = 4106;
	public static final int NTF_PL_SEARCH = 4107;

	public static final int NTF_RESIZED = 4114;


	public static final int MSG_SB_NEXT = 16385;
	public static final int MSG_SB_PREV = 16386;
	public static final int MSG_SB_NEXTPAGE = 16387;
	public static final int MSG_SB_PREVPAGE = 16388;
	public static final int MSG_SB_THUMB = 16389;
	public static final int MSG_SB_THUMBTRACK = 16390;
	public static final int MSG_VALIDATE = 16391;
	public static final int MSG_BEGIN_ENTRY = 16392;
	public static final int MSG_FINISH_ENTRY = 16393;
	public static final int MSG_CANCEL_ENTRY = 16394;
	public static final int MSG_GOTO_CELL = 16395;
	public static final int MSG_GOTO_CELL_MOUSE = 16396;
	public static final int MSG_MENU_INPUT = 16397;
	public static final int MSG_INIT_MENU = 16398;
	public static final int MSG_END_MENU = 16399;
	public static final int MSG_BITMAP_CLICKED = 16400;
	public static final int MSG_BITMAP_DBLCLICK = 16401;
	public static final int MSG_HEADING_CLICKED = 16402;
	public static final int MSG_HEADING_DBLCLICK = 16403;
	public static final int MSG_GOTO_CELL_DRAG = 16404;
	public static final int MSG_HEADING_DRAGGED = 16405;
	public static final int MSG_BEGIN_DRAG = 16406;
	public static final int MSG_END_DRAG = 16407;
	public static final int MSG_BEGIN_HEADING_DRAG = 16408;
	public static final int MSG_END_HEADING_DRAG = 16409;
	public static final int MSG_COL_WIDTH_CHANGED = 16410;
	public static final int MSG_TV_SELCHANGING = 16411;
	public static final int MSG_TV_SELCHANGE = 16412;
	public static final int MSG_TV_EXPANDING = 16413;
	public static final int MSG_TV_EXPANDED = 16414;
	public static final int MSG_CLOSE = 16415;
	public static final int MSG_SPIN_UP = 16416;
	public static final int MSG_SPIN_DOWN = 16417;

	public static final int MSG_PAGED_NEXT = 16419;
	public static final int MSG_PAGED_PREV = 16420;
	public static final int MSG_PAGED_NEXTPAGE = 16421;
	public static final int MSG_PAGED_PREVPAGE = 16422;
	public static final int MSG_PAGED_FIRST = 16423;
	public static final int MSG_PAGED_LAST = 16424;
	public static final int MSG_GRID_RBUTTON_DOWN = 16426;
	public static final int MSG_GRID_RBUTTON_UP = 16427;
	public static final int MSG_TV_DBLCLICK = 16428;
	public static final int MSG_WB_BEFORE_NAVIGATE = 16429;
	public static final int MSG_WB_NAVIGATE_COMPLETE = 16430;
	public static final int MSG_WB_DOWNLOAD_BEGIN = 16431;
	public static final int MSG_WB_DOWNLOAD_COMPLETE = 16432;
	public static final int MSG_WB_PROGRESS_CHANGE = 16433;
	public static final int MSG_WB_STATUS_TEXT_CHANGE = 16434;
	public static final int MSG_WB_TITLE_CHANGE = 16435;
	
	
	public static final int EVENT = 0;
	public static final int TERMINATION = 1;
	public static final int EXCEPTION = 2;
	public static final int TIMEOUT = 3;
	public static final int KEY = 4;

	/**
	 * Order matters: a nonzero override wins, then an EXCEPTION type's own value, then a code
	 * derived from the EVENT range. For example, an EVENT with value 4100 (NTF_CHANGED) has no
	 * override, is a notify, and returns W_EVENT (0x60); a KEY or TERMINATION event with no
	 * override returns 0.
	 */
	public int getExceptionValue(){
		if (this.exceptionValue != 0){
			return this.exceptionValue;
		}
		if (this.type == EXCEPTION){
			return this.value;
		}
		if (this.isCommandEvent() || this.isNotifyEvent()) return W_EVENT;
		if (this.isMessageEvent()) return W_MESSAGE;
		if (this.type == TIMEOUT) return W_TIMEOUT;
		return 0;
	}
	
	/**
	 * Follows the same branch order as getExceptionValue but returns true once a branch matches,
	 * so an EXCEPTION type whose value is 0 still counts here even though getExceptionValue
	 * returns 0. Custom (negative) events, KEY and TERMINATION types give false unless an override
	 * is set.
	 */
	public boolean isExceptionCondition(){
		if (this.exceptionValue != 0){
			return true;
		}
		if (this.type == EXCEPTION){
			return true;
		}
		if (this.isCommandEvent() || this.isNotifyEvent()) return true;
		if (this.isMessageEvent()) return true;
		if (this.type == TIMEOUT) return true;
		return false;
	}
	
	/**
	 * A nonzero override wins; otherwise only a TERMINATION type reports its value, and every
	 * other type gives 0.
	 */
	public int getTerminationValue(){
		if (this.terminationValue != 0){
			return this.terminationValue;
		} 
		if (this.type == TERMINATION){
			return this.value;
		}
		return 0;			
	}

	/**
	 * Zero is the "not set" marker for both overrides, so passing 0 here or to setTerminationValue
	 * clears the override and restores the derived result.
	 */
	public void setExceptionValue(int value){
		this.exceptionValue = value;
	}
	
	public void setTerminationValue(int value){
		this.terminationValue = value;
	}
	
	/**
	 * The type defaults to EVENT, so the value is read as a command, notify, message or custom
	 * code.
	 */
	public AcceptEvent(Object source, int value)
	{
		this(source, EVENT, value, (EventObject)null, 0, 0);
	}
	public AcceptEvent(Object source, int type, int value)
	{
		this(source, type, value, (EventObject)null, 0, 0);
	}
	public AcceptEvent(Object source, int type, int value, EventObject eventObject)
	{
		this(source, type, value, eventObject, 0, 0);
	}
	public AcceptEvent(Object source, int type, int value, EventObject eventObject, int eventData1)
	{
		this(source, type, value, eventObject, eventData1, 0);
	}
	/**
	 * The key code becomes the value and the KeyEvent the event object; a null key throws
	 * NullPointerException from getKeyCode. Because the type is KEY, the GOTO remapping in the
	 * full constructor never applies.
	 */
	public AcceptEvent(Object source, KeyEvent key)
	{
		this(source, KEY, key.getKeyCode(), key);
	}
	/**
	 * Every other constructor delegates here, passing 0 for any data integer and null for any
	 * event object it does not take.
	 */
	public AcceptEvent(Object source, int type, int value, EventObject eventObject, int eventData1, int eventData2)
	{
		// A GOTO event without a source event is reported as a window removal.
		if ((type == EVENT) && (eventObject == null) && (value == CMD_GOTO))
		{
			// The remap happens before setValue, so getValue reports 300 (CMD_WINDOWREMOVED),
			// which is still below 4000 and therefore still a command event.
			value = CMD_WINDOWREMOVED;
		}		
		setSource(source);
		setType(type);
		setValue(value);
		setEventObject(eventObject);
		setEventData1(eventData1);
		setEventData2(eventData2);
	}
	public Object getSource()
	{
		return source;
	}
	public void setSource(Object source)
	{
		this.source = source;
	}
	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public int getValue()
	{
		return value;
	}
	public void setValue(int value)
	{
		this.value = value;
	}
	public EventObject getEventObject()
	{
		return sourceEvent;
	}
	public void setEventObject(EventObject value)
	{
		sourceEvent = value;
	}
	/**
	 * The source is cast to Handle by getWindow, getControlHandle and getControlId; any other
	 * object is accepted here.
	 */
	private Object source;
	private EventObject sourceEvent;
	private int type = EVENT;
	private int value;
	private int eventData1;
	private int eventData2;
	/**
	 * Both overrides start at 0, meaning unset, and are only changed through their setters.
	 */
	private int terminationValue;	
	private int exceptionValue;	

	/**
	 * These codes are what getExceptionValue derives: W_TIMEOUT for TIMEOUT types, W_EVENT for
	 * command and notify events, W_MESSAGE for message events.
	 */
	public static final int W_TIMEOUT = 0x63;
	public static final int W_CONVERSION_ERROR = 0x62;
	public static final int W_NO_FIELDS	= 0x61;
	public static final int W_EVENT	= 0x60;	// Used for All Windows events
	public static final int W_MESSAGE = 0x5f;	// Windows Control Message

	
	
	/**
	 * Mouse codes run consecutively from 0x50 to 0x59, just below the W_ codes at 0x5f to 0x63.
	 */
	public static final int E_MOUSE_MOVED = 0x50;
	public static final int E_LEFT_BUTTON_PUSHED = 0x51;	// Left mouse button pushed
	public static final int E_LEFT_BUTTON_RELEASED = 0x52;	// Left mouse button released
	public static final int E_LEFT_BUTTON_DBL_CLICKED = 0x53;	// Left mouse button double-clicked
	public static final int E_MIDDLE_BUTTON_PUSHED = 0x54;	// Middle mouse button pushed
	public static final int E_MIDDLE_BUTTON_RELEASED = 0x55;	// Middle mouse button released
	public static final int E_MIDDLE_BUTTON_DBL_CLICKED = 0x56;	// Middle mouse button double-clicked
	public static final int E_RIGHT_BUTTON_PUSHED = 0x57;	// Right mouse button pushed
	public static final int E_RIGHT_BUTTON_RELEASED = 0x58;	// Right mouse button released
	public static final int E_RIGHT_BUTTON_DBL_CLICKED = 0x59;	// Right mouse button double-clicked

	
	/**
	 * Mouse state is class-wide rather than per event, so a setter call changes what every later
	 * getter call sees. The starting values are row 1, column 1 and button statuses 0, 2 and 0 as
	 * written.
	 */
	private static int mouseRow = 1;
	private static int mouseColumn = 1;
	private static int	lButtonStatus = 0;
	private static int	mButtonStatus = 2;
	private static int	rButtonStatus = 0;
	
	/** Get current mouse row (1 based) */
	public static int getMouseRow(){ return mouseRow; }
	/** Get current mouse column (1 based) */
	public static int getMouseColumn(){ return mouseColumn; }

	/** Get current Left Button status */
	public static int getLButtonStatus(){ return lButtonStatus; }
	/** Get current Middle Button status */
	public static int getMButtonStatus(){ return mButtonStatus; }
	/** Get current Right Button status */
	public static int getRButtonStatus(){ return rButtonStatus; }


	/** Set current mouseRow (1 based) */
	public static void setMouseRow(int value){ mouseRow=value; }
	/** Set current mouseColumn (1 based) */
	public static void setMouseColumn(int value){ mouseColumn=value; }

	/** Set current Left Button status */
	public static void setLButtonStatus(int value){ lButtonStatus=value; }
	/** Set current Middle Button status */
	public static void setMButtonStatus(int value){ mButtonStatus=value; }
	/** Set current Right Button status */
	public static void setRButtonStatus(int value){ rButtonStatus=value; }

	public int getEventData1(){return eventData1; }
	public void setEventData1(int value){ eventData1 = value;}
	public int getEventData2(){return eventData2; }
	public void setEventData2(int value){ eventData2 = value;}

	public boolean isEvent(){
		return (type == EVENT);
	}
	public boolean isTermination(){
		return (type == TERMINATION);
	}
	public boolean isException(){
		return (type == EXCEPTION);
	}
	public boolean isTimeout(){
		return (type == TIMEOUT);
	}
	public boolean isKey(){
		return (type == KEY);
	}
	
	/**
	 * Returns the value, not the type, so for an EVENT it is the command, notify or message code.
	 */
	public int getEventType(){
		return getValue();
	}
	
	/**
	 * Catching Throwable means a non-Handle source (ClassCastException), a null source
	 * (NullPointerException) or a failing getWindowHandle call all yield Handle.NULL.
	 */
	public com.welbenex.ecs.exec.Handle getWindow()
	{
		try
		{
			return ((Handle) source).getWindowHandle();
		}
		catch (Throwable t)
		{
			return Handle.NULL;
		}
	}

	/**
	 * Casting null succeeds, so a null source returns null rather than Handle.NULL; only a source
	 * of another class falls back to Handle.NULL.
	 */
	public Handle getControlHandle()
	{
		try
		{
			return (Handle) source;
		}
		catch (Throwable t)
		{
			return Handle.NULL;
		}
	}

	/**
	 * Returns 0 when the source is null, is not a Handle, or getId throws.
	 */
	public int getControlId()
	{
		try
		{
			return ((Handle) source).getId();
		}
		catch (Throwable t)
		{
			return 0;
		}
	}

	/**
	 * Once either setTerminatingEvent method is called the override stays on for this instance;
	 * later calls only change the stored answer.
	 */
	private boolean terminatingEvent = false;
	private boolean terminatingEventOverride = false;
	
	/**
	 * Without an override, command and notify events terminate and message and custom events do
	 * not. For example, MSG_VALIDATE (16391) is at least 16000, so it is a message and returns
	 * false.
	 */
	public boolean isTerminatingEvent()
	{
		if (terminatingEventOverride)
		{
			return terminatingEvent;
		}
		return isCommandEvent() || isNotifyEvent();
	}

	public void setTerminatingEvent() {
		setTerminatingEvent(true);
	}
	
	/**
	 * Passing false forces a command or notify event to be treated as non-terminating, since the
	 * override bypasses the range test.
	 */
	public void setTerminatingEvent(boolean state) {
		terminatingEvent = state;
		terminatingEventOverride = true;
	}
	
	
	/** Is event is terminating in any way?.
	 * @return	true if event is terminating
	 */
	
	public boolean isTerminating() {
		// Only EVENT types consult isTerminatingEvent; TERMINATION, EXCEPTION, TIMEOUT, KEY and
		// any unrecognised type number all return true.
		switch (type) {
			case EVENT:
				return isTerminatingEvent();
			case TERMINATION:
			case EXCEPTION:
				return true;
			case TIMEOUT:
				return true;
			case KEY:
				return true;
		}
		return true;
	}

	public boolean isCommandEvent()
	{
		if (type != EVENT) return false;
		// 0xfa0 is 4000, so CMD_CLOSE (1) through CMD_WINDOWREMOVED (300) all fall in this range.
		return (value >= 0) && (value < 0xfa0);
	}

	public boolean isNotifyEvent()
	{
		if (type != EVENT) return false;
		// Covers 4000 through 15999, which holds the NTF_ constants from 4099 to 4114.
		return (value >= 0xfa0) && (value < 0x3e80);
	}
	
	/**
	 * Gives 1 only for EVENT types whose value is in the notify range; all other types and ranges
	 * give 0.
	 */
	public int getReasonForEntry()
	{
		return isNotifyEvent() ? 1 : 0;
	}

	public boolean isMessageEvent()
	{
		if (type != EVENT) return false;
		// 0x3e80 is 16000, so every MSG_ constant (16385 and up) qualifies, with no upper bound.
		return (value >= 0x3e80);
	}

	public boolean isCustomEvent()
	{
		if (type != EVENT) return false;
		// Negative values are left for custom events and match none of the named constants.
		return (value < 0);
	}
	
	/**
	 * Works for any type's value, not just events. A value with no case falls back to its decimal
	 * text; for example 16418, between MSG_SPIN_DOWN and MSG_PAGED_NEXT, returns "16418". Names
	 * use hyphens where the constants use underscores.
	 */
	public static String nameOfValue(int value)
	{
		String valueString = "" + value;
		switch (value)
		{
			case CMD_CLOSE	:
				valueString = "CMD-CLOSE";
				break;
			case CMD_GOTO : 
				valueString = "CMD-GOTO";
				break;
			case CMD_HELP:
				valueString = "CMD-HELP";
				break;
			case CMD_DBLCLICK:
				valueString = "CMD-DBLCLICK";
				break;
			case CMD_ACTIVATE:
				valueString = "CMD-ACTIVATE";
				break;
			case CMD_TABCHANGED:
				valueString = "CMD-TABCHANGED";
				break;
			case CMD_CLICKED:
				valueString = "CMD-CLICKED";
				break;
			case CMD_WINDOWREMOVED:
				valueString = "CMD-WINDOWREMOVED";
				break;


			case NTF_CHANGED : 
				valueString = "NTF-CHANGED";
				break;
			case NTF_PL_NEXT : 
				valueString = "NTF-PL-NEXT";
				break;
			case NTF_PL_PREV : 
				valueString = "NTF-PL-PREV";
				break;
			case NTF_PL_NEXTPAGE : 
				valueString = "NTF-PL-NEXTPAGE";
				break;
			case NTF_PL_PREVPAGE : 
				valueString = "NTF-PL-PREVPAGE";
				break;
			case NTF_PL_SEARCH : 
				valueString = "NTF-PL-SEARCH";
				break;
			case NTF_PL_FIRST : 
				valueString = "NTF-PL-FIRST";
				break;
			case NTF_PL_LAST : 
				valueString = "NTF-PL-LAST";
				break;
			case NTF_RESIZED : 
				valueString = "NTF-RESIZED";
				break;
			case NTF_SELCHANGE :
				valueString = "NTF-SELCHANGE";
				break;
				
								
			case MSG_SB_NEXT : 
				valueString = "MSG-SB-NEXT";
				break;
			case MSG_SB_PREV : 
				valueString = "MSG-SB-PREV";
				break;
			case MSG_SB_NEXTPAGE : 
				valueString = "MSG-SB-NEXTPAGE";
				break;
			case MSG_SB_PREVPAGE : 
				valueString = "MSG-SB-PREVPAGE";
				break;
			case MSG_SB_THUMB : 
				valueString = "MSG-SB-THUMB";
				break;
			case MSG_SB_THUMBTRACK : 
				valueString = "MSG-SB-THUMBTRACK";
				break;
			case MSG_VALIDATE : 
				valueString = "MSG-VALIDATE";
				break;
			case MSG_BEGIN_ENTRY : 
				valueString = "MSG-BEGIN-ENTRY";
				break;
			case MSG_FINISH_ENTRY : 
				valueString = "MSG-FINISH-ENTRY";
				break;
			case MSG_CANCEL_ENTRY : 
				valueString = "MSG-CANCEL-ENTRY";
				break;
			case MSG_GOTO_CELL : 
				valueString = "MSG-GOTO-CELL";
				break;
			case MSG_GOTO_CELL_DRAG :
				valueString = "MSG-GOTO-CELL-DRAG";
				break;
			case MSG_GOTO_CELL_MOUSE : 
				valueString = "MSG-GOTO-CELL-MOUSE";
				break;
			case MSG_MENU_INPUT : 
				valueString = "MSG-MENU-INPUT";
				break;
			case MSG_INIT_MENU : 
				valueString = "MSG-INIT-MENU";
				break;
			case MSG_END_MENU : 
				valueString = "MSG-END-MENU";
				break;
			case MSG_BITMAP_CLICKED : 
				valueString = "MSG-BITMAP-CLICKED";
				break;
			case MSG_BITMAP_DBLCLICK : 
				valueString = "MSG-BITMAP-DBLCLICK";
				break;
			case MSG_HEADING_CLICKED : 
				valueString = "MSG-HEADING-CLICKED";
				break;
			case MSG_HEADING_DBLCLICK : 
				valueString = "MSG-HEADING-DBLCLICK";
				break;
			case MSG_HEADING_DRAGGED :
				valueString = "MSG-HEADING-DRAGGED";
				break;
			case MSG_BEGIN_HEADING_DRAG :
				valueString = "MSG-BEGIN-HEADING-DRAG";
				break;
			case MSG_END_HEADING_DRAG :
				valueString = "MSG-END-HEADING-DRAG";
				break;
			case MSG_BEGIN_DRAG :
				valueString = "MSG-BEGIN-DRAG";
				break;
			case MSG_END_DRAG :
				valueString = "MSG-END-DRAG";
				break;
			case MSG_COL_WIDTH_CHANGED :
				valueString = "MSG-COL-WIDTH-CHANGED";
				break;
			case MSG_TV_SELCHANGING :
				valueString = "MSG-TV-SELCHANGING";
				break;								
			case MSG_TV_SELCHANGE :
				valueString = "MSG-TV-SELCHANGE";
				break;								
			case MSG_TV_EXPANDING :
				valueString = "MSG-TV-EXPANDING";
				break;								
			case MSG_TV_EXPANDED :
				valueString = "MSG-TV-EXPANDED";
				break;								
			case MSG_CLOSE :
				valueString = "MSG-CLOSE";
				break;								
			case MSG_SPIN_UP : 
				valueString = "MSG-SPIN-UP";
				break;
			case MSG_SPIN_DOWN : 
				valueString = "MSG-SPIN-DOWN";
				break;

			case MSG_PAGED_NEXT : 
				valueString = "MSG-PAGED-NEXT";
				break;
			case MSG_PAGED_PREV : 
				valueString = "MSG-PAGED-PREV";
				break;
			case MSG_PAGED_NEXTPAGE : 
				valueString = "MSG-PAGED-NEXTPAGE";
				break;
			case MSG_PAGED_PREVPAGE : 
				valueString = "MSG-PAGED-PREVPAGE";
				break;
			case MSG_PAGED_FIRST : 
				valueString = "MSG-PAGED-FIRST";
				break;
			case MSG_PAGED_LAST : 
				valueString = "MSG-PAGED-LAST";
				break;
			case MSG_GRID_RBUTTON_DOWN :
				valueString =  "MSG-GRID-RBUTTON-DOWN";
				break;
			case MSG_GRID_RBUTTON_UP : 
				valueString = "MSG-GRID-RBUTTON-UP";
				break;
			case MSG_TV_DBLCLICK : 
				valueString = "MSG-TV-DBLCLICK";
				break;
			case MSG_WB_BEFORE_NAVIGATE : 
				valueString = "MSG-WB-BEFORE-NAVIGATE";
				break;
			case MSG_WB_NAVIGATE_COMPLETE : 
				valueString = "MSG-WB-NAVIGATE-COMPLETE";
				break;
			case MSG_WB_DOWNLOAD_BEGIN : 
				valueString = "MSG-WB-DOWNLOAD-BEGIN";
				break;
			case MSG_WB_DOWNLOAD_COMPLETE : 
				valueString = "MSG-WB-DOWNLOAD-COMPLETE";
				break;
			case MSG_WB_PROGRESS_CHANGE : 
				valueString = "MSG-WB-PROGRESS-CHANGE";
				break;
			case MSG_WB_STATUS_TEXT_CHANGE : 
				valueString = "MSG-WB-STATUS-TEXT-CHANGE";
				break;
			case MSG_WB_TITLE_CHANGE : 
				valueString = "MSG-WB-TITLE-CHANGE";
				break;
		}
		return valueString;
	}

	/**
	 * This and the six checks below need an EXCEPTION type and then compare getExceptionValue,
	 * which returns a nonzero override if one is set and otherwise the event's own value, against
	 * a code held in Handle.
	 */
	public boolean isItemHelp(){
		if (this.isException() && (this.getExceptionValue()  == Handle.exceptionValueItemHelp)) return true;
		return false;
	}
	
	public boolean isHelpCursor(){
		if (this.isException() && (this.getExceptionValue()  == Handle.exceptionValueHelpCursor)) return true;
		return false;
	}

	public boolean isCutSelection(){
		if (this.isException() && (this.getExceptionValue()  == Handle.exceptionValueCutSelection)) return true;
		return false;
	}

	public boolean isCopySelection(){
		if (this.isException() && (this.getExceptionValue()  == Handle.exceptionValueCopySelection)) return true;
		return false;
	}

	public boolean isPasteSelection(){
		if (this.isException() && (this.getExceptionValue()  == Handle.exceptionValuePasteSelection)) return true;
		return false;
	}

	public boolean isDeleteSelection(){
		if (this.isException() && (this.getExceptionValue()  == Handle.exceptionValueDeleteSelection)) return true;
		return false;
	}

	public boolean isUndo(){
		if (this.isException() && (this.getExceptionValue()  == Handle.exceptionValueUndo)) return true;
		return false;
	}
	
	/**
	 * Only EVENT values are turned into names through nameOfValue; other types print the raw
	 * number, so a KEY event shows its key code. An unrecognised type prints as "?".
	 */
	public String toString()
	{
		String typeString = "?";
		String valueString = "" + value;
		switch (type)
		{
			case EVENT :
				typeString = "EVENT";
				valueString = nameOfValue(value);
				break;
			case TERMINATION :
				typeString = "TERMINATION";
				break;
			case EXCEPTION :
				typeString = "EXCEPTION";
				break;
			case TIMEOUT :
				typeString = "TIMEOUT";
				break;
			case KEY :
				typeString = "KEY";
				break;
		}
		return "AcceptEvent [type=" + typeString + ", value=" + valueString
				+ ", source=" + source + ", sourceEvent=" + sourceEvent
				+ ", eventData1=" + eventData1 + ", eventData2="
				+ eventData2 + "]";
	}
}
