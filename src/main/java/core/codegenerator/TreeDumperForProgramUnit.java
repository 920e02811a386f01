package core.codegenerator;

import core.grammar.syntaxtree.NodeToken;
import core.grammar.visitor.DepthFirstVisitor;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class TreeDumperForProgramUnit.
 */
public class TreeDumperForProgramUnit extends core.codegenerator.TreeDumper {
    
    /**
     * A tree dumper controls the printing of syntax trees to output.
     */
    public static class TreeDumper extends DepthFirstVisitor {
        
        private int curColumn = 1;
        private int curLine = 1;
        protected PrintWriter out;
        private boolean printSpecials = true;
        private boolean startAtNextToken = false;

        /**
         * This logger is named after the nested class.
         */
        private static final Logger LOG = LoggerFactory.getLogger( TreeDumper.class );
        
        /**
         * Constructs a tree dumper that prints to {@code System.out}.
         */
        public TreeDumper() {
            out = new PrintWriter(new OutputStreamWriter(System.out, StandardCharsets.UTF_8), true);
        }
        
        /**
         * Constructs a tree dumper that prints to the specified output stream.
         *
         * @param  output  Output stream.
         */
        @SuppressWarnings( "SameParameterValue" )
        public TreeDumper(final OutputStream output) {
            out = new PrintWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8), true);
        }
        
        /**
         * Constructs a tree dumper that prints to the specified writer.
         *
         * @param  writer  Writer.
         */
        public TreeDumper(final Writer writer) {
            out = new PrintWriter(writer, true);
        }
        
        /**
         * Flushes the writer.
         */
        public void flushWriter() {
            out.flush();
        }
        
        /**
         * Specifies whether or not special tokens are to be printed.
         *
         * @param printing Control Parameter
         */
        public void printSpecials(boolean printing) {
            this.printSpecials = printing;
        }
        
        /**
         * Prints the specified token.
         *
         * @param str String for printing
         */
        private void printToken(String str) {
            
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) == '\n') {
                    curLine++;
                    curColumn = 1;
                } else {
                    curColumn++;
                }
                
                out.print(str.charAt(i));
            }
            out.flush();
        }
        
        /**
         * Resets the poition of the token.
         */
        public void resetPosition() {
            curColumn = 1;
            curLine = 1;
        }
        
        /**
         * Indicates that the dumper should start at the beginning of the next token.
         */
        public void startAtNextToken() {
            this.startAtNextToken = true;
        }
        
        /**
         * Recursively dumps a token.
         */
        @Override
        public void visit(NodeToken n) {
            if (n.beginLine == -1 || n.beginColumn == -1) {
                // Token is a null token??
                printToken(n.tokenImage);
                return;
            }
            
            if (printSpecials && n.numSpecials() > 0) {
                for (NodeToken nodeToken : n.specialTokens) {
                    visit(nodeToken);
                }
            }
            if (startAtNextToken) {
                curLine = n.beginLine;
                curColumn = 1;
                startAtNextToken = false;
                if (n.beginColumn < curColumn) {
                    out.println();
                }
            }
            
            // Positions must never go backwards. Unlike the outer dumper, this one fails instead
            // of adjusting the token.
            if (n.beginLine < curLine) {
                throw new IllegalStateException("at token \"" + n.tokenImage + "\", n.beginLine = "
                        + Integer.toString(n.beginLine) + ", curLine = " + Integer.toString(curLine));
            } else if (n.beginLine == curLine && n.beginColumn < curColumn) {
                throw new IllegalStateException("at token \"" + n.tokenImage + "\", n.beginColumn = "
                        + Integer.toString(n.beginColumn) + ", curColumn = " + Integer.toString(curColumn));
            }
            
            // Every skipped line and column is printed, so the original layout is reproduced
            // exactly.
            if (curLine < n.beginLine) {
                curColumn = 1;
                while (curLine < n.beginLine) {
                    out.println();
                    curLine++;
                }
            }
            
            while (curColumn < n.beginColumn) {
                out.print(" ");
                curColumn++;
            }
            
            printToken(n.tokenImage);
            LOG.debug( "> {}", n.tokenImage );
        }
        
    }
    
}    // class TreeDumperForProgramUnit
