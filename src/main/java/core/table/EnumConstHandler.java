/*
 * Takes a binary class name, loads that class through a class loader rooted at the current working
 * directory and, if it is an enum, returns its constants' names, each prefixed with the class
 * name. getConstantsList rebuilds the set and reloads the class on every call. Any loading or I/O
 * failure is logged and rethrown as an Error.
 */
package core.table;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnumConstHandler {

	private HashSet<String> constantsList = null;
	private Class<?> theClass = null;

	private final String type;

	private static final Logger LOG = LoggerFactory
			.getLogger(EnumConstHandler.class);

	public EnumConstHandler(String type) {
		this.type = type;
	}

	/**
	 * Relies on theClass and a fresh constantsList, both set up by getConstantsList. It uses each
	 * constant's toString, so type "a.Color" with constant RED gives "a.Color.RED".
	 */
	private void fillConstantsList() {
		Object[] list = theClass.getEnumConstants();
		for (int i = 0; i < list.length; i++) {
			String constName = type + "." + list[i].toString();
			constantsList.add(constName);
		}
	}

	public Set<String> getConstantsList() {
		constantsList = new HashSet<String>();
		// A class that loads but is not an enum yields an empty set.
		if (isEnumType()) {
			fillConstantsList();
		}

		LOG.debug("constantsList : {}", constantsList);
		return constantsList;
	}

	private boolean isEnumType() {
		boolean ret = false;
		try {
			// The canonical path of "." gives the working directory, whose URL is the loader's
			// only search root. URLClassLoader asks its default parent loader first, so classes on
			// the application class path are found as well.
			File dirHelper = new File(".");
			File currentUrl = new File(dirHelper.getCanonicalFile().toString());
			URL[] urls;
			URL url;
			try {
				url = currentUrl.toURI().toURL();
				urls = new URL[] { url };
				URLClassLoader cl = new URLClassLoader(urls);
				theClass = cl.loadClass(type);
				if (theClass.isEnum()) {
					theClass.getEnumConstants();
				}
				// The loader is closed once type is loaded and, for an enum, initialised; theClass
				// stays usable for the enum check and its constants.
				cl.close();
			} catch (MalformedURLException ex) {
				LOG.error("fail to load  class", ex);
				throw new Error(ex);
			} catch (ClassNotFoundException ex) {
				LOG.error("fail to load  class", ex);
				throw new Error(ex);
			}

			LOG.debug("Class loaded : {}", type);
			ret = theClass.isEnum();
			return ret;
		} catch (IOException ex) {
			LOG.error("IO excetpion", ex);
			throw new Error(ex);
		} catch (SecurityException ex) {
			LOG.error("Security exception", ex);
			throw new Error(ex);
		} catch (IllegalArgumentException ex) {
			LOG.error("Illigal argument exception", ex);
			throw new Error(ex);
		}
	}

}
