package com.welbenex.ecs.jfc;

import com.welbenex.ecs.exec.LogSetup;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.ToolTipManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTextUI;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;

/** SJ customized version of BasicTextUI
 */
class SJTextUI extends BasicTextUI {
    /**
     * Last view built by create; null until the first create call, then replaced on every model
     * change.
     */
    private SJCustomView customView = null;
    /**
     * True means text field behavior. The no-argument constructor keeps it, so only createUI or
     * the boolean constructor yields text area mode.
     */
    private boolean isField = true;

    // Build the text input ui instance to represent a text field or text area
    public SJTextUI() {
        super();
    }

    public SJTextUI(boolean componentIsAField) {
        super();
        isField = componentIsAField;
    }

    /**
     * Any Throwable raised while marking a range for repaint is swallowed so an edit never fails
     * on it. It is logged only when info logging is on.
     */
    @Override
    public void damageRange(JTextComponent t, int startOffset, int endOffset, Position.Bias startBias, Position.Bias endBias) {
        try {
            super.damageRange(t, startOffset, endOffset, startBias, endBias);
        }
        catch (Throwable th) {
            if (LogSetup.IS_LOGGING_INFO) {
                LogSetup.LOGGER.info("catch(Throwable th). ");
                th.printStackTrace();
            }
        }
    }

    protected String getKeymapName() {
        String nm = "JTextField";
        if (!isField) {
            nm = "JTextArea";
        }
        return nm;
    }

    /**
     * Fetches the name used as a key to lookup properties through the
     * UIManager.  This is used as a prefix to all the standard
     * text properties.
     */
    protected String getPropertyPrefix() {
        if (!isField) {
            return "TextArea";  // Default is "TextField"
        }
        return "TextField";
    }

    public SJCustomView getView() {
        return customView;
    }

    public View create(Element elem) {
        JTextComponent c = getComponent();
        // The view's flag comes from the component's actual type, not from isField, so the two can
        // differ if a field UI is installed on a JTextArea.
        boolean textArea = (c instanceof JTextArea);
        return (customView = new SJCustomView(elem, !textArea));
    }

    /**
     * Called when a bound property of the associated JTextComponent changes.
     * For a text area only a change of line wrapping or word wrapping
     * rebuilds the view; a field passes the event to the basic UI.
     *
     * @param evt the property change event
     */
    protected void propertyChange(PropertyChangeEvent evt) {
        // In text area mode every other property change is dropped, and the basic UI never sees
        // it. The name match ignores case.
        if (!isField) {
            if (evt.getPropertyName().equalsIgnoreCase("LineWrap")
                || evt.getPropertyName().equalsIgnoreCase("WrapStyleWord")) {
                modelChanged();
            }
        }
        else {
            super.propertyChange(evt);
        }
    }

    /**
     * Any component other than a JTextArea, including null, gets field mode.
     */
    public static ComponentUI createUI(JComponent ta) {
        if (ta instanceof JTextArea) {
            return new SJTextUI(false);
        }
        return new SJTextUI(true);
    }

    /**
     * Fields and areas both get this same caret class.
     */
    protected Caret createCaret() {
        BasicFieldCaret custom_caret = new BasicFieldCaret();
        return custom_caret;
    }

    /**
     * Rebuilds the whole view from the document's root element. On failure the error is logged and
     * the previous view stays installed.
     */
    protected void modelChanged() {
        try {
            setView(create(getComponent().getDocument().getDefaultRootElement()));
        } catch (Exception e) {
            if (LogSetup.IS_LOGGING_INFO) {
                LogSetup.LOGGER.info("catch(Exception e). ");
                e.printStackTrace();
            }
        }
    }

    /**
     * @return the description of this UI
     */
    public String toString() {
        return "SJTextUI[" + super.toString() + "]";
    }

    /** basic caret class
     */
    static class BasicFieldCaret extends DefaultCaret implements UIResource {

        /**
         * Construct a basic text field caret.
         */
        public BasicFieldCaret() {
            super();
        }

        /**
         * Releasing the mouse clears the error flag of a CHAR-style field. A component that is not
         * an SJTextArea fails the cast, and that is only logged.
         */
        public void mouseReleased(MouseEvent e) {
            Component c = this.getComponent();
            try {
                SJTextArea f = (SJTextArea) c;
                if (f.getDatatype() == TerminalAttribute.CHAR) {
                    if (f.getError()) {
                        f.setError(false);
                    }
                }
            }
            catch (Exception ex) {
                if (LogSetup.IS_LOGGING_INFO) {
                    LogSetup.LOGGER.info("catch(Exception ex). ");
                    ex.printStackTrace();
                }
            }
        }

        public void mouseEntered(MouseEvent e) {
            Component c = this.getComponent();
            try {
                SJTextArea f = (SJTextArea) c;
                // style bit 32768 marks that the tool tip has already been set
                if (!f.isStyle(32768)) {
                    // Set before the text is assigned, so later entries skip all of this even if
                    // the tool tip calls below fail.
                    f.setStyle(32768);
                    String override;

                    if ((override = f.getExplicitToolTipText()) != null) {
                        f.setToolTipText(override);
                    } else {
                        f.setToolTipText(f.getDefaultToolTipText());
                    }

                    // setToolTipText registers the component with ToolTipManager only now, after
                    // this entry event was dispatched. Forwarding the event lets the tip start on
                    // this first entry.
                    ToolTipManager.sharedInstance().mouseEntered(e);
                }
            }
            catch (Exception ex) {
                if (LogSetup.IS_LOGGING_INFO) {
                    LogSetup.LOGGER.info("catch(Exception ex). ");
                    ex.printStackTrace();
                }
            }
        }

    }
}
