package core.interactiondetection;

import core.compileresources.CompileObjectReader;
import core.compileresources.DomainTypeTree;
import core.interactiondetection.dnfparser.DnfConverter;
import core.table.DTTreeNode;
import core.table.SatDetector;

import ddt.Ddt;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks whether pairs of conditions are satisfiable together, grouping
 * their literals by domain data type (DDT) and delegating each group to
 * the combination function of the corresponding DDT class.
 */
public class SatDetectorImpl implements SatDetector {
	
	private final CompileObjectReader cor;
	private final ConstantsDetector det;
	private final Hashtable<String, DTTreeNode> dtTreeSmall;
	private final HashSet<String> satMinterms;
	private static final String ALL = "all";
	/**
	 * This table is shared by all instances.
	 */
	private static Hashtable<String, HashSet<String>> groupSatCon;
	
	private static final Logger LOG = LoggerFactory.getLogger(SatDetectorImpl.class);
	
	private static void addRelations(HashSet<String> group, HashSet<String> newRelations, String nameA, String nameB){
		for(String relation : newRelations){
			// A relation r between "C.a" and "C.b" is written as "C.a.r(C.b)".
			group.add(nameA + "." + relation + "(" + nameB + ")");
		}
	}
	
	/**
	 * constructor
	 * @param cor: a compile object reader
	 */
	public SatDetectorImpl(CompileObjectReader cor) {
		satMinterms = new HashSet<String>();
		dtTreeSmall = new Hashtable<String, DTTreeNode>();
		this.cor = cor;
		det = new ConstantsDetector(cor);
	}
	
	
	/**
	 * The given set is stored as is, so satisfiable clauses found later are added to the caller's
	 * set.
	 */
	public SatDetectorImpl(HashSet<String> satMinterms, CompileObjectReader cor) {
		this.satMinterms = satMinterms;
		dtTreeSmall = new Hashtable<String, DTTreeNode>();
		this.cor = cor;
		det = new ConstantsDetector(cor);
	}
	
	/**
	 * function: add relations for constants in group
	 * @param group: a group of literals belongs to the same DDT
	 */
	private void addRelation4Constants(HashSet<String> group){
		//get the constants from the group
		HashSet<String> constantsList = new HashSet<String>();
		for(String currentLiteral : group){
			LiteralScanner scanner = new LiteralScanner(currentLiteral);
			String primeVar = scanner.getPrimeVariable();
			String subVar = scanner.getSubVariable();
			if(det.isConstant(primeVar)){
				constantsList.add(primeVar);
			}
			if(det.isConstant(subVar)){
				constantsList.add(subVar);
			}
		}
		
		// At least two distinct constants are needed. Each unordered pair is handled once, so 3
		// constants give 3 pairs.
		if(constantsList.size() > 1){
			
			Object[] constantsArray = constantsList.toArray();
			
			for(int i = 0; i < constantsArray.length; i++){
				String constantName4A = (String) constantsArray[i];
				for(int j = i + 1; j < constantsArray.length; j++){
					String constantName4B = (String) constantsArray[j];
					Vector<Ddt> tmpVec = reconstructVariable(constantName4A, constantName4B);
					Ddt constantA = tmpVec.get(0);
					Ddt constantB = tmpVec.get(1);
					
					LOG.debug("constantA : {}", constantA);
					LOG.debug("constantB : {}", constantB);
					
					HashSet<String> relations = getTrueRelations(constantA, constantB);
					
					addRelations(group, relations, constantName4A, constantName4B);
					
				}
			}
		}
		
	}
    
