/*
 * Upload states stored as short codes 0 to 3, with valueOf mapping a stored code back to its
 * constant.
 */
package software.telmevel.common.model;

public enum UploadStatus {
	NotApplicable((short) 0), PendingUpload((short) 1), UploadFailed((short) 2), Uploaded(
			(short) 3);

	private short value;

	private UploadStatus(short value) {
		this.value = value;
	}

	public short getValue() {
		return value;
	}

	/**
	 * This overload takes an int, unlike the built-in valueOf(String). It searches the four
	 * constants in turn and returns null for a code outside 0 to 3.
	 */
	public static UploadStatus valueOf(int value) {
		for (UploadStatus status : UploadStatus.values()) {
			if (status.value == value)
				return status;
		}
		return null;
	}
}
