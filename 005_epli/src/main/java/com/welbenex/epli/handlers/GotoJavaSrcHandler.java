/*
 * Opens the generated Java source that matches the caret position in the EPLI editor. isEnabled
 * must run before execute: it stores the caret offset and one-based line in mapOffset and mapLine,
 * the editor's file path in srcFile, the menu label, and any saved workset read from preferences.
 * execute scans the projects with the EPLI nature and builds rows of (project, file name, source
 * path, targets). When there are several rows it lets the user pick one, maps the line through
 * EPLISmapUtils, and opens the Java editor at the mapped line. updateElement supplies the menu
 * element whose label isEnabled changes.
 */
package com.welbenex.epli.handlers;

import com.welbenex.epli.core.EPLICore;
import com.welbenex.epli.debug.smap.EPLISmapUtils;
import com.welbenex.epli.editor.EPLIEditor;
import com.welbenex.epli.editor.EPLITextTools;
import com.welbenex.epli.elements.EPLIProjectInfo;
import com.welbenex.epli.ui.EPLIErrorDialog;
import com.welbenex.epli.ui.EPLIPlugin;
import com.welbenex.epli.utils.EPLISrcSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.menus.UIElement;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

public class GotoJavaSrcHandler extends AbstractHandler implements IElementUpdater {

	/**
	 * Menu labels. The plain one is shown for a main source, the "..." one for an include file,
	 * and the Ctrl one when a workset is stored in preferences.
	 */
	static String srcMenuTxt = "Goto Java Source"; 
	static String copyMenuTxt = "Goto Java Source...";
   static String copyCtrlMenuTxt = "Goto Java Source...[<Ctrl> to use Workset]";
	private UIElement uiElement;
	/**
	 * Set to true by isEnabled, then to false when the file counts as a main source.
	 */
	boolean isCopyFile = true;
	/**
	 * Absolute path of the file in the active editor, refreshed on each isEnabled call.
	 */
	String srcFile = "";	
	String srcFileParent;
 
   /**
    * Fields of the workset preference: project, program, source and Java targets. wrkSetPrg starts
    * empty, so the Ctrl shortcut stays off until a workset has been loaded.
    */
   String wrkSetPrj;
   String wrkSetSrc;
   String wrkSetPrg="";
   String wrkSetJavaSrc;
   /**
    * One-based line and character offset of the editor selection, captured by isEnabled and passed
    * to the SMAP lookup.
    */
   int mapLine;
   int mapOffset;
	
