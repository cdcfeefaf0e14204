package net.sf.talrero.model.parser.uml2;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * One element that was read: its bean, and the xmi:ids that its other attributes refer to.
 */
public class ModelElement implements Serializable
{
	private Object element;
	private Map<QName, List<String>> references;

	public ModelElement(Object element, Map<QName, List<String>> references)
	{
		this.element = element;
		this.references = references;
	}
	public Object getElement()
	{
		return element;
	}
	/** The xmi:ids kept under that attribute name, or null where it has none */
	public List<String> getReferences(QName attribute)
	{
		return references.get(attribute);
	}
}
