package core.compileresources;

import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Define all global file name throughout the compiler.
 */
public final class Globals {
	
	/**
	 * Names that start with "_" are suffixes appended to a PU name, for example PuName_FIT.cof.
	 * The others, like this one, are complete file names.
	 */
	public static final String Contants_LIST = "ConstantsList.cof";
    /**
     * the file where the exception feature interaction table is stored, used globally.
     */
    public static final String EXCEPTIONFEATUREINTERACTIONTABLE = "NewExceptionFeatureInteractionTable.cof";
    /**
     * the FIT obtained from FIV and PTGs of PUs(including IPU).
     * <p>The name where the merged FIT is stored, used globally, The name of the file is determined by PU name: PuName_FIT_Merged.cof
     *
     * @see Globals#FIT
     */
    public static final String FIT_MERGED = "_FIT_Merged.cof";
    /**
     * the FITable : The name where FIT stored, used globally, The name of the file is determined by PU name: PuName_FIT.cof
     * <p>Note: The FIT stored in name of "file_FIT.cof" is used by codegeneration
     */
    public static final String FIT = "_FIT.cof";
    /**
     * The assigned EFITable : The name where EFIT stored, used globally, The name of the file is determined by PU name: PuName_EFIT.cof
     * <p>Note: The EFIT stored in name of "file_EFIT.cof" is used by codegeneration
     */
    public static final String EFIT = "_EFIT.cof";
    /**
     * the name where PRE stored, used globally,
     */
    public static final String PRE_RELATION = "_pre_relation.cof";
    /**
     * the name is for Product unit related exception results
     */
    public static final String PU_EXCEPTION = "exception.cof";
    /**
     * the file to store all feature names of the product
     */
    public static final String FEATURE_NAMES = "FeatureNames.cof";
    /**
     * the file to store all domain names of the product
     */
    public static final String DOMAIN_NAMES = "DomainNames.cof";
    /**
     * the file to store all domain types of the product
     */
    public static final String DOMAIN_TYPES = "DomainTypes.cof";
    /**
     * the file to store all feature package names of the product
     */
    public static final String FEATUREPACKAGE_NAMES = "FeaturePackageNames.cof";
    /**
     * the name is for Product unit related local exception tables
     */
    public static final String LOCAL_EXCEPTION_TABLES = "_local_exceptions.cof";
    /**
     * the name is for Product unit related global resources
     */
    public static final String RESOURCES = "_resources.cof";
    /**
     * the file to store the order of the resources
     */
    public static final String RESOURCESORDER = "ResourcesOrder.cof";
    /**
     * the folder holding the compile resource files
     */
    public static final String COMPILERESOURCE_FOLDER = "CompileResourceFolder/";
    /**
     * the compile resource file to store time stamp of the features
     */
    public static final String FEATURE_LIST = "_featureList.cof";
    /**
     * the compile resource file to store time stamp of the domain events
     */
    public static final String DomainEvent_LIST = "_DomainEventList.cof";

    /**
     * the file to store the resume handlers
     */
    public static final String RESUME_HANDLER = "resumeHandler.cof";

    // the file to store the domain variables
    public static final String DomainVariable_LIST = "DomainVariableList.cof";
    // store the FC method information for instrumentation when compiling FC methods 
    public static final String CFMethod_LIST = "CFMethodList.cof";
    // the file to store all exception code in DomainException.java
    public static final String Domain_Exception = "DomainException.cof";
    // store the file corresponding to a domain
    public static final String DTTree_LIST = "DTTreeList.cof";
    // store the global feature package list in the current product
    public static final String GLOBAL_FP_LIST = "GlobalFeaturePackageList.cof";
    // store the global anchor feature list in the current product
    public static final String GLOBAL_AF_LIST = "GlobalAnchorFeatureList.cof";
    // store the global feature list in the current product
    public static final String GLOBAL_F_LIST = "GlobalFeatureList.cof";
    // store the global exception feature list in the current product
    public static final String GLOBAL_EF_LIST = "GlobalExceptionFeatureList.cof";
    // store the global domain list in the current product
    public static final String GLOBAL_DOMAIN_LIST = "GlobalDomainList.cof";
    // used to store FITable
    // the file name storing the global FITable List
    public static final String GLOBAL_FITABLE_LIST = "GlobalFITableList.cof";

