/*
 * Drives the EPLI plug-in inside a running workbench: earlyStartup, off the UI thread, calls each
 * job in a fixed order through job, which turns any throwable into a FAIL line and goes on. Widget
 * and workbench calls pass to the UI thread through ui. A dialog that a command opens modally is
 * answered by an action that whenOpen registers beforehand on a display timer, since the command
 * returns only when the dialog closes. Jobs share state: newProject creates the demo project all
 * later jobs use, folding sets editor for gotoError, and switchDebugger starts the launch that
 * runToLine and textHover use.
 */
package com.welbenex.epli.ui;

import com.sun.net.httpserver.HttpServer;
import com.welbenex.ece.internal.ui.wizards.ArchivePackage;
import com.welbenex.ece.internal.ui.wizards.CloudETPDeployOperation;
import com.welbenex.epli.core.EPLIBuilder;
import com.welbenex.epli.core.EPLICore;
import com.welbenex.epli.debug.breakpoints.IEPLIBreakpoint;
import com.welbenex.epli.debug.core.EPLIDebugTarget;
import com.welbenex.epli.debug.core.EPLIThread;
import com.welbenex.epli.debug.core.IEPLIStackFrame;
import com.welbenex.epli.debug.smap.EPLISmapUtils;
import com.welbenex.epli.editor.EPLIEditor;
import com.welbenex.epli.launch.DD_DDNAMEDialog;
import com.welbenex.epli.utils.EPLISrcSelector;
import com.welbenex.epli.wizards.NewEPLIProgIncWizardPage1;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.internal.ui.sourcelookup.SourceLookupFacility;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ITreeModelViewer;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.IDebugView;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.debug.core.IJavaThread;
import org.eclipse.jdt.debug.core.JDIDebugModel;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Runs the plug-in's jobs in the workbench through its commands, wizards and dialogs, as
 * .ci/ide/start.sh --jobs starts it (an early startup of a fragment of the plug-in). Writes "PASS job" or
 * "FAIL job: reason" per job to the file named by the system property epli.jobs.out, then closes the
 * workbench.
 */
public class WorkbenchJobs implements IStartup {

	/**
	 * Command id of the plug-in's wizard launcher; its parameter, WIZARDS + ".param", picks the
	 * wizard as "newProject", "newProgram" or "newInclude".
	 */
	private static final String WIZARDS = "com.welbenex.epli.ui.commands.epliwizards";
	private static final String PROGRAM = " HELLO: PROC OPTIONS(MAIN);\n   DCL I FIXED BIN(31);\n   DCL TOTAL FIXED DEC(7,2) INIT(0);\n   DO I = 1 TO 3;\n"
			+ "     PUT SKIP LIST('HELLO');\n   END;\n   BEGIN;\n     CALL X;\n   END;\n END HELLO;\n";
	/**
	 * Source of prog.pli for the debugging jobs, which rely on its line numbers: 4 is the DO, 5
	 * the PUT, 7 the assignment to COUNT (declared in the COMMON include), and 8 the END.
	 */
	private static final String DEBUGGED = " PROG: PROC OPTIONS(MAIN);\n   DCL I FIXED BIN(31);\n   %INCLUDE COMMON;\n"
			+ "   DO I = 1 TO 3;\n     PUT SKIP LIST('HELLO');\n   END;\n   COUNT = I;\n END PROG;\n";

	/**
	 * Handles only: the demo project and its files need not exist when these fields are set, since
	 * newProject and later jobs create them.
	 */
	private final Display display = PlatformUI.getWorkbench().getDisplay();
	private final IWorkspace workspace = ResourcesPlugin.getWorkspace();
	private final IProject project = workspace.getRoot().getProject("demo");
	private final IFile program = project.getFile("pli_source/hello.pli");
	private final IFile debugged = project.getFile("pli_source/prog.pli");
	/**
	 * Results file, set in earlyStartup for the length of the run; existingProject also prints an
	 * extra detail line to it.
	 */
	private PrintStream out;
	/**
	 * Failure of a whenOpen action, which runs on the UI thread where job cannot catch it; job
	 * clears it before each step and rethrows it afterwards.
	 */
	private Throwable dialogFailure;
	/**
	 * EPLI editor that collapsed, gotoError and hover work on; set by folding, runToLine and
	 * textHover.
	 */
	private EPLIEditor editor;
	/**
	 * Java application launch started by switchDebugger and used by runToLine and textHover.
	 */
	private ILaunch launch;

	/**
	 * Like Runnable, but a step may throw checked exceptions, which job reports.
	 */
	interface Step {
		void run() throws Exception;
	}

