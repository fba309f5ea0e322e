/*
 * Sets up the PL/I text editor on a projection viewer so blocks can fold. The document gets the
 * EPLI partitioner when its input is set. Foldings are rebuilt from that partitioning when the
 * input is set, when the part control is created and when the file is saved; each rebuild replaces
 * exactly the annotations the previous one added. Two actions select the next or previous problem
 * marker relative to the caret, wrapping around, and appear in the context menu's find group.
 */
package com.welbenex.epli.editor;

import com.welbenex.epli.ui.EPLIPlugin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.MarkerAnnotation;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * The PL/I editor: partitioned and colored source, PROC, BEGIN and DO blocks folded, and going
 * to the next or previous problem.
 */
public class EPLIEditor extends TextEditor {

	public static final String ID = "com.welbenex.epli.editor.EPLIEditor"; //$NON-NLS-1$

	/**
	 * A run of letters, digits and _ # @ $ counts as one word, so a name such as DOUBLE is not
	 * read as DO.
	 */
	private static final Pattern WORD = Pattern.compile("[A-Za-z0-9_#@$]+"); //$NON-NLS-1$

	/**
	 * The foldings added by the last update, so the next update removes exactly these; empty
	 * before the first update.
	 */
	private Annotation[] fFoldings = new Annotation[0];

	public EPLIEditor() {
		// The configuration must be set before the part control is created.
		setSourceViewerConfiguration(new EPLISourceViewerConfiguration(EPLIPlugin.getDefault().getEPLITextTools()));
		setEditorContextMenuId("#EPLIEditorContext"); //$NON-NLS-1$
	}

