/*
 * A package-private contract for terminal-style form fields. It covers input rules such as case
 * forcing, allowed characters and masks; error state with a code, message and colour; display
 * attributes; size and order on the form; data buffer placement; and validation and form hooks.
 * The constants give the error codes, datatype codes and alignment values used with these methods.
 * The caret in SJTextUI clears the error of a CHAR field on mouse release through getError and
 * setError(false).
 */
package com.welbenex.ecs.jfc;

import java.awt.Color;
import java.util.Locale;

// Package private
interface TerminalAttribute {
	// Error Codes
	/** no error */
	int ERR_OK = 0;
	/**
	 * These error codes go with setError(int, String) and setErrorCode, and none of them equals
	 * ERR_OK.
	 */
	int ERR_REQUIRED_FIELD_IS_EMPTY = 202;
	int ERR_INVALID_FIELD_TYPE = 203;
	int ERR_CAN_ONLY_CONTAIN_DIGITS = 204;
	int ERR_NUM_CAN_ONLY_CONTAIN_NUMBER = 205;
	int ERR_OVER_MAX_DECIMAL_PLACES = 206;
	int ERR_IMPn_CAN_ONLY_CONTAIN_NUMBER = 207;
	int ERR_INVALID_DATE_DMY = 208;
	int ERR_INVALID_DATE_MDY = 209;
	int ERR_INVALID_DATE_YMD = 210;
	int ERR_INVALID_FIELD_DATA_TYPE = 211;
	int ERR_EDIT_TEST_FAILED = 222;
	int ERR_USER_DEFINED = 327;
	int ERR_CANNOT_CONTAIN_NEG_NUM = 328;
	int ERR_NL_SUPPORT_CALL_FAILED = 9999;
	/**
	 * Datatype values for setDatatype and getDatatype, 0x10000 to 0x10004 (65536 to 65540), above
	 * every error code.
	 */
	int CHAR = 0x10000;
	/**
	 * The datatype codes follow CHAR in steps of one.
	 */
	int DIG = 0x10001;
	int DMY = 0x10002;
	int MDY = 0x10003;
	int YMD = 0x10004;
	/**
	 * Values for setAlignment and getAlignment. They are numerically unrelated to the error and
	 * datatype ranges.
	 */
	int LEFT = 0;
	int CENTER = 1;
	int RIGHT = 2;

    boolean isEditable();
    void setEditable(boolean b);
    boolean isForceUppercase();
    void setForceUppercase(boolean b);
    boolean isForceLowercase();
    void setForceLowercase(boolean b);
    String getIncludeChars();
    void setIncludeChars(String str);
    String getExcludeChars();
    void setExcludeChars(String str);
    boolean isNumericsOnly();
    void setNumericsOnly(boolean b);
    String getMask();
    void setMask(String str);
    String getDemaskedText();
    boolean getError();
    void setError(boolean b);
    /**
     * The overloads set the flag alone, the flag with a message, or a numeric code with a message.
     */
    void setError(boolean b, String message);
    void setError(int error_code, String message);
    void setErrorCode(int code);
    int getErrorCode();
    String getErrorMessage();
    Color getErrorColor();
    void setErrorColor(Color c);
    Color getBlinkingColor();
    void setBlinkingColor(Color c);
    boolean getBlinking();
    void setBlinking(boolean b);
    boolean getInverse();
    void setInverse(boolean b);
    boolean getDim();
    void setDim(boolean b);
    boolean getUnderline();
    void setUnderline(boolean b);
    boolean getAuto();
    void setAuto(boolean b);
    boolean getRequired();
    void setRequired(boolean b);
    boolean getFull();
    void setFull(boolean b);
    boolean isOptional();
    void setOptional(boolean b);
    boolean isProcessed();
    void setProcessed(boolean b);
    char getPasswordChar();
    void setPasswordChar(char c);
    boolean getPasswordField();
    void setPasswordField(boolean b);
    boolean getBorderRaised();
    void setBorderRaised(boolean b);
    int getBorderHThickness();
    void setBorderHThickness(int i);
    int getBorderVThickness();
    void setBorderVThickness(int i);
    int getDecimalPlaces();
    void setDecimalPlaces(int i);
    boolean getImpliedDecimal();
    void setImpliedDecimal(boolean b);
    int getMinimumLength();
    void setMinimumLength(int i);
    String getDefaultValue();
    void setDefaultValue(String value);
    int getDatatype();
    void setDatatype(int type);
    int getFieldOrder();
    void setFieldOrder(int i);
    int getScreenOrder();
    void setScreenOrder(int i);
    int getColumns();
    void setColumns(int i);
    int getRows();
    void setRows(int i);
    /**
     * Position and length of this field's slice within a data buffer.
     */
    int getDataBufferPosition();
    void setDataBufferPosition(int i);
    int getDataBufferLength();
    void setDataBufferLength(int i);
    void reset();
    void validateData();
    /**
     * A validation variant that takes an explicit Locale alongside the one without arguments.
     */
    void validateData(Locale locale);
    void finishForm(String datamodel);
    void fieldEdits(String formname);
    void initForm(String datamodel);
    void setAlignment(int i);
    int getAlignment();
    void requestFocus();
    boolean getValidateExplicitly();
}
