/*
 * Loads compile-time tables that were stored with Java object serialization in .cof files under
 * the relative folder CompileResourceFolder, which is resolved against the process working
 * directory. Each method builds a path, wraps a FileInputStream in an ObjectInputStream, reads one
 * object, casts it to the declared type and closes both streams in a finally block. No state is
 * kept between calls, so methods can be called in any order and each call rereads the file.
 * Methods differ in how they treat a missing or unreadable file: some wrap the failure in an
 * Error, some log it and return an empty collection or a Null* object, and some return null.
 * getDomainTypes and getResourcesOrderFromDomain also create a missing file and call
 * CompileObjectWriterImpl.
 */
package core.compileresources;

import core.grammar.syntaxtree.CompilationUnit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * contract of CompileObjectReaderImpl
 */
public class CompileObjectReaderImpl implements CompileObjectReader {
	/**
	 * Message logged with the exception when opening, reading or casting the stored object fails;
	 * IO_EXCEPTION below is logged when closing a stream fails, and
	 * getNewExceptionFeatureInteractionTable also logs it for read failures.
	 */
	private static final String EXCEPTION = "Exception";
	private static final String IO_EXCEPTION = "IO exception";
	private static final Logger LOG = LoggerFactory.getLogger(CompileObjectReaderImpl.class);

	/**
	 * Required resource: reads the CombFuncMethodTable entries keyed by String from
	 * CFMethodList.cof. A missing file (FileNotFoundException), a corrupt stream or a stored
	 * object of another class is logged and rethrown wrapped in an Error, which a caller's catch
	 * (Exception) block will not intercept.
	 */
	@Override
	public Hashtable<String, CombFuncMethodTable> getCfMethodTableList() {
		// Both references start as null so the finally block can tell which streams were opened;
		// if the FileInputStream constructor fails, ois is never assigned and only the null checks
		// keep the close calls from failing.
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Hashtable<String, CombFuncMethodTable> tableList = null;
		try {
			File file = new File("CompileResourceFolder/CFMethodList.cof");

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			// readObject returns Object and the generic cast is unchecked, so only the Hashtable
			// class itself is verified here; wrong key or value types surface later, where entries
			// are used.
			tableList = (Hashtable<String, CombFuncMethodTable>) ois.readObject();

		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
			// The finally block runs before this Error leaves the method, so any stream opened
			// before the failure is still closed.
			throw new Error(ex);
		} finally {
			// Each close has its own try, so a failure closing one stream is logged and the other
			// close is still attempted.
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}

		// Reached only after a successful read, so null here means a null was serialized; an empty
		// Hashtable replaces it and callers get a non-null table.
		if (tableList == null) {
			tableList = new Hashtable<String, CombFuncMethodTable>();
		}

		return tableList;
	}

