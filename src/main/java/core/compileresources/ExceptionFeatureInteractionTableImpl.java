package core.compileresources;

import core.lang.ConditionExpression;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Three-level table: target PU name, then exception type, then qualifier, each cell holding a
 * FitSubentryTree. Exception types related by inheritance share one node, and an occupied cell
 * never accepts another subentry through addEntry.
 */
public class ExceptionFeatureInteractionTableImpl implements Serializable, ExceptionFeatureInteractionTable
{
	/**
	 * contains all program units associated with exception handlers
	 * <pre>
	 * (targetPuName -> exception type -> qualifier -> subentries)*
	 * e.g.
	 * targetPuNodes.get("a")
	 * a = {
	 *   "ArithException" => (qualifierNodes)
	 * }
	 * </pre>
	 */
    private final EventNodeMap targetPuNodes = new EventNodeMapImpl();
    /**
     * Static, so the logger is not part of the serialized form of a table.
     */
    private static final Logger LOG = LoggerFactory.getLogger( ExceptionFeatureInteractionTableImpl.class );
    private static final long serialVersionUID = 1L;

    /**
     * Null until setDomains is called; getDomains hands back whatever was stored, including null.
     */
    Set<String> domains;
    /** Is an empty table */
    private boolean emptyTable;
    /** Feature name for all the exceptions in this table */
    private String exceptionFeatureName;
    /** whether name has been assigned */
    public boolean isFeatureNameSet;

    /**
     * New tables start empty with an empty feature name and the set-flag false, so callers should
     * test isFeatureNameSet rather than compare the name.
     */
    public ExceptionFeatureInteractionTableImpl()
    {
        emptyTable = true;
        this.exceptionFeatureName = "";
        this.isFeatureNameSet = false;
    }