	protected void doSetInput(IEditorInput input) throws CoreException {
		super.doSetInput(input);
		IDocument document = getDocumentProvider().getDocument(input);
		// A partitioner is attached only when the document has none, so a document already
		// partitioned is not connected twice. findBlocks relies on this partitioning to skip
		// comments and strings.
		if (document != null && document.getDocumentPartitioner() == null) {
			IDocumentPartitioner partitioner = EPLIPlugin.getDefault().getEPLITextTools().createDocumentPartitioner();
			partitioner.connect(document);
			document.setDocumentPartitioner(partitioner);
		}
		// Before createPartControl there is no viewer, so on the first input this call does
		// nothing.
		updateFolding();
	}

	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		// A ProjectionViewer is required because the folding code casts the source viewer to it.
		ISourceViewer viewer = new ProjectionViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible(), styles);
		getSourceViewerDecorationSupport(viewer);
		return viewer;
	}

	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		ProjectionViewer viewer = (ProjectionViewer) getSourceViewer();
		new ProjectionSupport(viewer, getAnnotationAccess(), getSharedColors()).install();
		// TOGGLE switches projection on, and folding is rebuilt here because the call from
		// doSetInput found no projection model yet.
		viewer.doOperation(ProjectionViewer.TOGGLE);
		updateFolding();
	}

	protected void editorSaved() {
		super.editorSaved();
		// Foldings follow the saved text only and are not rebuilt while typing.
		updateFolding();
	}

	protected void createActions() {
		super.createActions();
		for (String id : new String[] { "GotoNextError", "GotoPreviousError" }) { //$NON-NLS-1$ //$NON-NLS-2$
			// The second argument is true only for the next-error action.
			GotoErrorAction action = new GotoErrorAction(id + ".", id.equals("GotoNextError")); //$NON-NLS-1$ //$NON-NLS-2$
			action.setEditor(this);
			setAction(id, action);
		}
	}

	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		addAction(menu, ITextEditorActionConstants.GROUP_FIND, "GotoNextError"); //$NON-NLS-1$
		addAction(menu, ITextEditorActionConstants.GROUP_FIND, "GotoPreviousError"); //$NON-NLS-1$
	}

	/**
	 * Selects the next (or previous) problem marker after (before) the caret, wrapping around at
	 * the end (start) of the document.
	 */
	public void gotoError(boolean forward) {
		IAnnotationModel model = getDocumentProvider().getAnnotationModel(getEditorInput());
		int caret = ((ITextSelection) getSelectionProvider().getSelection()).getOffset();
		Position next = null;
		Position wrap = null;
		for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext();) {
			Annotation annotation = it.next();
			Position p = model.getPosition(annotation);
			// Only marker annotations whose marker is a problem marker or one of its subtypes
			// count.
			if (p == null || !(annotation instanceof MarkerAnnotation)
					|| !MarkerUtilities.isMarkerType(((MarkerAnnotation) annotation).getMarker(), IMarker.PROBLEM)) {
				continue;
			}
			// next is the nearest problem strictly beyond the caret: going forward a smaller
			// offset wins, going back a larger one. wrap is the first problem going forward and
			// the last going back, used when nothing lies beyond the caret. Example: with problems
			// at 10 and 50, caret 30 forward selects 50, and caret 60 forward wraps to 10.
			if ((forward ? p.offset > caret : p.offset < caret) && (next == null || forward == p.offset < next.offset)) {
				next = p;
			}
			if (wrap == null || forward == p.offset < wrap.offset) {
				wrap = p;
			}
		}
		Position target = next != null ? next : wrap;
		if (target != null) {
			selectAndReveal(target.offset, target.length);
		}
	}

	public void expandAllCode() {
		((ProjectionViewer) getSourceViewer()).doOperation(ProjectionViewer.EXPAND_ALL);
	}

	public void collapseAllCode() {
		((ProjectionViewer) getSourceViewer()).doOperation(ProjectionViewer.COLLAPSE_ALL);
	}

	private void updateFolding() {
		ProjectionViewer viewer = (ProjectionViewer) getSourceViewer();
		ProjectionAnnotationModel model = viewer == null ? null : viewer.getProjectionAnnotationModel();
		if (model == null) {
			return;
		}
		Map<Annotation, Position> blocks = new HashMap<Annotation, Position>();
		try {
			for (Position p : findBlocks(getDocumentProvider().getDocument(getEditorInput()))) {
				blocks.put(new ProjectionAnnotation(), p);
			}
		} catch (BadLocationException e) {
			EPLIPlugin.log(e);
		}
		// Replaces the old set in one step; after a BadLocationException the blocks found before
		// it are still applied.
		model.replaceAnnotations(fFoldings, blocks);
		fFoldings = blocks.keySet().toArray(new Annotation[blocks.size()]);
	}

	/**
	 * The PROC, BEGIN and DO blocks of more than one line, from the line that opens a block to
	 * the end of the line of its END. Words in comments and strings are not read; SELECT is
	 * counted so that its END closes it, but not folded.
	 */
	static List<Position> findBlocks(IDocument document) throws BadLocationException {
		List<Position> blocks = new ArrayList<Position>();
		// Start lines of the blocks still open, innermost on top; SELECT pushes -1 so its END pops
		// it without folding.
		Deque<Integer> open = new ArrayDeque<Integer>();
		for (ITypedRegion region : document.computePartitioning(0, document.getLength())) {
			// Only code partitions are read, so an END or DO inside a comment or string does not
			// count.
			if (!IDocument.DEFAULT_CONTENT_TYPE.equals(region.getType())) {
				continue;
			}
			Matcher m = WORD.matcher(document.get(region.getOffset(), region.getLength()));
			while (m.find()) {
				String word = m.group().toUpperCase();
				int line = document.getLineOfOffset(region.getOffset() + m.start());
				// An END with no open block is ignored, and blocks never closed are not folded.
				if (word.equals("END") && !open.isEmpty()) { //$NON-NLS-1$
					int first = open.pop();
					if (first >= 0 && first < line) {
						int start = document.getLineOffset(first);
						IRegion last = document.getLineInformation(line);
						String delimiter = document.getLineDelimiter(line);
						blocks.add(new Position(start, last.getOffset() + last.getLength()
								+ (delimiter == null ? 0 : delimiter.length()) - start));
					}
				} else if (word.matches("PROC|PROCEDURE|BEGIN|DO")) { //$NON-NLS-1$
					open.push(line);
				} else if (word.equals("SELECT")) { //$NON-NLS-1$
					open.push(-1);
				}
			}
		}
		return blocks;
	}
}
