package core.compileresources;

/**
 * enum for exception models 
 * Resume
 * Retry
 * Terminal
 */
public enum ExceptionModel
{
    /**
     * Declaration order fixes ordinal(): Resume 0, Retry 1, Terminal 2.
     */
    Resume,
    Retry,
    Terminal;
}