    /** 
     * builds a reduced domain type tree over the grouped DDTs;
     * fails if the DTTreeList.cof file does not exist
     */
	private void buildDtTree4Group(Hashtable<String, HashSet<String>> groupedConjunctions){
		// The path is relative to the working directory.
		File ddtTable = new File("CompileResourceFolder/DTTreeList.cof");
		if(!ddtTable.exists()){
			LOG.error("file {} does not exist!", "DTTreeList.cof");
			throw new IllegalStateException("file not found");
		}
		//load the domain type trees
		Map<String, DomainTypeTree> dtTreeList = cor.getDtTreeTableList();
		for(String tmpDdt : groupedConjunctions.keySet()){
			//is contain & or not
			if(-1 == tmpDdt.indexOf('&')){
				//find the node from the DTTreeList
				DomainTypeTree dtNodeTmp = dtTreeList.get(tmpDdt);
				DTTreeNode dtNodeSmall;
				if(dtTreeSmall.containsKey(tmpDdt)){
					dtNodeSmall = dtTreeSmall.get(tmpDdt);
				}
				else{
					dtNodeSmall = new DTTreeNode(tmpDdt);
					dtTreeSmall.put(tmpDdt, dtNodeSmall);
				}
				//link the node to its nearest ancestor that is also grouped
				DomainTypeTree dtNodeParent = dtNodeTmp.getParentNode();
				while(null != dtNodeParent){
					if(isDdtTPresent(dtNodeParent.getName(), groupedConjunctions)){
						DTTreeNode dtNodeParentSmall;
						if(dtTreeSmall.containsKey(dtNodeParent.getName())){
							dtNodeParentSmall = dtTreeSmall.get(dtNodeParent.getName());
						}
						else{
							dtNodeParentSmall = new DTTreeNode(dtNodeParent.getName());
							dtTreeSmall.put(dtNodeParent.getName(), dtNodeParentSmall);
						}
						dtNodeSmall.setParentNode(dtNodeParentSmall);
						dtNodeParentSmall.addNumofChild();
						break;
					}
					dtNodeParent = dtNodeParent.getParentNode();
				}//while
			}
		}//for
	}
	
	
	/**
	 * convert condition to Disjunctive Normal Forms
	 * @param condition
	 * @return
	 * @throws Exception
	 */
	private Vector<Vector<String>> convert2Dnf(String condition) throws Exception {
		LOG.trace("enter convert2Dnf(condition={})", condition);
		
		DnfConverter converter;
		try {
			converter = new DnfConverter(condition);
		}
		catch (Exception ex) {
			LOG.error("Exception", ex);
			// The exception is logged and rethrown. isSatisfiable decides what a failure means.
			throw ex;
		}
		LOG.trace("return from convert2Dnf() with ret: {}", converter.getDnfTable());
		return converter.getDnfTable();
	}
	
	/**
	 * find the common variable in variable set, if existed, add it into the comVarList,
	 * @param varSeti
	 * @param varSetj
	 * @param comVarList
	 */
	private void findCommonVariable(ArrayList<String> varSeti, ArrayList<String> varSetj, ArrayList<String> comVarList){
		for(String currentVari : varSeti){
			for(String currentVarj : varSetj){
				if(currentVari.equals(currentVarj)){
					comVarList.add(currentVari);
				}
			}
		}
	}
	
	/**
	 * find the common variables among groupedConjunction's groups
	 * @param groupedConjunctions
	 * @return ArrayList<String> --> comVar
	 */
	private ArrayList<String> getCommonVariables(Hashtable<String, HashSet<String>> groupedConjunctions){
		LOG.trace("enter getCommonVariables(groupedConjunctions={})", groupedConjunctions);
        ArrayList<ArrayList<String>> setArrayList = new ArrayList<ArrayList<String>>();
        Enumeration<String> list = groupedConjunctions.keys();
		while(list.hasMoreElements()){
			String tmpDdt = list.nextElement();
			HashSet<String> literalSet = groupedConjunctions.get(tmpDdt);
			setArrayList.add(getVariableSet(literalSet));
		}//while
		ArrayList<String> comVarList = new ArrayList<String>();
		for(int i=0;i<setArrayList.size();i++){
			for(int j=i+1;j<setArrayList.size();j++){
				// Every pair of groups is compared. A variable is added once per matching pair of
				// entries, so the list can hold duplicates.
				findCommonVariable(setArrayList.get(i), setArrayList.get(j), comVarList);
			}
		}
		LOG.trace("return from getCommonVariables() with comVarList: {}", comVarList);
		return comVarList;
	}
	
	
	private HashSet<String> getTrueRelations(Ddt constantA, Ddt constantB){
		
		HashSet<String> relations = constantA.addRelations(constantA, constantB);
		LOG.debug("All true relations are : {}", relations);
		
		return relations;
	}
	
