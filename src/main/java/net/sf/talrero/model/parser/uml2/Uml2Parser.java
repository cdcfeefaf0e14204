/*
 * Reads an XMI document with DOM and walks its elements depth first, turning each element into an
 * org.omg.uml bean. A bean's class comes from xmi:type, or else from the parent bean's setter or
 * list getter named after the tag. String and enum attributes go onto the bean, and every other
 * attribute is kept as lists of xmi:ids. Each element that has an xmi:id is put in the
 * ElementStore, whether or not it was attached to a parent.
 */
package net.sf.talrero.model.parser.uml2;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Reads a UML2 XMI document into an ElementStore of org.omg.uml beans, by reflection on the beans.
 */
public class Uml2Parser
{
	/**
	 * Joined with the local part of xmi:type, so "uml:StateMachine" becomes
	 * "org.omg.uml.StateMachine".
	 */
	private static final String PACKAGE = "org.omg.uml.";

	public ElementStore parse(InputStream xmi)
	{
		try
		{
			ElementStore store = new ElementStore();
			read(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmi).getDocumentElement(), null, store);
			return store;
		}
		catch (Exception e)
		{
			// Parser, I/O and reflection failures all come out unchecked, wrapped in a
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}
	
	/** Reads an element into the parent bean, or into no bean where the parent made none */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void read(Element element, Object parent, ElementStore store) throws Exception
	{
		// A setter is tried before a getter, so a single value wins; for example, tag "region"
		// finds setRegion, while "subvertex" falls back to getSubvertex and its list.
		Method property = parent == null ? null : method(parent.getClass(), "set", element.getTagName());
		if (property == null && parent != null)
		{
			property = method(parent.getClass(), "get", element.getTagName());
		}
		Class<?> declared = null;
		if (property != null)
		{
			// For a getter, the element type of its parameterized return type is used (List<State>
			// gives State), so such a getter must be generic.
			declared = property.getName().startsWith("set") ? property.getParameterTypes()[0]
					: (Class<?>)((ParameterizedType)property.getGenericReturnType()).getActualTypeArguments()[0];
		}
		Object bean = null;
		if (declared == String.class)
		{
			// The text becomes the value, as for body children under OpaqueBehavior, and the
			// element's attributes are not read or stored.
			bean = element.getTextContent();
		}
		else
		{
			Class<?> type = typeOf(element, declared);
			if (type != null)
			{
				// Needs a public no-argument constructor, so an abstract declared type without an
				// xmi:type fails here.
				bean = type.newInstance();
				readAttributes(element.getAttributes(), bean, store);
			}
		}
		// A bean with no matching property stays unattached, but it is still stored if it has an
		// xmi:id.
		if (bean != null && property != null)
		{
			if (property.getName().startsWith("set"))
			{
				property.invoke(parent, bean);
			}
			else
			{
				((List)property.invoke(parent)).add(bean);
			}
		}
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			if (children.item(i) instanceof Element)
			{
				// Children of a null bean find no property, but they can still make beans through
				// xmi:type.
				read((Element)children.item(i), bean, store);
			}
		}
	}
	
	/** Sets the attributes that the bean has a String or enum setter for, keeps the rest as references */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void readAttributes(NamedNodeMap attributes, Object bean, ElementStore store) throws Exception
	{
		String id = null;
		Map<QName, List<String>> references = new HashMap<QName, List<String>>();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			String name = attributes.item(i).getNodeName();
			String value = attributes.item(i).getNodeValue();
			// The id is used as the store key and never set on the bean.
			if (name.equals("xmi:id"))
			{
				id = value;
				continue;
			}
			if (name.startsWith("xmi:") || name.startsWith("xmlns"))
			{
				continue;
			}
			Method setter = method(bean.getClass(), "set", name);
			Class<?> type = setter == null ? null : setter.getParameterTypes()[0];
			if (type == String.class)
			{
				setter.invoke(bean, value);
			}
			else if (type != null && type.isEnum())
			{
				// Turns camel case into upper case with underscores: "shallowHistory" becomes
				// "SHALLOW_HISTORY", and "Initial" becomes "_INITIAL"; a name with no constant
				// throws IllegalArgumentException.
				setter.invoke(bean, Enum.valueOf((Class<Enum>)type, value.replaceAll("([A-Z])", "_$1").toUpperCase()));
			}
			else
			{
				// Splits on whitespace: "t1 t2" gives [t1, t2], and an empty value gives one empty
				// string.
				references.put(new QName(name), Arrays.asList(value.trim().split("\\s+")));
			}
		}
		if (id != null)
		{
			store.put(id, new ModelElement(bean, references));
		}
	}
	
	/** The class that xmi:type names in org.omg.uml, else the declared one */
	private Class<?> typeOf(Element element, Class<?> declared)
	{
		// getAttribute returns "" when the attribute is absent, so forName gets the bare package,
		// fails, and the declared type is used.
		String type = element.getAttribute("xmi:type");
		try
		{
			return Class.forName(PACKAGE + type.substring(type.indexOf(':') + 1));
		}
		catch (ClassNotFoundException e)
		{
			return declared;
		}
	}
	
	private Method method(Class<?> type, String prefix, String property)
	{
		String name = prefix + Character.toUpperCase(property.charAt(0)) + property.substring(1);
		// getMethods includes inherited public methods; the first one with a matching name is
		// returned, whatever its parameters.
		for (Method method : type.getMethods())
		{
			if (method.getName().equals(name))
			{
				return method;
			}
		}
		return null;
	}
}
