// Stand-in for vCenter's SOAP endpoint (/sdk): the wire format. Reads the requests the vSphere client
// (relocated yavijava) posts and writes responses and faults the way that client parses them.
package de.dorrora.sesam.stubs.vcenter;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;
import org.doublecloud.ws.util.TypeUtil;

import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.MethodFault;
import com.vmware.vim25.deprecated.ws.Argument;
import com.vmware.vim25.deprecated.ws.SoapClient;
import com.vmware.vim25.deprecated.ws.VimStub;

/**
 * The operation table (operation -> parameter names and types, return type) is learned from the client's own
 * VimStub: each of its methods is called once against a client that records what it would send. Request
 * parameters are parsed with the client's parser, one parameter at a time. Responses are written by a copy of the
 * client's serializer with three fixes (a reference in an Object slot gets its "type" attribute before xsi:type, an
 * enum in an Object slot gets an xsi:type, an array in an Object slot is wrapped in its ArrayOf type) and with only
 * the vim25 fields of faults.
 */
final class SoapCodec {

	static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<soapenv:Envelope xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\""
			+ " xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>";
	static final String ENVELOPE_END = "</soapenv:Body></soapenv:Envelope>";

	private static final java.util.Set<String> WRAPPERS = java.util.Set.of("Boolean", "Long", "Short", "Byte", "Float", "Double");
	private static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String VIM_PACKAGE = ManagedObjectReference.class.getPackage().getName();

	/** parameters (name -> type, in order) and return type of one operation */
	static final class Operation {
		final String name;
		final Map<String, String> parameters = new LinkedHashMap<>();
		final String returnType;

		Operation(String name, Argument[] arguments, String returnType) {
			this.name = name;
			this.returnType = returnType;
			for (Argument argument : arguments) {
				// the client's parser knows the primitive names only (Boolean -> boolean ...)
				String type = argument.getType();
				parameters.put(argument.getName(), WRAPPERS.contains(type) ? type.toLowerCase() : "Integer".equals(type) ? "int" : type);
			}
		}
	}

	/** a parsed request: operation, the object it is called on, its parameter values by name */
	static final class Request {
		final Operation operation;
		final ManagedObjectReference target;
		final Map<String, Object> parameters;

		Request(Operation operation, ManagedObjectReference target, Map<String, Object> parameters) {
			this.operation = operation;
			this.target = target;
			this.parameters = parameters;
		}
	}

	/** client that records the operation a VimStub method would send, and lends the client's parser */
	private static final class RecordingClient extends SoapClient {
		Operation recorded;

		@Override
		public Object invoke(String methodName, Argument[] parameters, String returnType) {
			recorded = new Operation(methodName, parameters, returnType);
			throw new IllegalStateException("recorded");
		}

		@Override
		public StringBuffer invokeAsString(String methodName, Argument[] parameters) {
			recorded = new Operation(methodName, parameters, "String");
			throw new IllegalStateException("recorded");
		}
	}

	private final Map<String, Operation> operations = new HashMap<>();
	private final RecordingClient parser = new RecordingClient();
	private final Map<String, Class<?>> classes = new ConcurrentHashMap<>();

