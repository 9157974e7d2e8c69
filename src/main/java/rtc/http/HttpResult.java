package rtc.http;

/**
 * Outcome of a REST request: a status (0 when the request got an answer), the answer and an error message.
 */
public class HttpResult {

	private int status = 0;
	private Object object = null;
	private String errorMsg = "";

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

}