    /** {@link ExceptionFeatureInteractionTable#addEntry(String, String, String, String, String, String, String, PrecedenceRelation)} */
    @Override
    public void addEntry(
                String exceptionFeatureName,
                String exceptionPuName,
                String targetPuName,
                String exceptionType,
                String qualifier,
                String exceptionPuBody,
                String condition,
                PrecedenceRelation preRelation)
    {
        // A target of "all" passes none of the branches below and stores nothing, yet the table
        // still stops counting as empty once the call returns.
        LOG.trace( "enter addEntry("
                + "exceptionFeatureName={}, exceptionPuName={}, targetPuName={}, exceptionType={}, "
                + "qualifier={}, exceptionPuBody={}, condition={}, preRelation={})",
                    exceptionFeatureName, exceptionPuName, targetPuName, exceptionType,
                        qualifier, exceptionPuBody, condition, preRelation);

        // create subentry
        var subentry = new FitSubentryImpl(
                            exceptionPuBody, exceptionPuName, exceptionFeatureName,
                            condition, preRelation, new ConditionExpression("true")
                        );

        // qualifier
        var newQualifier = qualifier;
        // A null or empty qualifier is filed under "all", so later lookups for an unqualified
        // handler must pass "all".
        if(newQualifier == null || "".equals(newQualifier))
        {
            newQualifier = "all";
        }

        // add subentry to nodeChildren
        try
        {
            // if target PU is not all the program unit
            if(!"all".equals(targetPuName))
            {
                // if target PU is already registered
                if(targetPuNodes.containsKey(targetPuName))
                {
                    // event node
                    QualifierNodeMap exceptionNodes = targetPuNodes.get( targetPuName );

                    // if exception interactions / Class may be interacted
                    Boolean checkInteraction = false;
                    
                    // exception type which may have interaction
                    String sameClassExceptionType = null;

                    // for each exception type
                    for( var key : exceptionNodes.keySet() )
                    {
                        // A key whose class cannot be loaded counts as unrelated; the error is
                        // logged and the scan goes on to the next key.
                        try
                        {
                            LOG.debug( "exceptionType: {}", exceptionType );

                            // Spaces are removed before Class.forName, which takes a binary name
                            // without them: "java.lang. ArithmeticException" becomes
                            // "java.lang.ArithmeticException". A null exceptionType makes
                            // StringTokenizer throw NullPointerException, which ends as an Error
                            // below.
                            var st1 = new StringTokenizer(exceptionType, " ", false);
                            var exceptionTypeNoSpace = new StringBuilder();
                            for ( ; st1.hasMoreElements(); exceptionTypeNoSpace.append( st1.nextElement() ));

                            // The stored key is stripped the same way only for the class test; the
                            // key in the map keeps its spaces. The test below matches in either
                            // direction, so a subclass, a superclass or the same class of a stored
                            // type all count, and the first match ends the loop.
                            var st2 = new StringTokenizer(key, " ", false);
                            var keyNoSpace = new StringBuilder();
                            for ( ; st2.hasMoreElements(); keyNoSpace.append( st2.nextElement() ));

                            // check exception interactions
                            if ( Class.forName ( exceptionTypeNoSpace.toString() )
                                    .isAssignableFrom (Class.forName( keyNoSpace.toString() ))
                                    || Class.forName ( keyNoSpace.toString() )
                                    .isAssignableFrom (Class.forName( exceptionTypeNoSpace.toString() )))
                            {
                                LOG.debug( "!!!Exception may be Interacted!!!" );

                                // exception class interaction
                                sameClassExceptionType = key;

                                // interaction
                                checkInteraction = true;
                            }
                        }
                        catch (ClassNotFoundException ex)
                        {
                            LOG.error( "Class.forName() can't find the class", ex);
                        }

                        // if found interaction, stop the loop
                        if ( checkInteraction.equals( true ))
                            break;
                    }

                    // if exception interactions / Class may be interacted
                    if(checkInteraction.equals( true ))
                    {
                        // condition node
                        ConditionNodeMap qualifierNodes = exceptionNodes.get( sameClassExceptionType );
                        
                        // if condition is registered
                        if(qualifierNodes.containsKey(newQualifier))
                        {
                            // fit subentryTree
                            FitSubentryTree qualifierNodeChildren = qualifierNodes.get(newQualifier);

                            // whether the same feature and PU name is already registered
                            var sameFeatureAndProgramUnitNameError = false;
                            
                            // list of all items in qualifier node child
                            Set<FitSubentry> set = qualifierNodeChildren.flatten();
                            
                            // for each
                            for( var oldSubentry : set )
                            {
                            	// Only a subentry with both the same feature name and the same PU
                            	// name counts as a duplicate; it changes the message, not the
                            	// outcome.
                            	String oldFeatureName = oldSubentry.getFeatureName();
                            	String oldProgramUnitName = oldSubentry.getProgramUnitName();
                            	if( oldProgramUnitName.equals( exceptionPuName ) && oldFeatureName.equals( exceptionFeatureName ) )
                            	{
                            	    sameFeatureAndProgramUnitNameError = true;
                            	}
                            }
                            
                            // Both branches throw: once a related type already holds this
                            // qualifier, nothing is stored and the empty flag is left as it was.
                            if(sameFeatureAndProgramUnitNameError)
                            {
                                LOG.error("Error: multiple program body definitions for {}.{}", 
                                        exceptionFeatureName, exceptionPuName);
                                        
                                throw new IllegalStateException("Duplicated PU found");
                            }
                            else
                            {
                                LOG.error("!!!interaction among PUs of Exception Feature detected!!!");
                                throw new IllegalStateException("PUs interact");
                            }
                            
                        }
                        // condition is not registered
                        else
                        {
                            // The new cell is filed under the related key already stored, not
                            // under exceptionType: adding "java.lang.ArithmeticException" next to
                            // a stored "java.lang.RuntimeException" puts it under
                            // "java.lang.RuntimeException".
                            FitSubentryTree qualifierNodeChildren = new FitSubentryTree();
                            qualifierNodeChildren.add(subentry);
                            qualifierNodes.put( newQualifier, qualifierNodeChildren );
                        }
                    }
                    // if exception interactions not exist
                    else
                    {
                        // No stored type is related, or none could be loaded, so exceptionType
                        // gets its own node under its raw, unstripped name.
                        ConditionNodeMap qualifierNodes = new ConditionNodeMapImpl();
                        FitSubentryTree qualifierNodeChildren = new FitSubentryTree();
                        qualifierNodeChildren.add( subentry );
                        qualifierNodes.put( newQualifier, qualifierNodeChildren );
                        exceptionNodes.put( exceptionType, qualifierNodes );
                    }
                }
                // if target pu is not registered / exception is not registered
                else 
                {
                    // First entry for this target builds all three levels at once.
                    FitSubentryTree qualifierNodeChildren = new FitSubentryTree();
                    qualifierNodeChildren.add( subentry );
                    ConditionNodeMap qualifierNodes = new ConditionNodeMapImpl();
                    qualifierNodes.put( newQualifier, qualifierNodeChildren );
                    QualifierNodeMap exceptionNodes = new QualifierNodeMapImpl();
                    exceptionNodes.put( exceptionType, qualifierNodes );
                    targetPuNodes.put( targetPuName, exceptionNodes );
                }
            }
        }
        catch(NullPointerException npe)
        {
            // Any NullPointerException raised during insertion is escalated to an Error, which
            // catch (Exception) blocks in callers will not intercept.
            LOG.error("Null pointer exception", npe);
            throw new Error(npe);
        }

        // Reached only when nothing above threw, so a rejected addEntry leaves the flag unchanged.
        emptyTable = false;

        LOG.trace( "return from addEntry()" );
    }

