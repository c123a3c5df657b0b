/*
 * Stand-in for the bus container runtime's object helper, which cannot be had. copyObject makes a
 * deep copy of a serializable object through serialization, loading its classes from the given
 * class loader.
 */
package com.dc.esb.container.util.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class ObjectHelper {

	public static Object copyObject(ClassLoader loader, Object obj) throws IOException,
			ClassNotFoundException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(obj);
		}
		return readObject(loader, bytes.toByteArray());
	}

	public static Object readObject(final ClassLoader loader, byte[] bytes) throws IOException,
			ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException,
					ClassNotFoundException {
				return loader == null ? super.resolveClass(desc) : Class.forName(desc.getName(), false, loader);
			}
		}) {
			return in.readObject();
		}
	}
}