   public Object execute(ExecutionEvent event) throws ExecutionException {
      
      IProject[] allprojects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
      IProject rootproject = null;
      int i = 0;
      ArrayList<String[]> menuItems = new ArrayList<String[]>();
      // Stays 1 while srcFile is treated as a main source. It drops to 0 once any project reports
      // srcFile as an include file, which selects the project-by-name path and the error text used
      // later.
      int srcCount = 1;
      // Lists sources already added, so a main source reached through several projects gives only
      // one row.
      ArrayList<String> preferred = new ArrayList <String>();
           
      for (i = 0; i < allprojects.length; i++) {
         try {
            boolean isEPLIProject = false;
            // A closed project cannot be asked for its natures, so its .project description is
            // loaded from disk instead.
            if (allprojects[i].isOpen()) {
               isEPLIProject = allprojects[i].hasNature(EPLICore.NATURE_ID);
            } else {
               IPath p = URIUtil.toPath(allprojects[i].getLocationURI());

               if (ResourcesPlugin.getWorkspace().loadProjectDescription(p.append(".project")).hasNature(EPLICore.NATURE_ID)) {
                  isEPLIProject = true;
               }
            }

            if (isEPLIProject) {
               
               EPLIProjectInfo projInfo = EPLICore.getProjectInfo(allprojects[i]);
               if (projInfo == null)
                  continue;
              
               // Main-source case: one row, remember the project and stop scanning. It is only
               // tried while srcCount is 1, so after an include match later projects only add
               // includers.
               if (srcCount == 1 && projInfo.isSourceInProject(srcFile)) {
                  String[] targets = projInfo.getSourceTargets(srcFile);
                  // Row layout is [project name, file name, full path, targets as text]. The
                  // indices 0, 2 and 3 are read below.
                  menuItems.add(new String[]{allprojects[i].getName(), 
                        srcFile.substring( srcFile.lastIndexOf(File.separatorChar) + 1),
                        srcFile,
                        java.util.Arrays.toString(targets)});
                  rootproject = allprojects[i];
                  break;
               } else {
                  // Otherwise collect the main sources that include srcFile, skipping ones already
                  // listed.
                  String sources[] = projInfo.getIncludefileSourcesAsStrings(srcFile);
                  if (sources != null) {
                     srcCount = 0;
                     for (int j = 0; j < sources.length; j++) {
                        if(!preferred.contains(sources[j])) {
                          String targets[] = projInfo.getSourceTargets(sources[j]);
                          menuItems.add(new String[]{allprojects[i].getName(),
                                allprojects[i].getFile(sources[j]).getName(),
                                sources[j],
                                java.util.Arrays.toString(targets)});
                          preferred.add(sources[j]);
                        }
                     }
                  }
               }
               
            }
         } catch (CoreException e) {
            // A failure on any project ends the whole command after the error is shown.
            EPLIErrorDialog.openError("EPLI Editor Context Menu", "GotoJavaSrcHandler", e);
            return null;
         }
      }

      // No rows. srcCount tells whether the lookup failed as a main source or as an include file.
      if (menuItems.size() == 0) {
         if (srcCount == 1)
            MessageDialog.openError(Display.getCurrent().getActiveShell(), srcMenuTxt, "Unable to locate intermediate java source");      
         else
            MessageDialog.openError(Display.getCurrent().getActiveShell(), srcMenuTxt, "Unable to locate main program for source file");
         return null;
      }
      
      // Defaults to the first row, which is used unchanged when it is the only one.
      String selSrc = menuItems.get(0)[2];
      String selPrj = menuItems.get(0)[0];
      String selJavaSrc = menuItems.get(0)[3];
      
      if (menuItems.size() != 1) {         
         // With Ctrl held and a workset loaded, the saved workset replaces the selection dialog.
         if (((Event)event.getTrigger()).stateMask == SWT.CTRL && !wrkSetPrg.isEmpty()) {
            selSrc = wrkSetSrc;
            selPrj = wrkSetPrj;
            selJavaSrc = wrkSetJavaSrc;
         } else {
            EPLISrcSelector selector = new EPLISrcSelector(menuItems);
            selSrc = selector.selSrc;
            selPrj = selector.selPrj;
            selJavaSrc = selector.selJavaSrc;
         }
      }

      // An empty selection from the selector ends the command.
      if (selSrc.isEmpty())
         return null;

      // For include files the project comes from the chosen row. For a main source rootproject was
      // already set in the loop.
      if (srcCount != 1)
         rootproject = ResourcesPlugin.getWorkspace().getRoot().getProject(selPrj);

      EPLIProjectInfo projectInfo = EPLICore.getProjectInfo(rootproject);
      boolean found = false;

      try {
         int line = 0;
         // The SMAP lookup always uses the edited file. The chosen row only filters which
         // generated units are tried.
         IResource epliFile = projectInfo.getResource(srcFile);
         ICompilationUnit[] unitList = EPLICore.getJavaElements(epliFile, false);
         int length = unitList.length;
         IPath finalCUFileName = null;
         for (int j = 0; j < length; j++) {
            
            ICompilationUnit unit = unitList[j];
            
            if(unit.getElementName().equals("Sysprint.java"))
               continue;

            // A unit is tried only if its absolute OS path appears in the row's targets text; for
            // example the unit /ws/p/gen/A.java matches "[/ws/p/gen/A.java]".
            if (selJavaSrc.indexOf(unit.getResource().getLocation().toOSString()) == -1)
               continue;
           
            int[] mappedinfo = EPLISmapUtils.getMappedLine(epliFile, unit, mapLine, mapOffset);
            
            if (mappedinfo != null) {
               line = mappedinfo[3];//INERMEDIATE_FUNC_START_LINE
               finalCUFileName = unit.getResource().getLocation();
               found = true;
               break;
            }
         }

         if (found == false) {
            MessageDialog.openInformation(Display.getCurrent().getActiveShell(), srcMenuTxt, "Unable to map EPLI source to java");
            return null;
         }
         
         // getFileForLocation turns the absolute path back into a workspace file, which is opened
         // with the JDT compilation unit editor.
         IEditorPart javaEditor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), 
                                                      ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(finalCUFileName),
                                                      "org.eclipse.jdt.ui.CompilationUnitEditor");
                           
