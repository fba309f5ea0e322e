/*
 * Implements run-to-line for the EPLI debugger. isEnabled runs first: it needs an EPLIStackFrame
 * as the debug context and an EPLIEditor as the active editor, stores the one-based end line of
 * the selection and the editor's resource, and enables only when some generated compilation unit
 * maps that line. execute deletes the earlier run-to-line breakpoint held by the EPLIDebugTarget,
 * maps the line into each generated unit, and moves it to a breakpointable Java line with
 * getValidBreakpointLocation. It then creates a line breakpoint tagged with EPLI attributes,
 * stores it on the target and resumes the frame. getValidBreakpointLocation walks lines with a JDT
 * scanner, using the two token-set helpers below it.
 */
package com.welbenex.epli.handlers;

import com.welbenex.epli.core.EPLICore;
import com.welbenex.epli.debug.breakpoints.IEPLIBreakpoint;
import com.welbenex.epli.debug.core.EPLIDebugTarget;
import com.welbenex.epli.debug.core.EPLIStackFrame;
import com.welbenex.epli.debug.core.IEPLIStackFrame;
import com.welbenex.epli.debug.smap.EPLISmapUtils;
import com.welbenex.epli.editor.EPLIEditor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.compiler.IScanner;
import org.eclipse.jdt.core.compiler.InvalidInputException;
import org.eclipse.jdt.debug.core.IJavaLineBreakpoint;
import org.eclipse.jdt.debug.core.JDIDebugModel;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;

@SuppressWarnings({ "restriction", "deprecation" })
public class RunToLineHandler extends AbstractHandler {
   // Written by isEnabled and read by execute, so execute depends on the latest isEnabled call.
   int epliLineNumber = 0;
   IResource epliFile = null;

