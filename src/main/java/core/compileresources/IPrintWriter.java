package core.compileresources;

/**
 * <p>IPrintWriter interface.</p>
 */
public interface IPrintWriter {

	/**
	 * <p>println.</p>
	 */
	public void println();

	/**
	 * <p>println.</p>
	 */
	public void println(String s);

	/**
	 * <p>print.</p>
	 */
	public void print(String s);

	/**
	 * <p>close.</p>
	 */
	public void close();
	/**
	 * <p>write.</p>
	 */
	public void write(String content);

}
