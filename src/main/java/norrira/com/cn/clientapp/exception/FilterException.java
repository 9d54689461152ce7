/*
 * Unchecked exception that adds nothing to ClientAppException: its four constructors mirror the
 * base ones and forward logTag, message and cause directly.
 */
package norrira.com.cn.clientapp.exception;

public class FilterException extends ClientAppException {
	private static final long serialVersionUID = 1L;

	public FilterException() {
		super();
	}

	public FilterException(String logTag, String message) {
		super(logTag,message);
	}

	public FilterException(String logTag, Throwable cause) {
		super(logTag,cause);
	}

	public FilterException(String logTag, String message, Throwable cause) {
		super(logTag,message, cause);
	}
}
