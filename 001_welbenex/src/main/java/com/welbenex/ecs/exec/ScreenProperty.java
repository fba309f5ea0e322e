/*
 * Holds one DISPLAY's attribute bits, extra flag word and colours as public fields; a new one has
 * no attributes and default colours, and the three-argument constructor leaves additional at 0.
 */
package com.welbenex.ecs.exec;

/**
 * The screen properties of one DISPLAY: the attribute bits and the separate flag word of
 * com.welbenex.term.ScreenProperty, and the colours (palette indexes, DEFCOL for the default).
 */
public class ScreenProperty extends com.welbenex.term.ScreenProperty {
	public int attributes = 0;
	public int additional = 0;
	public int foreground = DEFCOL;
	public int background = DEFCOL;

	public ScreenProperty() {
	}

	public ScreenProperty(int attributes, int foreground, int background) {
		this.attributes = attributes;
		this.foreground = foreground;
		this.background = background;
	}
}
