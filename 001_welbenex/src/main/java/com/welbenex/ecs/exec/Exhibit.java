/*
 * Prints program values to a replaceable static PrintStream, each followed by a space and
 * optionally prefixed by "NAME=". The Changed variants first compare the value's current string
 * with the one last recorded for that same key in a shared static table. They update that record
 * and print only when the string differs. exhibitOutput then ends the line, and because all state
 * is static, every caller shares one stream and one change history.
 */
package com.welbenex.ecs.exec;

import java.io.PrintStream;
import java.util.Hashtable;

public class Exhibit {
    private static java.io.PrintStream out = System.out;
    private static Hashtable<Object, String> exhibitedValues = new Hashtable<Object, String>();

    /**
     * Upper-cases the variable's name and turns underscores into hyphens, e.g. "loop_count"
     * becomes "LOOP-COUNT"; a null name is passed back as null.
     */
    private static String getName(Variable pVar) {
        String pVarName = null;

        pVarName = pVar.getName();
        if (pVarName == null)
            return pVarName;

        return pVarName.toUpperCase().replace('_', '-');
    }

    private static void setExhibitedValue(Variable pVar, String pValue) {
        // Hashtable rejects null values, so a null value is recorded as absence
        if (pValue == null)
            exhibitedValues.remove(pVar);
        else
            exhibitedValues.put(pVar, pValue);
    }

    /**
     * Returns true and records the new string when the display string differs from the last
     * recorded one; the first check of a key counts as a change because nothing is recorded yet.
     * Example: "5" then "5" gives true then false, and a later "6" gives true.
     */
    private static boolean isExhibitedValueChanged(Variable pVar) {
        if (pVar == null)
            return false;

        String pCurrent = pVar.toDisplayString();
        String pOld = exhibitedValues.get(pVar);

        if (pCurrent == null) {
            if (pOld == null)
                return false;
            // current null vs old not-null
            setExhibitedValue(pVar, pCurrent);
            return true;
        }
        if (pOld == null) {
            // old null vs current not-null
            setExhibitedValue(pVar, pCurrent);
            return true;
        }

        // both not null
        boolean result = !pOld.equals(pCurrent);
        if (result)
            setExhibitedValue(pVar, pCurrent);
        return result;
    }

    private static void setExhibitedValue(Object pObject, String pValue) {
        // Hashtable rejects null values, so a null value is recorded as absence
        if (pValue == null)
            exhibitedValues.remove(pObject);
        else
            exhibitedValues.put(pObject, pValue);
    }

    /**
     * Same comparison as the Variable overload but on toString(); table keys rely on the object's
     * equals and hashCode, so equal objects share one record.
     */
    private static boolean isExhibitedValueChanged(Object pObject) {
        if (pObject == null)
            return false;

        String pCurrent = pObject.toString();
        String pOld = exhibitedValues.get(pObject);

        if (pCurrent == null) {
            if (pOld == null)
                return false;
            // current null vs old not-null
            setExhibitedValue(pObject, pCurrent);
            return true;
        }
        if (pOld == null) {
            // old null vs current not-null
            setExhibitedValue(pObject, pCurrent);
            return true;
        }

        // both not null
        boolean result = !pOld.equals(pCurrent);
        if (result)
            setExhibitedValue(pObject, pCurrent);
        return result;
    }

    /**
     * Redirects every later print from all callers, since the stream field is static.
     */
    public static void setPrintStream(java.io.PrintStream pPrintStream) {
        out = pPrintStream;
    }

    /**
     * A null pVar makes getName throw, which is caught here so the call returns false instead of
     * printing.
     */
    public static boolean exhibitNamed(Variable pVar) {
        try {
            return exhibitNamed(getName(pVar), pVar);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true even when pVar is null and nothing is printed; a null pName prints as "null=".
     */
    public static boolean exhibitNamed(String pName, Variable pVar) {
        if (pVar != null)
            out.print(pName + "=" + pVar.toDisplayString() + " ");

        return true;
    }

    /**
     * The prefix is the fully qualified class name; a null pObject throws on getClass and yields
     * false.
     */
    public static boolean exhibitNamed(Object pObject) {
        try {
            return exhibitNamed(pObject.getClass().getName(), pObject);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean exhibitNamed(String pName, Object pObject) {
        if (pObject != null)
            out.print(pName + "=" + String.valueOf(pObject) + " ");

        return true;
    }

    /**
     * The change check already stores the new string before printing, so a repeat call with the
     * same value returns false.
     */
    public static boolean exhibitChangedNamed(Variable pVar) {
        if (pVar != null && isExhibitedValueChanged(pVar))
            return exhibitNamed(pVar);
        else
            return false;
    }

    public static boolean exhibitChangedNamed(String pName, Variable pVar) {
        if (pVar != null && isExhibitedValueChanged(pVar))
            return exhibitNamed(pName, pVar);
        else
            return false;
    }

    public static boolean exhibitChangedNamed(Object pObject) {
        if (pObject != null && isExhibitedValueChanged(pObject))
            return exhibitNamed(pObject);
        else
            return false;
    }

    public static boolean exhibitChangedNamed(String pName, Object pObject) {
        if (pObject != null && isExhibitedValueChanged(pObject))
            return exhibitNamed(pName, pObject);
        else
            return false;
    }

    /**
     * Prints without a name prefix; false means either null input or no change since the last
     * recorded string.
     */
    public static boolean exhibitChanged(Variable pVar) {
        if (pVar != null && isExhibitedValueChanged(pVar))
            return exhibit(pVar);
        else
            return false;
    }

    public static boolean exhibitChanged(Object pObject) {
        if (pObject != null && isExhibitedValueChanged(pObject))
            return exhibit(pObject);
        else
            return false;
    }

    public static boolean exhibit(Variable pVar) {
        if (pVar != null) {
            out.print(pVar.toDisplayString() + " ");
            return true;
        }
        else
            return false;
    }

    public static boolean exhibit(Object pObject) {
        if (pObject != null) {
            out.print(String.valueOf(pObject) + " ");
            return true;
        }
        else
            return false;
    }

    /**
     * A String argument selects this overload over exhibit(Object) at compile time.
     */
    public static boolean exhibit(String pText) {
        if (pText != null) {
            out.print(pText + " ");
            return true;
        }
        else
            return false;
    }

    /**
     * Passing false prints nothing, so output keeps accumulating on the current line.
     */
    public static void exhibitOutput(boolean pAddNL) {
        if (pAddNL)
            out.println("");
    }
}
