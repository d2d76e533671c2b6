package software.telmevel.culearn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "software.telmevel.culearn.fersomatic";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "fersomatic";
    public static final int VERSION_CODE = 14;
    public static final String VERSION_NAME = "1.2.6-fersomatic";
}
