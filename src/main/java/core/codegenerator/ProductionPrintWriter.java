/*
 * Adapts the IPrintWriter calls to a java.io.PrintWriter built over a given Writer, forwarding
 * each print, println, write and close call to it unchanged.
 */
package core.codegenerator;

import core.compileresources.IPrintWriter;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * An implementation of the IPrintWriter interface for production compilation.
 */
public class ProductionPrintWriter implements IPrintWriter
{

    /**
     * Stays null with the no-argument constructor, so the output methods then need an instance
     * built with a Writer.
     */
    PrintWriter pw = null;

    public ProductionPrintWriter()
    {
        
    }
    
    public ProductionPrintWriter( Writer fw )
    {
        // Built without auto-flush, so text is buffered until close.
        pw = new PrintWriter( fw );
    }

    @Override
    public void close()
    {
        // Flushes pending text and also closes the wrapped Writer.
        pw.close();
    }

    @Override
    public void print( String string )
    {
        pw.print( string );
    }

    @Override
    public void println()
    {
        pw.println();
    }

    @Override
    public void println( String string )
    {
        pw.println( string );
    }

    @Override
    public void write( String string )
    {
        pw.write( string );
    }

}
