/*
 * Writes a process model as a dom4j document in the format that ProcessParser reads, and shares
 * the element and attribute names with it. write puts down the root attributes and the process
 * properties, except the editors' runtime document property. It then writes every component
 * depth-first, each container's children nested inside it, recording each one written. Last it
 * writes, at the root, every connection whose source and target were both written. copy reuses the
 * component writer and the parser's component reader to clone a component tree with fresh ids.
 */
package de.lanritro.x4frontend.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

import de.lanritro.x4frontend.ProductVersion;
import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ConnectionModel;
import de.lanritro.x4frontend.model.component.ContainerModel;
import de.lanritro.x4frontend.model.component.TypedComponentModel;
import de.lanritro.x4frontend.model.component.bpm.activity.Activity;
import de.lanritro.x4frontend.model.component.bpm.activity.ActivityType;
import de.lanritro.x4frontend.model.process.BpmProcessModel;
import de.lanritro.x4frontend.model.process.ProcessLandscapeModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.shape.PointListShape;

/**
 * The designer's process file format, one for the three kinds of process: WRF (.wrf), BPM (.bpm) and process
 * landscape (.pld). This class writes it; WrfParser, BpmParser and ProcessLandscapeParser read it.
 *
 * <pre>
 * &lt;process type="wrf|bpm|landscape" version="7.0.0" iconSize="32"&gt;
 *   &lt;property name="..." value="..."/&gt;
 *   &lt;component kind="Activity" id="..." name="..." x="40" y="60" width="-1" height="-1" type="SUBPROCESS"&gt;
 *     &lt;property name="process.path" value="Processes/Sub.bpm"/&gt;
 *     &lt;component .../&gt;
 *     &lt;point x="0" y="0"/&gt;
 *   &lt;/component&gt;
 *   &lt;connection type="SEQUENCE" source="..." target="..."&gt;
 *     &lt;property name="..." value="..."/&gt;
 *   &lt;/connection&gt;
 * &lt;/process&gt;
 * </pre>
 * <ul>
 * <li>process: {@code type} the kind of process; {@code version} the designer version that wrote the file (a
 * parser that can't read the file names it in its ParserException; none means the current one); {@code iconSize}
 * 16, 24, 32 or 48 (default 32). Its property elements are the process's named properties (the editors' runtime
 * property process.document is not saved).</li>
 * <li>component, in the process or in a container component (pool, group): {@code kind} the component's kind (the
 * simple name of its class, see {@link ComponentModelRegistry}); {@code id} unique in the file; {@code name}
 * (default empty); the bounds {@code x}, {@code y} (default 0), {@code width}, {@code height} (default -1: the
 * figure's preferred size), in the parent's coordinates; {@code type} the name of the constant of the events'
 * types, the activity's ActivityType and the kind of a PointListShape; property elements, the named properties
 * (such as process.path of a sub-process); point elements, the points of a PointListShape.</li>
 * <li>connection, in the process after the components, whatever containers its ends are in: {@code type} a
 * ConnectionModel.ConnectionType (SEQUENCE, MESSAGE_FLOW, ASSOCIATION, CONNECTOR); {@code source} and {@code target}
 * the ids of its ends; property elements.</li>
 * </ul>
 */
public final class ProcessXml {

	/** The process types of the root's type attribute. */
	public static final String WRF = "wrf", BPM = "bpm", LANDSCAPE = "landscape"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Package-private, so the parser reads the same names the writer writes.
	 */
	static final String PROCESS = "process", COMPONENT = "component", CONNECTION = "connection", PROPERTY = "property", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			POINT = "point"; //$NON-NLS-1$
	static final String TYPE = "type", VERSION = "version", ICON_SIZE = "iconSize", KIND = "kind", ID = "id", NAME = "name", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			X = "x", Y = "y", WIDTH = "width", HEIGHT = "height", VALUE = "value", SOURCE = "source", TARGET = "target"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

	/** Set by the editors to the file's location when they open it: not saved. */
	private static final String DOCUMENT_PROPERTY = "process.document"; //$NON-NLS-1$

	private ProcessXml() {
	}

