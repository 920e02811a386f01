package core.interactiondetection;

import core.compileresources.CompileObjectReader;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Get the domain data type for a given literal. The Ddt is found in the declared domain data type table for a given PU for example.
 *
 */
public final class DdtDetector {

	private static final Logger LOG = LoggerFactory
			.getLogger(DdtDetector.class);


	/**
	 * Holds only static methods and is never instantiated.
	 */
	private DdtDetector() {

	}


	/**
	 * Given a literal, get the domain data type of that literal. If no data type can be found, an Error is thrown.
	 * Note that, for now, all literal will be a var name in the domain data type, and thereby just a lookup the
	 * domain variable table in the COR for this purpose
	 * @param literal The literal
	 * @param coReader 
	 * @return The domain data type of the literal
	 */
	public static String getDomainDataType4Literal(final String literal,
			final CompileObjectReader coReader) {
		LOG.trace("enter getDomainDataType4Literal(literal={}, coReader={})",literal, coReader);
		
		//Clean the literal to get predicate method and prime var
		final LiteralScanner scanner=new LiteralScanner(literal);
		String primeVar=scanner.getPrimeVariable();

		//look up the prime variable's domain data type
		String ret=DdtDetector.getDomainDataType4Variable(primeVar, coReader);
		LOG.trace("return from getDomainDataType4Literal() with ret: {}", ret);
		return ret;
	}


	/**
	 * Get the Ddt of a particular variable
	 * The Ddt is found in the declared domain data type table for a given PU for example.
	 * @param var The variable name to look up for
	 * @return The found Ddt; an Error is thrown if the variable is not declared
	 */
	public static String getDomainDataType4Variable(final String var,final CompileObjectReader coReader){
		LOG.trace("enter getDomainDataType4Variable(var={}, coReader={})",var,coReader);
		String domainDataType=null;
		// Keys must equal the variable name exactly; no trimming or case folding happens here
		// beyond what LiteralScanner already did.
		final Map<String,String> variableTable=coReader.getDomainVariableTable();
		LOG.debug("variableTable: {}", variableTable);
		
		StringBuffer buf=new StringBuffer();
		buf.append(var);
		LOG.debug("buf: {}",buf.toString());

		// containsKey is checked first so an undeclared name fails with an Error; a key mapped to
		// null would still return null.
		if(variableTable.containsKey(buf.toString())){
			domainDataType=variableTable.get(buf.toString());
		}
		else{
			//There is no found variable in the Variable table
			throw new Error("Variable \""+var+
					"\" is not found in the declared domain variable table");
		}
		LOG.trace("return from getDomainDataType4Variable() with domainDataType: {}",domainDataType);
		return domainDataType;
	}

}
