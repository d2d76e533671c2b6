/*
 * Holds one exam row and keeps it in step with server JSON. Links to a course and two content rows
 * are loaded lazily through the attached DaoSession and cached against the key they were loaded
 * for. The question and result lists are queried once and then held until reset. parseFromJSON
 * fills scalar fields and resolves links by looking up local rows by server id.
 * parseChildrenFromJSON then inserts, updates or deletes this exam's questions and results,
 * linking each new child through setExam before it is inserted. deleteTree removes every child
 * subtree before deleting the exam itself.
 */
package software.telmevel.culearn.model;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import software.telmevel.common.model.BasicModel;
import software.telmevel.common.model.Model;
import software.telmevel.common.model.RequiredFieldNotFoundException;
import software.telmevel.common.net.JSONUtil;
import software.telmevel.culearn.Application;

public class Exam extends Model implements BasicModel {

    private Long id;
    private java.util.Date lastUpdated;
    private java.util.Date dateCreated;
    private java.util.Date dateDisabled;
    private String uuid;
    private Long serverId;
    private String name;
    private String description;
    private Long courseId;
    private Long contentId;
    private Long toAccessContentId;
    private Course course;
    /**
     * The courseId value that course was last loaded or set for; getCourse queries again whenever
     * this differs from courseId.
     */
    private Long course__resolvedKey;
    private Content content;
    private Long content__resolvedKey;
    private Content toAccessContent;
    private Long toAccessContent__resolvedKey;
    /**
     * Cached child questions; null means not yet queried or reset, so the next getExamQuestionList
     * call runs the query.
     */
    private List<ExamQuestion> examQuestionList;
    private List<ExamResult> examResultList;

    // KEEP FIELDS - put your custom fields here

    // KEEP FIELDS END
    
    private transient DaoSession daoSession;
    /**
     * Null while the entity is detached, and then delete, update and refresh throw DaoException;
     * transient, so it is not serialized with the entity.
     */
    private transient ExamDao myDao;

    public Exam() {
    }

    public Exam(Long id) {
        this.id = id;
    }

