package com.welbenex.epli.editor;

import com.welbenex.epli.core.EPLICore;
import com.welbenex.epli.debug.core.EPLIDebugTarget;
import com.welbenex.epli.debug.core.EPLIObjectValue;
import com.welbenex.epli.debug.core.EPLIStackFrame;
import com.welbenex.epli.debug.core.EPLIThread;
import com.welbenex.epli.debug.core.EPLIVariable;
import com.welbenex.epli.debug.core.IEPLIStackFrame;
import com.welbenex.epli.debug.smap.EPLISmapReader;
import com.welbenex.epli.debug.smap.EPLISmapUtils;
import com.welbenex.epli.elements.EPLIProjectInfo;
import com.welbenex.epli.ui.EPLIErrorDialog;
import com.welbenex.epli.ui.EPLIPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jdt.debug.core.IJavaObject;
import org.eclipse.jdt.debug.core.IJavaPrimitiveValue;
import org.eclipse.jdt.debug.core.IJavaValue;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * EPLI Text Hover
 * 
 */
public class EPLITextHover implements ITextHover {
	EPLISmapReader smapReader;
	IEPLIStackFrame theFrame = null;
	EPLIStackFrame currentFrame = null;
	EPLIDebugTarget currentDebug = null;
	IRegion region;
	String hoverword;
	int hoverLine;
	IResource hoverSourceRes;
	String hoverSrcPath;
	String spaces = "&nbsp";
	boolean debugMode = false;

