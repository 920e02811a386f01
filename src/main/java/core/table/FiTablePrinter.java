/*
 * Dumps one feature's FeatureInteractionTable as an indented tree: each event, under it each
 * qualifier, under that each condition, and under each condition the tree of subentries naming
 * feature and program unit. printTable writes every line through the debug logger. printTable2
 * writes the event, qualifier and condition lines to standard output, while the subentry lines
 * from the shared printEntry still go to the debug logger. Both only read the table held since
 * construction.
 */
package core.table;

import core.compileresources.ConditionNodeMap;
import core.compileresources.FeatureInteractionTable;
import core.compileresources.FitSubentry;
import core.compileresources.FitSubentryTree;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * For debugging purpose, this class help to print out how the internal FIT
 * table looks like for a particular feature. 
 */
public class FiTablePrinter {
	/**
	 * The FIT table to be printed.
	 */
	private final FeatureInteractionTable currentTable;
	private static final Logger LOG = LoggerFactory.getLogger(FiTablePrinter.class);
	public FiTablePrinter(FeatureInteractionTable fiTable) {
		this.currentTable = fiTable;
	}
	
	/**
	 *  Print out the table
	 */
	public void printTable() {
			
			LOG.debug("***************FITable Structure for {} *************************", currentTable.getFeatureName());
			for(String currentEvent: currentTable.getEventSet()) {
				LOG.debug("* EVENT : {}", currentEvent);
				
				for(String currentQualifier: currentTable.getQualifierSet(currentEvent)) {
					LOG.debug("*\t|");
					LOG.debug("*\t|");
					LOG.debug("*\t --- QUALIFIER : {}", currentQualifier);
					
					ConditionNodeMap conditionNodes = currentTable.getQualifierNode(currentEvent, currentQualifier);
					// Conditions are fetched by position, from 0 up to size()-1, so they print in
					// the order the ConditionNodeMap keeps them.
					int i=0;
					while (i < conditionNodes.size()) {
						String currentCondition = conditionNodes.get(i) ;
						LOG.debug("*\t\t\t|");
						LOG.debug("*\t\t\t|");
						LOG.debug("*\t\t\t --- CONDITION : {}", currentCondition);
						
						FitSubentryTree subentryList = currentTable.getSubentryList(currentEvent, currentQualifier, currentCondition);
						// Subentries start at four tabs so they sit below the condition lines,
						// which use three.
						printEntry(subentryList,4);
						
						i++;
					}
				}
				
			}
	}
	
	
	public void printTable2() {
		// Plain concatenation is used here, so the braces print literally around the name rather
		// than acting as logger placeholders as in printTable.
		System.out.println("***************FITable Structure for {" + currentTable.getFeatureName() +"} *************************");
		
		for(String currentEvent: currentTable.getEventSet()) {
			System.out.println("* EVENT : {"+currentEvent+"}");
			
			for(String currentQualifier: currentTable.getQualifierSet(currentEvent)) {
				System.out.println("*\t|");
				System.out.println("*\t|");
				System.out.println("*\t --- QUALIFIER : {"+currentQualifier+"}");
				
				ConditionNodeMap conditionNodes = currentTable.getQualifierNode(currentEvent, currentQualifier);
				int i=0;
				while (i < conditionNodes.size()) {
					String currentCondition = conditionNodes.get(i) ;
					System.out.println("*\t\t\t|");
					System.out.println("*\t\t\t|");
					System.out.println("*\t\t\t --- CONDITION : {"+currentCondition+"}");
					
					FitSubentryTree subentryList = currentTable.getSubentryList(currentEvent, currentQualifier, currentCondition);
					printEntry(subentryList,4);
					
					i++;
				}
			}
			
		}
	}
	
	
	/**
	 * Prints a subentry tree depth first, one tab deeper per level. A node whose val() is null
	 * prints nothing itself, but its children are still printed; for example, a root at 4 tabs
	 * with a null value puts its children at 5.
	 */
	private void printEntry(FitSubentryTree tree, int numberOfTab) {
		// 2*numberOfTab is only the starting capacity; the buffer ends up holding exactly
		// numberOfTab tab characters.
		StringBuffer sb=new StringBuffer(2*numberOfTab);
		
		int i=0;
		while (i<numberOfTab) {
			sb.append("\t");
			i++;
		}
		
		if (tree.val()!=null) {
			FitSubentry currentSubentry = tree.val(); 
			LOG.debug("*{}|",sb.toString());
			LOG.debug("*{}|",sb.toString());
			LOG.debug("*{} --- PU Name : {}.{}",sb.toString(),currentSubentry.getFeatureName(),currentSubentry.getProgramUnitName());
		}
		
		for (FitSubentryTree child: tree.getChildren()) {
			printEntry(child, numberOfTab+1);
		}
	}
}
