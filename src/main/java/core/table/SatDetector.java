package core.table;

/**
 * Implementations answer pairwise questions about the conditions attached to two events.
 */
public interface SatDetector
{
	// For conditions (within events) cover other conditions (within events)
	public boolean isCover(String event, String otherEvent);
	//For conditions (within events) are satisfiable
	public boolean isSatisfiable(String event, String otherEvent);
}
