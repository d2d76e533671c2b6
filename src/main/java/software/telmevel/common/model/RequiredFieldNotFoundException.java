/*
 * Checked exception the JSON parsers throw when a mandatory field is missing. They wrap the
 * JSONException that caused it, so its message stays available as the cause.
 */
package software.telmevel.common.model;

public class RequiredFieldNotFoundException extends Exception {
	public RequiredFieldNotFoundException() {
		super();
	}

	public RequiredFieldNotFoundException(String detailMessage) {
		super(detailMessage);
	}

	public RequiredFieldNotFoundException(String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
	}

	public RequiredFieldNotFoundException(Throwable throwable) {
		super(throwable);
	}
}
