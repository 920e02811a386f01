/*
 * Declares a single void, no-argument getNmae method for implementing types.
 */
package core.fm;

public interface Node {
	public void getNmae();
}
