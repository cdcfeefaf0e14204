package net.sf.talrero.model.parser.uml2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The elements of a model by xmi:id, and by the bean that each holds.
 */
public class ElementStore implements Serializable
{
	private Map<String, ModelElement> byId = new HashMap<String, ModelElement>();
	private Map<Object, ModelElement> byBean = new HashMap<Object, ModelElement>();

	public void put(String xmiId, ModelElement element)
	{
		byId.put(xmiId, element);
		byBean.put(element.getElement(), element);
	}
	/** The element of that xmi:id, or null */
	public ModelElement get(String xmiId)
	{
		return byId.get(xmiId);
	}
	/** The element that holds that bean, or null */
	public ModelElement reverse(Object element)
	{
		return byBean.get(element);
	}
}
