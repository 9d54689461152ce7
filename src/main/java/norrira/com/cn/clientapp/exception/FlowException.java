/*
 * Another ClientAppException subtype with no state of its own; the only difference from the base
 * class is that it can be caught separately.
 */
package norrira.com.cn.clientapp.exception;

public class FlowException extends ClientAppException {
	private static final long serialVersionUID = 1L;

	public FlowException() {
		super();
	}

	public FlowException(String logTag, String message) {
		super(logTag,message);
	}

	public FlowException(String logTag, Throwable cause) {
		super(logTag,cause);
	}

	public FlowException(String logTag, String message, Throwable cause) {
		super(logTag,message, cause);
	}
}
