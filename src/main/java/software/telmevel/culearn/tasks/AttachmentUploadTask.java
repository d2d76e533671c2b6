/*
 * Uploads attachment files to the server one at a time on a background thread. Each file is
 * streamed as the raw body of an HTTP POST, with its metadata sent in request headers. The JSON
 * reply is parsed back into the entity, and the resulting upload status is stored. A caller builds
 * a task, either for one attachment or through uploadAllPending, and then executes it. The
 * optional Runnable runs on the UI thread once every attachment in the list has been tried.
 */
package software.telmevel.culearn.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import software.telmevel.common.model.RequiredFieldNotFoundException;
import software.telmevel.common.model.UploadStatus;
import software.telmevel.common.net.JSONUtil;
import software.telmevel.culearn.Application;
import software.telmevel.culearn.model.Attachment;
import software.telmevel.culearn.model.AttachmentDao;

public class AttachmentUploadTask extends AsyncTask<Void,Integer,Void> {
	private static String TAG = AttachmentUploadTask.class.getSimpleName();
	/**
	 * Attachments processed in list order by doInBackground.
	 */
	private List<Attachment> toUpload;
	private Runnable onFinish;
	private ProgressDialog progressDialog;
	
	/**
	 * Returns the task without starting it, so the caller must still call execute().
	 */
	public static AttachmentUploadTask uploadAllPending(Runnable onFinish,ProgressDialog progressDialog){
		List<Attachment> toUpload=new Vector<Attachment>();
		// This column descriptor is built by hand, so its ordinal and column name have to match
		// the Attachment table for the filter to select the right rows.
		Property uploadStatusProperty=new Property(9, Short.class, "uploadStatusValue", false, "UPLOAD_STATUS_VALUE");


		AttachmentDao dao=Application.getInstance().getSession().getAttachmentDao();
		// Failed uploads are queried together with pending ones, so each batch retries earlier
		// failures.
		QueryBuilder<Attachment> builder=dao.queryBuilder().where(uploadStatusProperty.in(
				UploadStatus.PendingUpload.getValue(),
				UploadStatus.UploadFailed.getValue()
		));
		
		toUpload.addAll(builder.list());
		Log.i(TAG,"About to upload "+toUpload.size()+" entities");
		AttachmentUploadTask task=new AttachmentUploadTask(toUpload,onFinish,progressDialog);
		
		return task;
	}
	
	public AttachmentUploadTask(Attachment attachment,Runnable onFinish,ProgressDialog progressDialog) {
		this.toUpload=new Vector<Attachment>();
		this.toUpload.add(attachment);
		this.onFinish=onFinish;
		this.progressDialog=progressDialog;
	}
	
	/**
	 * The list is stored as given rather than copied, and a null list makes doInBackground do
	 * nothing.
	 */
	public AttachmentUploadTask(List<Attachment> toUpload,Runnable onFinish,ProgressDialog progressDialog) {
		this.toUpload=toUpload;
		this.onFinish=onFinish;
		this.progressDialog=progressDialog;
	}

	@Override
	protected void onPostExecute(Void o) {
		Log.i(TAG,"Finished uploading");
		if(onFinish!=null)
			onFinish.run();
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		if(progressDialog!=null)
			progressDialog.setProgress(values[0]);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		if(toUpload!=null){
			for(Attachment attachment:toUpload){
				upload(attachment);
			}
		}
		return null;
	}
	private void upload(Attachment attachment) {

		File file = attachment.getFile();
		// A missing file is skipped without changing its status, so a pending entry stays pending
		// for the next batch.
		if (!file.exists()){
			Log.e(TAG, "Non existent file: " + file.getAbsolutePath());
			return;
		}
				
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        OutputStream os = null;
        FileInputStream fis = null;
        try {
        	URL url = new URL(software.telmevel.common.app.
        			Application.getInstance().getUrlForMethod(
        					"sendStreamAttachment")
        			);
        	
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            
            // The long overload of fixed-length streaming exists only from KitKat. Older devices
            // use chunked mode instead, where 0 selects the default chunk size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                urlConnection.setFixedLengthStreamingMode(file.length());
            else
                urlConnection.setChunkedStreamingMode(0);
            
            int timeout = 60000;
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(timeout);
            urlConnection.setDefaultUseCaches(false);
            urlConnection.setReadTimeout(timeout);

            // The body is only the file's bytes, so the name, type, uuid and owner travel as
            // headers. getUser() must not be null here.
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
            urlConnection.setRequestProperty("era-uuid", attachment.getUuid());
            urlConnection.setRequestProperty("era-fileName", attachment.getName());
            urlConnection.setRequestProperty("era-contentType", attachment.getMimeType());
            urlConnection.setRequestProperty("era-user-name", attachment.getUser().getUsername());
            urlConnection.setRequestProperty("era-user-uuid", attachment.getUser().getUuid());

            os = new BufferedOutputStream(urlConnection.getOutputStream());
            fis = new FileInputStream(attachment.getFile());
            byte[] b = new byte[10240];
            int read = fis.read(b);

            // Copies the file in 10240-byte blocks until read returns -1.
            while (read > -1) {
                if (read > 0) {
                    os.write(b, 0, read);
                }
                read = fis.read(b);
            }

            if(fis!=null){
            	fis.close();
            	fis=null;
            }
            
            // The request body must be flushed and closed before getInputStream, which completes
            // the request and reads the reply.
            if(os!=null){
                os.flush();
                os.close();
                os = null;
            }
            
            is = new BufferedInputStream(urlConnection.getInputStream());
            Reader reader = new InputStreamReader(is);
            StringWriter out = new StringWriter();
            char[] bi = new char[1024];
            int r = reader.read(bi);
            while (r > -1) {
                if (r > 0) {
                    out.write(bi, 0, r);
                }
                r = reader.read(bi);
            }

            JSONUtil.ServerResponse result = JSONUtil.parseServerResponse(out.toString());
            // The status becomes UploadFailed when the reply has no object or lacks a required
            // field. It becomes Uploaded only when parsing succeeds.
            if (result.object != null) {
            	try{
                	attachment.parseFromJSON(result.object);
                	attachment.setUploadStatus(UploadStatus.Uploaded);
            	}catch(RequiredFieldNotFoundException e){
            		attachment.setUploadStatus(UploadStatus.UploadFailed);
            	}
            } else {
            	attachment.setUploadStatus(UploadStatus.UploadFailed);
            }
            attachment.update();
        } catch (IOException e) {
            // An IOException, including an error HTTP status raised by getInputStream, leaves the
            // stored status unchanged.
            Log.e(TAG, "Can't upload file " + attachment.getName(), e);
        } finally {
        	if (os!=null) try{os.close();}catch(Exception ex){}
        	if (is!=null) try{is.close();}catch(Exception ex){}
        	if (fis!=null)try{fis.close();}catch(Exception ex){}
            if (urlConnection != null) try{urlConnection.disconnect();}catch(Exception ex){}
            if (fis != null) try{fis.close();}catch(Exception ex){}
        }
		
	}
}