	/**
	 * collect the variables used by the literals
	 * @param literalSet
	 * @return
	 */
	private ArrayList<String> getVariableSet(HashSet<String> literalSet){
		ArrayList<String> variableSet = new ArrayList<String>();
		for(String currentLiteral : literalSet){
			LiteralScanner scanner = new LiteralScanner(currentLiteral);
			String primeVar = scanner.getPrimeVariable();
			String subVar = scanner.getSubVariable();
			// Both variables of each literal are kept, and repeats are not removed.
			variableSet.add(primeVar);
			variableSet.add(subVar);
		}
		return variableSet;
	}
	
	
	/**
	 * put the literals with same DDT together! : Steps:
	 * 1). add each literal to the group of its DDT
	 * 2). check whether Int Short etc. are there, if yes, just conjunct the condition!
	 * 3). build the reduced domain type tree from DTTreeList.cof
	 * 4). merge the leaf groups with the groups of their ancestors
	 * @param cnfAandB: the condition
	 * @return the grouped literals, or null if a literal is !all
	 */
	Hashtable<String, HashSet<String>> groupConjunctions(Vector<String> cnfAandB){
		LOG.trace("enter groupConjunctions(cnfAandB={})", cnfAandB);
		
		Hashtable<String, HashSet<String>> groupedConjunctions = new Hashtable<String, HashSet<String>>();
		HashSet<String> conjunction = new HashSet<String>();
		conjunction.addAll(cnfAandB);
		
		existsNotAll = false;
		step1(groupedConjunctions, conjunction);
		if(existsNotAll){
			return null;
		}
		step2(groupedConjunctions);
		step3(groupedConjunctions);
		step4(groupedConjunctions);
		
		LOG.trace("return groupConjunctions() with groupCondunctions: {}", groupedConjunctions);
		return groupedConjunctions;
	}
	
	
	/**
	 * whether a !all literal was found while grouping
	 */
	boolean existsNotAll = false;
	

	private void step4(Hashtable<String, HashSet<String>> groupedConjunctions) {
		LOG.trace("enter step4(groupedConjunctions={})", groupedConjunctions);
		for(Map.Entry<String, DTTreeNode> entry : dtTreeSmall.entrySet()){
			DTTreeNode dtNodeTmp = entry.getValue();
			if(0 == dtNodeTmp.getNumOfChild()){
				DomainTypeTree dtNodeParent = dtNodeTmp.getParentNode();
				HashSet<String> groupTmp = groupedConjunctions.remove(entry.getKey());
				StringBuffer ddtAsKeyTmp = new StringBuffer (entry.getKey());
				while(null != dtNodeParent){
					String parentDdtName = dtNodeParent.getName();
					HashSet<String> groupToAdd =  groupedConjunctions.get(parentDdtName);
					groupTmp.addAll(groupToAdd);
					dtNodeParent.reduceNumofChild();
					// When the last linked child has been merged, the ancestor's own group is
					// dropped because its literals now live in the merged groups. The second
					// decrement takes the count below zero so the leaf test above
					// (0 == getNumOfChild()) never treats that ancestor as a leaf later in this
					// loop.
					if(0 >= dtNodeParent.getNumOfChild()){
						groupedConjunctions.remove(dtNodeParent.getName());
						dtNodeParent.reduceNumofChild();
					}
					dtNodeParent = dtNodeParent.getParentNode();
					ddtAsKeyTmp.append('&').append(parentDdtName);
				}
				// The key lists the leaf and then its ancestors, e.g. leaf "A" under "B" under "C"
				// gives "A&B&C". isGroupSat then checks the merged group with the class of "A".
				groupedConjunctions.put(ddtAsKeyTmp.toString(), groupTmp);
			}
		}
		LOG.trace("return from step4()");
	}
	
	
	private void step3(Hashtable<String, HashSet<String>> groupedConjunctions) {
		LOG.trace("enter step3(groupedConjunctions={})", groupedConjunctions);
		// The reduced tree is rebuilt for each call from the current groups.
		dtTreeSmall.clear();
		buildDtTree4Group(groupedConjunctions);
		LOG.trace("return from step3");
		
	}


