/*
 * Base unchecked exception for the app: every constructor passes message and cause to
 * RuntimeException, while the logTag argument is accepted and never stored.
 */
package norrira.com.cn.clientapp.exception;

public class ClientAppException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ClientAppException() {
		super();
	}

	public ClientAppException(String logTag, String message) {
		super(message);
	}

	public ClientAppException(String logTag, Throwable cause) {
		super(cause);
	}

	public ClientAppException(String logTag, String message, Throwable cause) {
		super(message, cause);
	}

}
