package core.codegenerator;

import core.compileresources.CompileObjectReader;
import core.compileresources.ExceptionFeatureInteractionTable;
import core.compileresources.FeatureExceptionInfo;
import core.compileresources.FeatureListExtractor;
import core.compileresources.Globals;
import core.compileresources.IntermediateInfoBase64;
import core.compileresources.IntermediateInfoHandler;
import core.compileresources.PathUtility;
import core.compileresources.PrecedenceRelation;
import core.compileresources.PuExceptions;
import core.datastructure.ProceedToHandlerInfo;
import core.datastructure.ResumeList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the compile-time resolution of ProceedTo matchings between multiple
 * features. Builds the matchings for each feature and generates the handlers,
 * when available, to fulfill the requests made by the ProceedTo
 * <code>proceedTo()</code> calls.
 */
public class ProceedToList {

    private final List<String> featureList;
    private final String myFeatureName;
    private final PrecedenceRelation preRelation;
    private final List<ProceedToHandlerInfo> proceedToList;

    // String constants and regular expressions used in String operations
    private static final String ESCAPED_DOT = "\\.";
    private static final String ESCAPED_SPACE = "\\ ";
    private static final Logger LOG = LoggerFactory.getLogger(ProceedToList.class);
    private static final String SEMICOLON_NEWLINE = ";\n"; // used for StringBuilder appends

    /**
     * The lists are stored as given. A null featureList fails in findMatchingProceedTo when it is
     * copied into a HashSet, while a null proceedToList is tolerated there.
     */
    public ProceedToList( List<String> featureList, String myFeatureName, PrecedenceRelation preRelation, List<ProceedToHandlerInfo> proceedToList ) {
	this.featureList = featureList;
	this.myFeatureName = myFeatureName;
	this.preRelation = preRelation;
	this.proceedToList = proceedToList;
    }

