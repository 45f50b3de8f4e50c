package com.obrilio.android.lib.questionpath;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Static helpers for question path text and XML.
 */
public final class QuestionUtils {

	/**
	 * Picks the part of a multi-language "a|b|c" string for the given language index.
	 * @see QuestionPathHelper#pickPart(int, String)
	 */
	public static String translate(int language, String text) {
		return QuestionPathHelper.pickPart(language, text);
	}

	/**
	 * Serialises the node as XML text, without an XML declaration. An attribute gives its value.
	 */
	public static String nodeToString(Node node) throws TransformerException {
		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			return node.getNodeValue();
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(node), new StreamResult(writer));
		return writer.toString();
	}
}
