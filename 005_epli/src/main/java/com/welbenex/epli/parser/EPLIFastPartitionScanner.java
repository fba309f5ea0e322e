/*
 * Splits PL/I text into typed partitions with an ordered array of predicate rules.
 * RuleBasedPartitionScanner tries the rules in array order at each offset and takes the first that
 * matches, so the order is part of the behaviour. A private rule gives a comment that opens and
 * closes on one line its own type before the multi-line comment rule can claim it.
 */
package com.welbenex.epli.parser;

import com.welbenex.epli.editor.IColorManager;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.PatternRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

/**
 * Splits PL/I source into comments, strings, EXEC CICS statements and *PROCESS lines; the rest is
 * the default content type.
 */
public class EPLIFastPartitionScanner extends RuleBasedPartitionScanner {

	/**
	 * The editor and the tests compare against these content-type names;
	 * EPLIFastPartitionScannerTest spells them out literally, so renaming one breaks it.
	 */
	public static final String EPLI_SINGLE_LINE_COMMENT = "__epli_single_line_comment"; //$NON-NLS-1$
	public static final String EPLI_MULTI_LINE_COMMENT = "__epli_multi_line_comment"; //$NON-NLS-1$
	public static final String EPLI_STRING = "__epli_string"; //$NON-NLS-1$
	public static final String EPLI_DBL_QUOTE_STRING = "__epli_dbl_quote_string"; //$NON-NLS-1$
	public static final String EPLI_EXEC_CICS = "__epli_exec_cics"; //$NON-NLS-1$
	public static final String EPLI_COMPILER_OPTIONS = "__epli_compiler_options"; //$NON-NLS-1$

	/**
	 * @param manager the colors of the token scanners; partitioning itself needs none
	 */
	public EPLIFastPartitionScanner(IColorManager manager) {
		IToken options = new Token(EPLI_COMPILER_OPTIONS);
		IToken cics = new Token(EPLI_EXEC_CICS);
		// Escape character 0 means none, so PL/I's doubled quote in 'it''s' ends one string and
		// opens an adjacent second one; true lets an unclosed string, comment or EXEC CICS run to
		// the end of the document.
		PatternRule[] rules = new PatternRule[] {
				// *PROCESS and %PROCESS start in the first column and run to the end of the line
				new EndOfLineRule("*PROCESS", options), new EndOfLineRule("%PROCESS", options), //$NON-NLS-1$ //$NON-NLS-2$
				new EndOfLineRule("*process", options), new EndOfLineRule("%process", options), //$NON-NLS-1$ //$NON-NLS-2$
				// a comment closed on the line it opens is a single-line comment
				new SingleLineCommentRule(new Token(EPLI_SINGLE_LINE_COMMENT)),
				new MultiLineRule("/*", "*/", new Token(EPLI_MULTI_LINE_COMMENT), (char) 0, true), //$NON-NLS-1$ //$NON-NLS-2$
				new MultiLineRule("'", "'", new Token(EPLI_STRING), (char) 0, true), //$NON-NLS-1$ //$NON-NLS-2$
				new MultiLineRule("\"", "\"", new Token(EPLI_DBL_QUOTE_STRING), (char) 0, true), //$NON-NLS-1$ //$NON-NLS-2$
				new MultiLineRule("EXEC CICS", ";", cics, (char) 0, true), //$NON-NLS-1$ //$NON-NLS-2$
				new MultiLineRule("exec cics", ";", cics, (char) 0, true) }; //$NON-NLS-1$ //$NON-NLS-2$
		// Only the first four rules are the *PROCESS ones; column 0 keeps "2*PROCESS" inside a
		// statement in the default type. Adding a rule before them would shift what this loop
		// constrains.
		for (int i = 0; i < 4; i++) {
			rules[i].setColumnConstraint(0);
		}
		setPredicateRules(rules);
	}

	/**
	 * A comment closed on the line it opens; it fails, and gives the characters back, when the line
	 * ends first.
	 */
	private static class SingleLineCommentRule extends PatternRule {

		SingleLineCommentRule(IToken token) {
			super("/*", "*/", token, (char) 0, true); //$NON-NLS-1$ //$NON-NLS-2$
		}

		protected IToken doEvaluate(ICharacterScanner scanner, boolean resume) {
			int read = 0;
			int last = 0;
			int c;
			while ((c = scanner.read()) != ICharacterScanner.EOF) {
				read++;
				if (c == '\n' || c == '\r' || !resume && read <= 2 && c != "/*".charAt(read - 1)) { //$NON-NLS-1$
					break;
				}
				if (last == '*' && c == '/' && (resume || read > 3)) {
					return fToken;
				}
				last = c;
			}
			// reading EOF moves the scanner too
			for (int i = c == ICharacterScanner.EOF ? read + 1 : read; i > 0; i--) {
				// Every read is undone, so the next rule sees the text from where this one began.
				scanner.unread();
			}
			return Token.UNDEFINED;
		}
	}
}