	/**
	 * <pre>
	 * clear specified subentries
	 * 
	 * for all targetPuName -> exceptions -> condition 
	 * delete specified condition 
	 * </pre>
	 * @param targetPuName
	 * @param exceptionType
	 * @param qualifier
	 * @return flag whether successfully done
	 */
    private boolean clearSubentries( String targetPuName, String exceptionType, String qualifier )
    {
    	// return true when success
        var isSuccessfullyCleared = false;

        // if event node is registered
        if(targetPuNodes.containsKey(targetPuName))
        {
        	// qualifier node
            QualifierNodeMap exceptionNodes = targetPuNodes.get(targetPuName);
            // if exception is registered
            if(exceptionNodes.containsKey(exceptionType))
            {
            	// condition node
                ConditionNodeMap qualifierNodes = exceptionNodes.get(exceptionType);
                // if condition is registered
                if(qualifierNodes.containsKey(qualifier))
                {
                	// delete it and this return true
                    qualifierNodes.remove(qualifier);
                    // The whole qualifier cell is removed, not single subentries; the
                    // exception-type and target levels stay even when left with no qualifiers.
                    isSuccessfullyCleared = true;
                }
            }
        }

        // False when any of the three keys is missing; no level is created along the way.
        return isSuccessfullyCleared;
    }

    /**
     * whether no entry has been added to this table
     */
    public boolean emptyTable()
    {
        // True until the first addEntry that completes without throwing; clearing subentries never
        // sets it back.
        return emptyTable;
    }

    /** {@link ExceptionFeatureInteractionTable#getDomains()} */
    @Override
    public Set<String> getDomains()
    {
        return domains;
    }

    /** {@link ExceptionFeatureInteractionTable#getExceptionFeatureName()} */
    @Override
    public String getExceptionFeatureName()
    {
        return exceptionFeatureName;
    }

    /** 
     * <pre>
     * {@link ExceptionFeatureInteractionTable#getExceptionSet(String)} 
     * 
     * for a registered target PU, return all exceptions on the target PU
     * </pre>
     * @param targetPuName
     */
    @Override
    public Set<String> getExceptionSet( String targetPuName )
    {
    	// all exceptions on specified target PU
        Set<String> exceptionSet = null;
        // An unregistered target yields null, not an empty set, so callers iterating the result
        // must check for it.
        try
        {
        	// for registered PU
            if(targetPuNodes.containsKey(targetPuName))
            {
            	// qualifier node of given pu name
                QualifierNodeMap exceptionNodes = targetPuNodes.get(targetPuName);
                // exceptions on the target PU
                exceptionSet = exceptionNodes.keySet();
            }

            return exceptionSet;
        }
        catch(NullPointerException npe)
        {
            LOG.error("Null pointer exception", npe);
            throw new Error(npe);
        }
    }
    
	/**
	 * <pre>
	 * for given target pu name and exception type
	 * return all registered condition.
	 * </pre>
	 * @param targetPuName
	 * @param exceptionType
	 * @return all registered condition
	 */
    public Set<String> getQualifierSet( String targetPuName, String exceptionType )
    {
        Set<String> qualifierSet = null;
        try
        {
        	// for registered pu
        	if(targetPuNodes.containsKey(targetPuName))
        	{
        		// for registered exception
        		QualifierNodeMap exceptionNodes = targetPuNodes.get(targetPuName);
        		// condition node
        		if(exceptionNodes.containsKey(exceptionType))
        		{
        			ConditionNodeMap qualifierNodes = exceptionNodes.get(exceptionType);
                    qualifierSet = qualifierNodes.keySet();
        		}
        	}

      		// if exception is not found
            if(qualifierSet == null)
            {
            	// Unlike getExceptionSet, a missing target or exception type throws
            	// IllegalStateException instead of returning null. Keys are matched exactly, with
            	// no space stripping and no inheritance lookup.
            	LOG.error("Null pointer in getQualifierSet(String {}, String {})", targetPuName, exceptionType);
                throw new IllegalStateException("exception is not found");
            }

            return qualifierSet;
        }
        catch(NullPointerException npe)
        {
        	LOG.error("Null pointer exception", npe);
            throw new Error(npe);
        }
    }

