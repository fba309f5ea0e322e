package com.welbenex.ecs.jfc;

import com.welbenex.ecs.exec.AcceptEvent;
import com.welbenex.ecs.exec.RuntimeEnvironment;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/*
	This is an ECS/Java portable web browser component. It uses an
	editor pane object to render HTML text from a given web page.
*/

public final class LWebBrowser extends LComponent implements KeyListener, FocusListener {
	/**
	 * The viewer sits inside this scroll pane, which fills the centre of the BorderLayout.
	 */
	private JScrollPane scroller;
	private static String searchPage = "http://www.google.com";
	private static String homePage = "http://www.homepage.example";
	private static final int DEFAULT_HISTORY_SIZE = 25;
	private static final boolean INCLUDE_CONTROLS = false;
	/**
	 * Set while a PageLoader is running. setValue(URL, boolean) drops any request made while it is
	 * set.
	 */
	private boolean busy;
	private String value;
	private Thread pageThread;
	private JButton back;
	private JButton forward;
	private JEditorPane viewer;
	private JTextField urlField;
	/**
	 * The current page is history[historyPos - 1]. The slot at historyPos holds the page forward()
	 * would load, or null if there is none. With the default size of 25, at most 24 pages are
	 * kept, because the last slot is always null after a load.
	 */
	private URL[] history;
	private int historyPos;
	
	public void keyPressed(KeyEvent event) {
	}

	
	public void keyReleased(KeyEvent event) {
		// Only key releases are passed on; presses and typed keys are ignored.
		processKey(this, event);
	}

	
	public void keyTyped(KeyEvent event) {
	}

	
	public void focusGained(FocusEvent event) {
		if (!isSelfAct()) {
			if (processGotoEvent(new AcceptEvent(getHandle(), AcceptEvent.EVENT, AcceptEvent.CMD_GOTO, event))) {
				return;
			}
		} 			
	}

	
	public void focusLost(FocusEvent event) {
		// Temporary focus losses, such as to a popup or another window, skip accept processing.
		if (event.isTemporary()) {
			return;
		}
		// A true result from accept processing pulls focus back to this component.
		if (processAcceptEvent(new AcceptEvent(getHandle(), AcceptEvent.EVENT, AcceptEvent.MSG_VALIDATE, event))) {
			requestFocus();
		} 
	}

	
	public void addConstantListeners() {
		viewer.addKeyListener(this);
		viewer.addFocusListener(this);
	}
	
	
	public void removeConstantListeners() {
		viewer.removeKeyListener(this);
		viewer.removeFocusListener(this);
	}

	/**
	 * The viewer listeners live only while the component is displayable. They are attached after
	 * addNotify and detached before removeNotify, so repeated add/remove cycles do not stack
	 * duplicate listeners.
	 */
	public void addNotify() {
		super.addNotify();
		addConstantListeners();
	}

	public void removeNotify() {
		removeConstantListeners();
		super.removeNotify();
	}

	public boolean isManagingFocus() {
		return true;
	}	

	public static void error(Throwable ex) {
	}
	
	/**
		Returns the control type code of the web browser control.
	*/	
	public int getControlType() {
		return 15;
	}
	
	/**
		Returns the minimum size of this editor.
	*/
	public Dimension getMinimumSize() {
		// Minimum and maximum both equal the preferred size, so layouts keep the default 600x360
		// unless the preferred size is changed.
		return getPreferredSize();
	}
	
	/**
		Returns the maximum size of this editor.
	*/
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public void setValue(String s, boolean flag) {
		try {
			URL url = null;
			try {
				url = new URL(s);
				value = s;
			} catch (Throwable ex) {
				s = "http://" + s;
				url = new URL(s);
				value = s;
			}		
			setValue(url, flag);
		} catch (Throwable th) {
			error(th);
		}
	}
 
	public void setValue(String s) {
		setValue(s, true);
	}
	