	private void step2(Hashtable<String, HashSet<String>> groupedConjunctions) {
		LOG.trace("enter step2(groupedConjunctions={})", groupedConjunctions);
        String ddtAsKey = "";
        HashSet<String> groupBaseType = new HashSet<String>();
        for(String tmpDdt : groupedConjunctions.keySet()){
			if ("Dinteger".equals(tmpDdt) || "Dshort".equals(tmpDdt) ||
					"Dlong".equals(tmpDdt) || "Dbyte".equals(tmpDdt) ||
						"Dfloat".equals(tmpDdt) || "Ddouble".equals(tmpDdt)) {
				// The group is removed from a copy, so the single-type entries stay in
				// groupedConjunctions next to the merged entry.
				Hashtable<String, HashSet<String>> tmp = new Hashtable<String, HashSet<String>>(groupedConjunctions);
				HashSet<String> groupTmp = tmp.remove(tmpDdt);
				groupBaseType.addAll(groupTmp);
				// Each match is prepended, so finding Dinteger and then Dlong gives
				// "Dlong&Dinteger&". The trailing '&' is cut below. The order follows Hashtable
				// iteration.
				ddtAsKey = tmpDdt + "&" +ddtAsKey;
			}
        }//for
        if(!"".equals(ddtAsKey)){
        	ddtAsKey = ddtAsKey.substring(0, ddtAsKey.length()-1);
        	groupedConjunctions.put(ddtAsKey, groupBaseType);
        }    
        LOG.trace("return from step2()");
	}


	private void step1(Hashtable<String, HashSet<String>> groupedConjunctions, HashSet<String> conjunction) {
		LOG.trace("enter step1(groupedConjunctions={}, conjunction={})", groupedConjunctions, conjunction);
		for(String currentLiteral : conjunction){
			String currentLiteralWithoutNegative = currentLiteral;
			// Only one leading '!' is stripped. A literal "!all" is tested on the unstripped
			// literal, and "all" is skipped. The stored literal keeps its negation.
			if(currentLiteralWithoutNegative.startsWith("!")){
				currentLiteralWithoutNegative = currentLiteralWithoutNegative.substring(1, currentLiteralWithoutNegative.length());
			}
            if("!all".equals(currentLiteral)){
            	existsNotAll = true;
            	return;
            }
            if("all".equals(currentLiteralWithoutNegative)){
            	continue;
            }
			LOG.debug("currentLiteral: {}", currentLiteralWithoutNegative);
			// Literals are grouped by the DDT of the literal with its negation removed, so "x" and
			// "!x" fall into the same group.
			String domainDataType = DdtDetector.getDomainDataType4Literal(currentLiteralWithoutNegative, cor).trim();
			if(groupedConjunctions.containsKey(domainDataType)){
				HashSet<String> group = groupedConjunctions.get(domainDataType);
				group.add(currentLiteral);
				groupedConjunctions.put(domainDataType, group);
			}
			else{
				
				HashSet<String> group = new HashSet<String>();
				group.add(currentLiteral);
				groupedConjunctions.put(domainDataType, group);
			}
		}//for
		LOG.trace("return from step1()");
	}
	
	/** calculate the interaction of the clauses, return whether satisfiable
	 * @param clauseAandB
	 * @return
	 */
	private boolean isClausesInteracted(Vector<String> clauseAandB) {
		LOG.trace("enter isClausesInteracted(clauseAandB={})", clauseAandB);
		Hashtable<String, HashSet<String>> groupedConjunctions = null;

		LOG.debug("grouping......");
		groupedConjunctions = groupConjunctions(clauseAandB);
		if(groupedConjunctions == null){
			LOG.trace("return from isClausesInteracted() with false");
			return false;
		}
		
		// for debugging
		LOG.debug("*************the groupedConjunction is******************** ");
		printGroupedConjunctions(groupedConjunctions);
		
		// This static table is replaced for every clause. It is handed to each group's
		// combinationFunc, and the inter-group pass below re-checks its entries.
		groupSatCon = new Hashtable<String, HashSet<String>>();
		
		for (Map.Entry<String, HashSet<String>> e : groupedConjunctions.entrySet()) {
			String currentDdt = e.getKey();
			HashSet<String> currentGroup = e.getValue();
			currentDdt = currentDdt.trim();
			
			//add the relations among constants
			addRelation4Constants(currentGroup);
			
			LOG.debug("checking if this group is sat: {}", currentDdt);
			if(!isGroupSat(currentDdt, currentGroup, groupSatCon)){
				LOG.debug("the result for group of key {} is not sat", currentDdt);
				LOG.trace("return from isClausesInteracted() with false");
				return false;
			}
			else{
				LOG.debug("the result for group of key {} is sat", currentDdt);
			}
		}//for
		
		//find the common variables among groups
		ArrayList<String> comVarList = getCommonVariables(groupedConjunctions);
		//if exists common variable, need inter-group check
		LOG.debug("comVarList: {}", comVarList);
		if(comVarList.isEmpty()){
			LOG.debug("no common variables");
		}
		else{
			LOG.debug("has common variables");
			LOG.debug("**********************the recorded sat conditions are: ******************");
			printGroupedConjunctions(groupSatCon);
			for(String curComVar : comVarList){
				//find the current domain data type of this common varible
				String curDdt = DdtDetector.getDomainDataType4Variable(curComVar, cor).trim();
				LOG.debug("current common variable is: {} of DDT type: {}", curComVar, curDdt);
				for(String tmpDdtKey : groupSatCon.keySet()){
					// This is a substring match, so a common variable of type Dinteger selects
					// both "Dinteger" and a merged key such as "Dlong&Dinteger".
					if(-1 != tmpDdtKey.indexOf(curDdt) || tmpDdtKey.equals(curDdt)){
						HashSet<String> curGroup = groupSatCon.get(tmpDdtKey);
						// A null table is passed here so this re-check does not write into
						// groupSatCon while its keys are being iterated.
						if(!isGroupSat(tmpDdtKey, curGroup, null)){
							LOG.debug("not sat for this common varible: {}", curComVar);
							LOG.debug("inter-group is not sat ");
							LOG.trace("return from isClausesInteracted() with false");
							return false;
						}
						else{
							LOG.debug("sat for this common varible: {}", curComVar);
						}
					}
				}//for
			}//for
			LOG.debug("inter-group is sat ");
		}//else
		// The clause is recorded in its list form, e.g. "[a, !b]".
		String minterms = clauseAandB.toString();
		satMinterms.add(minterms);
		LOG.trace("return from isClausesInteracted() with true");
		return true;
	}
	

