package com.welbenex.epli.editor;

import org.eclipse.jdt.internal.ui.text.JavaColorManager;

/**
 * Colors by RGB or key, disposed with the text tools.
 */
@SuppressWarnings("restriction")
public class EPLIColorManager extends JavaColorManager implements IColorManager {
}
