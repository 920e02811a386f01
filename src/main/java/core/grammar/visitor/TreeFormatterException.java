package core.grammar.visitor;

/**
 * An exception thrown if there is a problem with the format of the
 * original .jj file.
 */
@SuppressWarnings("serial")
class TreeFormatterException extends RuntimeException
{
    /** Creates an exception with no explanation message. */
    TreeFormatterException() { }
   
    /** Creates an exception with an explanation message.
     * @param message The String explaining the exception. This string should
     *    indicate that there was a problem with the source grammer (.jj)
     *    file.
     */
    TreeFormatterException(final String message)
    {
        // The message is kept as given and returned by getMessage; the no-argument constructor
        // leaves it null.
        super(message);
    }
}
