package core.compileresources;

import java.util.Locale;

/**
 * Home-brewed naming conventions.
 *
 */
public final class NamingHelper {

    private static final String EXT = ".java";

    /**
     * <p>getDomainClassName.</p>
     *
     * @param domainName a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String getDomainClassName(String domainName) {
        // Example: "Foo" gives "FooDomain". Globals.removePrefixBeforeDomain recognises domains by
        // this suffix.
        return domainName + "Domain";
    }

    /**
     * <p>getDomainNameWithExtension.</p>
     *
     * @param domainName a {@link String} object.
     * @return a {@link String} object.
     */
    public static String getDomainNameWithExtension(String domainName) {
        return getDomainClassName(domainName) + getExtention();
    }

    /**
     * <p>getExtention.</p>
     *
     * @return a {@link String} object.
     */
    public static String getExtention() {
        return EXT;
    }

    /**
     * <p>getFeatureClassName.</p>
     *
     * @param featureName a {@link String} object.
     * @return a {@link String} object.
     */
    public static String getFeatureClassName(String featureName) {
        return featureName + "Feature";
    }

    /**
     * <p>getFeatureFileNameWithExtension.</p>
     *
     * @param featureName a {@link String} object.
     * @return a {@link String} object.
     */
    public static String getFeatureFileNameWithExtension(String featureName) {
        return getFeatureClassName(featureName) + getExtention();
    }

    /**
     * <p>getFeatureInstanceName.</p>
     *
     * @param featureName a {@link String} object.
     * @return a {@link String} object.
     */
    private static String getFeatureInstanceName(String featureName) {
        // Locale.US keeps lower-casing independent of the default locale. Example: "Foo" gives
        // "_foofeature".
        return '_' + featureName.toLowerCase(Locale.US) + "feature";
    }

    /**
     * <p>getFeaturePackageInstanceName.</p>
     *
     * @param featureName a {@link String} object.
     * @return a {@link String} object.
     */
    private static String getFeaturePackageInstanceName(String featureName) {
        // Receives the full name, suffix included. Example: "AbcFeaturePackage" gives
        // "_abcfeaturepackage".
        return '_' + featureName.toLowerCase(Locale.US);
    }

    /**
     * <p>getFpClassName.</p>
     *
     * @param featureName a {@link String} object.
     * @return a {@link String} object.
     */
    public static String getFpClassName(String featureName) {
        return featureName + "FeaturePackage";
    }

    /**
     * <p>getFpFileNameWithExtension.</p>
     *
     * @param featureName a {@link String} object.
     * @return a {@link String} object.
     */
    public static String getFpFileNameWithExtension(String featureName) {
        return getFpClassName(featureName) + getExtention();
    }

    /**
     * <p>getInstanceName.</p>
     *
     * @param featureName a {@link String} object.
     * @return a {@link String} object.
     */
    public static String getInstanceName(String featureName) {
        if (!featureName.endsWith("FeaturePackage")) {
            return getFeatureInstanceName(featureName);
        } else {
            // Takes the text before the first "FeaturePackage". If that is not a feature package,
            // the full name is treated as a feature. Example: "XFeaturePackage" gives
            // "_xfeaturepackagefeature".
            String fpName = featureName.substring(0, featureName.indexOf("FeaturePackage"));
            FeatureListExtractor fe = new FeatureListExtractor();
            if (fe.isFeaturePackage(fpName))
                return getFeaturePackageInstanceName(featureName);
            else
                return getFeatureInstanceName(featureName);
        }
    }

    /**
     * <p>Constructor for NamingHelper.</p>
     */
    private NamingHelper() {
    }
}
