/*
 * Extends log4j's PatternLayout so each event can carry an extra string from a pluggable
 * IAttributeGetter, chosen by class name. format runs the parsed converter chain into a reused
 * buffer. After the converter whose 1-based position equals the attribute index, it appends the
 * attribute and saves all output so far as the log tag. That tag is then repeated after line
 * breaks.
 */
package com.dc.esb.container.log4j.extended;

import com.dc.esb.util.StringConverterUtil;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Layout;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.spi.LoggingEvent;

public class PatternLayout extends org.apache.log4j.PatternLayout {

	private StringBuffer sbuf = new StringBuffer(256);
	private PatternConverter head;
	private IAttributeGetter getter = null;
	/**
	 * A 1-based position in the converter chain; 0, the default, never matches, so no attribute is
	 * inserted.
	 */
	private int insertPosition = 0;
	/**
	 * Kept across calls: when the insert point is not reached, the tag from an earlier event is
	 * reused.
	 */
	private String logTag = "";

	public PatternLayout() {
		this("%m%n");
	}

	public PatternLayout(String pattern) {
		head = createPatternParser((pattern == null) ? "%m%n" : pattern)
				.parse();
	}

	public void setConversionPattern(String conversionPattern) {
		head = createPatternParser(conversionPattern).parse();
	}

	public void setUserAttribute(String getterStr) {
		getter = getGetterImpl(getterStr);
	}

	public void setAttributeIndex(String index) {
		insertPosition = StringConverterUtil.string2Int(index, 0);
	}

	/**
	 * An empty name gives null. A class that cannot be loaded, created or cast prints its trace
	 * and also gives null.
	 */
	private IAttributeGetter getGetterImpl(String property) {
		IAttributeGetter getter = null;
		if (StringUtils.isNotEmpty(property)) {
			try {
				getter = (IAttributeGetter) (Class.forName(property)
						.newInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return getter;
		}
		return null;
	}

	public String format(LoggingEvent event) {

		int count = 0;
		String attr = "";
		// A buffer grown past 1024 chars is replaced by a new 256-char one, so one large event
		// does not keep a large buffer in memory.
		if (sbuf.capacity() > 1024) {
			sbuf = new StringBuffer(256);
		} else {
			sbuf.setLength(0);
		}
		for (PatternConverter c = head; c != null; c = c.next) {
			c.format(sbuf, event);
			++count;
			if (count == insertPosition && getter != null) {
				attr = getter.getAttribute();
				if (StringUtils.isNotEmpty(attr))
					sbuf.append(attr);
				logTag = sbuf.toString();
			}
		}

		// Every line break is given the tag as a prefix, taken literally; a copy after a final
		// break is then removed. For example, "A\nB\n" with tag T becomes "A\nTB\nT", and the
		// result is "A\nTB\n"; "A\nB" gives "A\nTB".
		String result = sbuf.toString().replace("\n",
				Layout.LINE_SEP).replace(
				Layout.LINE_SEP,
				new StringBuilder().append(Layout.LINE_SEP).append(logTag)
						.toString());
		if (result.endsWith(Layout.LINE_SEP + logTag))
			result = result.substring(0, result.length() - logTag.length());
		return result;
	}

	public String getLogTag() {
		return logTag;
	}
}
