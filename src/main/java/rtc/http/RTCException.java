package rtc.http;

public class RTCException extends Exception {
	private static final long serialVersionUID = -766925913950371724L;

	public static final int E_PARAMETER = 9002;    //参数错误
	public static final int E_HTTP = 9003;         //http请求错误
	public static final int E_JSON = 9004;         //JSON解析错误
	public static final int E_SQL = 9005;          //SQL异常
	
	private int code = -1;

    /**
     * Constructs a RTCException with {@code null}
     * as its error detail message.
     */
	public RTCException() {
		super();
	}

    /**
     * Constructs a RTCException with the specified detail message.
     *
     * @param msg   the detail message (which is saved for later retrieval by the getMessage()
     */
	public RTCException(String msg) {
		super(msg);
	}

    /**
     * Constructs a RTCException with the specified detail message.
     *
     * @param msg   the detail message (which is saved for later retrieval by the getMessage()
     * @param code  code number for the exception
     */
	public RTCException(String msg, int code) {
		super(msg);
		this.code = code;
	}

    /**
     * Constructs a RTCException with the specified detail message and
     * cause.
     *
     * <p> Note that the detail message associated with {@code cause} is
     * <i>not</i> automatically incorporated into this exception's detail
     * message.
     *
     * @param message
     *        The detail message (which is saved for later retrieval
     *        by the {@link #getMessage()} method)
     *
     * @param cause
     *        The cause (which is saved for later retrieval by the
     *        {@link #getCause()} method).  (A null value is permitted,
     *        and indicates that the cause is nonexistent or unknown.)
     */
    public RTCException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a RTCException with the specified cause and a
     * detail message of {@code (cause==null ? null : cause.toString())}
     * (which typically contains the class and detail message of {@code cause}).
     * This constructor is useful for RTCException that are little more
     * than wrappers for other throwables.
     *
     * @param cause
     *        The cause (which is saved for later retrieval by the
     *        {@link #getCause()} method).  (A null value is permitted,
     *        and indicates that the cause is nonexistent or unknown.)
     */
    public RTCException(Throwable cause) {
        super(cause);
    }

	/**
	 * get error code number
	 * @return the error code, -1 if none was given
	 */
	public int getCode(){
		return code;
	}

}
