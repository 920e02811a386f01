/*
 * Holds a feature model as four sets (features, aggregators, cardinality relations and require
 * relations) plus a product line name, and converts it to and from XML with JAXB. Field access
 * maps each set to a wrapper element whose children are written in the propOrder sequence, and the
 * name becomes an attribute of the root FM element. Getters hand out the live sets, so callers
 * build the model by adding to them, while load and write move the whole model between the object
 * and a file.
 */
package core.fm;

import core.fm.relation.AggregatorRelation;
import core.fm.relation.Require;

import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashSet;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FM", propOrder = { "featureSet", "aggregatorSet",
		"cardinalitySet", "includeSet" })
@XmlRootElement(name = "FM")
public class FM {

	// Stored as the SPLName attribute on the root element; null on a new instance until set or
	// loaded.
	@XmlAttribute(name = "SPLName")
	private String SPLName;
	// Each set starts empty, so a new model can be filled through the getters without a null
	// check; the setters replace a set outright rather than merging into it.
	@XmlElementWrapper(name = "featureSet")
	@XmlElement(name = "feature")
	private HashSet<Feature> featureSet = new HashSet<Feature>();
	@XmlElementWrapper(name = "aggregatorSet")
	@XmlElement(name = "aggregator")
	private HashSet<Aggregator> aggregatorSet = new HashSet<Aggregator>();
	@XmlElementWrapper(name = "cardinalitySet")
	@XmlElement(name = "cardinality")
	private HashSet<AggregatorRelation> cardinalitySet = new HashSet<AggregatorRelation>();
	@XmlElementWrapper(name = "includeSet")
	@XmlElement(name = "include")
	private HashSet<Require> includeSet = new HashSet<Require>();


	public HashSet<AggregatorRelation> getCardinalitySet() {
		return this.cardinalitySet;
	}

	public void setCardinalitySet(HashSet<AggregatorRelation> cardinalitySet) {
		this.cardinalitySet = cardinalitySet;
	}

	public HashSet<Require> getIncludeSet() {
		return this.includeSet;
	}

	public void setIncludeSet(HashSet<Require> includeSet) {
		this.includeSet = includeSet;
	}

	public HashSet<Feature> getFeatureSet() {
		return this.featureSet;
	}

	public void setFeatureSet(HashSet<Feature> featureSet) {
		this.featureSet = featureSet;
	}

	public HashSet<Aggregator> getAggregatorSet() {
		return this.aggregatorSet;
	}

	public void setAggregatorSet(HashSet<Aggregator> aggregatorSet) {
		this.aggregatorSet = aggregatorSet;
	}

	public String getSPLName() {
		return this.SPLName;
	}

	public void setSPLName(String name) {
		this.SPLName = name;
	}

	// Returns null, after printing the stack trace, if the file cannot be read or does not hold a
	// valid FM document; the reader is closed either way.
	public static FM load(String file) {
		FM fm = null;
		try {
			JAXBContext jc = JAXBContext.newInstance(FM.class);
			try (FileReader fr = new FileReader(file)) {
				Unmarshaller um = jc.createUnmarshaller();

				fm = (FM) um.unmarshal(fr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fm;
	}

	// Replaces the file's contents with the model's XML; any failure is printed, not thrown, so
	// callers cannot tell whether the write succeeded.
	public void write(String file) {
		try {
			JAXBContext jc = JAXBContext.newInstance(FM.class);
			Marshaller marshaller = jc.createMarshaller();
			@SuppressWarnings("resource")
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			try (FileWriter fileWriter = new FileWriter(file)) {
				marshaller.marshal(this, fileWriter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
