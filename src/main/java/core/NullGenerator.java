package core;

/**
 * The generator for the case when the type is unknown.
 * 
 *
 */
public class NullGenerator extends Generator {
	
	/**
	 * Does nothing, so a file of unknown type produces no output.
	 */
	@Override
	void process() {
	}

}
