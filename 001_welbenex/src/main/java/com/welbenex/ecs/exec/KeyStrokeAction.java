/*
 * Carries what one bound key does: data to send, an exception or termination value, an edit
 * operation, a hot key name, or an invalid mark, all as plain settable state filled by
 * KeyStroke.setKeyStroke. One instance may be bound to several keys, so a change to it shows
 * through every binding. The terminating and exceptioning flags record which setters ran, so a
 * value explicitly set to zero can be told from the default.
 */
package com.welbenex.ecs.exec;

/**
 * Action bound to a key stroke by the key stroke processor.
 *
 * @see KeyStroke
 */
public class KeyStrokeAction {
    /**
     * Value of the hotkey id.
     */
    private String hotkey;
    /**
     * Value indicating if the key is invalid.
     */
    private boolean invalid;
    /**
     * Value indicating if the action is at-end.
     */
    private boolean atEnd;
    /**
     * Value of the data to send.
     */
    private int data = -1;
    /**
     * Value of the exception to set.
     */
    private int exception = 0;
    /**
     * Value of the terminating data to use.
     */
    private int termination = 0;
    /**
     * Value of the terminating data is valid
     */
    private boolean terminating = false;
    /**
     * Set only by setException, so isException can tell EXCEPTION=0 apart from no exception at
     * all.
     */
    private boolean exceptioning = false;

    /**
     * The edit action to execute.
     */
    private String edit;

    public KeyStrokeAction() {
    }

    public void setHotKey(String value) {
        hotkey = value;
    }

    public String getHotKey() {
        return (hotkey);
    }

    public void setInvalid(boolean state) {
        invalid = state;
    }

    public boolean isInvalid() {
        return (invalid);
    }

    /**
     * Any AT-END setting, true or false, marks the action as terminating; with false,
     * getTermination returns whatever TERMINATE gave, 0 by default.
     */
    public void setAtEnd(boolean state) {
        atEnd = state;
        terminating = true;
    }

    public boolean isAtEnd() {
        return (atEnd);
    }

    public void setData(int value) {
        data = value;
    }

    /**
     * Returns the default -1 when DATA was never given.
     */
    public int getData() {
        return (data);
    }

    /**
     * An exception also counts as terminating, so isTerminating is true after EXCEPTION= even
     * without TERMINATE=.
     */
    public void setException(int value) {
        exception = value;
        terminating = true;
        exceptioning = true;
    }

    public int getException() {
        return (exception);
    }

    public boolean isException() {
        return (exceptioning);
    }

    public void setTermination(int value) {
        termination = value;
        terminating = true;
    }

    /**
     * atEnd overrides the stored value: with AT-END=true and TERMINATE=5 this returns -1.
     */
    public int getTermination() {
        if (isAtEnd())
            return -1;
        return (termination);
    }

    /**
     * INVALID=true suppresses termination whichever setters ran; the terminating flag itself is
     * kept, so clearing invalid brings it back.
     */
    public boolean isTerminating() {
        if (isInvalid())
            return false;
        return (terminating);
    }

    public void setEdit(String value) {
        edit = value;
    }

    public String getEdit() {
        return (edit);
    }

    /**
     * True for any non-null edit string, including names that none of the specific edit tests
     * below recognise.
     */
    public boolean isEdit() {
        return (edit != null);
    }

    public boolean isEditToggleInsert() {
        return (edit != null && edit.equalsIgnoreCase("TOGGLE-INSERT"));
    }

    public boolean isEditBackspace() {
        return (edit != null && edit.equalsIgnoreCase("BACKSPACE"));
    }

    public boolean isEditDelete() {
        return (edit != null && edit.equalsIgnoreCase("DELETE"));
    }

    public boolean isEditUp() {
        return (edit != null && edit.equalsIgnoreCase("UP"));
    }

    public boolean isEditDown() {
        return (edit != null && edit.equalsIgnoreCase("DOWN"));
    }

    public boolean isEditLeft() {
        return (edit != null && edit.equalsIgnoreCase("LEFT"));
    }

    public boolean isEditRight() {
        return (edit != null && edit.equalsIgnoreCase("RIGHT"));
    }

    public boolean isEditHome() {
        return (edit != null && edit.equalsIgnoreCase("HOME"));
    }

    public boolean isEditEnd() {
        return (edit != null && edit.equalsIgnoreCase("END"));
    }

    /**
     * ERASE-ALL and ERASE-FIELD count as the same operation here, as do ERASE-EOS and ERASE-TO-END
     * in the next test.
     */
    public boolean isEditEraseField() {
        return (edit != null && (edit.equalsIgnoreCase("ERASE-ALL") || edit.equalsIgnoreCase("ERASE-FIELD")));
    }

    public boolean isEditEraseToEndOfField() {
        return (edit != null && (edit.equalsIgnoreCase("ERASE-EOS") || edit.equalsIgnoreCase("ERASE-TO-END")));
    }

    public boolean isEditMoveToFirstField() {
        return (edit != null && (edit.equalsIgnoreCase("FIRST")));
    }

    public boolean isEditMoveToLastField() {
        return (edit != null && (edit.equalsIgnoreCase("LAST")));
    }

    public boolean isEditMoveToNextField() {
        return (edit != null && (edit.equalsIgnoreCase("NEXT")));
    }

    public boolean isEditMoveToPreviousField() {
        return (edit != null && (edit.equalsIgnoreCase("PREVIOUS")));
    }
} // end of KeyStrokeAction
