/*
 * Abstract serializable base with no members beyond a fixed serialVersionUID.
 */
package core;

import java.io.Serializable;

public abstract class FL_EVENT_STEM implements Serializable {

	private static final long serialVersionUID = -7958207636919659236L;

}
