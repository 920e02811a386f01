package core.codegenerator;

public final class Utilities {

    /**
     * Utilities cannot be instantiated, it provides static methods only.
     */
    private Utilities() {
    }

    /**
     * Generates the method name for exception handling as {@code get<PuName>_<ExceptionName>},
     * with the dots of the exception name replaced by underscores.
     * @param puName program unit name
     * @param exceptionName name of the exception
     * @return method name
     */
    public static String getMethodName( final String puName, final String exceptionName ) {
        // For example, ("Pu", "java.io.IOException") gives "getPu_java_io_IOException".
        return "get" + puName + "_" + exceptionName.replace(".", "_");
    }

}    // class Utilities