	public String getValue() {
		return value;
	}	

	public int getBusy() {
		return busy ? 1 : 0;
	}
	
	public void setBusy(int i) {
		// Only 1 sets the flag; any other value clears it.
		busy = (i == 1);
	}
	
	public String getType() {
		if (viewer != null) {
			return viewer.getContentType();
		}
		return "text/plain";		
	}
	
	/**
		Creates a web browser component using the given
		history size and with the initial page set to
		the indicated url.
	*/ 	
	public LWebBrowser(URL url, int historySize) {
		this(historySize);
		setValue(url, true);
	}

	/**
		Creates a web browser component using the default
		history size and with the initial page set to
		the indicated url.
	*/ 	
	public LWebBrowser(URL url) {
		this(DEFAULT_HISTORY_SIZE);
		setValue(url, true);
	}
	
	/**
		Creates a web browser component using the default
		history size and with the initial page set to
		be blank.
	*/ 	
	public LWebBrowser() {
		this(DEFAULT_HISTORY_SIZE);
	}
	
	/**
		Creates a web browser component with the given history size.
	*/ 	
	public LWebBrowser(int historySize) {
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(600, 360));
		lines = 12.0f;
		size = 40.0f;
		history = new URL[historySize];
		viewer = new JEditorPane();
		viewer.setEditable(false);
		viewer.addHyperlinkListener(new LinkHandler());
		viewer.setContentType("text/html");
		viewer.setBorder(new EtchedBorder());
		scroller = new JScrollPane(viewer);
		add("Center", scroller);
	}
	
	/*
		Passes focus requests on to the editor pane.
	*/
	public void requestChildFocus() {
		viewer.requestFocus();
	}

	public boolean hasFocusChild() {
		return hasFocus() || viewer.hasFocus();
	}
	
	/**
		Creates a new page loader as a separate thread from where
		it is being called. The current request can not replace
		an existing request if one is present.
	*/ 	
	public void setValue(URL url, boolean flag) {
		// A request made while busy is dropped, not queued. PageLoader.run clears busy when it
		// finishes, whether or not the load succeeded.
		if (busy) {
			return;
		}
		busy = true;
		value = url.toString();
		pageThread = new PageLoader(url, flag);
		pageThread.start();
	}
	
	/**
		An internal page loader created to update the component
		to reflect the contents of a new page.
	*/ 	
	class PageLoader extends Thread {
		private URL url;
		private boolean addToHistory;
		
		/**
			Creates a new page loader and sets it ready to run.
		*/ 
		public PageLoader(URL url, boolean addToHistory) {
			setValues(url, addToHistory);
		}
		
		/**
			Sets the current url and if it will be added to
			the history or not.
		*/ 
		public void setValues(URL url, boolean addToHistory) {
			this.url = url;
			this.addToHistory = addToHistory;
		}
		
		/**
			Loads the page into the viewer and, if requested,
			records it in the history. Errors are passed to error().
		*/
		public void run() {
			viewer.setCursor(Cursor.getDefaultCursor());
			try {
				String s = url.toString();
				if (urlField != null) {
					urlField.setText(s);
				}
				viewer.setPage(url);
				// Recording a page after going back overwrites the forward slot and nulls the next
				// one, so forward() stops there. When the array fills, the oldest entry is shifted
				// out and historyPos drops by one.
				if (addToHistory) {
					history[historyPos++] = url;
					if (history.length == historyPos) {
						// History is full: drop the oldest entry.
						System.arraycopy(history, 1, history, 0, history.length - 1);
						historyPos--;
					}
					history[historyPos] = null;
				}
			} catch (Throwable th) {
				error(th);
			}
			// This is reached after errors as well, so a failed load never leaves the component
			// stuck busy.
			busy = false;
		}
	}

	private static void beep() {
		try {
			Toolkit.getDefaultToolkit().beep();
		} catch (Throwable ex) {
		}
	}

	public void back() {
		// Going back needs two entries: the current page and one before it. Example: after A, B
		// and C, historyPos is 3, so back() sets it to 2 and loads history[1] = B without
		// recording it.
		if (historyPos <= 1) {
			beep();
		} else if (!busy) {
			setValue(history[--historyPos - 1], false);
		}
	}

	public void setGoBack(int i) {
		if (i != 0) {
			back();
		}
	}

	/**
	 * The Go*, Refresh and Stop properties act as triggers, so reading them always returns 0.
	 */
	public int getGoBack() {
		return 0;
	}

	public void forward() {
		// The slot at historyPos must lie before the last array slot and be non-null; otherwise
		// there is nothing to go forward to.
		if (history.length - historyPos <= 1) {
			beep();
		} else {
			URL url = history[historyPos];
			if (url == null) {
				beep();
			} else if (!busy) {
				historyPos++;
				setValue(url, false);
			}
		}
	}

	public void setGoForward(int i) {
		if (i != 0) {
			forward();
		}
	}

	public int getGoForward() {
		return 0;
	}

	/**
		Loads the home page. The global parameter "browser.home",
		if set, replaces the current home page.
	*/
	public void home() {
		// homePage is static, so a "browser.home" value, once read, changes the home page for
		// every instance.
		String homeDir = RuntimeEnvironment.getGlobalParameter("browser.home");
		if (homeDir != null) {
			homePage = homeDir;
		}
		setValue(homePage);
	}

	/**
	 * A non-zero number loads the home page, and zero does nothing. Any other text becomes the new
	 * home page, but home() replaces it again when "browser.home" is set.
	 */
	public void setGoHome(String s) {
		try {
			int i = Integer.parseInt(s.trim());
			if (i != 0) {
				home();
			}
		} catch (Exception ex) {
			try {
				homePage = s;
				home();
			} catch (Exception ex2) {
				home();
			}
		}
	}

	public void setGoHome(int i) {
		if (i != 0) {
			home();
		}
	}

	public int getGoHome() {
		return 0;
	}

	/**
		Loads the search page. The global parameter "browser.search",
		if set, replaces the current search page.
	*/
	public void search() {
		String searchEngine = RuntimeEnvironment.getGlobalParameter("browser.search");
		if (searchEngine != null) {
			searchPage = searchEngine;
		}
		setValue(searchPage);
	}

	/**
	 * Same rules as setGoHome, applied to the search page and "browser.search".
	 */
	public void setGoSearch(String s) {
		try {
			int i = Integer.parseInt(s.trim());
			if (i != 0) {
				search();
			}
		} catch (Exception ex) {
			try {
				searchPage = s;
				search();
			} catch (Exception ex2) {
				search();
			}
		}
	}

	public void setGoSearch(int i) {
		if (i != 0) {
			search();
		}
	}

	public int getGoSearch() {
		return 0;
	}

	public void refresh() {
	}

	public void setRefresh(int i) {
		if (i != 0) {
			refresh();
		}
	}

	public void setRefresh() {
		refresh();
	}

	public int getRefresh() {
		return 0;
	}

	public void stop() {
	}

	public void setStop(int i) {
		if (i != 0) {
			stop();
		}
	}

	public void setStop() {
		stop();
	}

	public int getStop() {
		return 0;
	}

	/**
		Handle the actions that come from the button presses.
		If the back or forward buttons are fired, execute them.
	*/
	class ActionHandler implements ActionListener {
		public void actionPerformed(ActionEvent theEvent) {
			Object obj = theEvent.getSource();
			if (obj == back) {
				back();
			} else if (obj == forward) {
				forward();
			}
		}
	}

	/**
		Handle the actions that come from the key board.
		If the user hits the return key, launch a new
		page load.
	*/
	class KeyHandler extends KeyAdapter {
		public void keyPressed(KeyEvent theEvent) {
			if (theEvent.getKeyCode() == KeyEvent.VK_ENTER) {
				try {
					setValue(urlField.getText(), true);
				} catch (Throwable th) {
				} 
			}
		}
	}

	/**
		Handles links that are activated or traversed.
		The exited and entered events work for changing
		the cursor. We safely ignore unimplemented actions.
	*/
	class LinkHandler implements HyperlinkListener {
		public void hyperlinkUpdate(HyperlinkEvent theEvent) {
			if (theEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				// Frame links are handed to the HTMLDocument, so only the target frame changes
				// instead of the whole page being reloaded.
				if (theEvent instanceof HTMLFrameHyperlinkEvent) {
					HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent) theEvent;
					HTMLDocument doc = (HTMLDocument) viewer.getDocument();
					doc.processHTMLFrameHyperlinkEvent(evt);
				} else {
					URL url = theEvent.getURL();
					// Links whose URL cannot be resolved give a null URL and are ignored.
					if (url != null) {
						setValue(url, true);
					}
				}
			} else if (theEvent.getEventType() == HyperlinkEvent.EventType.ENTERED) {
				viewer.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			} else if (theEvent.getEventType() == HyperlinkEvent.EventType.EXITED) {
				viewer.setCursor(Cursor.getDefaultCursor());
			}
		}
	}
	
	/**
		Gets the height for a single line.
	*/					
	public int getUnitHeight() {
		return getCellHeight();
	}

	/**
		Sets the value of the indicated property. In some cases
		it passes along the property unmodified. The default
		case must call the superclass.
	*/
	public void setProperty(int num, Object val) {
		// Codes 1 and 2 are read back as the busy flag and the content type, so writes to them are
		// ignored. Unknown codes go to the superclass.
		switch (num) {
			case 1:
			case 2:
				break;
			case 3:
				setStatusText(getString(val));
				break;
			case 4:
				setValue(getString(val));
				break;
			case 5:
				setProgress(getInt(val));
				break;
			case 6:
				setMaxProgress(getInt(val));
				break;
			case 4097:
				setGoBack(getInt(val));
				break;
			case 4098:
				setGoForward(getInt(val));
				break;
			case 4099:
				setGoHome(getString(val));
				break;
			case 4100:
				setGoSearch(getString(val));
				break;
			// These two codes ignore the value passed and always trigger the action.
			case 4101:
				setRefresh();
				break;
			case 4102:
				setStop();
				break;
			default:
				super.setProperty(num, val);
				break;
		}				
	}
	
	/**
		Returns the value for the indicated property.
		Some properties are handled transparently.
		The default case must call the superclass.
	*/
	public String getProperty(int num) {
		switch (num) {
			case 1:
				return String.valueOf(getBusy());
			case 2:
				return getType();
			case 3:
				return getStatusText();
			case 4:
				return getValue();
			case 5:
				return String.valueOf(getProgress());
			case 6:
				return String.valueOf(getMaxProgress());
			case 4097:
				return String.valueOf(getGoBack());
			case 4098:
				return String.valueOf(getGoForward());
			case 4099:
				return String.valueOf(getGoHome());
			case 4100:
				return String.valueOf(getGoSearch());
			case 4101:
				return String.valueOf(getRefresh());
			case 4102:
				return String.valueOf(getStop());
			default:
				return super.getProperty(num);
		}				
	}	
		
	/**
	 * These values are only stored and returned. Nothing in this class changes them during a page
	 * load.
	 */
	private int progress = 0;
	private int maxProgress = 100;
	private String statusText = "";
	
	public int getProgress() {
		return progress;
	}

	public void setProgress(int value) {
		progress = value;
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int value) {
		maxProgress = value;
	}
	
	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String value) {
		statusText = value;
	}
	
	public void setNavigateUrl(String value) {
		setValue(value);
	}
	
	public String getNavigateUrl() {
		return getValue();
	}
}