    public Exam(Long id, java.util.Date lastUpdated, java.util.Date dateCreated, java.util.Date dateDisabled, String uuid, Long serverId, String name, String description, Long courseId, Long contentId, Long toAccessContentId) {
        this.id = id;
        this.lastUpdated = lastUpdated;
        this.dateCreated = dateCreated;
        this.dateDisabled = dateDisabled;
        this.uuid = uuid;
        this.serverId = serverId;
        this.name = name;
        this.description = description;
        this.courseId = courseId;
        this.contentId = contentId;
        this.toAccessContentId = toAccessContentId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: both the session and myDao become null, so every lazy
        // getter and persistence call then throws.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getExamDao() : null;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public Long getContentId() {
        return contentId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public Long getToAccessContentId() {
        return toAccessContentId;
    }

    public void setToAccessContentId(Long toAccessContentId) {
        this.toAccessContentId = toAccessContentId;
    }

    /** To-one relationship, resolved on first access. */
    public Course getCourse() {
        Long __key = this.courseId;
        // Loads when nothing is resolved yet or courseId changed since the last load: with a
        // resolved key of 5 and courseId set to 7, course 7 is loaded. A null courseId keeps the
        // resolved key null, so every call with a null courseId queries again.
        if (course__resolvedKey == null || !course__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CourseDao targetDao = daoSession.getCourseDao();
            Course courseNew = targetDao.load(__key);
            // The load runs outside the lock, and only the two assignments are locked so that
            // course and its resolved key always change together.
            synchronized (this) {
                course = courseNew;
            	course__resolvedKey = __key;
            }
        }
        return course;
    }

    public void setCourse(Course course) {
        synchronized (this) {
            this.course = course;
            // Keeps courseId in step with the object, so a later getCourse returns this instance
            // without a query. An unsaved course with a null id leaves both keys null, so the next
            // getCourse queries again.
            courseId = course == null ? null : course.getId();
            course__resolvedKey = courseId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Content getContent() {
        Long __key = this.contentId;
        // Same lazy scheme as getCourse, keyed by contentId.
        if (content__resolvedKey == null || !content__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContentDao targetDao = daoSession.getContentDao();
            Content contentNew = targetDao.load(__key);
            synchronized (this) {
                content = contentNew;
            	content__resolvedKey = __key;
            }
        }
        return content;
    }

    public void setContent(Content content) {
        synchronized (this) {
            this.content = content;
            contentId = content == null ? null : content.getId();
            content__resolvedKey = contentId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Content getToAccessContent() {
        // Has its own key and cache apart from getContent, although both read the content DAO, so
        // the two links can point to different rows.
        Long __key = this.toAccessContentId;
        if (toAccessContent__resolvedKey == null || !toAccessContent__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContentDao targetDao = daoSession.getContentDao();
            Content toAccessContentNew = targetDao.load(__key);
            synchronized (this) {
                toAccessContent = toAccessContentNew;
            	toAccessContent__resolvedKey = __key;
            }
        }
        return toAccessContent;
    }

    public void setToAccessContent(Content toAccessContent) {
        synchronized (this) {
            this.toAccessContent = toAccessContent;
            // Updating the id together with the resolved key keeps getToAccessContent from
            // reloading a row that was just set.
            toAccessContentId = toAccessContent == null ? null : toAccessContent.getId();
            toAccessContent__resolvedKey = toAccessContentId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ExamQuestion> getExamQuestionList() {
        if (examQuestionList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ExamQuestionDao targetDao = daoSession.getExamQuestionDao();
            // Runs outside the lock; with two racing threads both may query.
            List<ExamQuestion> examQuestionListNew = targetDao._queryExam_ExamQuestionList(id);
            synchronized (this) {
                // Checked again under the lock so the first list stored wins, and every caller
                // gets that same list back from the field.
                if(examQuestionList == null) {
                    examQuestionList = examQuestionListNew;
                }
            }
        }
        return examQuestionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetExamQuestionList() {
        // Edits made through the cached list are never persisted, so after changing the target
        // entities, reset to see them on the next get.
        examQuestionList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ExamResult> getExamResultList() {
        if (examResultList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ExamResultDao targetDao = daoSession.getExamResultDao();
            // Same query-once-then-cache scheme as the question list, keyed by this exam's id.
            List<ExamResult> examResultListNew = targetDao._queryExam_ExamResultList(id);
            synchronized (this) {
                if(examResultList == null) {
                    examResultList = examResultListNew;
                }
            }
        }
        return examResultList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetExamResultList() {
        examResultList = null;
    }

    @Override
	public void delete() {
        // Delete, update and refresh need an attached entity, that is, one loaded through or
        // inserted into a session.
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

    public static Exam getByServerId(long serverId) {
    	// A server id of 0 counts as absent and returns null without any query.
    	if(serverId == 0) {
    		return null;
    	}
    	
    	// Disabled rows, those with a non-null dateDisabled, are skipped; if several rows share a
    	// server id, only one is returned.
    	List<Exam> exam =  Application.getInstance().getSession().getExamDao().queryBuilder()
    		.where(
				ExamDao.Properties.ServerId.eq(serverId),
				ExamDao.Properties.DateDisabled.isNull()
			).limit(1).list();
    	
		if(exam != null && exam.size() > 0) {
			return exam.get(0);
		} else {
			return null;
		}
    }
    
    @Override
    public void parseFromJSON(JSONObject jsonObject) throws RequiredFieldNotFoundException {
        super.parseFromJSON(jsonObject);

        try {
            // name is required: getString throws JSONException when it is missing, which is
            // rethrown as RequiredFieldNotFoundException; description is optional.
            setName(jsonObject.getString("name"));
            setDescription(JSONUtil.optString(jsonObject, "description"));
			// Links resolve only through rows already stored locally: if the referenced row is
			// missing, disabled or has id 0, getByServerId returns null and the link and its id
			// are cleared.
			setToAccessContent(Content.getByServerId(getIdFromObject(jsonObject,"toAccessContent")));
			setContent(Content.getByServerId(getIdFromObject(jsonObject,"content")));
			setCourse(Course.getByServerId(getIdFromObject(jsonObject,"course")));
        } catch (JSONException e) {
            throw new RequiredFieldNotFoundException(e);
        }
	}
    
    @Override
    public void parseChildrenFromJSON(JSONObject jsonObject) throws RequiredFieldNotFoundException {
    	
    	super.parseChildrenFromJSON(jsonObject);
    	
    	JSONArray array = null;
    	// questions is optional: a missing or non-array key leaves array null and the whole
    	// question block is skipped.
    	try {
    		array = jsonObject.getJSONArray("questions");
    	} catch(JSONException e) {
    	}
    	
    	try {
	    	if(array != null && array.length() > 0) {
	    		ExamQuestionDao dao = Application.getInstance().getSession().getExamQuestionDao();
		    	for(int i = 0; i < array.length(); ++i) {
		    		JSONObject item = array.getJSONObject(i);
		    		long id = getIdFromObject(item, null);
		    		// Matches the incoming item against a stored, non-disabled question with the
		    		// same server id.
		    		ExamQuestion obj = ExamQuestion.getByServerId(id);
		    		if(obj == null) {
		    			obj = new ExamQuestion();
		    			obj.parseFromJSON(item);
		    			obj.setExam(this);
		    			// A new question that arrives disabled is dropped without being stored,
		    			// and its children are not parsed.
		    			if(obj.getDateDisabled() == null) {
			    			dao.insert(obj);
			    			// Child parsing runs only after the question has been inserted or
			    			// updated.
			    			obj.parseChildrenFromJSON(item);
		    			}
		    		} else {
		    			obj.parseFromJSON(item);
		    			if(obj.getDateDisabled() == null) {
			    			dao.update(obj);
			    			obj.parseChildrenFromJSON(item);
		    			} else {
		    				// An existing question that now arrives disabled is deleted locally,
		    				// and its own children are not parsed here.
		    				dao.delete(obj);
		    			}
		    		}
					// Clears the session's cached entities after each item, so later lookups load
					// fresh rows instead of cached instances.
					Application.getInstance().getSession().clear();
		    	}
	    	}
	    	
	    	array = null;
	    	
	    	try {
	    		array = jsonObject.getJSONArray("results");
	    	} catch(JSONException e) {
	    	}
	    	
	    	// Results follow the same insert, update or delete rules as questions.
	    	if(array != null && array.length() > 0) {
	    		ExamResultDao dao = Application.getInstance().getSession().getExamResultDao();
		    	for(int i = 0; i < array.length(); ++i) {
		    		JSONObject item = array.getJSONObject(i);
		    		long id = getIdFromObject(item, null);
		    		ExamResult obj = ExamResult.getByServerId(id);
		    		if(obj == null) {
		    			obj = new ExamResult();
		    			obj.parseFromJSON(item);
		    			obj.setExam(this);
		    			if(obj.getDateDisabled() == null) {
			    			dao.insert(obj);
			    			obj.parseChildrenFromJSON(item);
		    			}
		    		} else {
		    			obj.parseFromJSON(item);
		    			if(obj.getDateDisabled() == null) {
			    			dao.update(obj);
			    			obj.parseChildrenFromJSON(item);
		    			} else {
		    				dao.delete(obj);
		    			}
		    		}
					Application.getInstance().getSession().clear();
		    	}
	    	}
    	} catch(JSONException e) {
            // A malformed item in either array aborts the rest of the pass as
            // RequiredFieldNotFoundException, while items already processed stay stored.
            throw new RequiredFieldNotFoundException(e);    		
    	}

    }
    // KEEP METHODS - put your custom methods here

    public static Exam getById(long id) {
    	// Looks up by local primary key but still excludes disabled rows; id 0 returns null
    	// without a query.
    	if(id == 0) {
    		return null;
    	}
    	
    	List<Exam> exam =  Application.getInstance().getSession().getExamDao().queryBuilder()
    		.where(
				ExamDao.Properties.Id.eq(id),
				ExamDao.Properties.DateDisabled.isNull()
			).limit(1).list();
    	
		if(exam != null && exam.size() > 0) {
			return exam.get(0);
		} else {
			return null;
		}
    }
    
	public static ExamResult getResultMatching(Double score, long exam_id) {
		
		Exam exam = Exam.getById(exam_id);
		
		// Returns the first result, in list order, for which ExamResult.matches accepts the score
		// and that result's id; null when none match.
		for (ExamResult er : exam.getExamResultList())
			if(ExamResult.matches(score, er.getId()))
			return er;

		return null;
		
	}
// KEEP METHODS END

	public void deleteTree() {
		// Each child's own deleteTree runs before this exam is deleted, so the tree is removed
		// depth-first.
		if( getExamQuestionList() != null && getExamQuestionList().size() > 0){
			for(ExamQuestion el : getExamQuestionList()){
				el.deleteTree();
			}
		}
		// Clearing only empties the cached in-memory list, since the rows were already deleted
		// through the children.
		getExamQuestionList().clear();

		if( getExamResultList() != null && getExamResultList().size() > 0){
			for(ExamResult el : getExamResultList()){
				el.deleteTree();
			}
		}
		
		getExamResultList().clear();

		// Throws DaoException if detached, though by then the children have already been deleted.
		delete();
		
	}

}
