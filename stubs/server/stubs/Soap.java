package stubs;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The SOAP 1.1 side of the stand-in server: the dispatch table (endpoint + operation name ->
 * handler), the reading of a request body and the writing of the answer. An endpoint is named
 * by the host (with its port when not 80) and the path of the app's fixed URLs, so the same
 * operation name on two endpoints stays two operations. The operation is the local name of the
 * body's first element (trimmed: some names in the app end with a space); the SOAPAction header
 * is ignored because the app often sends one of another host or operation.
 */
public class Soap {

	/** WebService.java and every WebService.callWS call (namespaces schoolservice, soap-ns, flockchat, ns.example) */
	public static final String ASMX = "service.example/webservice.asmx";
	/** WebService.java, three methods without callers */
	public static final String ASMX_2014 = "service.example:2014/WebService.asmx";
	/** WebService.java, leave methods without callers */
	public static final String LEAVE = "leave.example:2014/webservice.asmx";
	/** WebService.java, canteen */
	public static final String CANTEEN = "canteen.example:2014/refectoryService.asmx";
	/** WebService_Flock_Chat.java (its own calls; its callWS calls go to ASMX) */
	public static final String FLOCK = "webservice.flockchat.example/webservice.asmx";
	/** WebService_Private_Chat.java (its own calls; its callWS call goes to ASMX) */
	public static final String PRIVATE = "soap.example/webservice.asmx";
	/** WebService_School_Car.java */
	public static final String BUS = "schoolbus.example:6342/webservice.asmx";
	/** WebServiceJava.java: one URL per operation, .../services/<op>?wsdl; answers are JSON text */
	public static final String JAVA = "www.school-app.example:48080/TTSWebService/services/";

	/** A handler computes the result text of one call (delimited records, a flag or JSON). */
	public interface Op {
		String answer(Call call) throws Exception;
	}

	/** One request: where it went, the operation and its parameters by (trimmed) name. */
	public static class Call {
		public String endpoint, op, namespace;
		public final Map<String, String> params = new LinkedHashMap<String, String>();

		/** The parameter's text; "" when it is missing, null when it was sent as nil. */
		public String get(String name) {
			return params.containsKey(name) ? params.get(name) : "";
		}

		public int getInt(String name) {
			return Integer.parseInt(get(name).trim());
		}

		public Store store() {
			return Store.get();
		}
	}

	private static final Map<String, Map<String, Op>> table = new HashMap<String, Map<String, Op>>();

	/** Registers the handler of an operation on an endpoint. */
	public static synchronized void add(String endpoint, String op, Op handler) {
		Map<String, Op> ops = table.get(endpoint);
		if (ops == null) {
			ops = new HashMap<String, Op>();
			table.put(endpoint, ops);
		}
		ops.put(op, handler);
	}

	public static synchronized Op find(String endpoint, String op) {
		Map<String, Op> ops = table.get(endpoint);
		return ops == null ? null : ops.get(op);
	}

	/** The endpoint name of a request: host[:port] + path, and the common root for WebServiceJava. */
	public static String endpoint(String hostPort, String path) {
		String host = hostPort.toLowerCase();
		if (host.endsWith(":80"))
			host = host.substring(0, host.length() - 3);
		int i = path.indexOf("/TTSWebService/services/");
		if (i >= 0)
			return host + "/TTSWebService/services/";
		return host + path;
	}

	/** Reads a SOAP request body into a Call (endpoint left to the caller). */
	public static Call parse(byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new DefaultHandler());
		Element root = builder.parse(new ByteArrayInputStream(body)).getDocumentElement();
		Element soapBody = child(root, "Body");
		Element method = soapBody == null ? null : child(soapBody, null);
		if (method == null)
			throw new IllegalArgumentException("no SOAP body element");
		Call call = new Call();
		call.op = localName(method).trim();
		call.namespace = method.getNamespaceURI() == null ? "" : method.getNamespaceURI();
		for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element e = (Element) n;
			boolean nil = "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))
					|| "true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "null"));
			call.params.put(localName(e).trim(), nil ? null : e.getTextContent());
		}
		return call;
	}

	private static String localName(Element e) {
		return e.getLocalName() != null ? e.getLocalName() : e.getTagName();
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE
					&& (localName == null || localName.equals(localName((Element) n))))
				return (Element) n;
		return null;
	}

	/**
	 * The answer envelope: .NET style <opResponse xmlns=ns><opResult>text</opResult></opResponse>,
	 * or for WebServiceJava (Axis style) <ns:opResponse xmlns:ns=ns><return>text</return></ns:opResponse>.
	 * An empty result is an empty element, which ksoap2 reads as "anyType{}".
	 */
	public static String answer(Call call, String result) {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>");
		String ns = escape(call.namespace);
		boolean java = JAVA.equals(call.endpoint);
		String response = java ? "ns:" + call.op + "Response" : call.op + "Response";
		String item = java ? "return" : call.op + "Result";
		xml.append('<').append(response).append(java ? " xmlns:ns=\"" : " xmlns=\"").append(ns).append("\">");
		if (result == null || result.length() == 0)
			xml.append('<').append(item).append(" />");
		else
			xml.append('<').append(item).append('>').append(escape(result)).append("</").append(item).append('>');
		xml.append("</").append(response).append('>');
		xml.append("</soap:Body></soap:Envelope>");
		return xml.toString();
	}

	/** A SOAP 1.1 fault (sent with HTTP 500). */
	public static String fault(String code, String message) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<soap:Fault><faultcode>soap:" + code + "</faultcode><faultstring>" + escape(message)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
	}

	public static String escape(String text) {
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