         if (javaEditor instanceof ITextEditor) {
           ITextEditor editor = (ITextEditor) javaEditor;
           IDocumentProvider provider = editor.getDocumentProvider();
           IDocument document = provider.getDocument(editor.getEditorInput());
           if (document != null) {
             IRegion lineInfo = null;
             try {
               lineInfo = document.getLineInformation(line - 1);
             } catch (BadLocationException x) {
                  EPLIErrorDialog.openError("EPLI Editor Context Menu", "GotoJavaSrcHandler", x);
             }
             if (lineInfo != null) {
               editor.selectAndReveal(lineInfo.getOffset(), lineInfo.getLength());
             }
           }
         }
         
      } catch (Exception e) {
         EPLIErrorDialog.openError("EPLI Editor Context Menu", "GotoJavaSrcHandler", e);
      }
      return null;
   }

   /**
    * Besides deciding enablement, this captures every input execute relies on, so execute acts on
    * the state of the latest call. The casts expect the active editor to be an EPLIEditor with a
    * text selection.
    */
   public boolean isEnabled() {
   
      EPLIEditor editor = (EPLIEditor)PlatformUI.getWorkbench()
            .getActiveWorkbenchWindow()
            .getActivePage()
            .getActiveEditor();
      mapOffset = ((ITextSelection)editor.getSite().getSelectionProvider().getSelection()).getOffset();
      ITextEditor textEditor = (ITextEditor)editor;
      IDocument document = textEditor.getDocumentProvider().getDocument(editor.getEditorInput());

      EPLITextTools tools= EPLIPlugin.getDefault().getEPLITextTools();
      IDocumentPartitioner partitioner = document.getDocumentPartitioner();
      // A partitioner is created and attached on demand so the content type at the caret can be
      // looked up.
      if(partitioner == null) {
         partitioner = tools.createDocumentPartitioner();
         partitioner.connect(document);
         document.setDocumentPartitioner(partitioner);
      }
       
      String contenttype = partitioner.getContentType(mapOffset);
       
      // The command is disabled when the caret sits inside either EPLI comment partition.
      if(contenttype.equals("__epli_single_line_comment") 
         || contenttype.equals("__epli_multi_line_comment")){
         return false;
      }
      try {
         // Converts to one-based, so an offset on the first line gives mapLine 1.
         mapLine = document.getLineOfOffset(mapOffset) + 1;
      } catch (BadLocationException e) {
         e.printStackTrace();
         return false;
      }
      
   
      isCopyFile = true;
      if (uiElement != null)
         uiElement.setText(copyMenuTxt);

      // Workspace files and external files expose their paths differently, but both end up as
      // absolute paths.
      if (editor.getEditorInput() instanceof IFileEditorInput) {
         IFileEditorInput fei = (IFileEditorInput) editor.getEditorInput();
         File current = new File(URIUtil.toPath(fei.getFile().getLocationURI()).toString());
         srcFile = current.getAbsolutePath();
         srcFileParent = current.getParent();

      } else {
         FileStoreEditorInput fei = (FileStoreEditorInput) editor.getEditorInput();
         File current = new File(fei.getURI().getPath());
         srcFile = current.getAbsolutePath();
         srcFileParent = current.getParent();

      }

      // The file counts as a main source when its name ends in pl1 or pli (case-insensitive) or
      // its parent directory name ends with "source". Anything else is treated as an include file.
      if (srcFile.toLowerCase().endsWith("pl1") || srcFile.toLowerCase().endsWith("pli") || srcFileParent.endsWith("source")) {
         isCopyFile = false;
         if (uiElement != null)
            uiElement.setText(srcMenuTxt);
         return true;
      } 
      
      
      
      IPreferenceStore store = EPLIPlugin.getDefault().getPreferenceStore();
      String s = null;
      if (store != null) {         
         s = store.getString(EPLISrcSelector.EPLI_DEFN_LOOKUP_WORKSET);
      }
      if(s != null && !s.isEmpty()) {
         // The split limit of 4 keeps commas inside the last field. For example
         // "p,prog,/x/a.pli,[/g/A.java, /g/B.java]" gives tmp[3] = "[/g/A.java, /g/B.java]".
         String[] tmp = s.split(",",4);
         wrkSetSrc = tmp[2];
         wrkSetPrg = tmp[1];
         wrkSetPrj = tmp[0];
         wrkSetJavaSrc = tmp[3];
         if (uiElement != null)
            uiElement.setText(copyCtrlMenuTxt);
      }
      
      return true;
   }

   /**
    * Keeps the element so later isEnabled calls can relabel the menu entry.
    */
   @SuppressWarnings("rawtypes")
   @Override
   public void updateElement(UIElement element, Map parameters) {
      // Until this has run, isEnabled leaves the menu label as it is.
      uiElement = element;
   }
}
