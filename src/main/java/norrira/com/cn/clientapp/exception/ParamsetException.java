/*
 * ClientAppException subtype without extra fields or logic; each of its constructors calls the
 * matching base constructor with the same arguments.
 */
package norrira.com.cn.clientapp.exception;

public class ParamsetException extends ClientAppException {
	private static final long serialVersionUID = 1L;

	public ParamsetException() {
		super();
	}

	public ParamsetException(String logTag, String message) {
		super(logTag,message);
	}

	public ParamsetException(String logTag, Throwable cause) {
		super(logTag,cause);
	}

	public ParamsetException(String logTag, String message, Throwable cause) {
		super(logTag,message, cause);
	}
}