   public Object execute(ExecutionEvent event) throws ExecutionException {

	   ICompilationUnit[] unitList = EPLICore.getJavaElements(epliFile, false);
      int length = unitList.length;

      IEditorInput jinput = null;
      IDocumentProvider provider = JavaUI.getDocumentProvider();
      IAdaptable ele = DebugUITools.getDebugContext();
      IEPLIStackFrame frame = null;
      if (ele != null) {
         frame = (IEPLIStackFrame) ele.getAdapter(IEPLIStackFrame.class);
      }

      if (ele == null || frame == null) {
         return null;
      }

      // delete previous run-to-line request
      if (((EPLIDebugTarget)frame.getDebugTarget()).runToLineBkpoint != null) {
         try {
            ((EPLIDebugTarget)frame.getDebugTarget()).runToLineBkpoint.delete();
         } catch (CoreException e) {
            e.printStackTrace();
         }
      }
            
      // Every unit that maps the line can receive a breakpoint, but the debug target keeps only
      // the last one created.
      for (int j = 0; j < length; j++) {
         ICompilationUnit unit = unitList[j];
         int[] mappedinfo = null;
         mappedinfo = EPLISmapUtils.getMappedLine(epliFile, unit, epliLineNumber);
         if (mappedinfo != null) {
            try {
               // Offsets the mapped start line by the distance into the mapped range times
               // mappedinfo[4]. With [3]=100, [1]=20, [4]=2 and epliLineNumber 23 it gives 100 +
               // 3*2 = 106.
               int line = mappedinfo[3] + (epliLineNumber - mappedinfo[1])*(mappedinfo[4]);
               jinput = new FileEditorInput((IFile)unit.getUnderlyingResource());
               // Connect must precede getDocument. The finally block disconnects even on continue
               // or an exception, keeping connects and disconnects paired.
               provider.connect(jinput);
               IDocument doc = provider.getDocument(jinput);
               if (doc == null) {
                  continue;
               }

               // Passes a zero-based index and receives a one-based line, or -1 past the end of
               // the document, which the check below rejects.
               line = getValidBreakpointLocation(doc, line - 1);
               if (line > 0) {
                  IRegion region = doc.getLineInformation(line - 1);
                  IType type = null;
                  // The type comes from a class file when one adapts. Otherwise the unit is
                  // reconciled so getElementAt sees current content, and the element at the line
                  // start is taken, or the declaring type of a member.
                  IClassFile classFile = (IClassFile)jinput.getAdapter(IClassFile.class);
                  if (classFile != null) {
                     type = classFile.getType();
                  } else if (jinput instanceof IFileEditorInput) {
                     synchronized (unit) {
                        unit.reconcile(ICompilationUnit.NO_AST, false, null, null);
                     }
                     IJavaElement element = unit.getElementAt(region.getOffset());
                     if (element instanceof IType) {
                        type = (IType)element;
                     } else if (element != null && element instanceof IMember) {
                        type = ((IMember)element).getDeclaringType();
                     }
                  }
                  if (type != null) {
                     // only create run to line breakpoint when there is not
                     // already a user defined breakpoint on the line
                     IJavaLineBreakpoint existingBp = JDIDebugModel.lineBreakpointExists(type.getFullyQualifiedName(), line);
                     if (existingBp == null) {
                        Map attributes = new HashMap();
                        // Each attribute key is stored as its own value and marks the breakpoint
                        // as EPLI and run-to-line.
                        attributes.put(IEPLIBreakpoint.ATTR_EPLI, IEPLIBreakpoint.ATTR_EPLI);
                        attributes.put(IEPLIBreakpoint.ATTR_RUN_TO_LINE, IEPLIBreakpoint.ATTR_RUN_TO_LINE);
                        IJavaLineBreakpoint bp = JDIDebugModel.
                               createLineBreakpoint(unit.getResource(), type.getFullyQualifiedName(), line, -1, -1, 0,
                                                    true, attributes);
                        if (bp != null) {
                           ((EPLIDebugTarget)frame.getDebugTarget()).runToLineBkpoint = bp;
                        }
                     }
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            } finally {
               if (jinput != null) {
                  provider.disconnect(jinput);
                  jinput = null;
               }
            }
         }
      }
           
      // run the debugger
      try {
         // The frame resumes even when no breakpoint was created, so execution then runs until its
         // next stop.
         frame.resume();
      } catch (DebugException e1) {
         e1.printStackTrace();
      }
      
      return null;
   }

   public boolean isEnabled() {

      IAdaptable ele = DebugUITools.getDebugContext();
      if (ele == null || !(ele instanceof EPLIStackFrame)) {
         return false;
      }

      IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
      IWorkbenchPage page = win.getActivePage();
      IEditorPart editorPart = page.getActiveEditor();

      if (!(editorPart instanceof EPLIEditor)) {
         return false;
      }

      IEditorInput jinput = editorPart.getEditorInput();
      // getEndLine is zero-based; adding one matches the one-based lines used in the SMAP lookup.
      epliLineNumber = ((ITextSelection)editorPart.getSite().getSelectionProvider().getSelection()).getEndLine();
      epliLineNumber++;

      // Inputs without a workspace resource disable the command.
      epliFile = (IResource)jinput.getAdapter(IResource.class);
      if (epliFile == null)
         return false;
      ICompilationUnit[] unitList = EPLICore.getJavaElements(epliFile, false);
      for (ICompilationUnit unit : unitList) {
         int[] mappedinfo = EPLISmapUtils.getMappedLine(epliFile, unit, epliLineNumber);
         if (mappedinfo != null)
            return true;
      }
      return false;
   }

   /**
    * Returns if the given line is valid for a breakpoint location or not. If the given line is not
    * valid, then a valid line is returned, otherwise the same line is returned.
    * 
    * @param document
    * @param lineNumber
    *           The line on which the line breakpoint is to be installed
    * @return A valid location to set a breakpoint or -1 if the line has invalid information.
    */
   public static int getValidBreakpointLocation(IDocument document, int lineNumber) {
      int lineOffset, lineLength;
      // Comments and whitespace are not returned as tokens, so only code tokens drive the checks
      // below.
      IScanner scanner = ToolFactory.createScanner(/* comment */false, /* whitespace */false, false, false);
      boolean validLocationFound = false;
      int currentTokenID = 0;
      int nextTokenID = 0;
      char[] buffer = null;

      // scan the tokens of each line, moving on to the next line until a valid location is found
      while (!validLocationFound) {
         try {
            // An index past the last line throws BadLocationException, which ends the search with
            // -1.
            lineOffset = document.getLineOffset(lineNumber);
            lineLength = document.getLineLength(lineNumber);
            buffer = document.get(lineOffset, lineLength).toCharArray();
            scanner.setSource(buffer);
            
            nextTokenID = scanner.getNextToken();
            // When the first token of a line is 167, this break leaves the outer loop and the
            // current line is returned as it is.
            if (nextTokenID == 167) {
               break;
            }
            currentTokenID = 0;
            // Tokens of one line are examined in pairs (currentTokenID, nextTokenID) until token
            // 158 ends the line.
            while (nextTokenID != 158) {

               // Token 309 advances here and once more at the check below, moving two lines in
               // total.
               if (nextTokenID == 309) {
                  lineNumber++;
                  break;
               }

               if (nextTokenID == 5) {
                  // A 5 after a 5, after any of the ids 18 to 25, or after 166 is accepted only
                  // when 167 follows it directly.
                  if (currentTokenID == 5
                     || isPrimitiveTypeToken(currentTokenID)
                     || currentTokenID == 166) {
                     currentTokenID = nextTokenID;
                     nextTokenID = scanner.getNextToken();
                     if (nextTokenID == 167) {
                        validLocationFound = true;
                        break;
                     }
                  }
                  // A 5 after 8 rejects the line.
                  if (currentTokenID == 8) {
                     break;
                  }
               } else {
                  if (isNonIdentifierValidToken(nextTokenID)) {
                     validLocationFound = true;
                     break;
                  }
                  if (currentTokenID == 5 && nextTokenID != 15) {
                     validLocationFound = true;
                     break;
                  }
                  // The sequence 15, 166 rejects the line when followed by 64, accepts it when
                  // followed by 167, and otherwise resumes the pair scan.
                  if (currentTokenID == 15 && nextTokenID == 166) {
                     currentTokenID = nextTokenID;
                     nextTokenID = scanner.getNextToken();
                     if (nextTokenID == 64) {
                        break;
                     }
                     if (nextTokenID == 167) {
                        validLocationFound = true;
                        break;
                     }
                     continue;
                  }
               }

               currentTokenID = nextTokenID;
               nextTokenID = scanner.getNextToken();
            }
            if (!validLocationFound) {
               /* The current line might be invalid. Let's look at the next line. */
               lineNumber++;
            }
         } catch (BadLocationException e) {
            return -1;
         } catch (InvalidInputException e) {
            // ignore the line
            lineNumber++;
         }
      }
      // Converts the zero-based index back to the one-based line callers use.
      return lineNumber + 1;
   }

   /**
    * Returns whether the given tokenId is the primitive type or not.
    * 
    * @param tokenId
    * @return
    */
   private static boolean isPrimitiveTypeToken(int tokenId) {
      // The eight ids 18 to 25 count as primitive-type tokens.
      switch (tokenId) {
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25: {
            return true;
         }
      }
      return false;
   }

   /**
    * Returns whether the given tokenId is one of the special tokens that can appear to break a line
    * at.
    * 
    * @param tokenId
    * @return
    */
   private static boolean isNonIdentifierValidToken(int tokenId) {
      // Any of these five ids accepts a line as soon as it appears in the scan.
      switch (tokenId) {
         case 33:
         case 34:
         case 119:
         case 120:
         case 124: {
            return true;
         }
      }
      return false;
   }

}
