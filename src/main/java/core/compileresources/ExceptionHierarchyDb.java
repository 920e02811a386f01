package core.compileresources;

/**
 * <pre>
 * preceding relations on exception types
 * </pre>
 */
public interface ExceptionHierarchyDb
{

    /**
     * Returns whether there is inheritance between two exception types.
     * @param subExceptionType
     * @param superExceptionType
     * @return flag whether there is inheritance
     */
    public boolean hasInheritance(String subExceptionType, String superExceptionType);

    /**
     * <pre>
     * Returns whether the first exception is before the second one in the
     * topology order for exception types
     * </pre>
     * @param firstExceptionType
     * @param secondExceptionType
     * @return flag whether the first exception is before the second one
     */
    public boolean isPreceding( String firstExceptionType, String secondExceptionType );

}
