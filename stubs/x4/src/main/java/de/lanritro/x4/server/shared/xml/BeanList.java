// Stand-in for the X4 server's protocol, which can't be had: the form in which the stand-in server sends a list of beans.
package de.lanritro.x4.server.shared.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A list of beans, each in its own JAXB form: unmarshal it with a context that knows the beans' classes.
 */
@XmlRootElement(name = "list")
@XmlAccessorType(XmlAccessType.FIELD)
public class BeanList<T> {

	@XmlAnyElement(lax = true)
	private List<T> items = new ArrayList<>();

	public BeanList() {
	}

	public BeanList(List<T> items) {
		this.items = items;
	}

	public List<T> getItems() {
		return items;
	}
}
