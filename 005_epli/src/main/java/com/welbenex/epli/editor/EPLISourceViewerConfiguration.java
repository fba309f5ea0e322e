/*
 * Configures how the EPLI editor's viewer colors its text and what it shows on hover. Each
 * partition type gets its own rule-based scanner. Code is scanned for reserved words, which are
 * shown bold. Comment, string, EXEC CICS and *PROCESS partitions are each painted in one color
 * over their whole length. Colors come from the text tools' color manager, and every content type
 * gets an EPLITextHover shown in a plain information control.
 */
package com.welbenex.epli.editor;

import com.welbenex.epli.parser.EPLIFastPartitionScanner;
import com.welbenex.epli.ui.EPLIPlugin;

import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

/**
 * The EPLI editor's content types and colors: keywords in bold, comments, strings and the
 * EXEC CICS and *PROCESS statements each in their own color.
 */
public class EPLISourceViewerConfiguration extends TextSourceViewerConfiguration {

	/**
	 * Its color manager supplies every color used here; this class does not dispose them.
	 */
	private final EPLITextTools fTextTools;

	public EPLISourceViewerConfiguration(EPLITextTools tools) {
		super(EditorsUI.getPreferenceStore());
		fTextTools = tools;
	}

	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		// Lists the partition types the viewer configures; the same types get a damager and
		// repairer in the presentation reconciler.
		return new String[] { IDocument.DEFAULT_CONTENT_TYPE, EPLIFastPartitionScanner.EPLI_SINGLE_LINE_COMMENT,
				EPLIFastPartitionScanner.EPLI_MULTI_LINE_COMMENT, EPLIFastPartitionScanner.EPLI_STRING,
				EPLIFastPartitionScanner.EPLI_DBL_QUOTE_STRING, EPLIFastPartitionScanner.EPLI_EXEC_CICS,
				EPLIFastPartitionScanner.EPLI_COMPILER_OPTIONS };
	}

	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();
		// Words start with a letter and go on with letters, digits or _. The true flag makes
		// matching ignore case, and Token.UNDEFINED lets a word that is not reserved fall through
		// to the default style.
		WordRule keywords = new WordRule(new IWordDetector() {
			public boolean isWordStart(char c) {
				return Character.isLetter(c);
			}

			public boolean isWordPart(char c) {
				return Character.isLetterOrDigit(c) || c == '_';
			}
		}, Token.UNDEFINED, true);
		Token keyword = new Token(new TextAttribute(color(new RGB(127, 0, 85)), null, SWT.BOLD));
		for (String word : EPLITextTools.getStringArrayFromResource(EPLIPlugin.RESERVED_WORDS, false, true)) {
			keywords.addWord(word, keyword);
		}
		// Code is the only type scanned by a rule; the null color makes setColor use the keyword
		// rule.
		setColor(reconciler, null, keywords, IDocument.DEFAULT_CONTENT_TYPE);
		setColor(reconciler, new RGB(63, 127, 95), null, EPLIFastPartitionScanner.EPLI_SINGLE_LINE_COMMENT,
				EPLIFastPartitionScanner.EPLI_MULTI_LINE_COMMENT);
		setColor(reconciler, new RGB(42, 0, 255), null, EPLIFastPartitionScanner.EPLI_STRING,
				EPLIFastPartitionScanner.EPLI_DBL_QUOTE_STRING);
		setColor(reconciler, new RGB(100, 70, 50), null, EPLIFastPartitionScanner.EPLI_EXEC_CICS,
				EPLIFastPartitionScanner.EPLI_COMPILER_OPTIONS);
		return reconciler;
	}

	public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
		return new EPLITextHover();
	}

	/**
	 * The hover's control: it presents the HTML that EPLITextHover returns.
	 */
	public IInformationControlCreator getInformationControlCreator(ISourceViewer sourceViewer) {
		// The false argument makes the hover's control not resizable.
		return parent -> new DefaultInformationControl(parent, false);
	}

	private void setColor(PresentationReconciler reconciler, RGB rgb, IRule rule, String... types) {
		for (String type : types) {
			RuleBasedScanner scanner = new RuleBasedScanner();
			// With a color, the scanner has no rules and returns that color's token for the whole
			// partition; without one, the given rule colors its matches and the rest keeps the
			// default style. Each type gets its own scanner, damager and repairer.
			if (rgb != null) {
				scanner.setDefaultReturnToken(new Token(new TextAttribute(color(rgb))));
			} else {
				scanner.setRules(new IRule[] { rule });
			}
			DefaultDamagerRepairer dr = new DefaultDamagerRepairer(scanner);
			reconciler.setDamager(dr, type);
			reconciler.setRepairer(dr, type);
		}
	}

	private org.eclipse.swt.graphics.Color color(RGB rgb) {
		return fTextTools.getColorManager().getColor(rgb);
	}
}