	/**
	 * Reads the constants specified in the feature model from the
	 * ConstantsList.cof file
	 * 
	 * @return The set of constants specified in the feature model
	 */
	@Override
	public Set<String> getConstantsList() {

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Set<String> contantsList = null;
		try {
			File file = new File("CompileResourceFolder/ConstantsList.cof");

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			contantsList = (Set<String>) ois.readObject();

		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		// A stored null becomes an empty mutable HashSet, keeping the result non-null.
		if (contantsList == null) {
			contantsList = new HashSet<String>();
		}
		return contantsList;
	}

	/**
	 * Optional resource: when DomainException.cof does not exist, nothing is opened; when it
	 * exists but cannot be read or holds another class, the exception is only logged. In both
	 * cases the method falls through to NullDomainExceptions, so a missing or bad file neither
	 * throws nor yields null.
	 */
	@Override
	public DomainExceptions getDomainExceptions() {
		File file = new File("CompileResourceFolder/DomainException.cof");

		DomainExceptions domainExceptions = null;

		if (file.exists()) {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {

				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				domainExceptions = (DomainExceptions) ois.readObject();
			} catch (Exception ex) {
				LOG.error(EXCEPTION, ex);
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (IOException ex) {
					LOG.error(IO_EXCEPTION, ex);
				}
				try {
					if (ois != null) {
						ois.close();
					}
				} catch (IOException ex) {
					LOG.error(IO_EXCEPTION, ex);
				}
			}
		}

		if (domainExceptions == null) {
			domainExceptions = new NullDomainExceptions();
		}

		return domainExceptions;
	}

	/**
	 * Reads the Vector of parsed CompilationUnit objects from GlobalDomainList.cof; as in
	 * getCfMethodTableList, any failure becomes an Error and a stored null becomes an empty
	 * Vector.
	 */
	@Override
	public Vector<CompilationUnit> getDomainList() {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Vector<CompilationUnit> domainList = null;
		try {
			File file = new File("CompileResourceFolder/GlobalDomainList.cof");

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			domainList = (Vector<CompilationUnit>) ois.readObject();

		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}

		if (domainList == null) {
			domainList = new Vector<CompilationUnit>();
		}

		return domainList;
	}

	/**
	 * Reads the domain name table from DomainNames.cof under the same policy: failure throws
	 * Error, and a stored null yields an empty Hashtable.
	 */
	public Hashtable<String, String> getDomainNameTable() {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Hashtable<String, String> domainTable = null;
		try {
			File file = new File("CompileResourceFolder/DomainNames.cof");

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			domainTable = (Hashtable<String, String>) ois.readObject();

		} catch (Exception ex) {
			LOG.error("Exception", ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}

		if (domainTable == null) {
			domainTable = new Hashtable<String, String>();
		}

		return domainTable;
	}

	/**
	 * Optional like getDomainExceptions: a missing or unreadable DomainResourceDeclaration.cof
	 * yields an empty HashMap instead of an Error.
	 */
	@Override
	public HashMap<String, String> getDomainResourceDeclaration() {
		File file = new File("CompileResourceFolder/DomainResourceDeclaration.cof");

		HashMap<String, String> typeMap = null;

		if (file.exists()) {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {

				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				typeMap = (HashMap<String, String>) ois.readObject();
			} catch (Exception ex) {
				LOG.error(EXCEPTION, ex);
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (IOException ex) {
					LOG.error(IO_EXCEPTION, ex);
				}
				try {
					if (ois != null) {
						ois.close();
					}
				} catch (IOException ex) {
					LOG.error(IO_EXCEPTION, ex);
				}
			}
		}

		if (typeMap == null) {
			typeMap = new HashMap<String, String>();
		}

		return typeMap;
	}

	/**
	 * domainName is concatenated straight into the path, so a domain named Kitchen reads
	 * CompileResourceFolder/Kitchen_resources.cof; a null name gives the file name
	 * null_resources.cof, and a missing file throws Error.
	 */
	@Override
	public Hashtable<String, String> getDomainResources(String domainName) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Hashtable<String, String> resources = null;
		try {
			File file = new File("CompileResourceFolder/" + domainName + "_resources" + ".cof");

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			resources = (Hashtable<String, String>) ois.readObject();

		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		if (resources == null) {
			resources = new Hashtable<String, String>();
		}

		return resources;
	}

	/**
	 * A missing DomainTypes.cof does not cause an Error here: the method creates the file and
	 * calls CompileObjectWriterImpl.recordDomainTypes with domainTypes as it stands before any
	 * read, then returns an empty Hashtable. An existing file is read like the other required
	 * tables.
	 */
	@Override
	public Hashtable<String, String> getDomainTypes() {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Hashtable<String, String> domainTypes = null;
		try {
			File file = new File("CompileResourceFolder/DomainTypes.cof");

			if (!file.exists()) {
				// createNewFile returns false when the file appeared between the exists check and
				// this call; both outcomes are only logged and the method goes on. If
				// CompileResourceFolder itself is missing, createNewFile throws IOException, which
				// ends in an Error.
				Boolean ret = file.createNewFile();
				if (ret) {
					LOG.debug("file created");
				} else {
					LOG.debug("already there");
				}

				// fis and ois stay null on this branch, so the finally block has nothing to close.
				CompileObjectWriterImpl cow = new CompileObjectWriterImpl();
				cow.recordDomainTypes(domainTypes);
			} else {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);

				domainTypes = (Hashtable<String, String>) ois.readObject();

			}

		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}

		if (domainTypes == null) {
			domainTypes = new Hashtable<String, String>();
		}

		return domainTypes;
	}

	/**
	 * Reads the domain variable table from the DomainVariableList.cof file
	 * 
	 * @return variable table
	 */
	@Override
	public Hashtable<String, String> getDomainVariableTable() {

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Hashtable<String, String> domainVariableTable = null;
		try {
			File file = new File("CompileResourceFolder/DomainVariableList.cof");

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			domainVariableTable = (Hashtable<String, String>) ois.readObject();

		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		// As in the other required readers, a serialized null is replaced by an empty Hashtable,
		// while a missing or unreadable DomainVariableList.cof has already produced an Error.
		if (domainVariableTable == null) {
			domainVariableTable = new Hashtable<String, String>();
		}

		return domainVariableTable;
	}

	/**
	 * Per-domain variant of getDomainVariableTable: domain Kitchen reads
	 * CompileResourceFolder/Kitchen_DomainVariableList.cof. Unlike readDomainEvents, the name
	 * keeps its case, so Kitchen and kitchen name different files on case-sensitive file systems.
	 */
	@Override
	public Hashtable<String, String> getDomainVariableTable4Domain(String domainName) {

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Hashtable<String, String> domainVariableTable = null;
		try {
			File file = new File("CompileResourceFolder/" + domainName + "_" + "DomainVariableList.cof");

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			domainVariableTable = (Hashtable<String, String>) ois.readObject();

		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		if (domainVariableTable == null) {
			domainVariableTable = new Hashtable<String, String>();
		}

		return domainVariableTable;

	}

	/**
	 * A missing DTTreeList.cof returns null at once, bypassing the empty-table fallback at the
	 * end, so callers must check for null. An existing file that fails to read still throws Error.
	 */
	@Override
	public Hashtable<String, DomainTypeTree> getDtTreeTableList() {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Hashtable<String, DomainTypeTree> tableList = null;
		try {
			File file = new File("CompileResourceFolder/DTTreeList.cof");

			if (!file.exists()) {
				// The finally block still runs on this return, but both streams are null, so
				// nothing is closed.
				return null;
			}

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			tableList = (Hashtable<String, DomainTypeTree>) ois.readObject();

		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}

		if (tableList == null) {
			tableList = new Hashtable<String, DomainTypeTree>();
		}

		return tableList;
	}

	/**
	 * Reads event definitions keyed by String, each a parsed CompilationUnit, from
	 * GlobalEventDefinitionList.cof; failure throws Error and a stored null gives an empty
	 * Hashtable.
	 */
	@Override
	public Hashtable<String, CompilationUnit> getEventDefinitionList() {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Hashtable<String, CompilationUnit> eventList = null;
		try {
			File file = new File("CompileResourceFolder/GlobalEventDefinitionList.cof");

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			eventList = (Hashtable<String, CompilationUnit>) ois.readObject();

		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}

		if (eventList == null) {
			eventList = new Hashtable<String, CompilationUnit>();
		}

		return eventList;
	}

	/**
	 * Reads exception definitions keyed by String from GlobalExcetptionDefinitionList.cof with the
	 * same Error-on-failure policy.
	 */
	@Override
	public Hashtable<String, CompilationUnit> getExceptionDefinitionList() {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Hashtable<String, CompilationUnit> exceptionList = null;
		try {
			File file = new File("CompileResourceFolder/GlobalExcetptionDefinitionList.cof");

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			exceptionList = (Hashtable<String, CompilationUnit>) ois.readObject();

		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}

		if (exceptionList == null) {
			exceptionList = new Hashtable<String, CompilationUnit>();
		}

		return exceptionList;
	}

	/**
	 * Required resource GlobalExceptionFITableList.cof: a failure becomes an Error, and a stored
	 * null becomes an empty Hashtable.
	 */
	@Override
	public Hashtable<String, ExceptionFeatureInteractionTable> getExceptionFiTableList() {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Hashtable<String, ExceptionFeatureInteractionTable> tableList = null;
		try {
			File file = new File("CompileResourceFolder/GlobalExceptionFITableList.cof");

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			tableList = (Hashtable<String, ExceptionFeatureInteractionTable>) ois.readObject();

		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		if (tableList == null) {
			tableList = new Hashtable<String, ExceptionFeatureInteractionTable>();
		}

		return tableList;
	}

	/**
	 * Reads the feature name table from FeatureNames.cof; a missing file throws Error.
	 */
	@Override
	public Hashtable<String, String> getFeatureNameTable() {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Hashtable<String, String> table = null;
		try {
			File file = new File("CompileResourceFolder/FeatureNames.cof");

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			table = (Hashtable<String, String>) ois.readObject();

		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		if (table == null) {
			table = new Hashtable<String, String>();
		}

		return table;
	}

	/**
	 * Declared to return Map, so the stored object may be any Map implementation. Only the
	 * fallback for a stored null is a Hashtable, which rejects null keys and values if callers
	 * later put into it.
	 */
	@Override
	public Map<String, String> getFeaturePackageNameTable() {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Map<String, String> table = null;
		try {
			File file = new File("CompileResourceFolder/FeaturePackageNames.cof");

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			table = (Map<String, String>) ois.readObject();

		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		if (table == null) {
			table = new Hashtable<String, String>();
		}

		return table;
	}

	/**
	 * Reads the global feature interaction tables from GlobalFITableList.cof; any failure becomes
	 * an Error.
	 */
	@Override
	public Hashtable<String, FeatureInteractionTable> getFiTableList() {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Hashtable<String, FeatureInteractionTable> tableList = null;
		try {
			File file = new File("CompileResourceFolder/GlobalFITableList.cof");

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			tableList = (Hashtable<String, FeatureInteractionTable>) ois.readObject();

		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		if (tableList == null) {
			tableList = new Hashtable<String, FeatureInteractionTable>();
		}

		return tableList;
	}

	/**
	 * Three outcomes: a missing file returns null through the early return, which skips the
	 * fallback at the end; a read or cast failure is logged and yields NullFeatureExceptionInfo; a
	 * successful read returns the stored object. Example: featureName Light looks for
	 * CompileResourceFolder/Light_local_exceptions.cof.
	 */
	@Override
	public FeatureExceptionInfo getLocalExceptionTables(String featureName) {
		FeatureExceptionInfo localExTable = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try {
			File file = new File("CompileResourceFolder/" + featureName + "_local_exceptions.cof");
			if (!file.exists()) {
				return localExTable;
			}
			// The streams are closed in the finally block, on every path.
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			localExTable = (FeatureExceptionInfo) ois.readObject();
			// The three placeholders are filled with the folder, the feature name and the suffix,
			// so the log shows the full path that was read.
			LOG.debug("Read into file {}{}{}", "CompileResourceFolder/", featureName, "_local_exceptions.cof");
		} catch (Exception ex) {
			LOG.error("Exception occured in CompileObjectReader.getLocalExceptionTables(String) method.", ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		if (localExTable == null) {
			localExTable = new NullFeatureExceptionInfo();
		}
		return localExTable;
	}

	/**
	 * Reads the local feature interaction tables from GlobalLocalFITableList.cof; failure throws
	 * Error and a stored null gives an empty Hashtable.
	 */
	@Override
	public Hashtable<String, FeatureInteractionTable> getLocalFiTableList() {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Hashtable<String, FeatureInteractionTable> localFiTableList = null;

		try {
			File file = new File("CompileResourceFolder/GlobalLocalFITableList.cof");

			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			localFiTableList = (Hashtable<String, FeatureInteractionTable>) ois.readObject();

		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		if (localFiTableList == null) {
			localFiTableList = new Hashtable<String, FeatureInteractionTable>();
		}

		return localFiTableList;
	}

	/**
	 * The result starts as a freshly constructed table, so a missing file or a failed read leaves
	 * that default in place rather than producing null or an Error; only a successful readObject
	 * replaces it.
	 */
	@Override
	public NewExceptionFeatureInteractionTable getNewExceptionFeatureInteractionTable() {
		NewExceptionFeatureInteractionTable efit = new NewExceptionFeatureInteractionTable();
		File file = new File("CompileResourceFolder/NewExceptionFeatureInteractionTable.cof");
		if (file.exists()) {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				efit = (NewExceptionFeatureInteractionTable) ois.readObject();
			} catch (Exception ex) {
				LOG.error(IO_EXCEPTION, ex);
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (IOException ex) {
					LOG.error(IO_EXCEPTION, ex);
				}
				try {
					if (ois != null) {
						ois.close();
					}
				} catch (IOException ex) {
					LOG.error(IO_EXCEPTION, ex);
				}
			}
		}
		return efit;
	}

	/**
	 * No exists check: featureName Light reads CompileResourceFolder/Light_pre_relation.cof, and
	 * if that file is missing the FileNotFoundException is logged and handled like any other read
	 * failure, ending in NullPrecedenceRelation.
	 */
	public PrecedenceRelation getPreRelation(String featureName) {
		PrecedenceRelation preRelation = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try {
			File file = new File("CompileResourceFolder/" + featureName + "_pre_relation.cof");
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			preRelation = (PrecedenceRelation) ois.readObject();
			LOG.debug("Read into file {}{}{}", "CompileResourceFolder/", featureName, "_pre_relation.cof");
		} catch (Exception ex) {
			LOG.error("Exception occured in CompileObjectReader.readFeatureList(String) method.", ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		if (preRelation == null) {
			preRelation = new NullPrecedenceRelation();
		}
		return preRelation;
	}

	/**
	 * No separator is inserted, so featureName Light reads
	 * CompileResourceFolder/Lightexception.cof. A missing or unreadable file yields
	 * NullPuExceptions instead of null.
	 */
	@Override
	public PuExceptions getPuPuExceptions(String featureName) {
		LOG.trace("enter getPuPuExceptions(featureName={})", featureName);
		PuExceptions pue = null;
		File file = new File("CompileResourceFolder/" + featureName + "exception.cof");
		if (file.exists()) {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				pue = (PuExceptions) ois.readObject();
			} catch (Exception ex) {
				LOG.error(EXCEPTION, ex);
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (IOException ex) {
					LOG.error(IO_EXCEPTION, ex);
				}
				try {
					if (ois != null) {
						ois.close();
					}
				} catch (IOException ex) {
					LOG.error(IO_EXCEPTION, ex);
				}
			}
		}
		if (pue == null) {
			pue = new NullPuExceptions();
		}
		// The trace line prints pue through its toString, so a Null object is visible in the log
		// as such.
		LOG.trace("return getPuPuException() with pue: {}", pue);
		return pue;
	}

	/**
	 * domainName Kitchen maps to CompileResourceFolder/KitchenResourcesOrder.cof. An existing file
	 * is read. A missing one is created, and CompileObjectWriterImpl.writeResourceDeclOrder is
	 * called with the vector as it stands before any read; an empty Vector is then returned. I/O
	 * failures on either branch become an Error.
	 */
	@Override
	public Vector<String> getResourcesOrderFromDomain(String domainName) {

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Vector<String> resourcesOrderVec = null;
		try {
			File file = new File("CompileResourceFolder/" + domainName + "ResourcesOrder" + ".cof");

			if (file.exists()) {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);

				resourcesOrderVec = (Vector<String>) ois.readObject();

			} else {
				Boolean ret = file.createNewFile();
				if (ret) {
					LOG.debug("file created");
				} else {
					LOG.debug("already there");
				}

				CompileObjectWriterImpl cow = new CompileObjectWriterImpl();
				cow.writeResourceDeclOrder(resourcesOrderVec, domainName);

			}

		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		if (resourcesOrderVec == null) {
			resourcesOrderVec = new Vector<String>();
		}

		return resourcesOrderVec;

	}

	/**
	 * Optional resource: the path is featureName followed directly by resumeHandler.cof, so Light
	 * reads CompileResourceFolder/LightresumeHandler.cof; a missing or unreadable file gives an
	 * empty set.
	 */
	@Override
	public Set<ResumeHandlerInfo> getResumeHandlerInfo(String featureName) {
		LOG.trace("enter getResumeHandlerInfo(featureName={})", featureName);
		Set<ResumeHandlerInfo> ret = null;
		File file = new File("CompileResourceFolder/" + featureName + "resumeHandler.cof");

		if (file.exists()) {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				ret = (Set<ResumeHandlerInfo>) ois.readObject();

			} catch (Exception ex) {
				LOG.error(EXCEPTION, ex);
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (IOException ex) {
					LOG.error(IO_EXCEPTION, ex);
				}
				try {
					if (ois != null) {
						ois.close();
					}
				} catch (IOException ex) {
					LOG.error(IO_EXCEPTION, ex);
				}
			}

		}
		if (ret == null) {
			// Collections.emptySet is immutable, so a caller that adds to the returned set gets
			// UnsupportedOperationException in this case, though it may not when a stored set was
			// read.
			ret = Collections.<ResumeHandlerInfo>emptySet();
		}
		LOG.trace("return from getResumeHandlerInfo() with ret: {}", ret);
		return ret;
	}

	/**
	 * Lower-cases the domain name with Locale.US so the file name does not depend on the default
	 * locale; for example, Kitchen reads CompileResourceFolder/kitchen_DomainEventList.cof. A null
	 * domainName throws NullPointerException inside the try, which is caught and rethrown as
	 * Error.
	 */
	@Override
	public LinkedList<String> readDomainEvents(String domainName) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		LinkedList<String> eventList = null;
		try {
			File file = new File(
					"CompileResourceFolder/" + domainName.toLowerCase(Locale.US) + "_DomainEventList.cof");
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			eventList = (LinkedList<String>) ois.readObject();

		} catch (Exception ex) {
			LOG.error(EXCEPTION, ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}

		if (eventList == null) {
			eventList = new LinkedList<String>();
		}
		return eventList;
	}

	/**
	 * Failures, including a missing CompileResourceFolder/<name>_featureList.cof, are only logged;
	 * the result then falls back to Collections.emptyList, which is immutable.
	 */
	@Override
	public List<String> readFeatureList(String newFeatureName) {
		List<String> list = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try {
			File file = new File("CompileResourceFolder/" + newFeatureName + "_featureList.cof");
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			list = (List<String>) ois.readObject();
			LOG.debug("Read into file {}{}{}", "CompileResourceFolder/", newFeatureName, "_featureList.cof");
		} catch (Exception ex) {
			LOG.error("Exception occured in CompileObjectReader.readFeatureList(String) method.", ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		if (list == null) {
			list = Collections.emptyList();
		}
		return list;
	}

	/**
	 * fileName is a complete file name inside CompileResourceFolder, with no suffix added. Both
	 * the try and the catch return fit, and the finally block closes the streams after the return
	 * value is fixed. On any failure the caller receives null, not an Error or a Null object.
	 */
	@Override
	public FeatureInteractionTable readFit(String fileName) {
		LOG.trace("enter readFit(fileName={})", fileName);
		FeatureInteractionTable fit = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try {
			File file = new File("CompileResourceFolder/" + fileName);
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			fit = (FeatureInteractionTable) ois.readObject();
			LOG.trace("return from readFit() with fit: {}", fit);
			return fit;
		} catch (Exception ex) {
			LOG.error("Exception occured in CompileObjectReader.readFIT(String) method.", ex);
			LOG.error("Target file : {}", fileName);
			LOG.trace("return from readFit() with fit: {}", fit);
			return fit;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
	}

	/**
	 * Unlike the other readers, fileName is used as given, without the CompileResourceFolder
	 * prefix, so a relative name resolves against the working directory. A missing file returns a
	 * new ArrayList, an existing file that cannot be read throws Error, and a stored null is
	 * returned as is.
	 */
	@Override
	public List<String> readObj(String fileName) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		List<String> obj = null;
		try {
			File file = new File(fileName);
			if (file.exists()) {

				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				obj = (List<String>) ois.readObject();
			} else {

				// A mutable ArrayList, so callers can append to the result even when no file
				// existed.
				obj = new ArrayList<String>();
			}

		} catch (Exception ex) {
			LOG.error("Exception occured in CompileObjectReader.readObj(String) method.", ex);
			throw new Error(ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		return obj;
	}

	/**
	 * The two arguments are joined with nothing between them, so readObj("abc", ".cof") reads
	 * CompileResourceFolder/abc.cof. Any failure, including a missing file, is logged and the
	 * method returns null, unlike the one-argument overload.
	 */
	@Override
	public List<String> readObj(String fileName, String fileType) {
		List<String> return_vector = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try {
			File file = new File("CompileResourceFolder/" + fileName + fileType);
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			return_vector = (List<String>) ois.readObject();
		} catch (Exception ex) {
			LOG.error("Exception occured in CompileObjectReader.readObj(String) method.", ex);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				LOG.error(IO_EXCEPTION, ex);
			}
		}
		return return_vector;
	}
}