	/**
	 * Reads the state cached by getHoverRegion (hoverword, hoverLine, hoverSrcPath, smapReader,
	 * theFrame, debugMode), so it is only meaningful after that call for the same hover. Returns
	 * HTML, or null to show nothing.
	 */
	public String getHoverInfo(final ITextViewer viewer, final IRegion region) {
		/*
		 * First, the easy stuff: If not mapped to a debug activity, then report
		 * what we can about the variable in context. Then, if mapped to a debug
		 * activity, map what we can to Java.
		 */
		ArrayList<String> dataList = new ArrayList<String>(1);

		/*
		 * Do we have a frame we can work with
		 */
		if (debugMode && (theFrame == null || !theFrame.isSuspended())) {
			return null;
		}

		/*
		 * Does SMAP file exist?
		 */
		int fileId = EPLISmapUtils.getFileId(smapReader, hoverSrcPath);
		// A negative id means the hovered file has no entry in the SMAP, so there is nothing to
		// report.
		if (fileId < 0) {
			return null;
		}

		/*
		 * Get Java variable, if it is defined in current scope
		 */
		String varJava = EPLISmapUtils.getVarDecl(smapReader, fileId, hoverLine, hoverword);
		// A direct Java declaration for this line and word makes the scope search unnecessary.
		if (varJava != null) {
			dataList.add(varJava);
		} else {

			/*
			 * Determine where we are in the program so that we can report
			 * information for the variable in that scope. Get list of scopes for
			 * current line. Run up the scope tree from each member in the
			 * enclosing scope list, to find the hover word.
			 */
			ArrayList<Integer> mScopes = EPLISmapUtils.getEPLIScopeForLine(smapReader, fileId, hoverLine);
			// With no scope list the hover still shows the "unknown" text rather than nothing.
			if (mScopes == null) {
				return EPLIPlugin.getResourceString("EPLITEXTHOVER.UNKNOWN");
			}
			// Each enclosing scope is walked up through its parents until the name is found; a
			// scope number of zero or less ends the walk. The contains check keeps a declaration
			// reached from several scopes from being listed twice.
			for (int li : mScopes) {
				/* walk it up when not found */
				int lw = li;
				while (lw > 0) {
					String found = EPLISmapUtils.getVarInScopeInfo(smapReader, lw, hoverword);
					if (found != null) {
						if (!dataList.contains(found)) {
							dataList.add(found);
						}
						/* Found as far as we care for this scope */
						break;
					}
					lw = EPLISmapUtils.getParentScope(smapReader, lw);
				}
			}
		}

		if (dataList == null || dataList.size() == 0) {
			return EPLIPlugin.getResourceString("EPLITEXTHOVER.UNKNOWN");
		}

		/*
		 * Prepare the hover assist info, gleaned from our options.
		 */
		String retVal = "<html>";
		Iterator<String> it = dataList.iterator();
		while (it.hasNext()) {
			String nm = it.next();
			// Each entry is colon-separated. Field 0 is a scope number, field 1 the displayed
			// name, field 4 the usage (empty shows as GROUP) and field 6 a dotted Java path. An
			// entry with fewer than seven fields cannot be shown.
			String[] parts = nm.split(":");
			if (debugMode
					&& EPLISmapUtils.isInExecutionScope(smapReader, theFrame.getScopeNumber(), Integer.parseInt(parts[0]))) {
				// The Java path is resolved one segment at a time, each segment among the children
				// of the previous one, e.g. "a.b.c" looks up a, then b inside a, then c inside b.
				String[] varParts = parts[6].split("\\.");

				try {
					IVariable[] vals = ((EPLIStackFrame) theFrame).getVariables();
					IVariable tryVar = null;
					for (int i = 0; i < varParts.length; i++) {
						tryVar = getVarMatch(varParts[i], vals);
						if (tryVar == null) {
							// A variable found through findVariable ends the walk, so later path
							// segments are not resolved.
							tryVar = ((EPLIStackFrame) theFrame).findVariable(varParts[i]);
							if (tryVar == null) {
								retVal += "<br>"
										+ parts[1]
										+ (parts[4].isEmpty() ? " GROUP " : "&nbsp; [USAGE=" + parts[4] + "] ")
										+ EPLIPlugin.getResourceString("EPLITEXTHOVER.JAVAMAPERROR") + varParts[i];
								tryVar = null;
								break;
							}
							break;
						} else if (tryVar instanceof EPLIObjectValue) {
							vals = ((EPLIObjectValue) tryVar).getVariables();
						} else if (tryVar instanceof EPLIVariable) {
							vals = ((EPLIVariable) tryVar).getValue().getVariables();
						} else {
							retVal += "<br>"
									+ parts[1]
									+ (parts[4].isEmpty() ? " GROUP " : "&nbsp; [USAGE=" + parts[4] + "] ")
									+ EPLIPlugin.getResourceString("EPLITEXTHOVER.UNEXECP_CLASS")
									+ tryVar.getReferenceTypeName();
							tryVar = null;
							break;
						}
					}
					if (tryVar != null) {
						IJavaValue retv = (IJavaValue) tryVar.getValue();
						String retvStr = "";
						if (retv instanceof IJavaPrimitiveValue) {
							retvStr = retv.getValueString();
						} else if (retv instanceof IJavaObject && ("Ljava/lang/String;".equals(retv.getSignature()))) {
							retvStr = "\"" + retv.getValueString() + "\"";
						} else if (retv instanceof IJavaObject) {
							/* Use invoke facility to get toString */
							// Objects other than String are rendered by invoking toString in the
							// suspended thread; a null result is shown as an unknown value.
							retv = currentDebug.sendMessageIDE("EPLITextHover", (EPLIThread) theFrame.getEPLIThread(),
									(IJavaObject) retv, "toString", "()Ljava/lang/String;",
									null);
							if (retv == null) {
								retvStr = EPLIPlugin.getResourceString("EPLITEXTHOVER.UNKNOWNVALUE");
							} else if (retv.getGenericSignature().contains("Ljava/lang/String;")) {
								retvStr = "\"" + retv.getValueString() + "\"";
							} else {
								retvStr = retv.getValueString();
							}
						}
						retVal += "<br>" + parts[1] + "=" + retvStr + ", "
								+ (parts[4].isEmpty() ? " GROUP " : "&nbsp; [USAGE=" + parts[4] + "]");
					}
				} catch (DebugException e) {
					e.printStackTrace();
					// Any debug failure replaces the whole hover with the error message,
					// discarding entries already built.
					return "<html>" + e.getMessage() + "</html>";
				}
			} else {
				retVal += "<br>" + parts[1] + (parts[4].isEmpty() ? " GROUP " : "&nbsp; [USAGE=" + parts[4] + "]");
			}
		}
		return retVal + "</html>";
	}

