package software.telmevel.common.model;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import software.telmevel.common.app.Application;
import software.telmevel.common.util.Registry;

public class DaoFinder {
	private static DaoFinder instance = new DaoFinder();
	/**
	 * Vector gives synchronized access, and addPackage keeps the entries unique.
	 */
	private List<String> classPrefixes = new Vector<String>();

	public static DaoFinder getInstance() {
		return instance;
	}

	private DaoFinder() {
		// Nothing
	}

	public void addPackage(Package pkg) {
		addPackage(pkg.getName());
	}

	public void addPackage(String pkg) {
		if (!classPrefixes.contains(pkg)) {
			classPrefixes.add(pkg);
		}
	}

	/**
	 * Uses the application's current session, so Application.onCreate must already have run.
	 */
	public AbstractDao findDao(String entityName) {
		return findDao(Application.getInstance().getDaoSession(), entityName);
	}

	/**
	 * For entity Foo the method called is getFooDao. Any reflection failure is swallowed and null
	 * is returned without caching, so a later call tries again.
	 */
	public AbstractDao findDao(AbstractDaoSession daoSession, String entityName) {
		AbstractDao ret = (AbstractDao) Registry.getInstance().lookUp(
				"dao://" + entityName);
		if (ret == null) {
			Method method;
			try {
				method = daoSession.getClass().getMethod(
						"get" + entityName + "Dao");
				ret = (AbstractDao) (method.invoke(daoSession));
				Registry.getInstance().register(
						"dao://" + entityName, ret);
			} catch (NoSuchMethodException | InvocationTargetException
					| IllegalAccessException | ClassCastException e) {
			}
		}
		return ret;
	}

	/**
	 * The first package that holds prefix.entityName wins and is cached. The result is null when
	 * no package has the class.
	 */
	public Class findModelClass(String entityName) {
		Class ret = (Class) Registry.getInstance().lookUp(
				"entityClass://" + entityName);
		if (ret == null) {
			for (String prefix : classPrefixes) {
				try {
					ret = Class.forName(prefix + "." + entityName);

					Registry.getInstance().register(
							"entityClass://" + entityName, ret);

					return ret;
				} catch (ClassNotFoundException e) {
				}
			}
		}

		return ret;

	}

	public boolean hasPackage(String pkg) {
		return classPrefixes.contains(pkg);
	}

}
