package core.compileresources;

import java.util.Collection;
import java.util.Set;

/**
 * <pre>
 * collection of {@link String} for exception type
 * </pre>
 * */
public interface ExceptionSet
{
    /**
     * add an exception type {@link String} to an inner collection.
     * @param exceptionType exception type
     */
    public void add( String exceptionType );

    /**
     * add all exception types within {@link ExceptionSet}
     * @param otherSet uncombined exception types
     */
    public void addAll( ExceptionSet otherSet );

    /** get an inner collection of exception types */
    public Collection<? extends String> getSet();

    /** get the exception types as a set */
    public Set<String> values();
}
