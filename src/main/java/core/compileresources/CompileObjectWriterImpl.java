/*
 * Stores compiler data between compiler stages as Java-serialized objects in files under the
 * relative folder CompileResourceFolder/, which the constructor creates. Writers of a single
 * object overwrite their file. List and table writers first load the existing collection through
 * CompileObjectReaderImpl, add the new item, then rewrite the whole file. Overloads taking a
 * super-domain name merge that domain's stored data into the caller's collection before writing,
 * so the super domain has to be written first. The class keeps no instance state: each call opens
 * and closes its own streams. Some methods turn an IOException into an Error, while others only
 * log it.
 */
package core.compileresources;

import core.grammar.syntaxtree.CompilationUnit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompileObjectWriterImpl implements CompileObjectWriter {

	private static final Logger LOG = LoggerFactory.getLogger(CompileObjectWriterImpl.class);
	/**
	 * Debug messages logged after File.createNewFile, which returns true when it made the file and
	 * false when a file of that name already existed.
	 */
	private static final String ALREADY_THERE = "already there";
	private static final String FILE_CREATED = "file created";
	private static final String IO_EXCEPTION = "IO exception";
	/**
	 * SLF4J template whose first placeholder takes the item or name written and whose second takes
	 * the file name or suffix.
	 */
	private static final String WROTE_INTO_FILE = "Wrote {} into file {}";

	/**
	 * The folder is resolved against the JVM working directory and created when absent. File.mkdir
	 * makes only that one level and returns false, so an Error is thrown, when a plain file
	 * already holds that name or the directory cannot be made.
	 */
	public CompileObjectWriterImpl() {
		File dir = new File("CompileResourceFolder/");
		if(!dir.isDirectory()) {
			boolean dirMade = dir.mkdir();
			LOG.debug("Making dir for compile resource");
			if(!dirMade) {
				throw new Error("Cannot make dir for compile resource : " + "CompileResourceFolder/");
			}
		}
	}

	/**
	 * Appends the unit to the list stored in GlobalDomainList.cof, starting a new list when the
	 * file is absent. Duplicates are not checked, so recording the same unit twice stores it
	 * twice.
	 */
	public void recordDomain2File(CompilationUnit cu) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			List<CompilationUnit> domainList = new ArrayList<CompilationUnit>();
			File file = new File("CompileResourceFolder/GlobalDomainList.cof");
			// The existing list is read before the FileOutputStream below is opened, because
			// opening that stream truncates the file and the reader would then find it empty.
			if (file.exists()) {
				CompileObjectReader coReader = new CompileObjectReaderImpl();
				domainList = coReader.getDomainList();
			}
			domainList.add(cu);
			// The whole file is rewritten with the one list object. An IOException anywhere above
			// is logged and rethrown as an Error, which callers are not forced to catch.
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(domainList);
			LOG.debug("Wrote into file {}", "GlobalDomainList.cof");
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			// Each stream is closed in its own try, so a failure closing the first is logged
			// without skipping the second.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}
	
	@Override
	public void recordDomainTypes(Map<String, String> domainTypes) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file = new File("CompileResourceFolder/DomainTypes.cof");
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(domainTypes);
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

	@Override
	public void recordDomainVariable2File(Map<String, String> newDomainVariableTable) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			Map<String, String> existingDomainVariableTable = new Hashtable<String, String>();
			File file = new File("CompileResourceFolder/DomainVariableList.cof");
			if (file.exists()) {
				CompileObjectReader coReader = new CompileObjectReaderImpl();
				existingDomainVariableTable = coReader.getDomainVariableTable();
			}
			// When the file is absent the target is the fresh Hashtable, and putAll then throws
			// NullPointerException for a null key or value; that is not caught by the IOException
			// handler, though the finally block still runs.
			existingDomainVariableTable.putAll(newDomainVariableTable);
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(existingDomainVariableTable);
			LOG.debug("Wrote domain variable declaration into file {}", "DomainVariableList.cof");
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

	@Override
	public void recordEventDefinition2File(String eventName,
			CompilationUnit cu) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			Map<String, CompilationUnit> eventList = new Hashtable<String, CompilationUnit>();
			File file = new File("CompileResourceFolder/GlobalEventDefinitionList.cof");
			if (file.exists()) {
				CompileObjectReader coReader = new CompileObjectReaderImpl();
				eventList = coReader.getEventDefinitionList();
			}
			LOG.debug("event name : {}", eventName);
			// Hashtable.put replaces any unit already stored under this event name, so the latest
			// definition of a name wins.
			eventList.put(eventName, cu);
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(eventList);
			LOG.debug(WROTE_INTO_FILE, eventName, "GlobalEventDefinitionList.cof");
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

	@Override
	public void recordExceptionDefinition2File(String exceptionName,
			CompilationUnit cu) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			Map<String, CompilationUnit> exceptionList = new Hashtable<String, CompilationUnit>();
			File file = new File("CompileResourceFolder/GlobalExcetptionDefinitionList.cof");
			if (file.exists()) {
				CompileObjectReader coReader = new CompileObjectReaderImpl();
				exceptionList = coReader.getExceptionDefinitionList();
			}
			exceptionList.put(exceptionName, cu);
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(exceptionList);
			LOG.debug(WROTE_INTO_FILE, exceptionName, "GlobalExcetptionDefinitionList.cof");
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

	@Override
	public void recordLocalFiTable2File(String featureName,
			FeatureInteractionTable table) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			Map<String,FeatureInteractionTable> localFiTableList = new Hashtable<String,FeatureInteractionTable>();
			File file = new File("CompileResourceFolder/GlobalLocalFITableList.cof");
			if(file.exists()){
				CompileObjectReader coReader = new CompileObjectReaderImpl();
				localFiTableList = coReader.getLocalFiTableList();
			}
			localFiTableList.put(featureName, table);
			fos = new FileOutputStream(file);
			oos =new ObjectOutputStream(fos);
			oos.writeObject(localFiTableList);
			LOG.debug(WROTE_INTO_FILE, featureName, "GlobalLocalFITableList.cof");
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

	@Override
	public void recordTable2ExceptionFiTableNameList(
			ExceptionFeatureInteractionTable table) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			Map<String,ExceptionFeatureInteractionTable> tableList = new Hashtable<String,ExceptionFeatureInteractionTable>();
			File file = new File("CompileResourceFolder/GlobalExceptionFITableList.cof");
			if(file.exists()){
				CompileObjectReader coReader = new CompileObjectReaderImpl();
				tableList = coReader.getExceptionFiTableList();
			}
			// The key comes from the table itself, so a null table fails here with
			// NullPointerException, which the IOException handler does not catch.
			tableList.put(table.getExceptionFeatureName(), table);
			fos = new FileOutputStream(file); 
			oos =new ObjectOutputStream(fos);
			oos.writeObject(tableList);
			LOG.debug(WROTE_INTO_FILE, table.getExceptionFeatureName(), "GlobalExceptionFITableList.cof");
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

	@Override
	public void recordTable2FiTableNameList(
			FeatureInteractionTable table) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			Map<String,FeatureInteractionTable> tableList = new Hashtable<String,FeatureInteractionTable>();
			File file = new File("CompileResourceFolder/GlobalFITableList.cof");
			if(file.exists()){
				CompileObjectReader coReader = new CompileObjectReaderImpl();
				tableList = coReader.getFiTableList();
			}
			tableList.put(table.getFeatureName(), table);
			fos = new FileOutputStream(file); 
			oos =new ObjectOutputStream(fos);
			oos.writeObject(tableList);
			LOG.debug(WROTE_INTO_FILE, table.getFeatureName(), "GlobalFITableList.cof");
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}
	
	@Override
	public void writeAnchorFeatureToList(String anchorFeatureName) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file = new File("CompileResourceFolder/GlobalAnchorFeatureList.cof");
			if (file.exists()){
				CompileObjectReader cor = new CompileObjectReaderImpl();
				List<String> tempVec = cor.readObj("CompileResourceFolder/GlobalAnchorFeatureList.cof");
				tempVec.add(anchorFeatureName);
				fos = new FileOutputStream(file);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(tempVec);
				LOG.debug(WROTE_INTO_FILE, "CompileResourceFolder/", "GlobalAnchorFeatureList.cof");
			} else {
				fos = new FileOutputStream(file);
				oos = new ObjectOutputStream(fos);
				List<String> tempVec = new ArrayList<String>();
				tempVec.add(anchorFeatureName);
				oos.writeObject(tempVec);
				LOG.debug(WROTE_INTO_FILE, "CompileResourceFolder/", "GlobalAnchorFeatureList.cof");
			}
		} catch (Exception ex) {
			LOG.error("Exception occured in CompileObjectWriter.writeAnchorFeatureToList(String) method.", ex);
		}
		finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}
	
	@Override
	public void writeCombFuncMethodTable(CombFuncMethodTable cfMethodTable) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			Map<String, CombFuncMethodTable> tables = new Hashtable<String, CombFuncMethodTable>();
			File file = new File("CompileResourceFolder/CFMethodList.cof");
			if (file.exists()) {
				CompileObjectReader coReader = new CompileObjectReaderImpl();
				tables = coReader.getCfMethodTableList();
			}
			tables.put(cfMethodTable.getCfName(), cfMethodTable);
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(tables);
			LOG.debug(WROTE_INTO_FILE, cfMethodTable.getCfName(), "CFMethodList.cof");
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}
	
	/**
	 * Writes the constants, merged with those already recorded, to the constants file.
	 * 
	 * @param constantsList - set of the constants used in combination functions
	 */
	@Override
	public void writeConstants(Set<String> constantsList) {
		File file = new File("CompileResourceFolder/ConstantsList.cof");
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// When the file exists, its constants are added to the caller's set, so the argument
			// itself grows, and duplicates collapse because it is a Set. For example, argument {A}
			// with stored {A, B} writes {A, B} and leaves the argument as {A, B}.
			if (file.exists()) {
				CompileObjectReader cor = new CompileObjectReaderImpl();
				constantsList.addAll(cor.getConstantsList());
				fos = new FileOutputStream(file);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(constantsList);
			} else {
				// For a missing file, createNewFile makes it empty before the stream writes it,
				// and either outcome is only logged. In this method an IOException is logged
				// without being rethrown.
				Boolean ret = file.createNewFile();
				if (ret) {
					LOG.debug(FILE_CREATED);
				} else {
					LOG.debug(ALREADY_THERE);
				}
				fos = new FileOutputStream(file);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(constantsList);
			}
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}
	
	@Override
	public void writeDomainEvents(String domainName, List<String> eventList) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file = new File("CompileResourceFolder/"+domainName.toLowerCase(Locale.US)+"_DomainEventList.cof");
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(eventList);
			LOG.debug(WROTE_INTO_FILE, domainName.toLowerCase(Locale.US), "_DomainEventList.cof");
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}		
	}

	@Override
	public void writeDomainEvents(String domainName, List<String> eventList, String superDomainName) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			CompileObjectReader cor = new CompileObjectReaderImpl();
			List<String> inheritedEventList =  cor.readDomainEvents(superDomainName);
			// The caller's list is changed in place and no duplicates are removed: own [a, b] with
			// inherited [b, c] gives [a, b, b, c].
			eventList.addAll(inheritedEventList);
			File file = new File("CompileResourceFolder/"+domainName.toLowerCase(Locale.US)+"_DomainEventList.cof");
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(eventList);
			LOG.debug(WROTE_INTO_FILE, domainName, "_DomainEventList.cof");
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}	
	}

	@Override
	public void writeDomainExceptions(DomainExceptions domainExceptions) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file = new File("CompileResourceFolder/DomainException.cof");
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(domainExceptions);
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}	
	}

	@Override
	public void writeDomainNames(String name) {
		Hashtable<String, String> domainName = new Hashtable<String, String>();
		domainName.put(name, name + "Domain");
		File file = new File("CompileResourceFolder/DomainNames.cof");
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// An IOException here or below is logged and not rethrown, so a failed write leaves
			// the caller unaware.
			if (!file.exists()) {
				Boolean ret = file.createNewFile();
				if (ret) {
					LOG.debug(FILE_CREATED);
				} else {
					LOG.debug(ALREADY_THERE);
				}
			}
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(domainName);
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

	@Override
	public void writeDomainResourceDeclaration(Map<String,String> typeMap) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file = new File("CompileResourceFolder/DomainResourceDeclaration.cof");
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(typeMap);
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}	
	}

	@Override
	public void writeDomainVariables(Map<String, String> domainVariableTable, String domainName) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file = new File("CompileResourceFolder/" + domainName + "_" + "DomainVariableList.cof");
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(domainVariableTable);
			LOG.debug("Wrote domain variable declaration into file {}{}_{}", "CompileResourceFolder/",domainName,"DomainVariableList.cof");
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}	
	}

	@Override
	public void writeDtTreeTable(DomainTypeTree dtNode) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			Hashtable<String,DomainTypeTree> tableList = new Hashtable<String,DomainTypeTree>();
			File file = new File("CompileResourceFolder/DTTreeList.cof");
			if(file.exists()){
				CompileObjectReaderImpl coReader = new CompileObjectReaderImpl();
				tableList = coReader.getDtTreeTableList();
			}
			tableList.put(dtNode.getName(), dtNode);
			fos = new FileOutputStream(file); 
			oos =new ObjectOutputStream(fos);
			oos.writeObject(tableList);
			LOG.debug(WROTE_INTO_FILE, dtNode.getName(), "DTTreeList.cof");
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		
	}

	@Override
	public void writeExceptionFeatureInteractionTable(
			NewExceptionFeatureInteractionTable efit) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file =	new File("CompileResourceFolder/NewExceptionFeatureInteractionTable.cof");
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(efit);
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

	/**
	 * Writes the exception feature interaction table of the given exception feature to its own file.
	 * 
	 * @param exceptionFeaturesTable
	 * @param exceptionFeatureName
	 */
	@Override
	public void writeExceptionFeatureTable(
			ExceptionFeatureInteractionTable exceptionFeaturesTable, String exceptionFeatureName) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// The file name is the exception feature name plus "_EFIT.cof". Any Exception from
			// here on is logged and not thrown.
			File file =	new File("CompileResourceFolder/" + exceptionFeatureName + "_EFIT.cof");
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(exceptionFeaturesTable);
			LOG.debug(WROTE_INTO_FILE, exceptionFeatureName, "_EFIT.cof");
		} catch(Exception ex){
			LOG.error("Exception occured in writeExceptionFeatureList(Vector, String) method.", ex);
		}
		finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}



	@Override
	public void writeExceptionFeatureToList(String exceptionFeatureName) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file =	new File("CompileResourceFolder/" + "GlobalExceptionFeatureList" + ".cof");
			if (file.exists()) {
				CompileObjectReaderImpl cor = new CompileObjectReaderImpl();
				LOG.debug(" %%^^ IF ExceptoinFeatureName is {} %%% ^^^", exceptionFeatureName);
				List<String> tempVec = cor.readObj("CompileResourceFolder/GlobalExceptionFeatureList.cof");
				tempVec.add(exceptionFeatureName);
				fos = new FileOutputStream(file);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(tempVec);
				LOG.debug("#### IF ########Wrote into file {}{}{}  ********", "CompileResourceFolder/", "GlobalExceptionFeatureList.cof", exceptionFeatureName);
			} else {
				fos = new FileOutputStream(file);
				oos = new ObjectOutputStream(fos);
				// A new list is a Vector with initial capacity 1 that grows by 1. Both branches
				// store a List implementation, matching the List<String> that readObj hands back
				// on the next call.
				Vector<String> tempVec = new Vector<String>(1, 1);
				tempVec.addElement(exceptionFeatureName);
				oos.writeObject(tempVec);
				LOG.debug(" %%^^ ELSE ExceptionFeatureName is {} %%% ^^^", exceptionFeatureName);
				LOG.debug("#### ELSE ########Wrote into file {}{}{} ********", "CompileResourceFolder/", "GlobalExceptionFeatureList.cof", exceptionFeatureName);
			}
		} catch (Exception ex) {
			LOG.error("Exception occured in CompileObjectWriter.writeExceptionFeatureToList(String) method.", ex);
		}
		finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

	@Override
	public void writeFeatureList(List<String> featureList, String fileName) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file =	new File("CompileResourceFolder/" + fileName +"_featureList.cof");
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(featureList);
			LOG.debug("Wrote into file {}{}{}", "CompileResourceFolder/", fileName, "_featureList.cof");
		} catch (Exception ex) {
			LOG.error("Exception occured in CompileObjectWriter.writeFeatureList(Vector, String) method.", ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

	@Override
	public void writeFeatureNames(String name) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		table.put(name, name + "Feature");
		File file = new File("CompileResourceFolder/FeatureNames.cof");
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			if (!file.exists()) {
				Boolean ret = file.createNewFile();
				if (ret) {
					LOG.debug(FILE_CREATED);
				} else {
					LOG.debug(ALREADY_THERE);
				}
			}
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(table);
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

	@Override
	public void writeFeaturePackageNames(String name) {
		Map<String, String> featurePackageName = new Hashtable<String, String>();
		featurePackageName.put(name, name + "FeaturePackage");
		File file = new File("CompileResourceFolder/FeaturePackageNames.cof");
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			if (!file.exists()) {
				Boolean ret = file.createNewFile();
				if (ret) {
					LOG.debug(FILE_CREATED);
				} else {
					LOG.debug(ALREADY_THERE);
				}
			}
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(featurePackageName);
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

	@Override
	public void writeFeaturePackageToList(String featurePackageName) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file =	new File("CompileResourceFolder/" + "GlobalFeaturePackageList" + ".cof");
			if (file.exists()) {
				CompileObjectReaderImpl cor = new CompileObjectReaderImpl();
				List<String> tempVec = cor.readObj("CompileResourceFolder/GlobalFeaturePackageList.cof");
				tempVec.add(featurePackageName);
				fos = new FileOutputStream(file);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(tempVec);
				LOG.debug("Wrote into file {}", "GlobalFeaturePackageList.cof");
			} else {
				fos = new FileOutputStream(file);
				oos = new ObjectOutputStream(fos);
				Vector<String> tempVec = new Vector<String>(1, 1);
				tempVec.addElement(featurePackageName);
				oos.writeObject(tempVec);
				LOG.debug("Wrote into file {}", "GlobalFeaturePackageList.cof");
			}
		} catch (Exception ex) {
			LOG.error("Exception occured in CompileObjectWriter.writeFeaturePackageToList(String) method.", ex);
		}
		finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

	/**
	 * Writes the feature interaction table of the given feature to its own file.
	 * 
	 * @param featuresTable
	 * @param featureName
	 */
	@Override
	public void writeFeatureTable(FeatureInteractionTable featuresTable,
			String featureName) {
		LOG.trace("enter writeFeatureTable(featuresTable={}, featureName={})", featuresTable, featureName);
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// The per-feature file is featureName plus "_FIT.cof", so "Alarm" writes Alarm_FIT.cof
			// and replaces any earlier table for that feature.
			File file =	new File("CompileResourceFolder/" + featureName + "_FIT.cof");
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(featuresTable);
			LOG.debug(WROTE_INTO_FILE, featureName, "_FIT.cof");
		} catch(Exception ex){
			LOG.error("Exception occured in CompileObjectWriter.writeFeatureList(Vector, String) method.", ex);
		}
		finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		// Reached after the finally block whenever no Error escapes, because every Exception is
		// caught above.
		LOG.trace("return from writeFeatureTable()");
	}

	@Override
	public void writeFeatureToList(String featureName) {
		LOG.trace("enter writeFeatureToList(featureName={})", featureName);
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file =	new File("CompileResourceFolder/" + "GlobalFeatureList" + ".cof");
			if(file.exists()){
				CompileObjectReaderImpl cor = new CompileObjectReaderImpl();
				LOG.debug(" %%^^ IF FeatureName is {} %%% ^^^", featureName);
				List<String> tempVec = cor.readObj("CompileResourceFolder/GlobalFeatureList.cof");
				tempVec.add(featureName);
				fos = new FileOutputStream(file);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(tempVec);
				LOG.debug("#### IF ########Wrote into file {}{}{} ********", "CompileResourceFolder/", "GlobalFeatureList.cof", featureName);
			}
			else{
				fos = new FileOutputStream(file);
				oos = new ObjectOutputStream(fos);
				Vector<String> tempVec = new Vector<String>(1, 1);
				tempVec.addElement(featureName);
				oos.writeObject(tempVec);
				LOG.debug(" %%^^ ELSE FeatureName is {} %%% ^^^", featureName);
				LOG.debug("#### ELSE ########Wrote into file {}{}{} ********", "CompileResourceFolder/", "GlobalFeatureList.cof", featureName);
			}
		}
		catch(Exception ex){
			LOG.error("Exception occured in CompileObjectWriter.writeFeatureToList(String) method.", ex);
		}
		finally {
			// This trace runs in the finally block, so it is logged before the streams are closed
			// and also after a caught exception.
			LOG.trace("return from writeFeatureToList()");
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}
	
	@Override
	public void writeLocalExceptionTables(String featureName, FeatureExceptionInfo localExceptions){
		File file = new File("CompileResourceFolder/"+featureName + "_local_exceptions.cof");
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(localExceptions);
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

	/**
	 * Writes the merged feature package table of the given feature to its own file.
	 * @param featuresTable
	 * @param featureName
	 */
	public void writeMergedFeaturePackageTable(FeatureInteractionTable featuresTable, String featureName) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try{
			// Merged tables use the suffix "_FIT_Merged.cof", so they sit beside the "_FIT.cof"
			// file written by writeFeatureTable without replacing it.
			File file =	new File("CompileResourceFolder/" + featureName + "_FIT_Merged.cof");
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(featuresTable);
			LOG.debug(WROTE_INTO_FILE, featureName, "_FIT_Merged.cof");
		}
		catch(Exception ex){
			LOG.error("Exception occured in CompileObjectWriter.writeFeatureList(Vector, String) method.", ex);
		}
		finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		
	}

	@Override
	public void writePreRelation(String featureName, PrecedenceRelation preRelation){
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file = new File("CompileResourceFolder/" + featureName + "_pre_relation.cof");
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(preRelation);
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}
	
	@Override
	public void writePuException(PuExceptions pue) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file = new File("CompileResourceFolder/" + pue.getFeatureName() + "exception.cof");
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(pue);
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}	
	}

	/**
	 * Writes the resource table of the given domain, replacing any existing file.
	 * 
	 * @param resourceTable
	 * @param domainName
	 */
	@Override
	public void writeResource(Map<String,String> resourceTable, String domainName) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file =	new File("CompileResourceFolder/" + domainName + "_resources.cof");
			if(file.exists()){
				// When the file exists it is deleted and recreated empty before writing, and both
				// results are only logged. Writing then goes through a FileOutputStream, which
				// truncates or creates the file.
				Boolean ret = file.delete();
				if (ret) {
					LOG.debug("file deleted");
				} else {
					LOG.debug("could not delete");
				}
				Boolean ret1 = file.createNewFile();
				if (ret1) {
					LOG.debug(FILE_CREATED);
				} else {
					LOG.debug(ALREADY_THERE);
				}
			}

			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(resourceTable);
			LOG.debug("Wrote into file {}{}{}", "CompileResourceFolder/", domainName, "_resources.cof");
		} catch(Exception ex){
			LOG.error("Exception occured in CompileObjectWriter.writeResource(Vector, String) method.", ex);
		}
		finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

	@Override
	public void writeResource(Map<String, String> resourceTable, String domainName, String superDomain) {
		// Inherited entries are added after the domain's own. For a key defined in both, the
		// domain's value is kept. The caller's map is changed in place.
		CompileObjectReader cor = new CompileObjectReaderImpl();
		Map<String, String> inheritedResources = cor.getDomainResources(superDomain);
		for (Map.Entry<String, String> entry : inheritedResources.entrySet()) {
			if (!resourceTable.containsKey(entry.getKey())) {
				resourceTable.put(entry.getKey(), entry.getValue());
			}
		}
		// The two-argument overload writes the merged table to domainName plus "_resources.cof"
		// and logs a write failure instead of throwing it.
		writeResource(resourceTable, domainName);
	}

	/*
	 * (non-Javadoc)
	 * @see core.compileresources.CompileObjectWriter#writeResourceDeclOrder(java.util.List, java.lang.String)
	 */
	@Override
	public void writeResourceDeclOrder(List<String> resourcesOrderVec, String domainName) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try{
			// The file name joins the domain name and "ResourcesOrder.cof" with no separator, so
			// "Room" writes RoomResourcesOrder.cof. Any Exception is only logged.
			File file =	new File("CompileResourceFolder/" + domainName + "ResourcesOrder" + ".cof");
			fos = new FileOutputStream(file);
			oos =new ObjectOutputStream(fos);
			oos.writeObject(resourcesOrderVec);
			LOG.debug("Wrote into file {}{}{}", "CompileResourceFolder/", domainName, "ResourcesOrder.cof");
		}//end try
		catch(Exception ex){
			LOG.error("Exception occured in CompileObjectWriter.writeResourceDeclOrder(Vector, String) method.", ex);
		}
		finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see core.compileresources.CompileObjectWriter#writeResourceDeclOrder(java.util.List, java.lang.String, java.lang.String)
	 */
	@Override
	public void writeResourceDeclOrder(List<String> resourcesOrderVec, String domainName, String superDomain) {
		// Keeps the domain's own order first, then appends each inherited name not already
		// present, in the super domain's order: own [a, b] with inherited [b, c] gives [a, b, c].
		// The caller's list is changed in place.
		CompileObjectReader cor = new CompileObjectReaderImpl();
		List<String> inheritedResources = cor.getResourcesOrderFromDomain(superDomain);
		for(int i = 0; i < inheritedResources.size(); i++){
			String check = inheritedResources.get(i);
			// contains scans the whole list once for each inherited name, so a name already
			// present is never added a second time.
			if(!resourcesOrderVec.contains(check)){
				resourcesOrderVec.add(check);
			}
		}
		writeResourceDeclOrder(resourcesOrderVec, domainName);
	}

	@Override
	public void writeResumeHandlerInfo(String featureName, Set<ResumeHandlerInfo> rhis) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file = new File("CompileResourceFolder/" + featureName + "resumeHandler.cof");
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(rhis);
		} catch (IOException ex) {
			LOG.error(IO_EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

}
