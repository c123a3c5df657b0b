/*
 * Checks the XML converters over CompositeData: XmlStaxParse reading GBK bytes, StandardCdToXml
 * writing them, and the pack and unpack round trips of PackUtil and StandardConverter. Each case
 * compares toString output, so key order and how lists, structs and nulls print are part of each
 * expectation.
 */
package com.dc.esc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dc.eai.data.Array;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;

import org.junit.Test;

public class ConvertersTest {

	private static Field field(Object value) {
		// Every field is a string field of length 10; setValue accepts any object, which lets a
		// test put in an Integer.
		Field field = new Field(new FieldAttr(FieldType.FIELD_STRING, 10));
		field.setValue(value);
		return field;
	}

	@Test
	public void parsesFieldsStructsAndArrays() throws Exception {
		String xml = "<config>\n<name>a&lt;b &amp; 中</name>\n<s>\n<t>\n<u>x</u>\n</t>\n</s>\n"
				+ "<array>\n<n>1</n>\n<n>2</n>\n</array>\n<array>\n<row>\n<a>1</a>\n</row>\n<row>\n<a>2</a>\n</row>\n</array>\n"
				+ "<empty></empty>\n<z>9</z>\n</config>";
		CompositeData cd = new CompositeData();
		// The text is parsed from GBK bytes. Repeated children of an array element become a list
		// named after them (n=[1, 2]), repeated rows of elements become a list of structs, nested
		// elements become structs, and an empty element becomes null.
		new XmlStaxParse().parse(xml.getBytes("GBK"), cd);
		assertEquals("{name=a<b & 中, s={t={u=x}}, n=[1, 2], row=[{a=1}, {a=2}], empty=null, z=9}", cd.toString());
	}

	@Test
	public void writesGbkXmlWithEscapedValues() throws Exception {
		CompositeData row = new CompositeData();
		row.addField("channel", field("中<&>"));
		Array rows = new Array(true);
		rows.addStruct(row);
		CompositeData cd = new CompositeData();
		cd.addField("empty", field(null));
		cd.addArray("row", rows);
		// The output escapes <, & and >, writes a null field as an empty element and wraps each
		// array in an array element, all encoded as GBK.
		assertEquals("<config>\n<empty></empty>\n<array>\n<row>\n<channel>中&lt;&amp;&gt;</channel>\n</row>\n</array>\n</config>\n",
				new String(new StandardCdToXml().convert(cd), "GBK"));
	}

	@Test
	public void packsAndUnpacks() throws Exception {
		Array list = new Array();
		list.addField(field("1"));
		list.addField(field("2"));
		CompositeData cd = new CompositeData();
		cd.addField("msg", field("1 < 2 & 中"));
		cd.addArray("n", list);
		cd.addField("last", field("x"));
		// Both packers must return the same fields, list and escaped text in the same order.
		assertEquals(cd.toString(), PackUtil.unpack(PackUtil.pack(cd)).toString());
		assertEquals(cd.toString(), StandardConverter.unpack(StandardConverter.pack(cd)).toString());
		CompositeData emptyList = new CompositeData();
		emptyList.addArray("none", new Array());
		emptyList.addField("after", field("kept"));
		// An empty array does not come back from the round trip; only the field after it does.
		assertEquals("{after=kept}", PackUtil.unpack(PackUtil.pack(emptyList)).toString());

		cd.addField("bad", field(Integer.valueOf(1)));
		// A field holding an Integer makes PackUtil.pack return null instead of throwing.
		assertNull(PackUtil.pack(cd));
		byte[] broken = "<config>\n<a>1</a>\n<b>".getBytes("GBK");
		// PackUtil.unpack keeps the fields read before input breaks off; StandardConverter rejects
		// that same input, a document without the config root and one with a DOCTYPE entity, each
		// with a RuntimeException.
		assertEquals("{a=1}", PackUtil.unpack(broken).toString());
		for (String bad : new String[] { "<config>\n<a>1</a>\n<b>", "<a>1</a>",
				"<!DOCTYPE config [<!ENTITY e \"x\">]>\n<config>\n<a>&e;</a>\n</config>" }) {
			try {
				StandardConverter.unpack(bad.getBytes("GBK"));
				fail(bad);
			} catch (RuntimeException e) {
			}
		}
	}
}
