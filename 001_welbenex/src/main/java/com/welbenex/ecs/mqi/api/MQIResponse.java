package com.welbenex.ecs.mqi.api;

/**
 * This class represents a response from an MQI operation.
 */
public class MQIResponse implements Cloneable {

	/**
	 * This is the completion code.
	 */
	private int code = 0;

	/**
	 * This is the reason code.
	 */
	private int reason = 0;

	public MQIResponse() {
	}

	/**
	 * Delegates to assign, so construction and later reassignment set both codes the same way. The
	 * no-argument constructor leaves both at 0.
	 */
	public MQIResponse(int code, int reason) {
		assign(code, reason);
	}

	/**
	 * This assigns a completion code and reason code to the response object.
	 * 
	 * @param code
	 *            Completion code
	 * @param reason
	 *            Reason code
	 */
	public void assign(int code, int reason) {
		this.code = code;
		this.reason = reason;
	}

	/**
	 * This checks whether the completion code is OK (0).
	 * 
	 * @return true if successful, else false.
	 */
	public boolean setSuccess() {
		// Only the completion code is read; the reason is ignored and no field is changed.
		return (code == 0);
	}

	/**
	 * This checks whether the completion code is a warning (1).
	 * 
	 * @return true if a warning, else false.
	 */
	public boolean setWarning() {
		return (code == 1);
	}

	/**
	 * This checks whether the completion code is a failure (2).
	 * 
	 * @return true if an error, else false.
	 */
	public boolean setError() {
		return (code == 2);
	}

	/**
	 * This gets the completion code.
	 * 
	 * @return returns the integer value for the completion code.
	 */
	public int getCode() {
		return code;
	}

	/**
	 * This sets the completion code.
	 * 
	 * @param code
	 *            sets the completion code for the response.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * This gets the reason for the response.
	 * 
	 * @return returns the reason code for the response.
	 */
	public int getReason() {
		return reason;
	}

	/**
	 * This sets the reason for the response.
	 * 
	 * @param reason Reason code
	 */
	public void setReason(int reason) {
		this.reason = reason;
	}

	@Override
	public Object clone() {
		try {
			// A shallow copy is complete here because both fields are ints, so the copy shares no
			// state with the original. The class implements Cloneable, so the null branch is
			// reached only if that exception is thrown anyway.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

}
