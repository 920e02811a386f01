/*
 * Keeps a set of exception names for each domain name in memory and syncs it with storage through
 * the given reader and writer. addExceptionForDomain adds entries. saveToFile merges them with
 * what is already stored before writing. getFromFile instead replaces the in-memory data with the
 * stored copy, which drops anything not yet saved. getExceptionByDomain returns the names in short
 * form.
 */
package core.datastructure;

import core.compileresources.CompileObjectReader;
import core.compileresources.CompileObjectWriter;
import core.compileresources.DomainExceptions;
import core.compileresources.ExceptionSet;

import java.util.HashSet;
import java.util.Set;

public class DomainExceptionStore {

	private DomainExceptions	domainExceptions	= new DomainExceptionsImpl();

	private final CompileObjectReader	reader;
	private final CompileObjectWriter	writer;

	public DomainExceptionStore(final CompileObjectReader compileObjectReader,
			final CompileObjectWriter compileObjectWriter) {
		this.reader	= compileObjectReader;
		this.writer	= compileObjectWriter;
	}

	/**
	 * Creates the domain's set on first use. put runs every time, which changes nothing for an
	 * existing set because it is the same object.
	 */
	public void addExceptionForDomain(final String domain, final String exception) {
		ExceptionSet exceptions	= domainExceptions.get(domain);
		if (exceptions == null) {
			exceptions	= new ExceptionSetImpl();
		}
		exceptions.add(exception);
		domainExceptions.put(domain, exceptions);
	}

	public Set<String> getExceptionByDomain(final String domain) {
		final ExceptionSet exceptions	= domainExceptions.get(domain);
		final Set<String> result		= new HashSet<String>();

		if (exceptions != null) {
			for (final String s : exceptions.values()) {
				// Keeps only the text after the last dot and drops semicolons, e.g.
				// "java.io.IOException;" becomes "IOException". A string made only of dots splits
				// to nothing and is used whole.
				final String[] ss	= s.split("\\.");
				if (ss.length == 0) {
					result.add(s.replace(";", "").trim());
				} else {
					result.add(ss[ss.length - 1].replace(";", "").trim());
				}
			}
		}

		return result;
	}

	public void getFromFile() {
		domainExceptions	= reader.getDomainExceptions();
	}

	/**
	 * Stored entries are merged into the in-memory data before writing, so saving keeps what was
	 * stored earlier.
	 */
	public void saveToFile() {
		final DomainExceptions alreadyStored	= reader.getDomainExceptions();
		domainExceptions.merge(alreadyStored);
		writer.writeDomainExceptions(domainExceptions);
	}

}
