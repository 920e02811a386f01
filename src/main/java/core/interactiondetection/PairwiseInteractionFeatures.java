package core.interactiondetection;

/*************************************************************
 * This class stores the the feature of the pairwise
 * interacting features and the event. E.g. A and B interact
 * together under event E.
 * The equals method treats A and B as equal to B and A;
 * the event is not compared.
 *
 */
public class PairwiseInteractionFeatures {
	private String feature1;
	private String feature2;
	/**
	 * The event is ignored by equals and hashCode, so a hash set keeps only the first event added
	 * for a pair.
	 */
	private String event;
	
	
	
	public PairwiseInteractionFeatures(String feature1, String feature2,
			String event) {
		super();
		this.feature1 = feature1;
		this.feature2 = feature2;
		this.event = event;
	}
	
	
	
	public String getFeature1() {
		return feature1;
	}
	/**
	 * Setters change fields used by hashCode; altering a stored object's features breaks its
	 * lookup in hash collections.
	 */
	public void setFeature1(String feature1) {
		this.feature1 = feature1;
	}
	public String getFeature2() {
		return feature2;
	}
	public void setFeature2(String feature2) {
		this.feature2 = feature2;
	}
	public String getEvent() {
		return event;
	}
	public void setEvent(String event) {
		this.event = event;
	}
	
	
	
	@Override
	public String toString() {
		return "Feature1 : "+feature1+", Feature2 : "+feature2+" under event : "+event;
	}



	/*************************************************************
	 * The equal criteria is that the same two features interact.
	 * We don't care about the order of the feature 1 and 2. For
	 * example, A and B is considered to be equal to B and A.
	 * The event is not taken into account.
	 */
	@Override
	public boolean equals(final Object obj) {
		boolean result;
		
		if(!(obj instanceof PairwiseInteractionFeatures)){
			return false;
		}
		final PairwiseInteractionFeatures pFeatures=(PairwiseInteractionFeatures) obj;
		
		if(pFeatures.feature1.equals(this.feature1)&&pFeatures.feature2.equals(this.feature2)){
			result=true;
		}
		else if(pFeatures.feature1.equals(this.feature2)&&pFeatures.feature2.equals(this.feature1)){
			result=true;
		}
		else{
			result=false;
		}
		return result;
	}

	/*************************************************************
	 * HashCode is adding up the hashCode of feature1 and feature 2
	 */
	@Override
	public int hashCode() {

		// The sum does not depend on order, so (A,B) and (B,A) hash alike, as equals requires: "A"
		// and "B" give 65+66=131 either way. Overflow wraps silently.
		return feature1.hashCode()+feature2.hashCode();
	}
	
	
	
	
	

}
