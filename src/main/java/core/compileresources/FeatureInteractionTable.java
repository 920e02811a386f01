package core.compileresources;

import core.lang.ConditionExpression;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * feature interactions table
 * three hierachy
 * first event name
 * second condition name
 * third order of subentry name
 * final subentry tree list
 * {@link FitSubentryTree}
 *
 *  FITのEvent, Condition, Subentry
 * </pre>
 *
 */
public interface FeatureInteractionTable extends Serializable
{

    /**
     * add a subentry tree
     * 
     * @param featureName feature name
     * @param programUnitName program unit name
     * @param targetPuName 1st depth component
     * @param condition 2nd depth component
     * @param orderOfSubentry 3rd depth component
     * @param entry subentry tree
     */
    public void addEntry( String featureName, String programUnitName, String targetPuName,
            String condition, String orderOfSubentry, FitSubentryTree entry );

    /**
     * add a subentry
     * 
     * @param featureName feature name
     * @param programUnitName program unit name
     * @param targetPuName at 1st depth.
     * @param condition put into 2nd depth.
     * @param precedenceOrder put into 3rd depth.
     * @param entry at 4th depth.put to subentry (or feature interaction table 
     * entry)
     */
    public void addEntry( String featureName, String programUnitName, String targetPuName,
            String condition, String precedenceOrder, FitSubentry entry );

    /**
     *  addPrefix("$prefix$") {$prefix${"x == 2" -> ("Callback", costream)}}
     * @param prefix
     * @return table with the prefix added to the conditions
     */
    public FeatureInteractionTable addPrefixToCondition( String prefix );

    /**
     * add a subentry tree at the given position
     * 
     * @param targetPuName
     * @param condition
     * @param precedenceOrder
     * @param list
     * @param position
     */
    public void addTo( String targetPuName, String condition, String precedenceOrder,
            FitSubentryTree list, int position );

    /**
     * return all event nodes
     * @return all event nodes
     */
    public EventNodeMap getEventNode();

	/**
	 * <pre>
	 * "batman(y,i)" -> "ACTIVATE" -> (subentry)
	 *   "test" -> "BREAK" -> (subentry)
	 *
	 * if arg == "foo" return (e.g.)
	 * {
	 * 	"foo.i.f" => (subentry)
	 *  "i.i.i" => (subentry)
	 * }
	 * </pre>
	 * 
	 * @param targetPuName
	 * @return node of the given target pu
	 */
    public QualifierNodeMap getEventNode( String targetPuName );

    /**
     * @param targetPuName target pu name
     * @param condition condition
     * @return all conditions
     */
    public List<String> getConditionList( String targetPuName, String condition );

    /**
     * @param targetPuName target pu name
     * @param condition condition
     * @return a set of conditions on the specified target pu
     */
    public Set<String> getConditionSet( String targetPuName, String condition );

    /**
     * @return domains
     */
    public Set<String> getDomains();

    /**
     * @return all the keys of the event nodes
     */
    public Set<String> getEventSet();

    /**
     * @return feature name of the entries in the table
     */
    public String getFeatureName();

    /**
     * @return precedence value
     * @param targetPuName target pu name 
     * @param condition   condition name
     * @param precedenceOrder precedence name
     */
    public PrecedenceRelation getPrecedenceRelation(String targetPuName, String condition, String precedenceOrder);


    /**
     * return default precedence relation
     * @return precedence relation
     */
    public PrecedenceRelation getDefaultPrecedenceRelation();


    /**
     * set precedence value
     * @param preced precedence value
     */
    public void setDefaultPrecedenceRelation(PrecedenceRelation preced);

    /**
     * return Map from condition to precedence value
     * @param targetPuName target pu name 
     * @param condition   condition name
     * @param precedenceOrder precedence name
     * 
     * @return Map from condition to precedence value
     */
    public Map<ConditionExpression, PrecedenceRelation> getPrecedenceRelations(String targetPuName, String condition, String precedenceOrder);

    /**
     * @param targetPuName target pu name
     * @param condition    condition name
     * @return a node with specified target pu and condition names
     */
    public ConditionNodeMap getQualifierNode( String targetPuName, String condition );

    /**
     * @param targetPuName target pu name
     * @return a set of all conditions on the given target pu
     */
    public Set<String> getQualifierSet( String targetPuName );

    /**
     * @param targetPuName target pu name
     * @param condition condition
     * @param orderOfSubentry    precedence name
     * @return subentry tree registered for the given keys
     */
    public FitSubentryTree getSubentryList( String targetPuName, String condition,
            String orderOfSubentry );

    /**
     * @return whether the name of the table has been set.
     */
    public boolean isFeatureNameSet();

    /**
     * remove the prefix from the conditions
     */
    public FeatureInteractionTable removePrefixToCondition();

    /**
     * set domains
     */
    public void setDomains( Set<String> domains );

    /**
     * set feature name
     */
    public void setFeatureName( String featureName );

    /**
     * set whether the feature name has been set
     */
    public void setFeatureNameSet( boolean isFeatureNameSet );

    /**
     * merge other table into this one
     */
    public void simplyMerge( FeatureInteractionTable otherInfo );

    /**
     * replace event node string with others (e.g. this -> this + q)
     */
    public void replaceEventNodesKeyWith( String key , String qualifier );
}
