// Stands in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope, written for this project.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Writes a SoapObject request as a SOAP 1.1 envelope and reads the answer's body into SoapObjects.
 * With dotNet the parameters are qualified by the method's namespace (ASP.NET style), otherwise
 * they are unqualified (Axis/CXF style).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * The first property of the answer body (for example the text of OpResult or return), or null
	 * when the body element has no child.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject body = (SoapObject) bodyIn;
		return body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	@Override
	public void write(OutputStream out) throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		String method = dotNet ? request.getName() : "n0:" + request.getName();
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
				.append("\" xmlns:xsd=\"").append(XSD).append("\"><soap:Body>");
		xml.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String key = request.propertyNames.get(i);
			Object value = request.getProperty(i);
			if (value == null) {
				xml.append('<').append(key).append(" xsi:nil=\"true\" />");
			} else {
				xml.append('<').append(key).append('>').append(escape(value.toString()))
						.append("</").append(key).append('>');
			}
		}
		xml.append("</").append(method).append('>');
		xml.append("</soap:Body></soap:Envelope>");
		out.write(xml.toString().getBytes("UTF-8"));
		out.flush();
	}

	@Override
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Report malformed answers only through the exception, not on stderr.
			builder.setErrorHandler(new DefaultHandler());
			root = builder.parse(in).getDocumentElement();
		} catch (SAXException e) {
			throw new XmlPullParserException(e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new XmlPullParserException(e.getMessage());
		}
		Element body = firstChild(root, "Body");
		Element content = body == null ? null : firstChild(body, null);
		if (content == null) {
			throw new XmlPullParserException("no SOAP body in the answer");
		}
		if ("Fault".equals(content.getLocalName()) && ENV.equals(content.getNamespaceURI())) {
			Element code = firstChild(content, "faultcode");
			Element string = firstChild(content, "faultstring");
			bodyIn = new SoapFault(code == null ? null : code.getTextContent(),
					string == null ? null : string.getTextContent());
			return;
		}
		bodyIn = readObject(content, content.getNamespaceURI(), content.getLocalName());
	}

	/** An element with child elements becomes a SoapObject holding one property per child. */
	private static SoapObject readObject(Element element, String namespace, String name) {
		SoapObject object = new SoapObject(namespace, name);
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				object.addProperty(n.getLocalName(), readValue((Element) n));
			}
		}
		return object;
	}

	/**
	 * A leaf's value is its text; an empty leaf is an empty "anyType" SoapObject, as in ksoap2;
	 * nested elements become "anyType" SoapObjects.
	 */
	private static Object readValue(Element element) {
		if (firstChild(element, null) != null) {
			return readObject(element, XSD, "anyType");
		}
		String text = element.getTextContent();
		if (text.length() == 0) {
			return new SoapObject(XSD, "anyType");
		}
		return text;
	}

	/** The first child element with the given local name, or the first child element at all. */
	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE
					&& (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String text) {
		StringBuilder buf = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '"':
				buf.append("&quot;");
				break;
			case '\r':
				buf.append("&#13;");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
