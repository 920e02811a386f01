package core.interactiondetection;

import core.compileresources.CompileObjectReader;

import ddt.Ddt;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collection;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConstantsDetector {
	
	private final CompileObjectReader cor;
	
	private static final Logger LOG = LoggerFactory.getLogger(ConstantsDetector.class);
	
	public ConstantsDetector(final CompileObjectReader cor) {
		this.cor=cor;
	}
	
	/**
	 * True only for an exact, case-sensitive match in the reader's constants list.
	 */
	public boolean isConstant(final  String name){

		final Collection<? extends String> contantsList = cor.getConstantsList();
		return contantsList.contains(name);
	}


	/**
	 * Loads both classes from the working directory and reads the named public fields.
	 * @param fieldNameA Variable name from classA
	 * @param classA  class of a
	 * @param fieldNameB Variable name from classB
	 * @param classB  class of b
	 * @return a vector holding varA at index 0 and varB at index 1
	 */
	public Vector<Ddt> reconstructs2Variables( String fieldNameA,
			  String classA,  String fieldNameB,
			 String classB)  {

		Vector<Ddt> ret=new Vector<Ddt>();
		try {

			// Classes are looked up under the canonical current working directory, so the compiled
			// classes must sit there under their package folders.
			File dirHelper=new File(".");
			File currentUrl=new File(dirHelper.getCanonicalFile().toString());
			URL url;
			Class<?> theClassA=null,theClassB=null;
			URLClassLoader cl=null;
			try {
				url = currentUrl.toURI().toURL();
				final URL[] urls=new URL[]{url};

				// doPrivileged lets the loader be created with this code's own permissions when a
				// security manager is active.
				cl = AccessController.doPrivileged(
						new PrivilegedAction<URLClassLoader>() {
							@Override
							public final URLClassLoader run() {
								return new URLClassLoader(urls); 
							}
						});

				theClassA=cl.loadClass(classA);
				theClassB=cl.loadClass(classB);
				LOG.debug("Class loaded");

				// getField finds only public fields, and both must be static, because get receives the
				// Class object rather than an instance.
				Field fieldA=theClassA.getField(fieldNameA);
				Field fieldB= theClassB.getField(fieldNameB);

				Ddt varA = (Ddt) fieldA.get(theClassA);
				Ddt varB = (Ddt) fieldB.get(theClassB);
				ret.add(varA);
				ret.add(varB);
				return ret;
			} catch (MalformedURLException ex) {
				LOG.error("fail to load  class", ex);
				throw new Error(ex);
			} catch (ClassNotFoundException ex) {
				LOG.error("fail to load  class", ex);
				throw new Error(ex);
			} finally {
				// The loader is released only after the field reads, on every path.
				if (cl != null) {
					cl.close();
				}
			}
			
		} catch (IOException ex) {
			// Every failure is logged and rethrown as an Error, so callers catching Exception will
			// not see it.
			LOG.error("IO exception", ex);
			throw new Error(ex);
		} catch (SecurityException ex) {
			LOG.error("Security exception", ex);
			throw new Error(ex);
		} catch (NoSuchFieldException ex) {
			LOG.error("No such field exception", ex);
			throw new Error(ex);
		} catch (IllegalArgumentException ex) {
			LOG.error("Illigal argument exception", ex);
			throw new Error(ex);
		} catch (IllegalAccessException ex) {
			LOG.error("Illigal access exception", ex);
			throw new Error(ex);
		}

		
	}

}
