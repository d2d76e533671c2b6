/*
 * Builds one DAO per entity for a single session over a shared SQLiteDatabase. The constructor
 * clones every DaoConfig received from DaoMaster and gives each clone an identity scope of the
 * requested type, so entity caches belong to the session while table metadata comes from the
 * master. Each DAO is then built from its clone and registered under its entity class, which lets
 * AbstractDaoSession's generic entity methods route an object to the right DAO. clear empties all
 * of the session's caches, and the getters return the DAOs made in the constructor.
 */
package software.telmevel.culearn.model;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs. Each copy holds this session's identity scope,
     * which clear empties.
     */
    private final DaoConfig configurationDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig attachmentDaoConfig;
    private final DaoConfig examDaoConfig;
    private final DaoConfig courseDaoConfig;
    private final DaoConfig unitDaoConfig;
    private final DaoConfig lessonDaoConfig;
    private final DaoConfig examQuestionDaoConfig;
    private final DaoConfig examQuestionOptionDaoConfig;
    private final DaoConfig examResultDaoConfig;
    private final DaoConfig contentDaoConfig;
    private final DaoConfig userContentDaoConfig;
    private final DaoConfig userExamResultDaoConfig;
    private final DaoConfig inAppPurchaseDaoConfig;
    private final DaoConfig storeTransactionDaoConfig;

    /**
     * Created once per session and returned by the getters, so all callers of one session share
     * the same instances.
     */
    private final ConfigurationDao configurationDao;
    private final UserDao userDao;
    private final AttachmentDao attachmentDao;
    private final ExamDao examDao;
    private final CourseDao courseDao;
    private final UnitDao unitDao;
    private final LessonDao lessonDao;
    private final ExamQuestionDao examQuestionDao;
    private final ExamQuestionOptionDao examQuestionOptionDao;
    private final ExamResultDao examResultDao;
    private final ContentDao contentDao;
    private final UserContentDao userContentDao;
    private final UserExamResultDao userExamResultDao;
    private final InAppPurchaseDao inAppPurchaseDao;
    private final StoreTransactionDao storeTransactionDao;

    /**
     * daoConfigMap must contain a config for each of the fifteen DAO classes below, as filled in
     * by DaoMaster's constructor. A missing entry makes get return null, and the following clone
     * call then throws a NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched, so sessions from the same DaoMaster do not
        // share identity scopes. initIdentityScope then attaches a scope of the given type to the
        // copy.
        configurationDaoConfig = daoConfigMap.get(ConfigurationDao.class).clone();
        configurationDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        attachmentDaoConfig = daoConfigMap.get(AttachmentDao.class).clone();
        attachmentDaoConfig.initIdentityScope(type);

        examDaoConfig = daoConfigMap.get(ExamDao.class).clone();
        examDaoConfig.initIdentityScope(type);

        courseDaoConfig = daoConfigMap.get(CourseDao.class).clone();
        courseDaoConfig.initIdentityScope(type);

        unitDaoConfig = daoConfigMap.get(UnitDao.class).clone();
        unitDaoConfig.initIdentityScope(type);

        lessonDaoConfig = daoConfigMap.get(LessonDao.class).clone();
        lessonDaoConfig.initIdentityScope(type);

        examQuestionDaoConfig = daoConfigMap.get(ExamQuestionDao.class).clone();
        examQuestionDaoConfig.initIdentityScope(type);

        examQuestionOptionDaoConfig = daoConfigMap.get(ExamQuestionOptionDao.class).clone();
        examQuestionOptionDaoConfig.initIdentityScope(type);

        examResultDaoConfig = daoConfigMap.get(ExamResultDao.class).clone();
        examResultDaoConfig.initIdentityScope(type);

        contentDaoConfig = daoConfigMap.get(ContentDao.class).clone();
        contentDaoConfig.initIdentityScope(type);

        userContentDaoConfig = daoConfigMap.get(UserContentDao.class).clone();
        userContentDaoConfig.initIdentityScope(type);

        userExamResultDaoConfig = daoConfigMap.get(UserExamResultDao.class).clone();
        userExamResultDaoConfig.initIdentityScope(type);

        inAppPurchaseDaoConfig = daoConfigMap.get(InAppPurchaseDao.class).clone();
        inAppPurchaseDaoConfig.initIdentityScope(type);

        storeTransactionDaoConfig = daoConfigMap.get(StoreTransactionDao.class).clone();
        storeTransactionDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope. Each DAO receives its
        // own config and this session.
        configurationDao = new ConfigurationDao(configurationDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        attachmentDao = new AttachmentDao(attachmentDaoConfig, this);
        examDao = new ExamDao(examDaoConfig, this);
        courseDao = new CourseDao(courseDaoConfig, this);
        unitDao = new UnitDao(unitDaoConfig, this);
        lessonDao = new LessonDao(lessonDaoConfig, this);
        examQuestionDao = new ExamQuestionDao(examQuestionDaoConfig, this);
        examQuestionOptionDao = new ExamQuestionOptionDao(examQuestionOptionDaoConfig, this);
        examResultDao = new ExamResultDao(examResultDaoConfig, this);
        contentDao = new ContentDao(contentDaoConfig, this);
        userContentDao = new UserContentDao(userContentDaoConfig, this);
        userExamResultDao = new UserExamResultDao(userExamResultDaoConfig, this);
        inAppPurchaseDao = new InAppPurchaseDao(inAppPurchaseDaoConfig, this);
        storeTransactionDao = new StoreTransactionDao(storeTransactionDaoConfig, this);

        // Maps each entity class to its DAO, so AbstractDaoSession's generic methods that take an
        // entity or entity class can find the matching DAO.
        registerDao(Configuration.class, configurationDao);
        registerDao(User.class, userDao);
        registerDao(Attachment.class, attachmentDao);
        registerDao(Exam.class, examDao);
        registerDao(Course.class, courseDao);
        registerDao(Unit.class, unitDao);
        registerDao(Lesson.class, lessonDao);
        registerDao(ExamQuestion.class, examQuestionDao);
        registerDao(ExamQuestionOption.class, examQuestionOptionDao);
        registerDao(ExamResult.class, examResultDao);
        registerDao(Content.class, contentDao);
        registerDao(UserContent.class, userContentDao);
        registerDao(UserExamResult.class, userExamResultDao);
        registerDao(InAppPurchase.class, inAppPurchaseDao);
        registerDao(StoreTransaction.class, storeTransactionDao);
    }
    
    /**
     * Empties the identity scope of every DAO, so later loads read from the database instead of
     * returning cached instances. Entity objects already handed out keep their current field
     * values.
     */
    public void clear() {
        configurationDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        attachmentDaoConfig.getIdentityScope().clear();
        examDaoConfig.getIdentityScope().clear();
        courseDaoConfig.getIdentityScope().clear();
        unitDaoConfig.getIdentityScope().clear();
        lessonDaoConfig.getIdentityScope().clear();
        examQuestionDaoConfig.getIdentityScope().clear();
        examQuestionOptionDaoConfig.getIdentityScope().clear();
        examResultDaoConfig.getIdentityScope().clear();
        contentDaoConfig.getIdentityScope().clear();
        userContentDaoConfig.getIdentityScope().clear();
        userExamResultDaoConfig.getIdentityScope().clear();
        inAppPurchaseDaoConfig.getIdentityScope().clear();
        storeTransactionDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the same instance on every call for the life of this session.
     */
    public ConfigurationDao getConfigurationDao() {
        return configurationDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public AttachmentDao getAttachmentDao() {
        return attachmentDao;
    }

    public ExamDao getExamDao() {
        return examDao;
    }

    public CourseDao getCourseDao() {
        return courseDao;
    }

    public UnitDao getUnitDao() {
        return unitDao;
    }

    public LessonDao getLessonDao() {
        return lessonDao;
    }

    public ExamQuestionDao getExamQuestionDao() {
        return examQuestionDao;
    }

    public ExamQuestionOptionDao getExamQuestionOptionDao() {
        return examQuestionOptionDao;
    }

    public ExamResultDao getExamResultDao() {
        return examResultDao;
    }

    public ContentDao getContentDao() {
        return contentDao;
    }

    public UserContentDao getUserContentDao() {
        return userContentDao;
    }

    public UserExamResultDao getUserExamResultDao() {
        return userExamResultDao;
    }

    public InAppPurchaseDao getInAppPurchaseDao() {
        return inAppPurchaseDao;
    }

    /**
     * Like the other getters, returns the DAO built in the constructor, which uses this session's
     * identity scope.
     */
    public StoreTransactionDao getStoreTransactionDao() {
        return storeTransactionDao;
    }

}
