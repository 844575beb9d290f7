// Stands in for ksoap2-android's org.ksoap2.serialization.SoapObject, written for this project.
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * A named element with ordered, named properties. As a request it is the called method and its
 * parameters; as an answer it is a parsed element whose children are its properties (a leaf's
 * text as a String, nested elements as SoapObjects).
 */
public class SoapObject {
	private final String namespace;
	private final String name;
	final ArrayList<String> propertyNames = new ArrayList<String>();
	final ArrayList<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return propertyValues.get(index);
	}

	public int getPropertyCount() {
		return propertyValues.size();
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	/**
	 * The ksoap2 text form, "name{prop=value; prop2=value2; }". An empty answer element reads as
	 * "anyType{}", which the callers test for.
	 */
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(name).append('{');
		for (int i = 0; i < propertyValues.size(); i++) {
			buf.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
		}
		return buf.append('}').toString();
	}
}