    /**
     * Determines whether a ProceedTo call can be handled by some of its other
     * composed features. If a feature composition requires a
     * <code>proceedTo()</code>, the appropriate handlers are generated in this
     * method so that the complementary feature that could handle such a call
     * can call them during runtime.
     *
     * @param event The string as it was declared in the PU for which a possible
     * ProceedTo could be needed.
     * @return A map of proceedTo handlers in the form: <pre>
     *   ProceedToHandlerInfo&lt;proceedTo-call of caller> -&gt; ProceedToHandlerInfo[]&lt;handlers&gt;
     * </pre>
     */
    Map<ProceedToHandlerInfo, List<ProceedToHandlerInfo>> findMatchingProceedTo( String event ) {
        LOG.trace( "enter findMatchingProceedTo(event={})", event );
        // Without precedence relations no feature can take over a proceedTo, so no feature files
        // are read and the result is empty.
        if( preRelation == null || preRelation.isEmpty() ) {
            LOG.trace( "return from findMatchingProceedTo() with emptyMap" );
            return Collections.emptyMap();
        }

        LOG.debug( "preRelation: {}", preRelation );

        IntermediateInfoHandler infoHandler = new IntermediateInfoBase64();
        // getPreOrder gets a copy rather than featureList itself, and any duplicate feature names
        // collapse into one.
        Set<String> featureListCopy = new HashSet<>( featureList );
        List<String> orderdFeaturesList = preRelation.getPreOrder( featureListCopy );

        List<String> interactionConditionList = new ArrayList<>();
        List<Map<String, List<ProceedToHandlerInfo>>> allPthisCondition = new ArrayList<>();
        Map<String, List<ProceedToHandlerInfo>> pthisFeatureName = new Hashtable<>();
        Map<String, List<ProceedToHandlerInfo>> myFeatureConditionHtPthi = new Hashtable<>();
        if( proceedToList != null ) {
            for( ProceedToHandlerInfo pthi : proceedToList ) {
                // Keys are condition plus event type with every space removed. Condition "a == b"
                // with type "start" gives "a==bstart", and a null condition turns into "null".
                String eventCondition = pthi.getCondition() + " " + pthi.getEventType();
                List<ProceedToHandlerInfo> existingList = myFeatureConditionHtPthi
                        .get( eventCondition.replaceAll( ESCAPED_SPACE, "" ) );
                if( existingList == null ) {
                    existingList = new ArrayList<>();
                    existingList.add( pthi );
                    myFeatureConditionHtPthi.put( eventCondition.replaceAll( ESCAPED_SPACE, "" ), existingList );
                } else {
                    existingList.add( pthi );
                    myFeatureConditionHtPthi.put( eventCondition.replaceAll( ESCAPED_SPACE, "" ), existingList );
                }

                if( !interactionConditionList.contains( eventCondition ) ) { // eliminate duplicate strings such as Base.start()
                    interactionConditionList.add( eventCondition.replaceAll( ESCAPED_SPACE, "" ) );
                }
            }
        }
        // at this point all myFeatureName conditions
        allPthisCondition.add( myFeatureConditionHtPthi );

        for( int i = 0; i < orderdFeaturesList.size(); i++ ) {
            String currentFeature = orderdFeaturesList.get( i );
            PathUtility pathU = new PathUtility();
            FeatureListExtractor featureListExtractor = new FeatureListExtractor();
            String filePath = null;
            if( featureListExtractor.isFeaturePackage( currentFeature ) ) {
                filePath = pathU.getFeaturePackageFilePath( currentFeature );
            } else {
                filePath = pathU.getFeatureFilePath( currentFeature );
            }
            // A null result means the feature stored no proceedTo info. That feature is skipped
            // and adds no conditions.
            @SuppressWarnings( "unchecked" )
            List<ProceedToHandlerInfo> currentFeaturePthiList
                    = (List<ProceedToHandlerInfo>) infoHandler.infoRead( filePath, "proceedToPuhandler" );

            if( currentFeaturePthiList != null ) {
                pthisFeatureName.put( currentFeature, currentFeaturePthiList );
                Map<String, List<ProceedToHandlerInfo>> proceedToHandlerMap = new Hashtable<>();
                for( ProceedToHandlerInfo pthi : currentFeaturePthiList ) {
                    String myFName = pthi.getFeatureName();
                    String proceedToName = pthi.getProceedTo();
                    if( myFName != null && proceedToName != null ) {
                        String precedenceRelation = preRelation.getListType( pthi.getFeatureName(), pthi.getProceedTo() );
                        LOG.debug( "{} {}:{}", myFName, proceedToName, precedenceRelation );
                        // An Error, not an Exception, is thrown so that this conflict aborts
                        // generation instead of being caught by ordinary exception handlers.
                        if( "straightPrecedence".equals( precedenceRelation ) ) {
                            throw new Error( "\n" + precedenceRelation + "and ProceedTo conflict: in " + myFName + " calls proceedTo (" + proceedToName + ") \nand relation is:" + precedenceRelation );
                        }
                    }

                    String eventCondition = pthi.getCondition() + " " + pthi.getEventType();
                    List<ProceedToHandlerInfo> array = proceedToHandlerMap
                            .get( eventCondition.replaceAll( ESCAPED_SPACE, "" ) );
                    if( array == null ) {
                        array = new ArrayList<>();
                        array.add( pthi );
                        proceedToHandlerMap.put( eventCondition.replaceAll( ESCAPED_SPACE, "" ), array );
                    } else {
                        array.add( pthi );
                        proceedToHandlerMap.put( eventCondition.replaceAll( ESCAPED_SPACE, "" ), array );
                    }

                    if( !interactionConditionList.contains( eventCondition.replaceAll( ESCAPED_SPACE, "" ) ) ) {
                        interactionConditionList.add( eventCondition.replaceAll( ESCAPED_SPACE, "" ) );
                    }
                }

                allPthisCondition.add( proceedToHandlerMap );

            }
        }

        // Only the first condition whose key contains the event wins, and the handlers of later
        // matching conditions are ignored. event.trim() keeps inner spaces, so an event with inner
        // spaces never matches a space-stripped key.
        for( String eventCondition : interactionConditionList ) {
            LOG.debug( "Current condition: {}", eventCondition.trim() );
            // collect all handler infos matching the condition from every map into one list

            ArrayList<ProceedToHandlerInfo> pthiArray = new ArrayList<>();
            for( Map<String, List<ProceedToHandlerInfo>> ht : allPthisCondition ) {

                List<ProceedToHandlerInfo> array = ht.get( eventCondition );
                if( array != null ) {
                    for( ProceedToHandlerInfo p : array ) {
                        pthiArray.add( p );
                    }
                }
            }

            if( !pthiArray.isEmpty() ) {
                if( eventCondition.contains( event.trim() ) ) {
                    Map<ProceedToHandlerInfo, List<ProceedToHandlerInfo>> ret = generateSoftBindingHandler( pthiArray, event );
                    LOG.trace( "return from findMatchingProceedTo() with ret: {}", ret );
                    return ret;
                }
            }

        }
        LOG.trace( "return from findMatchingProceedTo() with emptyMap" );
        return Collections.emptyMap();
    }

