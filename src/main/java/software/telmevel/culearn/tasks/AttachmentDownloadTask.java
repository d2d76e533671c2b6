/*
 * Declares an empty download task class with no fields or methods.
 */
package software.telmevel.culearn.tasks;

public class AttachmentDownloadTask {

	
	
}