    /**
     * {@link ExceptionFeatureInteractionTable#getSubentries(String, String, String)}
     */
    @Override
    public FitSubentryTree getSubentries( String targetPuName, String exceptionType, String qualifier )
    {
        LOG.trace("enter getSubentries(targetPuName={}, exceptionType={}, qualifier={})",
                targetPuName, exceptionType, qualifier );

        // return value. all subentries assigned to the given specified options.
    	FitSubentryTree ll = null;

        try
        {
        	// if registered pu name
            if(targetPuNodes.containsKey(targetPuName))
            {
            	// qualifier node
                QualifierNodeMap exceptionNodes = targetPuNodes.get(targetPuName);
                // if exception is registered
                if(exceptionNodes.containsKey(exceptionType))
                {
                	// condition node
                    ConditionNodeMap qualifierNodes = exceptionNodes.get(exceptionType);
                    // if qualifier is registered
                    if(qualifierNodes.containsKey(qualifier))
                    {
                    	// return all subentries
                        ll = qualifierNodes.get(qualifier);
                    }
                }
            }

            // if nothing is registered for the given keys
            if(ll == null)
            {
                // Missing keys return null after logging the entire table; no exception reaches
                // the caller.
                LOG.error("Null pointer in getSubentries");
                LOG.error("Trying to getSubentries for targetPUName : {}, ExceptionType : {}, Qualifier: {}",
                        targetPuName, exceptionType, qualifier);
                LOG.error( toString() );
            }

            LOG.trace("return with getSubentries() with ll={}", ll);

            return ll;
        }
        catch (NullPointerException npe)
        {
            LOG.error("Null Pointer Exception", npe);
            throw new Error(npe);
        }
    }

	/**
	 * <pre>
	 * {@link ExceptionFeatureInteractionTable#getTargetPuSet()}
	 * return all registered target pu names
	 * </pre>
	 */
    @Override
    public Set<String> getTargetPuSet()
    {
        return targetPuNodes.keySet();
    }

    /**
     * {@link ExceptionFeatureInteractionTable#isFeatureNameSet()}
     */
    @Override
    public boolean isFeatureNameSet()
    {
        return this.isFeatureNameSet;
    }

    /**
     * {@link ExceptionFeatureInteractionTable#merge(ExceptionFeatureInteractionTable, boolean, ExceptionHierarchyDb)}
     */
    @Override
	public void merge( ExceptionFeatureInteractionTable otherTable, boolean overwrite, ExceptionHierarchyDb exDb) 
	{
        // Only another ExceptionFeatureInteractionTableImpl is merged; any other implementation is
        // ignored without error. isSuperior is always true from here, so without overwrite the
        // other table's subentries are added first.
        if( otherTable instanceof ExceptionFeatureInteractionTableImpl)
        {
        	merge( (ExceptionFeatureInteractionTableImpl) otherTable, true, overwrite, exDb );
        }
	}