	//whether cond2 -> cond1
	@Override
	public boolean isCover(String cond1, String cond2) {
		LOG.trace("enter isCover(cond1={}, cond2={})", cond1, cond2);
		if(cond1.equals(cond2)) {
			return true;
		}
		String allOrCond2 = ALL.equals(cond2) ? ALL : "("+cond2+")";
		String notAllOrNotCond2 = ALL.equals(cond1) ? "!"+ALL : "!("+cond1+")";
		// cond2 implies cond1 exactly when cond2 && !cond1 cannot be satisfied. "all" is passed
		// bare so isSatisfiable can take its shortcuts.
		boolean result = !isSatisfiable(allOrCond2, notAllOrNotCond2); 
		LOG.trace("return from isCover() with result: {}", result);
		return result;
	}
	
	
	private boolean isDdtTPresent(String ddtName, Hashtable<String, HashSet<String>> groupedConjunctions ){
		for (String ddtNameTmp : groupedConjunctions.keySet()) {
			if (ddtName.equals(ddtNameTmp)){
				return true;
			}
		}
		return false;
	}
	
	
	/*
	 * check whether the group of current DDT is satisfiable
	 * @param currentDdtKey
	 * @param currentGroup -- literal groups
	 * @return
	 */
	private boolean isGroupSat(String currentDdtKey, HashSet<String> currentGroup, Hashtable<String, HashSet<String>> groupSatCon){
		
		int tmp = currentDdtKey.indexOf('&');
		String currentDdt = null;
		if(tmp == -1){
			currentDdt = currentDdtKey;
		}
		else{
			currentDdt = currentDdtKey.substring(0, tmp);
		}
		LOG.debug("using the cf of DDT: {} to check the satisfiability", currentDdt);
		
		try {
			File dir = new File(".");
			File currentUrl = new File(dir.getCanonicalFile().toString());
			URL url = null;
			Class ddt = null;
			try {
				// Convert the file object to a URL
				url = currentUrl.toURI().toURL();
				URL[] urls = new URL[] {url};
				// Create a new class loader with the directory
				URLClassLoader cl = new URLClassLoader(urls);
				ddt = cl.loadClass("ddt.lang." + currentDdt);
				
				cl.close();
			}
			catch (MalformedURLException ex) {
				LOG.error("fail to load DDT class", ex);
				throw new Error(ex);
			}
			catch (ClassNotFoundException ex) {
				LOG.error("fail to load DDT class", ex);
				throw new Error(ex);
			}

			Class[] args = new Class[4];
			args[0] = HashSet.class;
			args[1] = String.class;
			args[2] = String.class;
			args[3] = Hashtable.class;
			Method combinationFunction = ddt.getMethod("combinationFunc", args);
			
			LOG.debug("currentDDtKey; {}", currentDdtKey);
			LOG.debug("groupSatCon; {}", groupSatCon);
			// The class is the part of the key before the first '&', so "Dlong&Dinteger" is
			// checked by ddt.lang.Dlong. The group, the full key, the fixed string "Dinteger" and
			// groupSatCon are passed in that order to match the four parameter types declared
			// above.
			Object ret4combinationFunc = combinationFunction.invoke((ddt).newInstance(), currentGroup, currentDdtKey, "Dinteger", groupSatCon);
			// Only a result whose text is "true", ignoring case, counts as satisfiable; any other
			// value counts as false.
			boolean isSatisfiable = Boolean.valueOf(ret4combinationFunc.toString()).booleanValue();
			if (isSatisfiable){
				return true;
			}
			else{
				return false;
			}
		} 
		catch (Exception ex) {
			LOG.error("Exception", ex);
			throw new Error(ex);
		}
	}
	
