/*
 * Subtype of ClientAppException with no added state; each constructor forwards its arguments
 * unchanged, so logTag is dropped here as in the base.
 */
package norrira.com.cn.clientapp.exception;

public class ActionNodeException extends ClientAppException {
	private static final long serialVersionUID = 1L;

	public ActionNodeException() {
		super();
	}

	public ActionNodeException(String logTag, String message) {
		super(logTag,message);
	}

	public ActionNodeException(String logTag, Throwable cause) {
		super(logTag,cause);
	}

	public ActionNodeException(String logTag, String message, Throwable cause) {
		super(logTag,message, cause);
	}
	
}
