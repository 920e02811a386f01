package core.compileresources;

/**
 * <pre>
 * contains all Program Units associated with exception handlers
 * (target pu name ({@link PuExceptionInfo}))*
 * </pre>
 */
public interface FeatureExceptionInfo
{
    /**
     * whether the target pu name is registered
     */
    public boolean containsKey( String targetPuName );

    /**
     * get the info registered for the target pu name
     */
    public PuExceptionInfo get( String targetPuName );

    /**
     * merge other info into this one
     */
    public void merge( FeatureExceptionInfo otherInfo );

    /**
     * register info for the target pu name
     */
    public void put( String targetPuName, PuExceptionInfo entry );
}