	public void earlyStartup() {
		// Autoflush writes each PASS or FAIL line as soon as it is printed; the file is closed
		// after the last job.
		try (PrintStream results = new PrintStream(new FileOutputStream(System.getProperty("epli.jobs.out")), true)) {
			out = results;
			job("new project", this::newProject);
			job("existing project name refused", this::existingProject);
			job("project renamed after the Java page", this::renamedProject);
			job("new program and include", this::newProgramAndInclude);
			job("toolbar New pulldown", this::newPulldown);
			job("code folding", this::folding);
			job("go to next and previous error", this::gotoError);
			job("build program", this::build);
			job("DD_DDNAME dialog", this::ddDialog);
			job("isCobolLaunch", this::cobolLaunch);
			job("go to Java source", this::gotoJavaSource);
			job("switch debugger", this::switchDebugger);
			job("run to line", this::runToLine);
			job("text hover", this::textHover);
			job("cloud deploy", this::cloudDeploy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posted with asyncExec so this thread does not wait for the workbench to close; it also
		// runs when opening the results file failed.
		display.asyncExec(() -> PlatformUI.getWorkbench().close());
	}

	private void job(String name, Step step) {
		try {
			// Cleared first so that a failure left by an earlier job's dialog is not charged to
			// this one.
			dialogFailure = null;
			step.run();
			if (dialogFailure != null) {
				throw dialogFailure;
			}
			out.println("PASS " + name);
		} catch (Throwable t) {
			// Catching Throwable makes an AssertionError from check a FAIL too, and the remaining
			// jobs still run.
			out.println("FAIL " + name + ": " + t);
			t.printStackTrace();
		}
	}

	private static void check(boolean condition, Object what) {
		if (!condition) {
			throw new AssertionError(what);
		}
	}

	/**
	 * Runs the call on the UI thread with syncExec and waits. Whatever the call throws is carried
	 * back in result[1] and rethrown on the calling thread, so jobs see the original exception
	 * rather than one wrapped by SWT.
	 */
	@SuppressWarnings("unchecked")
	private <T> T ui(Callable<T> call) throws Exception {
		Object[] result = new Object[2];
		display.syncExec(() -> {
			try {
				result[0] = call.call();
			} catch (Throwable t) {
				result[1] = t;
			}
		});
		if (result[1] instanceof Exception) {
			throw (Exception) result[1];
		} else if (result[1] != null) {
			throw (Error) result[1];
		}
		return (T) result[0];
	}

	private void waitFor(Callable<Boolean> condition, String what) throws Exception {
		// Polls up to 200 times, 100 ms apart, for about 20 s, each test run on the UI thread; the
		// final check still passes a condition that came true during the last sleep.
		for (int i = 0; i < 200 && !ui(condition); i++) {
			Thread.sleep(100);
		}
		check(ui(condition), "timed out waiting for " + what);
	}

	/**
	 * Acts on the first shell that matches once it is open; a failure is kept and the shell closed.
	 */
	private void whenOpen(Predicate<Shell> match, Consumer<Shell> action) {
		// timerExec must be called on the UI thread, hence the asyncExec around it. The action is
		// registered before the command that opens the dialog, because that command blocks in the
		// dialog's modal loop. The timer fires inside that loop every 300 ms, up to 101 looks or
		// about 30 s, and stops after the first visible matching shell.
		display.asyncExec(() -> display.timerExec(300, new Runnable() {
			int tries;

			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && match.test(shell)) {
						try {
							action.accept(shell);
						} catch (Throwable t) {
							// The failure cannot reach job from here, so it is stored for job to
							// rethrow; closing the shell lets the blocked command return.
							dialogFailure = t;
							shell.close();
						}
						return;
					}
				}
				if (tries++ < 100) {
					display.timerExec(300, this);
				}
			}
		}));
	}

	private static Predicate<Shell> wizard() {
		// A JFace Window stores itself as its shell's data, so this matches the shell of any
		// WizardDialog.
		return shell -> shell.getData() instanceof WizardDialog;
	}

	/**
	 * Depth-first search that tests the control itself before its children and returns the first
	 * match, or null when nothing matches.
	 */
	private static <T extends Control> T find(Control control, Class<T> type, Predicate<T> match) {
		if (type.isInstance(control) && match.test(type.cast(control))) {
			return type.cast(control);
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			T found = find(child, type, match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void press(Shell shell, Predicate<Button> match) {
		Button button = find(shell, Button.class, match);
		// notifyListeners reaches a disabled button's listeners too, so a disabled button is
		// reported as a failure instead of being pressed.
		check(button.isEnabled(), button.getText() + " enabled");
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static Predicate<Button> id(int id) {
		// JFace Dialog buttons carry their IDialogConstants id as an Integer in their data.
		return b -> Integer.valueOf(id).equals(b.getData());
	}

	/**
	 * A null parameter runs the command with no parameters; the handler's return value is passed
	 * back.
	 */
	private Object command(String id, String parameter, String value) throws Exception {
		return ui(() -> {
			ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
			ParameterizedCommand command = ParameterizedCommand.generateCommand(commands.getCommand(id),
					parameter == null ? null : Collections.singletonMap(parameter, value));
			return PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(command, null);
		});
	}

	private IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private void select(Object element) throws Exception {
		ui(() -> {
			// The element is selected in the Project Explorer, which becomes the active part, so
			// commands that read the current selection see it.
			IWorkbenchPart explorer = page().showView(IPageLayout.ID_PROJECT_EXPLORER);
			((ISetSelectionTarget) explorer).selectReveal(new StructuredSelection(element));
			return null;
		});
	}

	private void newProject() throws Exception {
		// Registered first, because the command below returns only after the wizard closes; the
		// first Text on the page is taken as the project name field.
		whenOpen(wizard(), shell -> {
			WizardNewProjectCreationPage page = (WizardNewProjectCreationPage) ((WizardDialog) shell.getData()).getCurrentPage();
			find(page.getControl(), Text.class, t -> true).setText("demo");
			press(shell, id(IDialogConstants.FINISH_ID));
		});
		command(WIZARDS, WIZARDS + ".param", "newProject");
		// The EPLI nature must come first among the natures with the Java nature present, and the
		// EPLI builder must be first in the build spec.
		check(project.isOpen() && project.getDescription().getNatureIds()[0].equals(EPLICore.NATURE_ID)
				&& project.hasNature(JavaCore.NATURE_ID), "EPLI nature first, Java nature");
		check(project.getDescription().getBuildSpec()[0].getBuilderName().equals(EPLIBuilder.BUILDER_ID), "EPLI builder first");
		// Each folder key must resolve through EPLICore.getEPLIFolder to an existing workspace
		// folder.
		for (String key : new String[] { "pli_src_path", "pli_inc_path", "java_src_path", "res_path", "pli_lst_path", "bin_path" }) {
			check(workspace.getRoot().getFolder(new Path(EPLICore.getEPLIFolder(project, key))).exists(), key);
		}
		IJavaProject javaProject = JavaCore.create(project);
		check(javaProject.getOutputLocation().toString().equals("/demo/bin"), javaProject.getOutputLocation());
		String sources = "";
		int jars = 0;
		// Source entries are collected in classpath order, each followed by a blank; each variable
		// entry must resolve to an existing file.
		for (IClasspathEntry entry : javaProject.getRawClasspath()) {
			if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
				sources += entry.getPath() + " ";
			} else if (entry.getEntryKind() == IClasspathEntry.CPE_VARIABLE) {
				check(JavaCore.getResolvedVariablePath(entry.getPath()).toFile().isFile(), "bound " + entry.getPath());
				jars++;
			}
		}
		// Exactly java_src then resources as source entries, and exactly two variable entries.
		check(sources.equals("/demo/java_src /demo/resources ") && jars == 2, sources + jars + " variable entries");
	}

	private void existingProject() throws Exception {
		String[] message = new String[1];
		// demo exists by now, so the page must show an error and keep Finish disabled; the message
		// is handed out of the UI-thread action through the array.
		whenOpen(wizard(), shell -> {
			WizardNewProjectCreationPage page = (WizardNewProjectCreationPage) ((WizardDialog) shell.getData()).getCurrentPage();
			find(page.getControl(), Text.class, t -> true).setText("demo");
			message[0] = page.getErrorMessage();
			check(!find(shell, Button.class, id(IDialogConstants.FINISH_ID)).isEnabled(), "Finish disabled");
			press(shell, id(IDialogConstants.CANCEL_ID));
		});
		command(WIZARDS, WIZARDS + ".param", "newProject");
		check(message[0] != null, "an error message");
		out.println("  message: " + message[0]);
	}

	private void renamedProject() throws Exception {
		IProject renamed = workspace.getRoot().getProject("demo2");
		whenOpen(wizard(), shell -> {
			Text name = find(((WizardDialog) shell.getData()).getCurrentPage().getControl(), Text.class, t -> true);
			// the Java page is set up for the first name, then the user goes back and renames
			name.setText("other");
			press(shell, id(IDialogConstants.NEXT_ID));
			press(shell, id(IDialogConstants.BACK_ID));
			name.setText(renamed.getName());
			press(shell, id(IDialogConstants.FINISH_ID));
			// If Finish left the shell open, closing it lets the blocked command return.
			if (!shell.isDisposed()) {
				shell.close();
			}
		});
		command(WIZARDS, WIZARDS + ".param", "newProject");
		// The first classpath entry must carry the final name, so the Java settings made for
		// "other" must not have been kept.
		check(renamed.isOpen() && renamed.hasNature(JavaCore.NATURE_ID)
				&& JavaCore.create(renamed).getRawClasspath()[0].getPath().toString().equals("/demo2/java_src"), "a Java project demo2");
		// Deleted so that later jobs find only demo.
		renamed.delete(true, null);
	}

	private void newProgramAndInclude() throws Exception {
		select(project);
		IFile include = project.getFile("pli_include/common.inc");
		// Program first, then include; each created file must be open in the EPLI editor before
		// the next round starts.
		for (String kind : new String[] { "newProgram", "newInclude" }) {
			whenOpen(wizard(), shell -> {
				NewEPLIProgIncWizardPage1 page = (NewEPLIProgIncWizardPage1) ((WizardDialog) shell.getData()).getCurrentPage();
				if (kind.equals("newProgram")) {
					// the project selected in the explorer gives its PL/I source folder
					check(program.getParent().getFullPath().equals(page.getContainerFullPath()), page.getContainerFullPath());
					page.setFileName("hello");
				} else {
					// the EPLI editor is active: its text selection gives no folder
					page.setContainerFullPath(include.getParent().getFullPath());
					page.setFileName("common");
				}
				press(shell, id(IDialogConstants.FINISH_ID));
			});
			command(WIZARDS, WIZARDS + ".param", kind);
			IFile file = kind.equals("newProgram") ? program : include;
			check(file.exists(), file);
			waitFor(() -> page().getActiveEditor() instanceof EPLIEditor
					&& page().getActiveEditor().getEditorInput().equals(new FileEditorInput(file)), "EPLI editor on " + file);
		}
		// The new program gets generated text holding its main procedure header.
		check(new String(program.getContents().readAllBytes()).contains("HELLO: PROCEDURE OPTIONS(MAIN);"), "program text");
	}

	private void newPulldown() throws Exception {
		select(project);
		Menu[] menu = new Menu[1];
		// A display filter sees every menu shown; the first one seen after the arrow event is kept
		// as the pulldown's menu.
		Listener shown = e -> {
			if (menu[0] == null && e.widget instanceof Menu) {
				menu[0] = (Menu) e.widget;
			}
		};
		Predicate<ToolItem> pulldown = i -> "New EPLI Project".equals(i.getToolTipText());
		ToolItem item = ui(() -> {
			display.addFilter(SWT.Show, shown);
			ToolBar bar = find(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ToolBar.class,
					b -> Arrays.stream(b.getItems()).anyMatch(pulldown));
			// The first item on that toolbar with the tooltip "New EPLI Project" is the pulldown.
			return Arrays.stream(bar.getItems()).filter(pulldown).findFirst().get();
		});
		Event arrow = new Event();
		// detail ARROW makes the selection act as a click on the drop-down arrow; it is posted
		// with asyncExec so this thread stays free to poll for the menu.
		arrow.detail = SWT.ARROW;
		display.asyncExec(() -> item.notifyListeners(SWT.Selection, arrow));
		waitFor(() -> menu[0] != null, "the pulldown's menu");
		String labels = ui(() -> {
			// The filter is removed and the menu hidden before the item labels are joined, each
			// followed by ';'.
			display.removeFilter(SWT.Show, shown);
			menu[0].setVisible(false);
			return Arrays.stream(menu[0].getItems()).map(MenuItem::getText).reduce("", (a, b) -> a + b + ";");
		});
		check(labels.equals("New EPLI Project;New EPLI Program;New EPLI Include;"), labels);
		Object[] folder = new Object[1];
		whenOpen(wizard(), shell -> {
			folder[0] = ((NewEPLIProgIncWizardPage1) ((WizardDialog) shell.getData()).getCurrentPage()).getContainerFullPath();
			press(shell, id(IDialogConstants.CANCEL_ID));
		});
		ui(() -> {
			// Item 1, New EPLI Program, must open the program wizard on the source folder of the
			// selected project.
			menu[0].getItem(1).notifyListeners(SWT.Selection, new Event());
			return null;
		});
		check(program.getParent().getFullPath().equals(folder[0]), "the program wizard on " + folder[0]);
	}

	/**
	 * Counts the collapsed projection annotations in the editor's viewer, which is reached as its
	 * ITextOperationTarget adapter.
	 */
	private int collapsed() throws Exception {
		return ui(() -> {
			ProjectionViewer viewer = (ProjectionViewer) editor.getAdapter(ITextOperationTarget.class);
			int count = 0;
			for (Iterator<?> it = viewer.getProjectionAnnotationModel().getAnnotationIterator(); it.hasNext();) {
				count += ((ProjectionAnnotation) it.next()).isCollapsed() ? 1 : 0;
			}
			return count;
		});
	}

	private void folding() throws Exception {
		// Kept in the field for gotoError and hover.
		editor = ui(() -> (EPLIEditor) org.eclipse.ui.ide.IDE.openEditor(page(), program));
		ui(() -> {
			// Saving also starts the auto-build that gotoError waits for.
			editor.getDocumentProvider().getDocument(editor.getEditorInput()).set(PROGRAM);
			editor.doSave(null);
			return null;
		});
		command("com.welbenex.epli.ui.commands.codeFolding", "codeFolding.commandParam", "CollapseAll");
		// CollapseAll must fold exactly three regions of PROGRAM, and ExpandAll must then leave
		// none folded.
		check(collapsed() == 3, collapsed() + " blocks collapsed");
		command("com.welbenex.epli.ui.commands.codeFolding", "codeFolding.commandParam", "ExpandAll");
		check(collapsed() == 0, collapsed() + " blocks collapsed after expand");
	}

	private void gotoError() throws Exception {
		// the build that the save started clears the program's problem markers
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		ui(() -> {
			for (int line : new int[] { 4, 7 }) {
				IMarker marker = program.createMarker(IMarker.PROBLEM);
				marker.setAttributes(new String[] { IMarker.SEVERITY, IMarker.LINE_NUMBER, IMarker.MESSAGE },
						new Object[] { IMarker.SEVERITY_ERROR, line, "probe" });
			}
			editor.selectAndReveal(0, 0);
			return null;
		});
		String lines = "";
		// From the start, Next gives 4, Next gives 7, a third Next wraps to 4, and Previous goes
		// back to 7, hence "4 7 4 7 ". getLineOfOffset is 0-based, so 1 is added.
		for (String action : new String[] { "GotoNextError", "GotoNextError", "GotoNextError", "GotoPreviousError" }) {
			lines += ui(() -> {
				editor.getAction(action).run();
				IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
				return document.getLineOfOffset(((ITextSelection) editor.getSelectionProvider().getSelection()).getOffset()) + 1;
			}) + " ";
		}
		check(lines.equals("4 7 4 7 "), "lines " + lines);
	}

	private void autoBuilding(boolean on) throws Exception {
		IWorkspaceDescription description = workspace.getDescription();
		description.setAutoBuilding(on);
		workspace.setDescription(description);
	}

	private void build() throws Exception {
		File java = project.getFolder("java_src").getLocation().append("hello.java").toFile();
		// Auto-build is off so that only the Build Program command produces hello.java.
		autoBuilding(false);
		select(program);
		command("com.welbenex.epli.ui.commands.buildProgram", null, null);
		// Waits for the manual build that the command scheduled.
		Job.getJobManager().join(ResourcesPlugin.FAMILY_MANUAL_BUILD, null);
		// subList(4, 6) holds the fifth and sixth lines of the Java file: the TOTAL declaration,
		// then a line carrying the PL/I DO text.
		check(java.isFile() && Files.readAllLines(java.toPath()).subList(4, 6).toString().matches("\\[\t\tlong TOTAL = 0;.*DO I = 1 TO 3;\\]"),
				"translated " + java);
		String smap = new String(Files.readAllBytes(new File(java + ".smap").toPath()));
		check(smap.contains("*L\n1#1:3\n2#1:4\n") && smap.contains("\nhello.pli\n")
				&& smap.contains("\nVAR 1:TOTAL:1:3:FIXED DEC(7,2) INIT(0):1:TOTAL\n"), smap);
		check(project.getFile("bin/hello.class").exists(), "compiled by JDT");
		// an include is no program: Build Program in its editor translates nothing
		open(project.getFile("pli_include/common.inc"), 1);
		command("com.welbenex.epli.ui.commands.buildProgram", new Event());
		Job.getJobManager().join(ResourcesPlugin.FAMILY_MANUAL_BUILD, null);
		check(!new File(java.getParent(), "common.java").exists(), "an include translated");
		select(program);
		// With auto-build back on, the pending build is awaited before hello.java is deleted, so
		// only the next command can bring it back.
		autoBuilding(true);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		java.delete();
		long stamp = program.getModificationStamp();
		command("com.welbenex.epli.ui.commands.buildProgram", null, null);
		// The sleep lets the auto-build job be scheduled first, because join returns at once when
		// no job of the family exists.
		Thread.sleep(500);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		// With auto-build on, the command must change the program's modification stamp and leave
		// the regenerating to the auto-build.
		check(program.getModificationStamp() != stamp && java.isFile(), "touched and built by the auto-build");
		program.delete(true, null);
		// Deleting the program must remove its generated Java file, source map and class; this is
		// polled, as it happens in a build.
		waitFor(() -> !java.exists() && !new File(java + ".smap").exists() && !project.getFile("bin/hello.class").exists(),
				"the deleted program's Java, map and class to go");
	}

	/**
	 * Opens the cell's editor with a mouse-down 2 pixels into the cell and takes the table's
	 * newest child as that editor. It then sets the value and sends Return to commit it; a Combo
	 * also gets a Selection event after setText.
	 */
	private static void edit(Table table, int row, int column, String value) {
		Rectangle cell = table.getItem(row).getBounds(column);
		Event click = new Event();
		click.button = 1;
		click.x = cell.x + 2;
		click.y = cell.y + cell.height / 2;
		table.notifyListeners(SWT.MouseDown, click);
		Control[] editors = table.getChildren();
		Control control = editors[editors.length - 1];
		if (control instanceof Combo) {
			((Combo) control).setText(value);
			control.notifyListeners(SWT.Selection, new Event());
		} else {
			((Text) control).setText(value);
		}
		Event enter = new Event();
		enter.detail = SWT.TRAVERSE_RETURN;
		control.notifyListeners(SWT.Traverse, enter);
	}

	private Object ddDialog(Consumer<Shell> action) throws Exception {
		whenOpen(shell -> "DD_DDNAME Attributes".equals(shell.getText()), action);
		// open blocks inside ui until the dialog closes, so the whenOpen action above answers it;
		// initialize fills the dialog from the DD name and the attribute string.
		return ui(() -> {
			DD_DDNAMEDialog dialog = new DD_DDNAMEDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.NONE);
			dialog.initialize("DD_IN", "/d/in.txt,APPEND(Y),LRECL(80),SQL.db1.USER(u1),SQL.db1.URL(jdbc:x)");
			return dialog.open();
		});
	}

	private void ddDialog() throws Exception {
		Object result = ddDialog(shell -> {
			Table table = find(shell, Table.class, t -> true);
			String rows = "";
			for (TableItem item : table.getItems()) {
				rows += item.getText(0) + "=" + item.getText(1) + " ";
			}
			// One row per attribute; the SQL entries' connection name appears as SQL-CONN, in
			// capitals.
			check(rows.equals("APPEND=Y LRECL=80 SQL-CONN=DB1 SQL-USER=u1 SQL-URL=jdbc:x "), rows);
			// Rows 0, 1 and 3 are APPEND, LRECL and SQL-USER. Add appends row 5 after the five
			// listed rows, and naming it PROTOCOL must yield PROTOCOL(VDB) with no value typed.
			edit(table, 0, 1, "N");
			edit(table, 1, 1, "132");
			edit(table, 3, 1, "u2");
			press(shell, b -> "Add".equals(b.getToolTipText()));
			edit(table, 5, 0, "PROTOCOL");
			press(shell, b -> "OK".equals(b.getText()));
		});
		// OK returns the DD name and the rebuilt attribute string, with the SQL connection name
		// now in capitals.
		check(Arrays.equals((String[]) result,
				new String[] { "DD_IN", "/d/in.txt,APPEND(N),LRECL(132),PROTOCOL(VDB),SQL.DB1.USER(u2),SQL.DB1.URL(jdbc:x)" }),
				Arrays.toString((String[]) result));
		// Cancel makes open return null.
		check(ddDialog(shell -> press(shell, b -> "Cancel".equals(b.getText()))) == null, "Cancel gives null");
	}

	private void cobolLaunch() throws Exception {
		// The expression definition is found by id among all contributions to the definitions
		// extension point; its first child is the expression evaluated.
		IConfigurationElement definition = Arrays.stream(Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.core.expressions.definitions"))
				.filter(e -> "com.welbenex.epli.ui.jobs.cobolLaunchContribution".equals(e.getAttribute("id"))).findFirst().get();
		ILaunchManager launches = DebugPlugin.getDefault().getLaunchManager();
		for (String type : new String[] { "com.welbenex.epli.ui.jobs.cobolLaunch", "org.eclipse.jdt.launching.localJavaApplication" }) {
			// An unsaved working copy of each launch type is wrapped in a Launch that is the
			// evaluation's default variable; only the cobolLaunch type may give TRUE.
			Launch launch = new Launch(launches.getLaunchConfigurationType(type).newInstance(null, "probe"), ILaunchManager.RUN_MODE, null);
			EvaluationContext context = new EvaluationContext(null, launch);
			// Lets property testers from plug-ins not yet active load during the evaluation.
			context.setAllowPluginActivation(true);
			EvaluationResult result = ExpressionConverter.getDefault().perform(definition.getChildren()[0]).evaluate(context);
			check(result == (type.endsWith("cobolLaunch") ? EvaluationResult.TRUE : EvaluationResult.FALSE), type + ": " + result);
		}
	}
	/**
	 * Runs the command once its handler is enabled: the enablement follows a new selection a little later.
	 */
	private Object command(String id, Event trigger) throws Exception {
		// Up to 51 tries, 100 ms apart, about 5 s. NotEnabledException is rethrown on the last
		// try, and any other exception passes through at once. The trigger event reaches the
		// handler, as the Ctrl state does in gotoJavaSource.
		for (int i = 0;; i++) {
			try {
				return ui(() -> PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(
						new ParameterizedCommand(PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(id), null), trigger));
			} catch (NotEnabledException e) {
				if (i == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	/**
	 * Shows and hides the control's context menu, as a right click does, so that its items exist.
	 */
	private static void contextMenu(Control control) {
		control.getMenu().notifyListeners(SWT.Show, new Event());
		control.getMenu().notifyListeners(SWT.Hide, new Event());
	}

	private EPLIEditor open(IFile file, int line) throws Exception {
		return ui(() -> {
			EPLIEditor epli = (EPLIEditor) org.eclipse.ui.ide.IDE.openEditor(page(), file);
			page().activate(epli);
			// line is 1-based; the caret goes 3 characters past the start of that line.
			epli.selectAndReveal(epli.getDocumentProvider().getDocument(epli.getEditorInput()).getLineOffset(line - 1) + 3, 0);
			contextMenu(((ITextViewer) epli.getAdapter(ITextOperationTarget.class)).getTextWidget());
			return epli;
		});
	}

	/**
	 * @return "file:line" of the Java editor that is active, the line that of its selection
	 */
	private String javaEditorLine() throws Exception {
		return ui(() -> {
			ITextEditor java = (ITextEditor) page().getActiveEditor();
			// The active editor must be JDT's Java editor; the returned line is 1-based and taken
			// from its selection offset.
			check(java.getSite().getId().equals("org.eclipse.jdt.ui.CompilationUnitEditor"), java.getSite().getId());
			IDocument document = java.getDocumentProvider().getDocument(java.getEditorInput());
			int offset = ((ITextSelection) java.getSelectionProvider().getSelection()).getOffset();
			return ((FileEditorInput) java.getEditorInput()).getFile().getName() + ":" + (document.getLineOfOffset(offset) + 1);
		});
	}

	/**
	 * getMappedLine is called twice with the same arguments; the result is element 3 of its array
	 * plus the distance of line from element 1.
	 */
	private int javaLine(IFile source, String program, int line) throws Exception {
		IFile java = project.getFile("java_src/" + program + ".java");
		return EPLISmapUtils.getMappedLine(source, JavaCore.createCompilationUnitFrom(java), line)[3]
				+ (line - EPLISmapUtils.getMappedLine(source, JavaCore.createCompilationUnitFrom(java), line)[1]);
	}

	private void gotoJavaSource() throws Exception {
		IFile include = project.getFile("pli_include/common.inc");
		IFile other = project.getFile("pli_source/other.pli");
		// COMMON now declares COUNT and other.pli includes it too, so the include belongs to two
		// programs; the build generates the Java sources both need.
		include.setContents(new ByteArrayInputStream("   DCL COUNT FIXED BIN(31);\n".getBytes()), true, false, null);
		debugged.create(new ByteArrayInputStream(DEBUGGED.getBytes()), true, null);
		other.create(new ByteArrayInputStream(" OTHER: PROC OPTIONS(MAIN);\n   %INCLUDE COMMON;\n END OTHER;\n".getBytes()), true, null);
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		open(debugged, 5);
		command("com.welbenex.epli.ui.commands.gotoJavaSource", new Event());
		check(javaEditorLine().equals("prog.java:" + javaLine(debugged, "prog", 5)), javaEditorLine());

		// the include is part of both programs: the chooser asks, and the choice is kept as the work set
		whenOpen(shell -> "Select EPLI Program".equals(shell.getText()), shell -> {
			Table table = find(shell, Table.class, t -> true);
			// Two programs are listed, and row 1 must be prog.pli in demo.
			check(table.getItemCount() == 2 && table.getItem(1).getText().startsWith("prog.pli - demo"), table.getItem(1).getText());
			table.setSelection(1);
			press(shell, id(IDialogConstants.OK_ID));
		});
		open(include, 1);
		command("com.welbenex.epli.ui.commands.gotoJavaSource", new Event());
		check(javaEditorLine().equals("prog.java:" + javaLine(include, "prog", 1)), javaEditorLine());
		// The chosen program is stored as the work set, project first, then program.
		String workset = EPLIPlugin.getDefault().getPreferenceStore().getString(EPLISrcSelector.EPLI_DEFN_LOOKUP_WORKSET);
		check(workset.startsWith("demo,prog.pli,"), workset);

		// Ctrl takes the work set without asking
		whenOpen(shell -> "Select EPLI Program".equals(shell.getText()), shell -> {
			// This action fails the job if the chooser appears at all.
			throw new AssertionError("chooser opened with Ctrl");
		});
		// All editors are closed first so that the include editor and the Java editor open afresh.
		ui(() -> page().closeAllEditors(false));
		open(include, 1);
		Event ctrl = new Event();
		ctrl.stateMask = SWT.CTRL;
		// stateMask CTRL on the trigger event reaches the handler through command(String, Event).
		command("com.welbenex.epli.ui.commands.gotoJavaSource", ctrl);
		check(javaEditorLine().equals("prog.java:" + javaLine(include, "prog", 1)), javaEditorLine());
	}

	/**
	 * Polls for about 30 s over all threads of the launch's current target, looking for a
	 * suspended one whose top frame is at the Java line; the target may be replaced when the
	 * debugger is switched.
	 */
	private IJavaThread suspendedAt(int javaLine) throws Exception {
		for (int i = 0; i < 300; i++) {
			for (IThread thread : launch.getDebugTarget().getThreads()) {
				IStackFrame top = thread.isSuspended() ? thread.getTopStackFrame() : null;
				if (top != null && top.getLineNumber() == javaLine) {
					return (IJavaThread) thread;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("not suspended at Java line " + javaLine);
	}

	/**
	 * Selects the element's path in the Debug view, which makes it the debug context.
	 */
	private void selectInDebugView(Object... path) throws Exception {
		// The selection is set again on each poll until the page's selection is the last path
		// element itself, compared by identity.
		waitFor(() -> {
			IDebugView view = (IDebugView) page().showView(IDebugUIConstants.ID_DEBUG_VIEW);
			// forced, as a click is: the view otherwise keeps a suspended frame selected
			((ITreeModelViewer) view.getViewer()).setSelection(new TreeSelection(new TreePath(path)), true, true);
			page().activate(view);
			return ((IStructuredSelection) page().getSelection()).getFirstElement() == path[path.length - 1];
		}, "selected in the Debug view: " + path[path.length - 1]);
		ui(() -> {
			// Then its context menu is built, as is done for the editors.
			contextMenu(((IDebugView) page().findView(IDebugUIConstants.ID_DEBUG_VIEW)).getViewer().getControl());
			return null;
		});
	}

	private void switchDebugger() throws Exception {
		// With this preference, a suspend brings up the Debug perspective.
		DebugUITools.getPreferenceStore().setValue("org.eclipse.debug.ui.switch_perspective_on_suspend", "always");
		int stop = javaLine(debugged, "prog", 4);
		JDIDebugModel.createLineBreakpoint(project.getFile("java_src/prog.java"), "prog", stop, -1, -1, 0, true, null);
		// Debug As > Java Application on the generated class
		select(JavaCore.create(project.getFile("java_src/prog.java")));
		command("org.eclipse.jdt.debug.ui.localJavaShortcut.debug", new Event());
		ILaunchManager launches = DebugPlugin.getDefault().getLaunchManager();
		// Exactly one launch must exist, and it must have its debug target.
		waitFor(() -> launches.getLaunches().length == 1 && launches.getLaunches()[0].getDebugTarget() != null, "the Java application launch");
		launch = launches.getLaunches()[0];
		suspendedAt(stop);
		// Switches to the EPLI target, back to the Java one, and to EPLI again; each switch must
		// leave the launch with one target.
		for (boolean epli : new boolean[] { true, false, true }) {
			// the Debug view may still select the frame of a target just switched to
			for (int i = 0; launch.getDebugTarget() instanceof EPLIDebugTarget != epli; i++) {
				selectInDebugView(launch);
				try {
					command("com.welbenex.epli.ui.commands.switchDebugger", new Event());
				} catch (NotEnabledException e) {
					// NotEnabledException is allowed on the first five tries; the loop runs until
					// the target has the wanted type.
					check(i < 5, e);
				}
			}
			check(launch.getDebugTargets().length == 1, launch.getDebugTargets().length + " targets");
		}
		// After the last switch, the suspended thread must be an EPLIThread whose top frame adapts
		// to an EPLI frame with scope 1 and the generated source map.
		IJavaThread thread = suspendedAt(stop);
		IEPLIStackFrame frame = (IEPLIStackFrame) ((IAdaptable) thread.getTopStackFrame()).getAdapter(IEPLIStackFrame.class);
		check(thread instanceof EPLIThread && frame.getScopeNumber() == 1 && frame.getSMAPSourcePath().endsWith("prog.java.smap"),
				thread + " " + frame);
	}

	private void runToLine() throws Exception {
		IThread thread = suspendedAt(javaLine(debugged, "prog", 4));
		// The full path down to the top frame is selected so that this frame is the debug context
		// for the run-to-line command.
		selectInDebugView(launch, launch.getDebugTarget(), thread, thread.getTopStackFrame());
		// the Debug view's source display brings the frame's Java source to the top first
		Job.getJobManager().join(SourceLookupFacility.getDefault(), null);
		editor = open(debugged, 7);
		command("com.welbenex.epli.ui.commands.runToLine", new Event());
		suspendedAt(javaLine(debugged, "prog", 7));
		// The temporary breakpoint must be cleared from the target, and no breakpoint marker may
		// keep the run-to-line attribute.
		waitFor(() -> ((EPLIDebugTarget) launch.getDebugTarget()).runToLineBkpoint == null, "the run-to-line breakpoint to go");
		for (IBreakpoint breakpoint : DebugPlugin.getDefault().getBreakpointManager().getBreakpoints()) {
			check(breakpoint.getMarker().getAttribute(IEPLIBreakpoint.ATTR_RUN_TO_LINE) == null, "run-to-line breakpoint not deleted");
		}
	}

	/**
	 * Rests the mouse on the word, as a person does, and moves it off again.
	 * 
	 * @return the text that the editor's hover shows, or null when none shows
	 */
	private String hover(int line, String word) throws Exception {
		// the Debug view's source display brings the frame's Java source to the top first
		Job.getJobManager().join(SourceLookupFacility.getDefault(), null);
		// Filled on the UI thread with a point one pixel into the word's first occurrence on the
		// 1-based line, then sent as the MouseHover event.
		Event rest = new Event();
		StyledText text = ui(() -> {
			// a perspective just shown lays its parts out in events still to come
			while (display.readAndDispatch()) {
			}
			page().activate(editor);
			StyledText widget = ((ITextViewer) editor.getAdapter(ITextOperationTarget.class)).getTextWidget();
			Point at = widget.getLocationAtOffset(widget.getOffsetAtLine(line - 1) + widget.getLine(line - 1).indexOf(word));
			rest.x = at.x + 1;
			rest.y = at.y + 1;
			// The real pointer is moved there too, so the editor's hover handling finds it over
			// the word.
			display.setCursorLocation(widget.toDisplay(rest.x, rest.y));
			return widget;
		});
		// the editor sees the mouse move there before it rests
		Thread.sleep(200);
		ui(() -> {
			text.notifyListeners(SWT.MouseHover, rest);
			return null;
		});
		String shown = null;
		for (int i = 0; i < 30 && shown == null; i++) {
			Thread.sleep(100);
			// Polls for about 3 s for a visible child shell of the editor's window and takes the
			// text of that shell's first StyledText.
			shown = ui(() -> Arrays.stream(text.getShell().getShells()).filter(Shell::isVisible)
					.map(shell -> find(shell, StyledText.class, t -> true).getText()).findFirst().orElse(null));
		}
		ui(() -> {
			// Moving the pointer away and waiting until every child shell is hidden lets the next
			// hover start from none.
			display.setCursorLocation(0, 0);
			return null;
		});
		waitFor(() -> Arrays.stream(text.getShell().getShells()).noneMatch(Shell::isVisible), "the hover to close");
		return shown;
	}

	private void textHover() throws Exception {
		IThread thread = suspendedAt(javaLine(debugged, "prog", 7));
		// suspended now, so that the Debug view's selecting the frames of the threads that stop is over
		// before a thread is selected below
		launch.getDebugTarget().suspend();
		// Shows the Debug perspective, as a suspend does under the preference set in
		// switchDebugger.
		ui(() -> PlatformUI.getWorkbench().showPerspective(IDebugUIConstants.ID_DEBUG_PERSPECTIVE, PlatformUI.getWorkbench().getActiveWorkbenchWindow()));
		selectInDebugView(launch, launch.getDebugTarget(), thread, thread.getTopStackFrame());
		for (IVariable variable : thread.getTopStackFrame().getVariables()) {
			if (variable.getName().equals("I")) {
				variable.setValue("7");
			}
		}
		String[] hovers = { hover(7, "I"), hover(7, "COUNT"), hover(8, "END"), null, null };
		// a thread selected in a suspended target gives its top frame
		selectInDebugView(launch, launch.getDebugTarget(), thread);
		hovers[3] = hover(7, "I");
		ui(() -> PlatformUI.getWorkbench().showPerspective(JavaUI.ID_PERSPECTIVE, PlatformUI.getWorkbench().getActiveWorkbenchWindow()));
		hovers[4] = hover(7, "I");
		check(Arrays.equals(hovers, new String[] { "I=7, [USAGE=FIXED BIN(31)]", "COUNT=0, [USAGE=FIXED BIN(31)]", null,
				"I=7, [USAGE=FIXED BIN(31)]", "I [USAGE=FIXED BIN(31)]" }), Arrays.toString(hovers));
		// a file outside the workspace has nothing to show
		File outside = File.createTempFile("outside", ".pli");
		// A copy of the debugged source outside the workspace, opened through EFS.
		Files.write(outside.toPath(), DEBUGGED.getBytes());
		editor = ui(() -> (EPLIEditor) org.eclipse.ui.ide.IDE.openEditorOnFileStore(page(), EFS.getLocalFileSystem().fromLocalFile(outside)));
		check(hover(7, "I") == null, "a hover outside the workspace");
		// Ends the debugged application now that the hover checks are done.
		launch.terminate();
	}
	private void cloudDeploy() throws Exception {
		byte[][] received = new byte[1][];
		// Port 0 lets the system choose a free port, which is read back below for the deploy
		// settings.
		HttpServer instance = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler keeps the request body and answers 201 with no body (length -1).
		instance.createContext("/deploy/", exchange -> {
			received[0] = exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(201, -1);
			exchange.close();
		});
		instance.start();
		try {
			// A deploy settings file goes in the project, and the war is a temp file holding
			// PROGRAM's bytes.
			project.getFile("project.etp_deploy_settings").create(new ByteArrayInputStream("instance=probe\n".getBytes()), true, null);
			File war = File.createTempFile("demo", ".war");
			Files.write(war.toPath(), PROGRAM.getBytes());
			ArchivePackage archive = new ArchivePackage(project);
			archive.cloudDeployWarLocation = war.getPath();
			archive.cloudDeployDNS = "127.0.0.1";
			archive.cloudDeployPort = String.valueOf(instance.getAddress().getPort());
			String[] progress = { "" };
			// The monitor records beginTask and done. The check needs each called once in that
			// order, the uploaded bytes equal to the war's, and the war deleted.
			new CloudETPDeployOperation(archive, "demo").run(new NullProgressMonitor() {
				public void beginTask(String name, int totalWork) {
					progress[0] += "begin ";
				}

				public void done() {
					progress[0] += "done";
				}
			});
			check(Arrays.equals(received[0], PROGRAM.getBytes()) && !war.exists() && progress[0].equals("begin done"), progress[0]);
		} finally {
			// Stopped even when a check fails, with no delay.
			instance.stop(0);
		}
	}
}
