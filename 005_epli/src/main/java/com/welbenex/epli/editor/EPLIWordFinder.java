/*
 * Finds the extent of the word at or before a document offset, where a word is a run of Java
 * identifier characters plus any characters listed in pStr. A location error while scanning leaves
 * end at -1, so the method returns null.
 */
package com.welbenex.epli.editor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

/**
 * Find words within the EPLI line
 * 
 * 
 */
public class EPLIWordFinder {

	/**
	 * findWord
	 */
	public static IRegion findWord(IDocument document, int offset, String pStr) {
		int start = -2;
		int end = -1;

		try {
			int pos = offset;
			char c;

			while (pos >= 0) {
				c = document.getChar(pos);
				if (!Character.isJavaIdentifierPart(c) && pStr.indexOf(c) == -1) {
					break;
				}

				--pos;
			}

			// start is the first non-word character to the left of offset, or -1. For "A.B C" at
			// offset 2 with "_.%", start is -1 and end is 3, giving Region(0, 3), which is "A.B".
			start = pos;

			pos = offset;
			final int length = document.getLength();

			while (pos < length) {
				c = document.getChar(pos);
				if (!Character.isJavaIdentifierPart(c) && pStr.indexOf(c) == -1) {
					break;
				}

				++pos;
			}

			end = pos;

		} catch (final BadLocationException x) {
		}

		if ((start >= -1) && (end > -1)) {
			// When the character at offset is not a word character, both scans stop there and the
			// result is an empty region at offset.
			if (start == offset && end == offset) {
				return new Region(offset, 0);
			} else if (start == offset) {
				return new Region(start, end - start);
			} else {
				return new Region(start + 1, end - start - 1);
			}
		}

		return null;
	}

	/**
	 * findPrevWord
	 */
	public static IRegion findPrevWord(IDocument document, int offset, String pStr) {
		int start = -2;
		int end = -1;

		try {
			// Look past whitespace (space, tab, CR, NL)
			int pos = offset - 1;
			char c;
			while (pos >= 0) {
				c = document.getChar(pos);
				if ((c != ' ') && (c != '\r') && (c != '\n') && (c != '\t')) {
					break;
				}

				--pos;
			}
			// Look back to the start of the word
			while (pos >= 0) {
				c = document.getChar(pos);
				if (!Character.isJavaIdentifierPart(c) && pStr.indexOf(c) == -1) {
					break;
				}

				--pos;
			}

			// Mark the word start and the dot offset
			start = pos + 1;
			// offset now equals start, so a found word is returned as Region(start, end - start).
			// For "FOO  " at offset 5, the whitespace is skipped back to index 2, and the result
			// is Region(0, 3).
			offset = start;

			// Now look forward to get the end of the word

			pos = offset;
			final int length = document.getLength();

			while (pos < length) {
				c = document.getChar(pos);
				if (!Character.isJavaIdentifierPart(c) && pStr.indexOf(c) == -1) {
					break;
				}

				++pos;
			}

			end = pos;

		} catch (final BadLocationException x) {
		}

		if ((start >= -1) && (end > -1)) {
			if (start == offset && end == offset) {
				return new Region(offset, 0);
			} else if (start == offset) {
				return new Region(start, end - start);
			} else {
				return new Region(start + 1, end - start - 1);
			}
		}

		return null;
	}
}
