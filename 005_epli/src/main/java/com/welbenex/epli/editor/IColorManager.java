package com.welbenex.epli.editor;

/**
 * The colors of the EPLI editor, shared by its scanners.
 */
public interface IColorManager extends org.eclipse.jdt.ui.text.IColorManager {
}
