/*
 * Contract an uploader works with: the server method name, the form fields to send, and the upload
 * status to track.
 */
package software.telmevel.common.model;

import java.util.Map;

public interface UploadableModel extends BasicModel {

	String getUploadMethod();

	void feedMap(Map<String, String> map);

	void setUploadStatus(UploadStatus uploadStatus);

	UploadStatus getUploadStatus();
}
