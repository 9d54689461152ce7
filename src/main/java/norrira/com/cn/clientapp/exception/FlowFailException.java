/*
 * Thin ClientAppException subtype: the constructors only delegate, so message and cause behave as
 * in RuntimeException and logTag is ignored.
 */
package norrira.com.cn.clientapp.exception;

public class FlowFailException extends ClientAppException {
	private static final long serialVersionUID = 1L;

	public FlowFailException() {
		super();
	}

	public FlowFailException(String logTag, String message) {
		super(logTag,message);
	}

	public FlowFailException(String logTag, Throwable cause) {
		super(logTag,cause);
	}

	public FlowFailException(String logTag, String message, Throwable cause) {
		super(logTag,message, cause);
	}
}