	/**
	 * @return the process's file content
	 */
	public static Document write(WorkflowProcessModel process) {
		Document document = DocumentHelper.createDocument();
		// The version attribute is always the running designer's version, not the one the model
		// was read from.
		Element root = document.addElement(PROCESS).addAttribute(TYPE, getProcessType(process))
				.addAttribute(VERSION, ProductVersion.getDesignerVersion().toVersionString())
				.addAttribute(ICON_SIZE, String.valueOf(process.getIconSize()));
		// Walks the properties in their set order, leaving out process.document.
		process.getProperties().forEach((name, value) -> {
			if (!DOCUMENT_PROPERTY.equals(name)) {
				writeProperty(root, name, value);
			}
		});
		// Collects every component written, at any depth, in document order: each parent comes
		// before its children.
		List<ComponentModel> written = new ArrayList<>();
		process.getChildren().forEach(child -> writeComponent(root, child, written));
		// Each connection sits in exactly one component's source list, so walking source lists
		// writes it once.
		for (ComponentModel component : written) {
			for (ConnectionModel connection : component.getSourceConnections()) {
				// A connection whose target is not part of this process is dropped, so no written
				// connection names an id that the parser cannot find.
				if (written.contains(connection.getTarget())) {
					// Written at the root whatever containers its ends are in, after all
					// components, so the parser meets the connection only after both ends.
					Element element = root.addElement(CONNECTION).addAttribute(TYPE, connection.getType().name())
							.addAttribute(SOURCE, component.getId()).addAttribute(TARGET, connection.getTarget().getId());
					writeProperties(element, connection.getProperties());
				}
			}
		}
		return document;
	}

	/**
	 * @return a copy of the component (a palette template or a pasted component) as the editor creates its kind (see
	 *         {@link ComponentModelRegistry#create(Class)}), with its name, bounds, type, named properties, points
	 *         and children, all with new ids, and without connections
	 */
	public static ComponentModel copy(ComponentModel component) {
		// Writes the component under a detached process element and reads it back with a parser
		// that gives every component a new id. Connections are written only by write, so the copy
		// has none. readComponent is called directly, so the WRF type check never applies to a BPM
		// or landscape component.
		return new WrfParser(true).readComponent(writeComponent(DocumentHelper.createElement(PROCESS), component, new ArrayList<>()));
	}

	private static Element writeComponent(Element parent, ComponentModel component, List<ComponentModel> written) {
		Rectangle bounds = component.getBounds();
		// Every attribute is written, defaults included; getComponentType gives null for a
		// component without a type constant.
		Element element = parent.addElement(COMPONENT).addAttribute(KIND, ComponentModelRegistry.getKind(component))
				.addAttribute(ID, component.getId()).addAttribute(NAME, component.getName())
				.addAttribute(X, String.valueOf(bounds.x)).addAttribute(Y, String.valueOf(bounds.y))
				.addAttribute(WIDTH, String.valueOf(bounds.width)).addAttribute(HEIGHT, String.valueOf(bounds.height))
				.addAttribute(TYPE, getComponentType(component));
		writeProperties(element, component.getProperties());
		// Recorded before its children, so the written list is in parent-first order.
		written.add(component);
		if (component instanceof ContainerModel container) {
			// Children go inside the parent's element, so their bounds are read back relative to
			// that parent.
			container.getChildren().forEach(child -> writeComponent(element, child, written));
		}
		// Points follow the component's properties and children, one point element per point, in
		// list order.
		if (component instanceof PointListShape shape) {
			for (Point point : shape.getPoints()) {
				element.addElement(POINT).addAttribute(X, String.valueOf(point.x)).addAttribute(Y, String.valueOf(point.y));
			}
		}
		return element;
	}

	private static void writeProperties(Element element, Map<String, String> properties) {
		properties.forEach((name, value) -> writeProperty(element, name, value));
	}

	private static void writeProperty(Element element, String name, String value) {
		element.addElement(PROPERTY).addAttribute(NAME, name).addAttribute(VALUE, value);
	}

	/**
	 * BPM and landscape processes are recognised by class; any other process is written as WRF.
	 */
	private static String getProcessType(WorkflowProcessModel process) {
		if (process instanceof BpmProcessModel) {
			return BPM;
		}
		return process instanceof ProcessLandscapeModel ? LANDSCAPE : WRF;
	}

	/**
	 * @return the name of the component's type constant, or null for components without one
	 */
	private static String getComponentType(ComponentModel component) {
		// A typed component's type constant comes first; for a shape, the name of its kind is
		// used.
		if (component instanceof TypedComponentModel<?> typed) {
			return typed.getType().name();
		}
		return component instanceof PointListShape shape ? shape.getKind().name() : null;
	}

	/**
	 * Sets the component's type constant.
	 *
	 * @throws IllegalArgumentException when the component has no types or none of that name
	 */
	static void setComponentType(ComponentModel component, String type) {
		// Mirrors getComponentType: typed components take the name through setTypeName, and shapes
		// through their Kind constant.
		if (component instanceof TypedComponentModel<?> typed) {
			typed.setTypeName(type);
		} else if (component instanceof PointListShape shape) {
			// An unknown kind name makes valueOf throw IllegalArgumentException, which the parser
			// reports as a ParserException.
			shape.setKind(PointListShape.Kind.valueOf(type));
		} else {
			throw new IllegalArgumentException("A " + ComponentModelRegistry.getKind(component) + " has no type"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