    /**
     * Maps each proceedTo target to the names of the features whose infos proceed to it. A name
     * repeats once per info.
     */
    private Map<String, List<String>> generatedSameCaller( List<ProceedToHandlerInfo> pthiArray ) {
        LOG.trace( "enter generatedSameCaller(pthiArray={})", pthiArray );

        Map<String, List<String>> sameCaller = new Hashtable<>();
        for( ProceedToHandlerInfo pthi : pthiArray ) {
            List<String> array = new ArrayList<>();
            // This skip also keeps a null key away from the Hashtable, which would throw
            // NullPointerException.
            if( pthi.getProceedTo() == null ) {
                continue; // the feature does not have any proceedTo
            }
            if( sameCaller.get( pthi.getProceedTo() ) == null ) {
                array.add( pthi.getFeatureName() );
                sameCaller.put( pthi.getProceedTo(), array );
            } else {
                array = sameCaller.get( pthi.getProceedTo() );
                array.add( pthi.getFeatureName() );
                sameCaller.put( pthi.getProceedTo(), array );
            }

        }
        LOG.trace( "return from generatedSameCaller() with sameCaller: {}", sameCaller );
        return sameCaller;
    }

    /**
     * Based on the the features that call <code>proceedTo()</code> at the event
     * described the caller "looks for" other classes to handle such a call.
     * Should there be a match, the former one will get an appropriate handler
     * reference back.
     *
     * @param proceedToHanderInfoArray The <code>proceedTo()</code> definitions
     * of the features in regards to the described event.
     * @param event The string as it was declared in the PU for which a possible
     * ProceedTo could be needed.
     *
     * @return The map of proceedTo handlers for every
     * <code>proceedTo()</code> call.
     */
    private Map<ProceedToHandlerInfo, List<ProceedToHandlerInfo>> generateSoftBindingHandler( List<ProceedToHandlerInfo> proceedToHanderInfoArray,
            String event ) {
        LOG.trace( "enter generateSoftBindingHandler( proceedToHanderInforArray={}, event={}",
                proceedToHanderInfoArray, event );

        Map<String, ProceedToHandlerInfo> proceedToHandleFeature = new Hashtable<>();
        StringBuilder retString2 = new StringBuilder();
        // The map holds proceedTo target -> the info chosen as its handler.
        proceedToHandleFeature = generateSoftBindingHandlerSection( proceedToHanderInfoArray, proceedToHandleFeature );

        Map<String, List<String>> sameCaller = generatedSameCaller( proceedToHanderInfoArray );

        // outputList -> forEach featurename proceedTo the list of handlers
        String[] eventParts = event.split( ESCAPED_DOT );
        String noPrefixEvent = eventParts[eventParts.length - 1];
        Map<ProceedToHandlerInfo, List<ProceedToHandlerInfo>> outputList = new Hashtable<>();
        // The last entry never gets a handler list and only serves as a successor. Entries without
        // a proceedTo, or belonging to this feature, get none either.
        for( int i = 0; i < proceedToHanderInfoArray.size() - 1; i++ ) {
            String proceedTo = proceedToHanderInfoArray.get( i ).getProceedTo();
            if( proceedTo != null ) {
                StringBuilder handlerUnits = new StringBuilder();
                ProceedToHandlerInfo proceedToHandler = proceedToHandleFeature.get( proceedTo );

                if( !proceedToHanderInfoArray.get( i ).getFeatureName().equals( myFeatureName )
                        && proceedToHandler != null ) {
                    // This entry is the one recorded as handler for its own proceedTo target.
                    if( proceedToHandler.equals( proceedToHanderInfoArray.get( i ) ) ) {
                        LOG.debug( "{} handles {}:", proceedToHanderInfoArray.get( i ).getFeatureName(), proceedToHanderInfoArray.get( i ).getProceedTo() );
                        // num skips the run of entries that share entry i's feature name (trimmed,
                        // case-insensitive), so i + num is the first entry of another feature.
                        // When no such entry follows, entry i gets no handler list.
                        int num;
                        // find the first prceeding featurename name that appears in the list
                        for( num = 0; i + num < proceedToHanderInfoArray.size() &&
                                proceedToHanderInfoArray.get( i + num ).getFeatureName().trim().equalsIgnoreCase(
                                        proceedToHanderInfoArray.get( i ).getFeatureName().trim() ); num++ ) {
                        }
                        if( i + num == proceedToHanderInfoArray.size() ) {
                            continue;
                        }

                        List<ProceedToHandlerInfo> output = new ArrayList<>();
                        // If that next feature is the proceedTo target itself, it handles alone.
                        // Otherwise the next feature's info comes first, followed by the caller's
                        // own info.
                        if( proceedToHanderInfoArray.get( i + num ).getFeatureName().trim().equalsIgnoreCase(
                                proceedTo.trim() ) ) {
                            output.add( proceedToHanderInfoArray.get( i + num ) );
                            if( LOG.isDebugEnabled() ) {
                                handlerUnits.append( proceedToHanderInfoArray.get( i ).createProceedToFeaturePu( noPrefixEvent ) ).append( SEMICOLON_NEWLINE );
                            }
                        } else {
                            output.add( proceedToHanderInfoArray.get( i + num ) );
                            output.add( proceedToHanderInfoArray.get( i ) );
                            if( LOG.isDebugEnabled() ) {
                                handlerUnits.append( proceedToHanderInfoArray.get( i + num ).createMyFeatureNameandPu( noPrefixEvent ) ).append( SEMICOLON_NEWLINE );
                                handlerUnits.append( proceedToHanderInfoArray.get( i ).createProceedToFeaturePu( noPrefixEvent ) ).append( SEMICOLON_NEWLINE );
                            }
                        }

                        // The key is the calling info. Hashtable keeps no order among keys.
                        outputList.put( proceedToHanderInfoArray.get( i ), output );
                        continue;
                    }

                    // This is the same skip as above: i + num lands on the first entry of a
                    // different feature, and without one entry i gets no handler list.
                    int num, index;
                    // find the first preceding featurename name that appears in 
                    // the list
                    for( num = 0; i + num < proceedToHanderInfoArray.size() &&
                            proceedToHanderInfoArray.get( i + num ).getFeatureName().trim().equalsIgnoreCase(
                                    proceedToHanderInfoArray.get( i ).getFeatureName().trim() ); num++ ) {
                    }
                    if( i + num == proceedToHanderInfoArray.size() ) {
                        continue;
                    }

                    ProceedToHandlerInfo previous = proceedToHanderInfoArray.get( i );
                    ProceedToHandlerInfo next = proceedToHanderInfoArray.get( i + num );
                    // Both lookups take a feature name as the target key. ps lists features that
                    // proceed to previous's feature, and ns lists those that proceed to next's.
                    List<String> ps = sameCaller.get( previous.getFeatureName() );
                    List<String> ns = sameCaller.get( next.getFeatureName() );
                    boolean sameCallerBoolean = false;

                    if( ps != null && ns != null ) {

                        for( int j = 0; j < ps.size(); j++ ) {
                            if( ns.contains( ps.get( j ) ) ) {
                                sameCallerBoolean = true;
                                break;
                            }
                        }
                    }

                    // When one feature proceeds to both previous and next, one more entry is
                    // skipped. The handler is then the entry after next, which must also exist.
                    if( sameCallerBoolean ) {

                        num++;

                    }

                    // index only feeds the log line.
                    index = i + num;

                    LOG.debug( "{} handles {}:", proceedToHanderInfoArray.get( i ).getFeatureName(), proceedToHanderInfoArray.get( index ).getFeatureName() );
                    List<ProceedToHandlerInfo> output = new ArrayList<>();

                    output.add( proceedToHanderInfoArray.get( i + num ) );

                    outputList.put( proceedToHanderInfoArray.get( i ), output );

                }
            }
        }
        LOG.debug( "retString2: {}", retString2 );
        LOG.trace( "return from getnerateSoftBindingHandler() with outputList: {}", outputList );
        return outputList;
    }

