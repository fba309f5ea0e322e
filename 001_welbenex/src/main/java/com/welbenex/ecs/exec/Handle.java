/*
 * Gives each graphical object a number from a shared counter, so the program holds an integer
 * while the runtime keeps the component, id, owning window and device.
 */
package com.welbenex.ecs.exec;

import java.awt.Component;

/**
 * A handle of the graphical runtime: the number a COBOL program holds for a window or control
 * (USAGE HANDLE), the control's id, the Swing component behind it and the window it lies in.
 */
public class Handle {
	/** The handle of nothing: number 0. */
	public static final Handle NULL = new Handle(null, 0, null);

	/** Exception values an ACCEPT reports for the edit and help keys. */
	public static final int exceptionValueItemHelp = 0x40;
	public static final int exceptionValueHelpCursor = 0x41;
	public static final int exceptionValueCutSelection = 0x42;
	public static final int exceptionValueCopySelection = 0x43;
	public static final int exceptionValuePasteSelection = 0x44;
	public static final int exceptionValueDeleteSelection = 0x45;
	public static final int exceptionValueUndo = 0x46;

	/**
	 * Shared by all handles and guarded by the Handle class lock; the first numbered handle gets
	 * 1.
	 */
	private static int lastNumber = 0;

	private int handleNumber;
	private int id;
	private Component component;
	private Handle window;
	private IO io;

	/** A new handle with the next handle number; a null window means it is a window itself. */
	public Handle(Component component, int id, Handle window) {
		synchronized (Handle.class) {
			// Any handle built with no component, id 0 and no window gets 0, like NULL, and uses
			// no number from the counter.
			this.handleNumber = component == null && id == 0 && window == null ? 0 : ++lastNumber;
		}
		this.component = component;
		this.id = id;
		this.window = window;
	}

	public int getHandleNumber() {
		return handleNumber;
	}

	public int getId() {
		return id;
	}

	public Component getComponent() {
		return component;
	}

	/** The window of a control; a window is its own. */
	public Handle getWindowHandle() {
		return window != null ? window : this;
	}

	/** The device the handle displays on. */
	public void setIO(IO io) {
		this.io = io;
	}

	/** SET handle TO other: this handle now stands for what the other one does. */
	public void set(Handle other) {
		// Every field is copied, the number included, so both handles then report the same
		// getHandleNumber and the counter does not move.
		this.handleNumber = other.handleNumber;
		this.id = other.id;
		this.component = other.component;
		this.window = other.window;
		this.io = other.io;
	}
}
