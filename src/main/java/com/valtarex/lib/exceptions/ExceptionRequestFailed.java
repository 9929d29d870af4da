package com.valtarex.lib.exceptions;

/**
 * Exception used to indicate that a request failed.
 */
public class ExceptionRequestFailed extends Exception {
	
	public static int failureCount = 0;
	
	/**
	 * Create an instance of the ExceptionRequestFailed
	 * @param iMessage error message
	 */
	public ExceptionRequestFailed(String iMessage) {
		super(iMessage);
	}
	
	/**
	 * Create an instance of the ExceptionRequestFailed
	 */
	public ExceptionRequestFailed() {
		super("");
	}
	
		/**
	 * Create an ExceptionRequestFailed with the specified message and the
	 * Throwable that caused this Exception.
	 * @param iMessage the exception message.
	 * @param iCause the original Throwable.
	 */
	public ExceptionRequestFailed(String iMessage, Throwable iCause) {
		super(iMessage, iCause);
	}

		/**
	 * Create an ExceptionRequestFailed with the message of the
	 * Throwable that caused this Exception.
	 * @param iCause the original Throwable.
	 */
	public ExceptionRequestFailed(Throwable iCause) {
		super(iCause.getMessage(), iCause);
	}
	
		
}