    /**
     * Walks from the front while entries have a proceedTo and stops before the last entry. Later
     * entries overwrite earlier ones with the same target, so each target keeps the last such
     * entry of that prefix. Recursion depth grows with list length.
     */
    private Map<String, ProceedToHandlerInfo> generateSoftBindingHandlerSection( List<ProceedToHandlerInfo> pthiArray,
            Map<String, ProceedToHandlerInfo> proceedToHandleFeature ) {
        List<ProceedToHandlerInfo> array = pthiArray;

        ProceedToHandlerInfo currentFeatureProceedToHandlerInfo = array.get( 0 );
        Map<String, ProceedToHandlerInfo> handles = proceedToHandleFeature;

        if( array.size() == 1 ) {
            return handles;
        }
        if( currentFeatureProceedToHandlerInfo.getProceedTo() == null ) {
            return handles;
        }

        handles.put( currentFeatureProceedToHandlerInfo.getProceedTo(), currentFeatureProceedToHandlerInfo );
        // The head is removed for the recursive call and reinserted afterwards, so the list must
        // be modifiable and comes back in its original order.
        array.remove( 0 );
        handles = generateSoftBindingHandlerSection( array, handles );
        array.add( 0, currentFeatureProceedToHandlerInfo );
        return handles;
    }

