/*
 * Base class for these data objects. clone makes a deep copy by writing the object to an in-memory
 * Java serialization stream and reading it back. Every field reachable from the object must
 * therefore be serializable, and any I/O or class-lookup failure is rethrown as
 * BadConditionException. toString is final and wraps whatever StringTools.genericToString appends
 * in the canonical class name and braces.
 */
package com.minetro.eservices.dao.dpo.impl;

import com.minetro.eservices.dao.dpo.IEsDpo;
import com.minetro.vitax.exceptions.runtime.BadConditionException;
import com.minetro.vitax.util.StringTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class AbstractEsDpo implements IEsDpo {

	private static final long serialVersionUID = -2003395272798216040L;

	@Override
	public Object clone() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// Writes the whole object graph. A non-serializable field raises
			// NotSerializableException, an IOException that the catch below turns into
			// BadConditionException.
			out.writeObject(this);
			out.flush();
			out.close();

			ObjectInputStream stream = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			Object result = stream.readObject();
			stream.close();
			return result;
		} catch (IOException | ClassNotFoundException e) {
			throw new BadConditionException(e);
		}
	}

	@Override
	public final String toString() {
		StringBuilder b = new StringBuilder();
		b.append(this.getClass().getCanonicalName()).append("{");
		StringTools.genericToString(this, b);
		b.append("}");
		return b.toString();
	}

}