	/**
	 * Exact, case-sensitive name match; the first match wins, and null is returned when there is
	 * none.
	 */
	private IVariable getVarMatch(String nameToFind, IVariable[] vals) throws DebugException {
		for (IVariable x : vals) {
			if (x.getName().equals(nameToFind)) {
				return x;
			}
		}
		return null;
	}

	/**
	 * Returns null when there is no debug context or it does not adapt to an EPLI stack frame.
	 */
	protected IEPLIStackFrame getFrame() {
		IAdaptable dbgContext = DebugUITools.getDebugContext();
		if (dbgContext != null) {
			Object d = dbgContext.getAdapter(IEPLIStackFrame.class);
			if (d != null) {
				return (IEPLIStackFrame) d;
			}
		}
		return null;
	}

	/**
	 * Besides finding the region, this caches the word, line, source path, SMAP reader and frame
	 * for getHoverInfo. Returning null suppresses the hover.
	 */
	public IRegion getHoverRegion(final ITextViewer viewer, final int offset) {
		boolean handled = false;
		hoverword = null;
		IDocument doc = viewer.getDocument();

		EPLITextTools tools = EPLIPlugin.getDefault().getEPLITextTools();
		IDocumentPartitioner part = doc.getDocumentPartitioner();
		// Installs the EPLI partitioner on documents lacking one so content types can be queried;
		// this changes the document itself.
		if (part == null) {
			part = tools.createDocumentPartitioner();
			part.connect(doc);
			doc.setDocumentPartitioner(part);
		}
		String partType = part.getContentType(offset);
		// Comments and string literals never get a hover.
		if (partType.equals("__epli_single_line_comment")
				|| partType.equals("__epli_multi_line_comment")
				|| partType.equals("__epli_string")
				|| partType.equals("__epli_dbl_quote_string")) {
			/*
			 * We are skipping these situations as likely not to contain any valid
			 * content
			 */
			handled = true;
		} else {
			/*
			 * Actual content, ferret out the word in context
			 */
			region = EPLIWordFinder.findWord(viewer.getDocument(), offset, "_.%");

			try {
				hoverLine = doc.getLineOfOffset(offset);
				// Converts the zero-based document line to one-based, e.g. an offset on the first
				// line gives 1.
				hoverLine++;
				hoverword = doc.get(region.getOffset(), region.getLength());
			} catch (final BadLocationException e) {
				EPLIErrorDialog.openError("Hover Assist Failure", e.getMessage(), e);
				return null;
			}

			/*
			 * Hot spot codes are not hover material
			 */
			if (hoverword.startsWith("%")) {
				// "%" is a word character for the finder, so hot spot codes arrive as words
				// starting with "%".
				return null;
			}

			/*
			 * Reject pure mathematical expressions that may look like
			 * identifier names
			 */
			if (hoverword.trim().isEmpty()) {
				return null;
			}
			// Rejects numeric text such as "12" or "1.5E3"; parseDouble also accepts "NaN" and
			// "Infinity", so those words are rejected too.
			try {
				Double.parseDouble(hoverword);
				/* sure looks like a number to us */
				return null;
			} catch (NumberFormatException e1) {
				/* Definitely not a number */
			}

			/*
			 * Reject hover words that are reserved and irrelevant as such to hover
			 * processing at this level
			 */
			if (EPLIPlugin.isReservedWord(hoverword.toUpperCase())) {
				// Upper-casing makes the reserved word check case-insensitive.
				return null;
			}
		}

		if (!handled) {
			/*
			 * Debug mapping only applies in the debug perspective.
			 */
			debugMode = true;
			// debugMode starts true and is cleared by each check below that fails.
			if (!(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId()
					.equals("org.eclipse.debug.ui.DebugPerspective"))) {
				debugMode = false;
			}

			/*
			 * Check for active debug mode and stack frame via the debug context.
			 */

			theFrame = null;
			// Reset on every hover so a frame from an earlier hover is never reused.
			theFrame = getFrame();
			if (theFrame == null) {
				EPLIThread idbg;
				IAdaptable dbgContext = DebugUITools.getDebugContext();
				if (dbgContext != null) {
					idbg = (EPLIThread) dbgContext.getAdapter(EPLIThread.class);
					if (idbg == null) {
						debugMode = false;
					} else {
						EPLIDebugTarget target = (EPLIDebugTarget) idbg.getDebugTarget();
						if (!target.isSuspended()) {
							debugMode = false;
						} else {
							try {
								theFrame = (IEPLIStackFrame) idbg.getTopStackFrame();
							} catch (DebugException e) {
								theFrame = null;
							}
							if (theFrame == null || !theFrame.isSuspended()) {
								debugMode = false;
							}
						}
					}
				} else {
					debugMode = false;
				}
			}

			/*
			 * Figure out which file is the source file
			 */
			IEditorInput input = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().getActiveEditor().getEditorInput();
			if (input instanceof FileEditorInput) {
				FileEditorInput finput = (FileEditorInput) input;
				hoverSourceRes = (IResource) ((FileEditorInput) finput).getAdapter(IResource.class);
				// The absolute file-system path is the key getHoverInfo uses to find this file in
				// the SMAP.
				hoverSrcPath = new File(URIUtil.toPath(finput.getFile().getLocationURI()).toString()).getAbsolutePath();

				/*
				 * Should get interpretation of source to prog in two cases: There is a debug
				 * target, or there is a JAVA file is opened directly, the editor will be open
				 * in this context for reference purposes
				 */
				EPLIProjectInfo pInfo = EPLICore.getProjectInfo(hoverSourceRes.getProject());
				if (pInfo == null) {
					return null;
				}

				if (!debugMode) {
					// Outside debugging, the first source target with a readable .smap file is
					// used.
					for (String cS : pInfo.getSourceTargets(hoverSourceRes)) {
						smapReader = EPLISmapUtils.getSMAPReader(cS + ".smap"); //$NON-NLS-1$
						if (smapReader != null) {
							break;
						}
					}
				} else {
					currentFrame = (EPLIStackFrame) theFrame;
					currentDebug = (EPLIDebugTarget) currentFrame.getDebugTarget();
					/*
					 * Do not map if stepping is in progress.
					 */
					if (currentFrame.isStepping() || !currentFrame.isSuspended()) {
						debugMode = false;
					}
					/*
					 * We have frame info; verify that it applies to the segment we are
					 * displaying
					 */
					smapReader = EPLISmapUtils.getSMAPReader(theFrame.getSMAPSourcePath());
					if (smapReader == null) {
						return null;
					}
					String smapFile = EPLISmapUtils.getSourceFileName(smapReader);

					Path inf = new Path(EPLICore.getEPLIFolder(hoverSourceRes.getProject(), "pli_src_path"));
					IResource targ = hoverSourceRes.getProject().getWorkspace().getRoot().findMember(inf.append(smapFile));
					String sP = URIUtil.toPath(targ.getLocationURI()).toOSString();

					// Hover only when the edited file is a source of the program the frame is
					// executing.
					if (!pInfo.isSourceofProg(URIUtil.toPath(((FileEditorInput) finput).getURI()).toOSString(), sP)) {
						return null;
					}
				}

				// Procedure names get no hover.
				if (EPLISmapUtils.getProcInfo(smapReader, hoverword) != null) {
					return null;
				}

				return region;
			}
		}

		return null;
	}
}
