package com.ralrerix.jdbcx.mongodb;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Makes a MongoDB data source again from its JNDI Reference: each address through the data
 * source's setter of that name (without regard to case).
 */
public class MongoDBDataSourceFactory implements ObjectFactory {

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception {
		if (!(obj instanceof Reference) || !MongoDBDataSource.class.getName().equals(((Reference) obj).getClassName()))
			return null;
		MongoDBDataSource ds = new MongoDBDataSource();
		for (Enumeration<RefAddr> e = ((Reference) obj).getAll(); e.hasMoreElements();) {
			RefAddr address = e.nextElement();
			String value = (String) address.getContent();
			for (Method m : MongoDBDataSource.class.getMethods()) {
				if (!m.getName().equalsIgnoreCase("set" + address.getType()) || m.getParameterCount() != 1)
					continue;
				Class<?> t = m.getParameterTypes()[0];
				try {
					if (t == String.class)
						m.invoke(ds, value);
					else if (t == int.class || t == Integer.class)
						m.invoke(ds, Integer.valueOf(value.trim()));
					else if (t == boolean.class || t == Boolean.class)
						m.invoke(ds, Boolean.valueOf(value.trim()));
					else
						continue;
					break;
				} catch (ReflectiveOperationException | NumberFormatException ex) {
					// another setter of that name may take the value
				}
			}
		}
		return ds;
	}
}
