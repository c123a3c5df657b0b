/*
 * Stand-in for the bus container runtime's context codec, which cannot be had. An embedded
 * context, with its values and merge rules, is serialized and written as Base64 text, so that it
 * can travel in a header and on a context's stack.
 */
package com.dc.esb.container.sclite.trans;

import com.dc.esb.container.core.sclite.trans.IEmbeddedContext;
import com.dc.esb.container.util.common.ObjectHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Base64;

public class ContextCoderDecoder {

	public static String encode(IEmbeddedContext context) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(context);
		} catch (IOException e) {
			throw new IllegalStateException("Can not encode context " + context, e);
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	public static IEmbeddedContext decode(String text) {
		try {
			return (IEmbeddedContext) ObjectHelper.readObject(Thread.currentThread()
					.getContextClassLoader(), Base64.getDecoder().decode(text));
		} catch (Exception e) {
			throw new IllegalArgumentException("Can not decode context " + text, e);
		}
	}
}
