/*
 * A greenDAO entity for a stored file record, with fields that mirror the ATTACHMENT columns. Once
 * the DAO attaches a session, the entity can update, delete and refresh itself and can lazily
 * resolve its owning User. getByServerId finds an enabled row by server id, and parseFromJSON
 * fills the record from server JSON. getFile maps the record to a local file named by its uuid,
 * and downloadFile fetches the bytes with a blocking POST that carries the current user's login
 * parameters.
 */
package software.telmevel.culearn.model;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import de.greenrobot.dao.DaoException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import software.telmevel.common.model.BasicModel;
import software.telmevel.common.model.Model;
import software.telmevel.common.model.RequiredFieldNotFoundException;
import software.telmevel.common.model.UploadStatus;
import software.telmevel.common.net.JSONUtil;
import software.telmevel.common.net.ParametrizedStringRequest;
import software.telmevel.culearn.Application;

public class Attachment extends Model implements BasicModel {

    private Long id;
    private java.util.Date lastUpdated;
    private java.util.Date dateCreated;
    private java.util.Date dateDisabled;
    private String uuid;
    private Long serverId;
    private String name;
    private String mimeType;
    private Long userId;
    /**
     * Raw stored form of an UploadStatus; setUploadStatus writes it through getValue.
     */
    private Short uploadStatusValue;

    private User user;
    /**
     * The userId that the cached user was loaded for; getUser reloads whenever it differs from
     * userId.
     */
    private Long user__resolvedKey;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END
    
    private transient DaoSession daoSession;
    /**
     * Set only by __setDaoSession; while it is null, delete, update and refresh throw
     * DaoException.
     */
    private transient AttachmentDao myDao;

    public Attachment() {
    }

    public Attachment(Long id) {
        this.id = id;
    }

    public Attachment(Long id, java.util.Date lastUpdated, java.util.Date dateCreated, java.util.Date dateDisabled, String uuid, Long serverId, String name, String mimeType, Long userId, Short uploadStatusValue) {
        this.id = id;
        this.lastUpdated = lastUpdated;
        this.dateCreated = dateCreated;
        this.dateDisabled = dateDisabled;
        this.uuid = uuid;
        this.serverId = serverId;
        this.name = name;
        this.mimeType = mimeType;
        this.userId = userId;
        this.uploadStatusValue = uploadStatusValue;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAttachmentDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(java.util.Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public java.util.Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(java.util.Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public java.util.Date getDateDisabled() {
        return dateDisabled;
    }

    public void setDateDisabled(java.util.Date dateDisabled) {
        this.dateDisabled = dateDisabled;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Short getUploadStatusValue() {
        return uploadStatusValue;
    }

    public void setUploadStatusValue(Short uploadStatusValue) {
        this.uploadStatusValue = uploadStatusValue;
    }

    /** To-one relationship, resolved on first access. */
    public User getUser() {
        // Example: with userId 5 and resolved key 5, the cached user is returned; after
        // setUserId(7) the keys differ, so User 7 is loaded. The resolved key stays null when
        // userId is null, so that case queries again on every call.
        Long __key = this.userId;
        if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            User userNew = targetDao.load(__key);
            // The load runs outside the lock; only the user and its key are written under it, the
            // same lock setUser takes.
            synchronized (this) {
                user = userNew;
            	user__resolvedKey = __key;
            }
        }
        return user;
    }

    public void setUser(User user) {
        synchronized (this) {
            this.user = user;
            // Keeps userId and the resolved key equal to the new user's id, so the next getUser
            // returns this object without a database load; setUser(null) clears both.
            userId = user == null ? null : user.getId();
            user__resolvedKey = userId;
        }
    }

    @Override
	public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    @Override
	public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update(this);
    }

    @Override
	public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here

    public static Attachment getByServerId(long serverId) {
        // 0 is treated as no server id and returns null without a query.
        if (serverId == 0) {
            return null;
        }

        // Rows with DATE_DISABLED set are skipped; limit(1) with no ordering means that, among
        // duplicate enabled rows, which one comes back is not fixed here.
        List<Attachment> attachment = Application.getInstance().getSession().getAttachmentDao().queryBuilder()
            .where(
                AttachmentDao.Properties.ServerId.eq(serverId),
                AttachmentDao.Properties.DateDisabled.isNull()
            ).limit(1).list();

        if (attachment != null && attachment.size() > 0) {
            return attachment.get(0);
        } else {
            return null;
        }
    }

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws RequiredFieldNotFoundException {
        super.parseFromJSON(jsonObject);

        try {
            // "name" is required: getString throws JSONException when it is absent, which becomes
            // RequiredFieldNotFoundException below; mimeType is optional.
            setName(jsonObject.getString("name"));
            setMimeType(JSONUtil.optString(jsonObject, "mimeType"));
            // The owner is looked up among local users by the server id found under "user";
            // setUser then copies that user's local id into userId, and a null result leaves
            // userId null.
            setUser((User) User.getByServerId(getIdFromObject(jsonObject, "user")));
        } catch (JSONException e) {
            throw new RequiredFieldNotFoundException(e);
        }
    }

    public void setUploadStatus(UploadStatus uploadStatus) {
        setUploadStatusValue(uploadStatus.getValue());
    }

    /** The attachment's file, named by its uuid in the application's document folder. */
    public File getFile() {
        return new File(Application.getInstance().getDocumentFolder(), getUuid());
    }

    /**
     * Fetches the file from the server with the current user's login parameters and stores it at
     * getFile(). A file already there is kept unless overwrite is set. Returns null when the
     * download fails. It blocks, so call it off the main thread.
     */
    public File downloadFile(boolean overwrite) {
        File file = getFile();
        if (file.exists() && !overwrite) {
            return file;
        }

        // Only builds the form body: the bytes are read here, not through the request queue
        ParametrizedStringRequest request = new ParametrizedStringRequest(Request.Method.POST,
                Application.getInstance().getUrlForMethod("attachment/showBinary/" + getServerId()), null, null);
        // Writes the login parameters into the request's map; getBody below encodes them as the
        // form body.
        User.getCurrentUser().feedLoginParameters(request);

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // 60 s each for connecting and for every read; a stalled transfer fails with an
            // IOException and lands in the catch below.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            // The content type has to match the encoding getBody uses, so both are taken from the
            // same request.
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
            OutputStream os = connection.getOutputStream();
            os.write(request.getBody());
            os.close();

            // On a non-200 status nothing is written, and any earlier file at getFile() is left in
            // place.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(Attachment.class.getSimpleName(), "Can't download " + getName() + ": HTTP " + connection.getResponseCode());
                return null;
            }

            InputStream is = connection.getInputStream();
            OutputStream fos = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[10240];
                int read;
                // Copies in 10240-byte chunks until read returns -1 at end of stream.
                while ((read = is.read(buffer)) > -1) {
                    fos.write(buffer, 0, read);
                }
            } finally {
                // Closing both streams in finally releases them even when a write fails midway.
                is.close();
                fos.close();
            }
            return file;
        } catch (IOException | AuthFailureError e) {
            Log.e(Attachment.class.getSimpleName(), "Can't download " + getName(), e);
            file.delete();
            return null;
        } finally {
            // connection is still null if building the URL or opening the connection threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // KEEP METHODS END

}