    // the FITable: used for recording the FITable in each PU and FP jar
    // for anchor feature, external domain update and domain calls relation it stored
    public static final String GLOBAL_LOCALFITABLE_LIST = "GlobalLocalFITableList.cof";
    // the global DDT relation list for DDT printing
    public static final String GLOBAL_DDT_LIST = "GlobalDDTList.cof";
    // store global exception definition
    public static final String GLOBAL_ExceptionDefinition_LIST = "GlobalExcetptionDefinitionList.cof";

    // store global EventDefinition
    public static final String GLOBAL_EventDefinition_LIST = "GlobalEventDefinitionList.cof";
    // store global Exception FIT
    public static final String GLOBAL_EXCEPTIONFITABLE_LIST = "GlobalExceptionFITableList.cof";

    /**
     * Holds only constants and static helpers, so it is never instantiated.
     */
    private Globals() {
    }

    private static final Logger LOG = LoggerFactory.getLogger(Globals.class);

    /**
     * removePrefixBeforeDomain.
     *
     * @param condition a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String removePrefixBeforeDomain(String condition) {
        // Splits on "&&", removes every space in each clause and drops leading dot segments up to
        // the first one ending in "Domain". Example: "a.b.FooDomain.x && all" gives
        // "FooDomain.x&&true".
        LOG.trace("enter removePrefixBeforeDomain(condition={})", condition);
        String[] parts = condition.split("&&");
        String newCondition = "";
        for (String s : parts) {
            LOG.debug("s: {}", s);
            // Spaces are removed before comparing, so " all " still counts as "all".
            String conditionWithOutPrefix = s.replaceAll(" ", "");
            // strip leading prefixes until the first segment is a domain, no dot is left, or "all" remains
            while (true) {
                // This is checked on every pass, so "x.all" is also reduced to "all" and becomes
                // "true".
                if ("all".equals(conditionWithOutPrefix)) {
                    LOG.debug("{} equals to all", conditionWithOutPrefix);
                    conditionWithOutPrefix = "true";
                    break;
                }
                LOG.debug("{} does not equal to all", conditionWithOutPrefix);
                // If no segment ends in "Domain", stripping goes on until no dot is left. For
                // example, "p.q.r" gives "r".
                if (conditionWithOutPrefix.indexOf('.') < 0) {
                    LOG.debug("{} does not contain .", conditionWithOutPrefix);
                    break;
                }
                LOG.debug("{} contains .", conditionWithOutPrefix);
                String[] items = conditionWithOutPrefix.split("\\.");
                if (items[0].endsWith("Domain")) {
                    LOG.debug("{} ends with Domain", items[0]);
                    break;
                }
                LOG.debug("{} does not end with Domain", items[0]);
                int index = conditionWithOutPrefix.indexOf('.');
                conditionWithOutPrefix = conditionWithOutPrefix.substring(index + 1);
                LOG.debug("conditionWithOutPrefix: {}", conditionWithOutPrefix);
            }
            // A separator is added only after some text has been collected, so the result never
            // starts with "&&". An empty input gives "".
            if (!"".equals(newCondition)) {
                newCondition = newCondition.concat("&&");
            }
            newCondition = newCondition.concat(conditionWithOutPrefix);
        }
        LOG.trace("return from removePrefixBeforeDomain() with newCondition: {}", newCondition);
        return newCondition;
    }

    /**
     * addPrefix.
     *
     * @param condition a {@link java.lang.String} object.
     * @param prefix    a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String addPrefix(String condition, String prefix) {
        // Spaces are not stripped here, so only an exact "all" becomes "true". Example: ("x&&all",
        // "P") gives "P.x&&true".
        String[] parts = condition.split("&&");
        String s = "";
        String newCondition = "";
        for (String part : parts) {
            if ("all".equals(part)) {
                s = "true";
            } else {
                s = prefix.concat(".").concat(part);
            }
            if (!"".equals(newCondition)) {
                newCondition = newCondition.concat("&&");
            }
            newCondition = newCondition.concat(s);
        }
        return newCondition;
    }

    /**
     * removeSpaces.
     *
     * @param withSpaces a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String removeSpaces(String withSpaces) {
        // Only the ' ' character is a delimiter; tabs and line breaks stay. Example: "a b  c"
        // gives "abc".
        StringTokenizer st = new StringTokenizer(withSpaces, " ");
        StringBuffer sb = new StringBuffer("");
        while (st.hasMoreTokens()) {
            sb.append(st.nextToken());
        }
        return sb.toString();
    }

}
