/*
 * Switches the selected launch between the plain Java debug target and an EPLIDebugTarget wrapper.
 * setEnabled caches the evaluation context, and isEnabled reads the current selection from it,
 * records the selected Launch, sets the direction flag and relabels the menu. execute then works
 * on that recorded launch. Going to EPLI, the Java target is removed as a launch listener and from
 * the launch, wrapped in a new EPLIDebugTarget with step filters on, and an open Debug view is
 * hidden and shown again. Going back is left to the EPLI target's switchDebugger.
 */
package com.welbenex.epli.handlers;

import com.welbenex.epli.debug.core.EPLIDebugTarget;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.Launch;
import org.eclipse.jdt.internal.debug.core.model.JDIDebugTarget;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public class SwitchDebugger extends AbstractHandler implements IElementUpdater {

   /**
    * Set only by setEnabled; isEnabled reads the selection from it.
    */
   IEvaluationContext appContext;
   Launch currentLaunch;
   /**
    * Static, so the label element is shared by every instance of the handler.
    */
   private static UIElement uiElement;
   /**
    * true means the selected launch still has a plain Java target and execute will wrap it.
    */
   boolean switchToEPLIDebug = false;

   static boolean showContext = false;
   static boolean showVariables = false;
   static boolean showMonitor = false;

   @Override
   public void setEnabled(Object evaluationContext) {
      if (evaluationContext instanceof IEvaluationContext) {
         appContext = (IEvaluationContext)evaluationContext;
      }
      super.setEnabled(evaluationContext);
   }

   public Object execute(ExecutionEvent event) throws ExecutionException {

      IWorkbench workbench = PlatformUI.getWorkbench();
      IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
      IWorkbenchPage page = window.getActivePage();
      IViewPart part = null;

      if (switchToEPLIDebug) {
         // The Debug view is hidden only if it is open, and is shown again only in that case.
         if ((part = page.findView("org.eclipse.debug.ui.DebugView")) != null){
            page.hideView(part);
         }
            // remove the launch listener on the java debug target
            JDIDebugTarget javadebugtarget = (JDIDebugTarget) currentLaunch.getDebugTarget();
            // The Java target is detached from the launch manager and the launch before the new
            // EPLIDebugTarget wraps it.
            DebugPlugin.getDefault().getLaunchManager().removeLaunchListener(javadebugtarget);
            currentLaunch.removeDebugTarget(javadebugtarget);
            EPLIDebugTarget target = new EPLIDebugTarget(javadebugtarget, true, false);
            target.setStepFiltersEnabled(true);
            target.setStepThruFilters(true);
            try {
               if (part != null) {
                  page.showView("org.eclipse.debug.ui.DebugView");
               }
            } catch (PartInitException e) {
               e.printStackTrace();
            }
         }
      else {
         // The launch already holds an EPLI target, so that target performs the switch back
         // itself.
         EPLIDebugTarget javadebugtarget = (EPLIDebugTarget) currentLaunch.getDebugTarget();
         javadebugtarget.switchDebugger();         
      }

      return null;
   }

   public boolean isEnabled() {

      Object current = appContext.getVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME);
      if (!(current instanceof IStructuredSelection)) {
         return false;
      }
      IStructuredSelection selection = (IStructuredSelection)current;
      // Only a Launch as the first selected element enables the command; it is kept for execute.
      if(selection.getFirstElement() instanceof Launch){
         currentLaunch = (Launch)(selection.getFirstElement());
      }else{
         return false;
      }
      
      // The label names the debugger the launch will switch to, the opposite of its current
      // target.
      if (((Launch)selection.getFirstElement()).getDebugTarget() instanceof EPLIDebugTarget) {
         if (uiElement != null) {
            uiElement.setText("Switch to Java Debugger");
         }
         switchToEPLIDebug = false;
      }
      else{
         if (uiElement != null) {
            uiElement.setText("Switch to EPLI Debugger");
         }
         switchToEPLIDebug = true;
      }
      
      return true;
   }

   @SuppressWarnings("rawtypes")
   @Override
   public void updateElement(UIElement element, Map parameters) {
      uiElement = element;
   }
}