	@Override
	public boolean isSatisfiable(String conditionA, String conditionB) {
		LOG.trace("enter isSatisfiable(conditionA={}, conditionB={})", conditionA, conditionB);
		
		boolean sat = false;
		
		Vector<Vector<String>> dnfCondAandB = null;
		// "!all" as the second condition is unsatisfiable without any conversion. isCover relies
		// on this when cond1 is "all".
		if ("!all".equalsIgnoreCase(conditionB)) {
		    sat = false;
		}
		else if ("all".equalsIgnoreCase(conditionA) && "all".equalsIgnoreCase(conditionB)) {
		    // A condition pair of "all" with "all" is recorded as the single minterm "all".
		    satMinterms.add(ALL);
			sat = true;
		}
		else if ("all".equalsIgnoreCase(conditionA)) {
			try {
				dnfCondAandB = convert2Dnf(conditionB);
			}
			catch (Exception ex) {
				if ("DNF table empty. Formula can't be true!!!".equals(ex.getMessage())) {
					sat = false;
				}
				else {
					throw new Error(ex);
				}
			}
		}
		else if ("all".equalsIgnoreCase(conditionB)) {
			try {
				dnfCondAandB = convert2Dnf(conditionA);
			}
			catch (Exception ex) {
				if (("DNF table empty. Formula can't be true!!!".equals(ex.getMessage()))) {
					sat = false;
				}
				else {
					throw new Error(ex);
				}
			}
		}
		// convert 2 dnf
		else {
				try {
					dnfCondAandB = convert2Dnf("(" + conditionA + ")" + "&&" + "(" + conditionB + ")");
				} 
				catch (Exception ex) {
					if ("DNF table empty. Formula can't be true!!!".equals(ex.getMessage())) {
						sat = false;
					}
					else {
						throw new Error(ex);
					}
				}
		}
			
		if(dnfCondAandB != null){
			LOG.debug("dnfCondAandB: {}", dnfCondAandB);
			for(int i = 0;i < dnfCondAandB.size();i++){
				Vector<String> clauseAandB = dnfCondAandB.get(i);
				LOG.debug("checking if this clause is sat: {} : ", clauseAandB);
				// The loop does not stop at the first satisfiable clause, so every satisfiable
				// clause is recorded in satMinterms.
				if (isClausesInteracted(clauseAandB)) {
					sat = true;
				}//if
				LOG.debug("the result for clause {} is {}", clauseAandB, sat);
			}//for
		}
		LOG.trace("return from isSatisfiable() with sat: {}", sat);
		return sat;
	}

	//for debugging
	public void printGroupedConjunctions(Hashtable<String, HashSet<String>> groupedConjunctions){
		for(Map.Entry<String, HashSet<String>> entry : groupedConjunctions.entrySet()){
			LOG.debug("key: {}", entry.getKey());
			LOG.debug("value:");
			HashSet<String> satConTemp = entry.getValue();
			for(String currentCon : satConTemp){
				LOG.debug("{};", currentCon);
			}
		}
	}
	
	private Vector<Ddt> reconstructVariable(String varFullNameA, String varFullNameB) {
		// Both names must contain a '.'. "p.C.F" splits into class "p.C" and field "F" at the last
		// dot.
		int indexA = varFullNameA.lastIndexOf('.');
		String classNameA = varFullNameA.substring(0, indexA);
		String fieldNameA = varFullNameA.substring(indexA+1);
		
		int indexB = varFullNameB.lastIndexOf('.');
		String classNameB = varFullNameB.substring(0, indexB);
		String fieldNameB = varFullNameB.substring(indexB+1);
				
		return det.reconstructs2Variables(fieldNameA, classNameA, fieldNameB, classNameB);
	}
}
