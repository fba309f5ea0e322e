/*
 * Applies a Swing look and feel chosen from the global UI parameter or the platform default, and
 * skips the switch when the requested class name equals the last one applied. The remembered name
 * starts as the Metal class, so asking for Metal first does nothing; resetName restores that
 * starting point.
 */
package com.welbenex.ecs.exec;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Static methods for setting look and feel to simplify multiple statements.
 */
public class LNF {

    private static String alreadySetName = "javax.swing.plaf.metal.MetalLookAndFeel";

    public static void resetName() {
        alreadySetName = "javax.swing.plaf.metal.MetalLookAndFeel";
    }

    public static void setNativeLookAndFeel() {
        String ui = RuntimeEnvironment.getGlobalParameter("UI");
        // A short name such as "motif" is matched case-insensitively by substring, and the result
        // is written back so later calls skip the mapping; an unmatched short name is stored and
        // applied as given.
        if (ui == null) {
            ui = UIManager.getSystemLookAndFeelClassName();
        } else {
            // No package given: map a short name to a look and feel class
            if (ui.indexOf('.') < 0) {
                String uiUppercase = ui.toUpperCase();
                if (uiUppercase.indexOf("METAL") >= 0) {
                    ui = "javax.swing.plaf.metal.MetalLookAndFeel";
                } else if (uiUppercase.indexOf("MOTIF") >= 0) {
                    ui = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
                } else if (uiUppercase.indexOf("WINDOWS") >= 0) {
                    ui = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
                }
                RuntimeEnvironment.setGlobalParameter("UI", ui);
            }
        }
        setLookAndFeel(ui);
    }

    public static void setLookAndFeel(String name) {
        if (name == null)
            return;
        if (name.equals(alreadySetName)) {
            return;
        }
        // The name is remembered before the attempt, so a name that fails is not retried on the
        // next call.
        alreadySetName = name;
        try {
            UIManager.setLookAndFeel(name);
        } catch (Throwable t) {
            // The fallback loads the class with Class.forName through this class's own loader and
            // installs it only if it is a LookAndFeel.
            Class<?> lfClass = null;
            Object o = null;
            try {
                lfClass = Class.forName(name);
                o = lfClass.newInstance();
                if (o instanceof LookAndFeel) {
                    UIManager.setLookAndFeel((LookAndFeel) o);
                }
            } catch (Exception e) {
                // look and feel not available; keep the current one
            }
        }
    }

} // end of LNF
