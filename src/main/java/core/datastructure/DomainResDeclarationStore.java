/*
 * Holds a key-to-value string map loaded from the reader when constructed, and writes the whole
 * map back through the writer after each addition.
 */
package core.datastructure;

import core.compileresources.CompileObjectReader;
import core.compileresources.CompileObjectWriter;

import java.util.Map;

public class DomainResDeclarationStore {

	private final CompileObjectReader	reader;
	private final Map<String, String>	typeMap;
	private final CompileObjectWriter	writer;

	public DomainResDeclarationStore(final CompileObjectReader compileObjectReader,
			final CompileObjectWriter compileObjectWriter) {
		this.reader	= compileObjectReader;
		this.writer	= compileObjectWriter;
		this.typeMap	= reader.getDomainResourceDeclaration();
	}

	/**
	 * Each call writes the full map, so a duplicate key also overwrites its value in storage.
	 */
	public void add(final String key, final String value) {
		typeMap.put(key, value);
		writer.writeDomainResourceDeclaration(typeMap);
	}

	/**
	 * Returns the live map; changes made through it reach storage only with the next add.
	 */
	public Map<String, String> getTypeMap() {
		return typeMap;
	}

}
