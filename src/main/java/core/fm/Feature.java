package core.fm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A feature node of the feature model, written by FM as a "feature" element. The state is true
 * when the feature is selected. Equality and hash use the name only, because the state changes
 * while the feature sits in FM's HashSet, and a re-loaded model must not get the same feature
 * twice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Feature {
	@XmlElement(name = "name")
	private String name;

	@XmlAttribute(name = "state")
	private boolean state;

	public Feature() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Feature))
			return false;
		Feature other = (Feature) obj;
		return name == null ? other.name == null : name.equals(other.name);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
