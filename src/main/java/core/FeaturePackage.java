package core;

import java.io.Serializable;

/**
 * Superclass of every generated domain class ("public class XDomain extends FeaturePackage") and
 * of every generated feature package ("public class XFeaturePackage extends FeaturePackage
 * implements Serializable"). Generated features extend their domain, so they descend from it too.
 * <p>
 * The generated constructors call {@code super()}, so the implicit no-argument constructor must
 * stay. The generated {@code clone()} returns {@code super.clone()}, which reaches Object.clone
 * and works only because this class is Cloneable. The generated {@code writeObject} and
 * {@code readObject} call {@code defaultWriteObject} and {@code defaultReadObject}, which
 * need this class to be Serializable. This class must not declare {@code clone()} itself: the
 * generated override declares {@code throws CloneNotSupportedException}, which an override
 * without that clause here would forbid.
 */
public abstract class FeaturePackage implements Serializable, Cloneable {

	/**
	 * A fixed serialVersionUID keeps this class's serialized form compatible across recompiles.
	 */
	private static final long serialVersionUID = 882809059279665304L;

}
