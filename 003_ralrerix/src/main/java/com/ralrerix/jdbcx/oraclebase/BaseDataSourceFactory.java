package com.ralrerix.jdbcx.oraclebase;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Makes a data source again from the JNDI Reference its getReference gave: the class the
 * reference names, each address set through the data source's setter of that name (names match
 * without regard to case), then what only the driver's own factory knows (implLoadProperties).
 */
public class BaseDataSourceFactory implements ObjectFactory {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Returning null, as ObjectFactory allows, tells the naming service that this factory cannot
	 * make the object, so other factories may be tried. That happens for anything but a Reference,
	 * and for a class that is not a BaseDataSource.
	 */
	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception {
		if (!(obj instanceof Reference))
			return null;
		Reference ref = (Reference) obj;
		// The class is loaded by name before any check, so a name that cannot be found throws
		// ClassNotFoundException to the caller instead of returning null.
		Class<?> c = Class.forName(ref.getClassName());
		if (!BaseDataSource.class.isAssignableFrom(c))
			return null;
		// The data source class needs a no-argument constructor this class can reach; anything
		// that constructor throws reaches the caller.
		BaseDataSource ds = (BaseDataSource) c.getDeclaredConstructor().newInstance();
		for (Enumeration<RefAddr> e = ref.getAll(); e.hasMoreElements();) {
			RefAddr addr = e.nextElement();
			// Only string addresses are applied; other contents, such as a byte array address, are
			// skipped.
			if (addr.getContent() instanceof String)
				setProperty(ds, addr.getType(), (String) addr.getContent());
		}
		// Runs after the setters, so what it sets wins over an address of the same name.
		implLoadProperties(ref, ds);
		return ds;
	}

	/** A value its setter does not take (not a number where one is asked) is left out. */
	static void setProperty(Object target, String property, String value) {
		// getMethods covers public setters, inherited ones too, in no fixed order. Where several
		// one-argument setters share a name, whichever takes the value first is the one used.
		// Example: address type portNumber with content " 1521 " finds setPortNumber(int) and
		// passes 1521, with the spaces trimmed away.
		for (Method m : target.getClass().getMethods()) {
			// The name is matched ignoring case, so an address typed PORTNUMBER also reaches
			// setPortNumber.
			if (!m.getName().equalsIgnoreCase("set" + property) || m.getParameterTypes().length != 1)
				continue;
			// Only String, int, long and boolean setters, boxed or not, are tried; a setter of any
			// other parameter type is passed over.
			Class<?> t = m.getParameterTypes()[0];
			// Boolean.valueOf never fails: any text other than true, in any case, gives false, so
			// a misspelt flag is set to false rather than left out.
			try {
				if (t == String.class)
					m.invoke(target, value);
				else if (t == int.class || t == Integer.class)
					m.invoke(target, Integer.valueOf(value.trim()));
				else if (t == long.class || t == Long.class)
					m.invoke(target, Long.valueOf(value.trim()));
				else if (t == boolean.class || t == Boolean.class)
					m.invoke(target, Boolean.valueOf(value.trim()));
				else
					continue;
				// The first setter that takes the value ends the search. If none does, the
				// property stays as the constructor left it, and no error is raised.
				return;
			} catch (ReflectiveOperationException | NumberFormatException ex) {
				// the next setter of that name may take the value
			}
		}
	}

	/** The properties of the driver's data source that have no setter of their name. */
	protected void implLoadProperties(Reference ref, BaseDataSource ds) {
	}
}