	SoapCodec() {
		VimStub stub = new VimStub(parser);
		for (Method method : VimStub.class.getDeclaredMethods()) {
			if (!Modifier.isPublic(method.getModifiers()) || Modifier.isStatic(method.getModifiers())) {
				continue;
			}
			Object[] arguments = new Object[method.getParameterCount()];
			Class<?>[] types = method.getParameterTypes();
			for (int i = 0; i < arguments.length; i++) {
				arguments[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
			}
			parser.recorded = null;
			try {
				method.invoke(stub, arguments);
			} catch (InvocationTargetException | IllegalAccessException e) {
				// the recording client stops every call
			}
			if (parser.recorded != null) {
				operations.put(parser.recorded.name, parser.recorded);
			}
		}
		// vSphere 6.5 operation the patched client sends itself (VirtualMachine.createSnapshotEx_Task)
		operations.put("CreateSnapshotEx_Task", new Operation("CreateSnapshotEx_Task", new Argument[] {
				new Argument("_this", "ManagedObjectReference", null), new Argument("name", "String", null),
				new Argument("description", "String", null), new Argument("memory", "boolean", null),
				new Argument("quiesceSpec", "VirtualMachineGuestQuiesceSpec", null) }, "ManagedObjectReference"));
	}

	/** parses a SOAP request; null operation when the server does not know it */
	Request parse(byte[] body) throws Exception {
		SAXReader reader = new SAXReader();
		Document document = reader.read(new ByteArrayInputStream(body));
		Element bodyElement = null;
		for (Object child : document.getRootElement().elements()) {
			if ("Body".equals(((Element) child).getName())) {
				bodyElement = (Element) child;
			}
		}
		// A request with no Body or an empty Body fails here with an exception, not with the SOAP
		// fault vCenter answers to a malformed request.
		Element call = (Element) bodyElement.elements().get(0);
		Operation operation = operations.get(call.getName());
		if (operation == null) {
			return new Request(new Operation(call.getName(), new Argument[0], null), null, new HashMap<>());
		}
		Map<String, List<Element>> groups = new LinkedHashMap<>();
		for (Object child : call.elements()) {
			Element element = (Element) child;
			groups.computeIfAbsent(element.getName(), name -> new ArrayList<>()).add(element);
		}
		Map<String, Object> values = new HashMap<>();
		for (Map.Entry<String, List<Element>> group : groups.entrySet()) {
			String type = operation.parameters.get(group.getKey());
			if (type == null) {
				continue;
			}
			// the client's parser ignores xsi:type on the top element; a subtype (e.g. VirtualMachineImportSpec
			// for ImportSpec) is named here
			String xsiType = group.getValue().get(0).attributeValue(QName.get("type", "xsi", XSI_NAMESPACE));
			if (!type.endsWith("[]") && xsiType != null && !xsiType.startsWith("xsd:") && vimClass(xsiType) != Object.class) {
				type = xsiType;
			}
			StringBuilder xml = new StringBuilder(ENVELOPE_START).append("<p xmlns=\"urn:vim25\">");
			for (Element element : group.getValue()) {
				xml.append(element.asXML());
			}
			xml.append("</p>").append(ENVELOPE_END);
			values.put(group.getKey(), parser.unMarshall(type,
					new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8))));
		}
		return new Request(operation, (ManagedObjectReference) values.remove("_this"), values);
	}

	/** the response to an operation: its return value as returnval (an array as one returnval per item) */
	String response(Operation operation, Object value) {
		StringBuilder xml = new StringBuilder(ENVELOPE_START);
		xml.append('<').append(operation.name).append("Response xmlns=\"urn:vim25\">");
		if (value != null && operation.returnType != null) {
			write(xml, "returnval", declaredClass(operation.returnType), value);
		}
		xml.append("</").append(operation.name).append("Response>").append(ENVELOPE_END);
		return xml.toString();
	}

	/** a SOAP fault carrying the vSphere fault as its detail */
	String fault(MethodFault fault, String message) {
		String name = fault.getClass().getSimpleName();
		StringBuilder xml = new StringBuilder(ENVELOPE_START).append("<soapenv:Fault><faultcode>ServerFaultCode</faultcode><faultstring>");
		xml.append(escape(message == null ? "" : message)).append("</faultstring><detail>");
		write(xml, name + "Fault", MethodFault.class, fault);
		xml.append("</detail></soapenv:Fault>").append(ENVELOPE_END);
		return xml.toString();
	}

	/** a value written as it would be in an Object slot (compares property values) */
	String valueXml(Object value) {
		StringBuilder xml = new StringBuilder();
		write(xml, "v", Object.class, value);
		return xml.toString();
	}

	Class<?> vimClass(String name) {
		return classes.computeIfAbsent(name, simpleName -> {
			try {
				return Class.forName(VIM_PACKAGE + "." + simpleName);
			} catch (ClassNotFoundException e) {
				return Object.class;
			}
		});
	}

	private Class<?> declaredClass(String type) {
		if (type.endsWith("[]")) {
			return Array.newInstance(declaredClass(type.substring(0, type.length() - 2)), 0).getClass();
		}
		switch (type) {
		case "String":
			return String.class;
		case "int":
			return int.class;
		case "long":
			return long.class;
		case "boolean":
			return boolean.class;
		case "short":
			return short.class;
		case "byte":
			return byte.class;
		case "float":
			return float.class;
		case "double":
			return double.class;
		case "Calendar":
			return Calendar.class;
		default:
			return vimClass(type);
		}
	}

	private void write(StringBuilder xml, String tag, Class<?> declared, Object value) {
		if (value == null) {
			return;
		}
		Class<?> type = value.getClass();
		if (type.isArray()) {
			if (declared == Object.class) {
				// fix 3: an array in an Object slot travels in its ArrayOf wrapper
				write(xml, tag, Object.class, wrap(value));
				return;
			}
			Class<?> component = declared.isArray() ? declared.getComponentType() : type.getComponentType();
			for (int i = 0; i < Array.getLength(value); i++) {
				write(xml, tag, component, Array.get(value, i));
			}
		} else if (value instanceof ManagedObjectReference) {
			ManagedObjectReference reference = (ManagedObjectReference) value;
			// fix 1: "type" before xsi:type, the client reads the first attribute named type
			xml.append('<').append(tag).append(" type=\"").append(reference.getType()).append('"');
			if (declared != ManagedObjectReference.class) {
				xml.append(" xsi:type=\"ManagedObjectReference\"");
			}
			xml.append('>').append(escape(reference.getVal())).append("</").append(tag).append('>');
		} else if (value instanceof Calendar) {
			Calendar calendar = (Calendar) value;
			GregorianCalendar gregorian = new GregorianCalendar(calendar.getTimeZone());
			gregorian.setTimeInMillis(calendar.getTimeInMillis());
			try {
				xml.append('<').append(tag).append(" xsi:type=\"xsd:dateTime\">")
						.append(DatatypeFactory.newInstance().newXMLGregorianCalendar(gregorian).toXMLFormat())
						.append("</").append(tag).append('>');
			} catch (DatatypeConfigurationException e) {
				throw new IllegalStateException(e);
			}
		} else if (type.getName().startsWith("java.lang.")) {
			xml.append('<').append(tag);
			if (!declared.isPrimitive() && declared != type) {
				xml.append(" xsi:type=\"").append(TypeUtil.getXSIType(value)).append('"');
			}
			xml.append('>').append(escape(String.valueOf(value))).append("</").append(tag).append('>');
		} else if (type.isEnum()) {
			xml.append('<').append(tag);
			if (declared != type) {
				// fix 2: an enum in an Object slot names its type
				xml.append(" xsi:type=\"").append(type.getSimpleName()).append('"');
			}
			xml.append('>').append(((Enum<?>) value).name()).append("</").append(tag).append('>');
		} else {
			xml.append('<').append(tag);
			if (declared != type) {
				xml.append(" xsi:type=\"").append(type.getSimpleName()).append('"');
			}
			xml.append('>');
			for (Field field : fields(type)) {
				try {
					String name = field.getName();
					if (name.startsWith("_") && TypeUtil.isPrimitiveType(name.substring(1))) {
						name = name.substring(1);
					}
					write(xml, name, field.getType(), field.get(value));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
			xml.append("</").append(tag).append('>');
		}
	}

	/** fix 4: the public instance fields the vim25 classes declare, base class first (no Throwable internals) */
	static List<Field> fields(Class<?> type) {
		List<Class<?>> hierarchy = new ArrayList<>();
		for (Class<?> current = type; current != null && current.getName().startsWith(VIM_PACKAGE + "."); current = current.getSuperclass()) {
			hierarchy.add(0, current);
		}
		List<Field> fields = new ArrayList<>();
		for (Class<?> current : hierarchy) {
			for (Field field : current.getDeclaredFields()) {
				if (Modifier.isPublic(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private Object wrap(Object array) {
		Class<?> component = array.getClass().getComponentType();
		String name = component.isPrimitive() ? Character.toUpperCase(component.getName().charAt(0)) + component.getName().substring(1)
				: component.getSimpleName();
		Class<?> wrapper = vimClass("ArrayOf" + name);
		try {
			Object wrapped = wrapper.getDeclaredConstructor().newInstance();
			for (Field field : wrapper.getFields()) {
				if (field.getType().isArray()) {
					Object copy = Array.newInstance(field.getType().getComponentType(), Array.getLength(array));
					for (int i = 0; i < Array.getLength(array); i++) {
						Array.set(copy, i, Array.get(array, i));
					}
					field.set(wrapped, copy);
				}
			}
			return wrapped;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no ArrayOf" + name, e);
		}
	}

	static String escape(String text) {
		StringBuilder escaped = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '&':
				escaped.append("&amp;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&apos;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/** a copy of a vim25 data object (public fields, deep) */
	static Object copy(Object value) {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Enum) {
			return value;
		}
		if (value instanceof Calendar) {
			return ((Calendar) value).clone();
		}
		Class<?> type = value.getClass();
		if (type.isArray()) {
			Object copy = Array.newInstance(type.getComponentType(), Array.getLength(value));
			for (int i = 0; i < Array.getLength(value); i++) {
				Array.set(copy, i, copy(Array.get(value, i)));
			}
			return copy;
		}
		try {
			Object copy = type.getDeclaredConstructor().newInstance();
			for (Field field : fields(type)) {
				field.set(copy, copy(field.get(value)));
			}
			return copy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