    String getProceedToHandlersString( String event, String puCondition,
            Map<ProceedToHandlerInfo, List<ProceedToHandlerInfo>> outputList, CompileObjectReader compileObjectReader,
            ExceptionFeatureInteractionTable exceptionFiTable, FeatureListExtractor fe,
            IntermediateInfoHandler handler, Boolean isFeaturePackage, boolean isGeneratingRetry,
            FeatureExceptionInfo localExceptions, String myFeatureName, PuExceptions pue,
            ResumeList resumeList, List<String> retryList, List<String> terminationList ) {
        LOG.trace( "enter getProceedToHandlersString(event={}, puCondition={}, outputList={}",
                event, puCondition, outputList );

        String[] eventParts = event.split( ESCAPED_DOT );
        String noPrefixEvent = eventParts[eventParts.length - 1];
        StringBuilder builder = new StringBuilder();
        // Hashtable iteration order is unspecified, so the order of the generated assignments is
        // not fixed.
        for( Map.Entry<ProceedToHandlerInfo, List<ProceedToHandlerInfo>> entry : outputList.entrySet() ) {
            StringBuilder handlerUnits = new StringBuilder();
            ProceedToHandlerInfo pthi = entry.getKey();
            boolean handled = false;
            for( ProceedToHandlerInfo info : entry.getValue() ) {
                //if handler (where) condition and call where condition are on conflict then this handler cannot handler proceedTo condition
                if( isProceedToApplicable( puCondition, info ) ) {
                    continue;
                }

                handled = true;
                // A fresh ExceptionHandling is built per handler. It receives the myFeatureName
                // parameter, which shadows the field.
                ExceptionHandling handling = new ExceptionHandling( compileObjectReader, exceptionFiTable, fe,
                        handler, isFeaturePackage, isGeneratingRetry, localExceptions, myFeatureName, pue,
                        resumeList, retryList, terminationList );
                handlerUnits.append( handling.getTryCatchOpen( event, info.getCondition(), puCondition,
                        outputList, info.getFeatureName(), info.getPuName(), pue ) )
                        .append( handling.getTryCatchStatements( event, info.getCondition(),
                        info.getFeatureName(), info.getPuName(), puCondition ) );
            }
            // An entry whose handlers were all filtered out emits nothing, so no ProceedToHandler
            // is assigned for it.
            if( handled ) {
                // Locale.US keeps lowercasing independent of the default locale; in a Turkish
                // locale, for example, "I" would not become "i".
                builder.append( pthi.getFeatureInstance() ).append( '.' )
                        .append( pthi.createInstanceName().toLowerCase( Locale.US ) )
                        .append( " = new ProceedToHandler(){\n\tpublic void handle(){" )
                        .append( handlerUnits ).append( "}};" );
            }
        }
        LOG.trace( "return getProceedToHandlersString() with builder: {}", builder.toString() );
        return builder.toString();

    }

    /**
     * Checks the suitability of a handler. The caller's ProceedTo matched the
     * features event reversely.
     *
     * @param puCondition The caller's condition.
     * @param info The potential handler.
     * @return <code>true</code> if the handler's condition is not contained in
     * the caller's condition, i.e. the handler cannot be declared for the call.
     */
    private boolean isProceedToApplicable( String puCondition, ProceedToHandlerInfo info ) {
        // This is a plain substring test after removing spaces, so a handler condition matches
        // anywhere inside the caller's condition.
        return !Globals.removeSpaces( puCondition ).contains( Globals.removeSpaces( info.getCondition() ) );
    }

}