    /**
     * <pre>
     * merge other table
     * 
     * {@link ExceptionFeatureInteractionTable#merge(ExceptionFeatureInteractionTable, boolean, ExceptionHierarchyDb)}
     * 
     * for all target pu names in the other table
     * 	if the pu is not registered in this table
     * 		add every subentry of the other table
     * 	otherwise, for every pair of exception types
     * 		if they do not interact, add the subentries of the other table
     * 		if they interact, merge the subentries of both tables
     * 		according to overwrite / isSuperior
     * </pre>
     * @param otherTable
     * @param isSuperior
     * @param overwrite
     * @param exDb
     */
    public void merge(ExceptionFeatureInteractionTableImpl otherTable, boolean isSuperior, boolean overwrite, ExceptionHierarchyDb exDb)
    {
        // for all registered target pu
        for(var otherTargetPuName : otherTable.getTargetPuSet())
        {
        	// if this pu name is also registered in this table
            if(getTargetPuSet().contains(otherTargetPuName))
            {
                // Target known in both tables: every exception type of the other table is paired
                // with every type here.
                Set<String> otherExceptionSet = otherTable.getExceptionSet(otherTargetPuName);

                // for every other exception type
                for(var otherExceptionType : otherExceptionSet)
                {
                    // for every exception handler in current table
                    Set<String> thisExceptionSet = new HashSet<>(getExceptionSet(otherTargetPuName));
                    boolean unrelatedAdded = false;
                    for(String thisEx : thisExceptionSet)
                    {
                        //if they interact
                        if(thisEx.equals(otherExceptionType) || 
                        		exDb.hasInheritance(thisEx, otherExceptionType))
                        {
                        	// Related means equal names, or hasInheritance(thisEx,
                        	// otherExceptionType) in that argument order only.
                        	LOG.debug("otherTargetPUName = {}\totherExceptionType = {}", otherTargetPuName, otherExceptionType );
                            Set<String> otherQualifierSet = otherTable.getQualifierSet(otherTargetPuName, otherExceptionType);

                            // for every qualifier
                            for(String otherQualifier : otherQualifierSet)
                            {
                                // if they interact (truthfully)
                                if(getQualifierSet(otherTargetPuName, thisEx).contains(otherQualifier))
                                {
                                	// Both trees are fetched before clearSubentries removes the
                                	// cell; re-adding then goes through addEntry, so every
                                	// interaction check runs again.
                                	LOG.debug("handler for : {} of {}  interacts with handler for : {} of {}",
                                			otherExceptionType, otherTable.exceptionFeatureName, thisEx, exceptionFeatureName);

                                	// subentry tree in this table
                                    FitSubentryTree existingSubentryList =
                                            getSubentries(otherTargetPuName, thisEx, otherQualifier);

                                    // subentry tree in other table
                                    FitSubentryTree newSubentryList =
                                            otherTable.getSubentries(otherTargetPuName, otherExceptionType, otherQualifier);

                                    // remove all subentry in current table
                                    clearSubentries(otherTargetPuName, thisEx, otherQualifier);

                                    // add all subentry of other table
                                    if(overwrite)
                                    {
                                        // With overwrite, the existing subentries are dropped and
                                        // only the other table's are added back.
                                        for( FitSubentry newSubentry : newSubentryList.flatten() )
                                        {
                                            addEntry(newSubentry.getFeatureName(),
                                                    newSubentry.getProgramUnitName(),
                                                    otherTargetPuName,
                                                    otherExceptionType,
                                                    otherQualifier,
                                                    newSubentry.getProgramBody(),
                                                    newSubentry.getProgramCondition(),
                                                    newSubentry.getPrecedenceRelation());
                                        }
                                    }
                                    else if(isSuperior)
                                    {
                                    	// The other table's subentries are added before the
                                    	// existing ones.
                                    	FitSubentryTree current = newSubentryList;
                                        for( FitSubentry newSubentry : newSubentryList.flatten() )
                                        {
                                            addEntry(newSubentry.getFeatureName(),
                                                    newSubentry.getProgramUnitName(),
                                                    otherTargetPuName,
                                                    otherExceptionType,
                                                    otherQualifier,
                                                    newSubentry.getProgramBody(),
                                                    newSubentry.getProgramCondition(),
                                                    newSubentry.getPrecedenceRelation());
                                        }

                                        for( FitSubentry existingSubentry : existingSubentryList.flatten() )
                                        {
                                            addEntry(existingSubentry.getFeatureName(),
                                                    existingSubentry.getProgramUnitName(),
                                                    otherTargetPuName,
                                                    otherExceptionType,
                                                    otherQualifier,
                                                    existingSubentry.getProgramBody(),
                                                    existingSubentry.getProgramCondition(),
                                                    existingSubentry.getPrecedenceRelation());
                                        }
                                    }
                                    else
                                    {
                                        // The existing subentries are added back before the other
                                        // table's.
                                        for( FitSubentry existingSubentry : existingSubentryList.flatten() )
                                        {
                                            addEntry(existingSubentry.getFeatureName(),
                                                    existingSubentry.getProgramUnitName(),
                                                    otherTargetPuName,
                                                    otherExceptionType,
                                                    otherQualifier,
                                                    existingSubentry.getProgramBody(),
                                                    existingSubentry.getProgramCondition(),
                                                    existingSubentry.getPrecedenceRelation());
                                        }

                                        for( FitSubentry newSubentry : newSubentryList.flatten() )
                                        {
                                            addEntry(newSubentry.getFeatureName(),
                                                    newSubentry.getProgramUnitName(),
                                                    otherTargetPuName,
                                                    otherExceptionType,
                                                    otherQualifier,
                                                    newSubentry.getProgramBody(),
                                                    newSubentry.getProgramCondition(),
                                                    newSubentry.getPrecedenceRelation());
                                        }
                                    }
                                }
                                else
                                {
                                    // Qualifier not present here: the other table's subentries are
                                    // added without touching any existing cell.
                                    FitSubentryTree newSubentryList =
                                            otherTable.getSubentries(otherTargetPuName, otherExceptionType, otherQualifier);

                                    for( FitSubentry newSubentry : newSubentryList.flatten() )
                                    {
                                        addEntry(newSubentry.getFeatureName(),
                                                newSubentry.getProgramUnitName(),
                                                otherTargetPuName,
                                                otherExceptionType,
                                                otherQualifier,
                                                newSubentry.getProgramBody(),
                                                newSubentry.getProgramCondition(),
                                                newSubentry.getPrecedenceRelation());
                                    }
                                }
                            }
                        }
                        // if they do not interact, add every subentry of the other table
                        else if(!unrelatedAdded && thisExceptionSet.stream().noneMatch(
                                ex -> ex.equals(otherExceptionType) || exDb.hasInheritance(ex, otherExceptionType)))
                        {
                            // Unrelated pair: every subentry of the other table for this type is
                            // added, once, and only when no type here is related.
                            unrelatedAdded = true;
                            Set<String> otherQualifierSet = otherTable.getQualifierSet(otherTargetPuName, otherExceptionType);

                            for(String otherQualifier : otherQualifierSet)
                            {
                                FitSubentryTree newSubentryList =
                                        otherTable.getSubentries(otherTargetPuName, otherExceptionType, otherQualifier);

                                for( FitSubentry newSubentry : newSubentryList.flatten() )
                                {
                                    addEntry(newSubentry.getFeatureName(),
                                            newSubentry.getProgramUnitName(),
                                            otherTargetPuName,
                                            otherExceptionType,
                                            otherQualifier,
                                            newSubentry.getProgramBody(),
                                            newSubentry.getProgramCondition(),
                                            newSubentry.getPrecedenceRelation());
                                }
                            }
                        }
                    }
                }
        	
            }
            // this program unit name is not in this table
            else
            {
            	// Target not present here: every entry of the other table is copied through
            	// addEntry, one subentry at a time.
            	Set<String> otherExceptionSet = otherTable.getExceptionSet(otherTargetPuName);
            	for(var otherExceptionType : otherExceptionSet)
            	{
            		// for every qualifier of this pu
                    for(String otherQualifier : otherTable.getQualifierSet(otherTargetPuName, otherExceptionType))
                    {
                    	FitSubentryTree newSubentryList =
                                otherTable.getSubentries(otherTargetPuName, otherExceptionType, otherQualifier);
                    	// add every entry
                        for( FitSubentry newSubentry : newSubentryList.flatten() )
                        {
                            addEntry(newSubentry.getFeatureName(),
                                    newSubentry.getProgramUnitName(),
                                    otherTargetPuName,
                                    otherExceptionType,
                                    otherQualifier,
                                    newSubentry.getProgramBody(),
                                    newSubentry.getProgramCondition(),
                                    newSubentry.getPrecedenceRelation());
                        }
                    }
            	}
            }
        }
    }

    /**
     * {@link ExceptionFeatureInteractionTable#setDomains(Set)}
     */
    @Override
    public void setDomains(Set<String> domains)
    {
        this.domains = domains;
    }

    @Override
    public void setFeatureName(String exceptionFeatureName)
    {
        // Any name, even an empty one, marks the feature name as set.
        this.exceptionFeatureName = exceptionFeatureName;
        this.isFeatureNameSet = true;
    }

    /**
     * string form of the registered nodes, for debugging
     */
    @Override
    public String toString()
    {
        return this.targetPuNodes.toString();
    }
}
