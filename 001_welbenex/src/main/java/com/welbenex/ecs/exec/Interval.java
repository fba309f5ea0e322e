/*
 * Holds a start/end pair together with two QuickVector lists of Variables: nums for those whose
 * isNumericInstance is true and vars for the rest. Each list stays null until something is put in
 * it. The adding methods choose the list by that test and create it on first use, except
 * appendVariable and appendNumeric, where the caller makes the choice.
 */
package com.welbenex.ecs.exec;

class Interval {

    int start;
    int end;

    /**
     * Either list may be null.
     */
    QuickVector nums;
    QuickVector vars;

    public Interval() {
    }

    public Interval(int newStart, int newEnd, Variable v) {
        if (v.isNumericInstance()) {
            nums = new QuickVector(v);
        } else {
            vars = new QuickVector(v);
        }
        start = newStart;
        end = newEnd;
    }

    /**
     * Stores the given lists as they are, so this Interval shares them with the caller.
     */
    public Interval(int s, int e, QuickVector passNums, QuickVector passVars) {
        start = s;
        end = e;
        nums = passNums;
        vars = passVars;
    }

    /**
     * Calls copy() on each non-null list instead of keeping the reference from the source.
     */
    public Interval(Interval copy) {
        start = copy.start;
        end = copy.end;
        nums = copy.nums;
        if (nums != null) {
            nums = nums.copy();
        }
        vars = copy.vars;
        if (vars != null) {
            vars = vars.copy();
        }
    }

    /**
     * Takes the lists from copy in the same way but uses the given start and end.
     */
    public Interval(Interval copy, int passStart, int passEnd) {
        start = passStart;
        end = passEnd;
        nums = copy.nums;
        if (nums != null) {
            nums = nums.copy();
        }
        vars = copy.vars;
        if (vars != null) {
            vars = vars.copy();
        }
    }

    /**
     * Routes v the same way as append(Variable), but adds it through addElementIfNecessary instead
     * of addElement.
     */
    public final void addElementIfNecessary(Variable v) {
        if (v.isNumericInstance()) {
            if (nums == null) {
                nums = new QuickVector(v);
            } else {
                nums.addElementIfNecessary(v);
            }
        } else {
            if (vars == null) {
                vars = new QuickVector(v);
            } else {
                vars.addElementIfNecessary(v);
            }
        }
    }

    /**
     * Unlike removeElementNums and removeElementVars, this has no null test, so the list that
     * matches v must already exist.
     */
    public final void removeElement(Variable v) {
        if (v.isNumericInstance()) {
            nums.removeElement(v);
        } else {
            vars.removeElement(v);
        }
    }

    public final void removeElementNums(Variable v) {
        if (nums != null) {
            nums.removeElement(v);
        }
    }

    public final void removeElementVars(Variable v) {
        if (vars != null) {
            vars.removeElement(v);
        }
    }

    /**
     * Merges the other interval's lists into this one, list by list, and ignores its start and
     * end. A list that is missing here is built with new QuickVector from the other list.
     */
    public final void append(Interval interval) {
        QuickVector otherNums = interval.nums;
        QuickVector otherVars = interval.vars;
        if (otherNums != null) {
            if (nums != null) {
                nums.add(otherNums);
            } else {
                nums = new QuickVector(otherNums);
            }
        }
        if (otherVars != null) {
            if (vars != null) {
                vars.add(otherVars);
            } else {
                vars = new QuickVector(otherVars);
            }
        }
    }

    public final void append(Variable v) {
        if (v.isNumericInstance()) {
            if (nums == null) {
                nums = new QuickVector(v);
            } else {
                nums.addElement(v);
            }
        } else {
            if (vars == null) {
                vars = new QuickVector(v);
            } else {
                vars.addElement(v);
            }
        }
    }

    /**
     * Adds to vars without testing v; appendNumeric does the same for nums.
     */
    public final void appendVariable(Variable v) {
        if (vars == null) {
            vars = new QuickVector(v);
        } else {
            vars.addElement(v);
        }
    }

    public final void appendNumeric(Variable v) {
        if (nums == null) {
            nums = new QuickVector(v);
        } else {
            nums.addElement(v);
        }
    }
}
