package core.fm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * An aggregator node of the feature model, written by FM as an "aggregator" element. Its state
 * is derived from a cardinality relation, and assigned records that the state has been set.
 * Equality and hash use the name only, because state and assigned change while the aggregator
 * sits in FM's HashSet.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Aggregator {
	@XmlElement(name = "name")
	private String name;

	@XmlAttribute(name = "state")
	private boolean state;

	@XmlAttribute(name = "assigned")
	private boolean assigned;

	/**
	 * For JAXB, which needs a no-argument constructor to read an FM file.
	 */
	@SuppressWarnings("unused")
	private Aggregator() {
	}

	public Aggregator(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public boolean isAssigned() {
		return assigned;
	}

	public void setAssigned(boolean assigned) {
		this.assigned = assigned;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Aggregator))
			return false;
		Aggregator other = (Aggregator) obj;
		return name == null ? other.name == null : name.equals(other.name);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
