/*
 * Feeds a file or a string to the static FLParser and exposes its grammar entry points as getters.
 * A caller first sets the input with parseFile or parseString, both routed through init, and then
 * calls a getter, which parses from the stream set last. The stream and the reInit flag are
 * static, so every ParserWrapper instance shares one parser and one current input.
 */
package core;

import core.grammar.FLParser;
import core.grammar.ParseException;
import core.grammar.syntaxtree.ArgumentList;
import core.grammar.syntaxtree.CompilationUnit;
import core.grammar.syntaxtree.Expression;
import core.grammar.syntaxtree.FlxBlock;
import core.grammar.syntaxtree.MultiplePrecedenceLists;
import core.grammar.syntaxtree.ProgramUnit;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ParserWrapper {

	// flag to determine if FL parser is already initialized
	static boolean reInit = false;
	
	// input the static parser currently reads from
	private static InputStream current = null;
	
	private void init(InputStream stream){
		// Closes the previous input before it is replaced; a failure to close is ignored.
		if (current != null){
			try {
				current.close();
			} catch (IOException e) {
			}
		}
		current = stream;
		// The static parser is built only on the first call; later calls reset its existing state
		// onto the new stream.
		if (reInit){
			FLParser.ReInit(stream, "UTF-8");
		}else{
			new FLParser(stream, "UTF-8");
			reInit = true;
		}
	}
	
	public void parseFile(String filename) throws FileNotFoundException{
		FileInputStream stream = new FileInputStream(filename);
		init(stream);
	}
	
	public void parseString(String src) {
		// The string is encoded as UTF-8 to match the encoding passed to the parser in init.
		InputStream stream = new ByteArrayInputStream(src.getBytes(StandardCharsets.UTF_8));
		init(stream);
	}
	
	public CompilationUnit getCompilationUnit() throws ParseException{
		return FLParser.CompilationUnit();
	}
	
	public ProgramUnit getProgramUnit() throws ParseException{
		return FLParser.ProgramUnit();
	}
	
	public Expression getExpression() throws ParseException{
		return FLParser.Expression();
	}
	
	public FlxBlock getFlxBlock() throws ParseException{
		return FLParser.FlxBlock();
	}
	
	public MultiplePrecedenceLists getMultiplePrecedenceList() throws ParseException{
		return FLParser.MultiplePrecedenceLists();
	}
	
	public ArgumentList getArgumentList() throws ParseException{
		return FLParser.ArgumentList();
	}
}
