/*
 * Parses a process document in one pass. First it resets the per-parse state and reads the root's
 * version, type and icon size. Then it reads the process properties and, recursively, the
 * components, registering each under its file id. Last it reads the connections, whose ends it
 * looks up by those ids. Every IllegalArgumentException raised on the way becomes a
 * ParserException carrying the file's version. The state lives in fields that parse resets, so
 * isReassigned answers for the last parse, and one instance must not parse two documents at once.
 */
package de.lanritro.x4frontend.model;

import static de.lanritro.x4frontend.model.ProcessXml.COMPONENT;
import static de.lanritro.x4frontend.model.ProcessXml.CONNECTION;
import static de.lanritro.x4frontend.model.ProcessXml.HEIGHT;
import static de.lanritro.x4frontend.model.ProcessXml.ICON_SIZE;
import static de.lanritro.x4frontend.model.ProcessXml.ID;
import static de.lanritro.x4frontend.model.ProcessXml.KIND;
import static de.lanritro.x4frontend.model.ProcessXml.NAME;
import static de.lanritro.x4frontend.model.ProcessXml.POINT;
import static de.lanritro.x4frontend.model.ProcessXml.PROCESS;
import static de.lanritro.x4frontend.model.ProcessXml.PROPERTY;
import static de.lanritro.x4frontend.model.ProcessXml.SOURCE;
import static de.lanritro.x4frontend.model.ProcessXml.TARGET;
import static de.lanritro.x4frontend.model.ProcessXml.TYPE;
import static de.lanritro.x4frontend.model.ProcessXml.VALUE;
import static de.lanritro.x4frontend.model.ProcessXml.VERSION;
import static de.lanritro.x4frontend.model.ProcessXml.WIDTH;
import static de.lanritro.x4frontend.model.ProcessXml.X;
import static de.lanritro.x4frontend.model.ProcessXml.Y;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.dom4j.Document;
import org.dom4j.Element;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

import de.lanritro.x4.server.shared.project.beans.Version;
import de.lanritro.x4frontend.ProductVersion;
import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ConnectionModel;
import de.lanritro.x4frontend.model.component.ContainerModel;
import de.lanritro.x4frontend.model.process.WorkflowProcessModel;
import de.lanritro.x4frontend.model.shape.PointListShape;
import de.lanritro.x4frontend.server.fs.RepositoryFile;

/**
 * Reads a process file of one type in the format of {@link ProcessXml}. Components get the ids of the file, unless
 * the parser is told to give them all new ones; a component without an id or with the id of an earlier one gets a
 * new one in any case, and {@link #isReassigned()} tells so.
 */
abstract class ProcessParser implements Parser {

	/**
	 * The only icon sizes a file may declare; these are the sizes ComponentModel.getIcon picks a
	 * distinct icon for.
	 */
	private static final List<Integer> ICON_SIZES = List.of(16, 24, 32, 48);

	private final String type;
	private final boolean reassignIds;
	/**
	 * The file ids already given to components in this parse; a failed add reveals a duplicate.
	 */
	private final Set<String> ids = new HashSet<>();
	/** The components by their ids in the file, for the connections. */
	private final Map<String, ComponentModel> components = new HashMap<>();
	/**
	 * Set when any component got a generated id instead of its file id; isReassigned reports it.
	 */
	private boolean reassigned;

	/**
	 * @param type the process type the file must hold
	 * @param reassignIds whether to give every component a new id (for a copy of the file's components)
	 */
	ProcessParser(String type, boolean reassignIds) {
		this.type = type;
		this.reassignIds = reassignIds;
	}

	/**
	 * @return an empty process of the parser's type
	 */
	abstract WorkflowProcessModel createProcess(RepositoryFile file);

	/**
	 * @throws ParserException when the document is no process of the parser's type or holds a component kind,
	 *         reference or value this designer doesn't know; it names the version that wrote the file
	 */
	@Override
	public WorkflowProcessModel parse(Document document, RepositoryFile file) throws ParserException {
		Element root = document.getRootElement();
		// The current designer version stands in when the file names none, so the exception always
		// carries a version.
		Version version = ProductVersion.getDesignerVersion();
		// Cleared on each call, so ids and components from an earlier document cannot collide with
		// this one.
		ids.clear();
		components.clear();
		reassigned = false;
		try {
			// Read before the root is checked, so even a wrong root or type is reported with the
			// version that wrote the file.
			if (root.attributeValue(VERSION) != null) {
				version = new Version(root.attributeValue(VERSION));
			}
			if (!PROCESS.equals(root.getName())) {
				throw new IllegalArgumentException("Not a process file: its root element is " + root.getName()); //$NON-NLS-1$
			}
			if (!type.equals(root.attributeValue(TYPE))) {
				throw new IllegalArgumentException("Not a " + type + " process but of type " + root.attributeValue(TYPE)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			WorkflowProcessModel process = createProcess(file);
			// A missing iconSize means 32; a value such as 20 is a number but not a listed size,
			// so it is rejected.
			int iconSize = readInt(root, ICON_SIZE, 32);
			if (!ICON_SIZES.contains(iconSize)) {
				throw new IllegalArgumentException("No icon size: " + iconSize); //$NON-NLS-1$
			}
			process.setIconSize(iconSize);
			readProperties(root, process);
			// All components, nested ones included, must be read before any connection, because
			// getComponent only knows components read so far.
			for (Element element : root.elements(COMPONENT)) {
				process.addChild(readComponent(element));
			}
			for (Element element : root.elements(CONNECTION)) {
				// Connections are kept only in their ends' connection lists, not in the process;
				// an unknown type name makes valueOf throw IllegalArgumentException, which is
				// reported below.
				ConnectionModel connection = new ConnectionModel(ConnectionModel.ConnectionType.valueOf(require(element, TYPE)));
				readProperties(element, connection);
				connection.connect(getComponent(require(element, SOURCE)), getComponent(require(element, TARGET)));
			}
			return process;
		} catch (IllegalArgumentException e) {
			throw new ParserException(e.getMessage(), version, e);
		}
	}

	@Override
	public boolean isReassigned() {
		return reassigned;
	}

	/**
	 * @return the component of the element, with its children
	 * @throws IllegalArgumentException when the element holds what its kind can't have or a malformed value
	 */
	ComponentModel readComponent(Element element) {
		ComponentModel component = ComponentModelRegistry.create(require(element, KIND));
		String id = element.attributeValue(ID);
		// Short-circuit order: with reassignIds the id is never recorded. Otherwise a missing id,
		// or a second component with id "a" after a first one, gets a random UUID, and the first
		// "a" keeps its id.
		if (reassignIds || id == null || !ids.add(id)) {
			component.setId(UUID.randomUUID().toString());
			reassigned = true;
		} else {
			component.setId(id);
		}
		// Keyed by the id in the file, not the new one, so connections that name file ids still
		// find components whose ids were replaced; with duplicates the first component keeps the
		// entry.
		if (id != null) {
			components.putIfAbsent(id, component);
		}
		component.setName(element.attributeValue(NAME, "")); //$NON-NLS-1$
		// Missing coordinates default to 0, and a missing size to -1, the figure's preferred size.
		component.setBounds(new Rectangle(readInt(element, X, 0), readInt(element, Y, 0), readInt(element, WIDTH, -1), readInt(element, HEIGHT, -1)));
		if (element.attributeValue(TYPE) != null) {
			ProcessXml.setComponentType(component, element.attributeValue(TYPE));
		}
		readProperties(element, component);
		for (Element child : element.elements(COMPONENT)) {
			// The check runs only when a child element exists, so a non-container without children
			// passes.
			if (!(component instanceof ContainerModel)) {
				throw new IllegalArgumentException("A " + element.attributeValue(KIND) + " holds no components"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			((ContainerModel) component).addChild(readComponent(child));
		}
		// Point elements are read only for shapes; on any other component they are ignored, and a
		// shape without points gets an empty list.
		if (component instanceof PointListShape shape) {
			List<Point> points = new ArrayList<>();
			for (Element point : element.elements(POINT)) {
				points.add(new Point(readInt(point, X, 0), readInt(point, Y, 0)));
			}
			shape.setPoints(points);
		}
		return component;
	}

	/**
	 * Looks up a connection end by the id the file gives it; an id with no component read under it
	 * is a format error.
	 */
	private ComponentModel getComponent(String id) {
		ComponentModel component = components.get(id);
		if (component == null) {
			throw new IllegalArgumentException("A connection joins the unknown component " + id); //$NON-NLS-1$
		}
		return component;
	}

	private static void readProperties(Element element, ModelElement model) {
		for (Element property : element.elements(PROPERTY)) {
			// Both attributes are required, so a property without a value attribute fails the
			// whole parse rather than being set to null, which would remove it.
			model.setPropertyValue(require(property, NAME), require(property, VALUE));
		}
	}

	private static String require(Element element, String attribute) {
		String value = element.attributeValue(attribute);
		if (value == null) {
			throw new IllegalArgumentException("A " + element.getName() + " element lacks its " + attribute); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return value;
	}

	/**
	 * A missing attribute gives the default; x="4a" becomes IllegalArgumentException "Not a
	 * number: x="4a"", which parse turns into a ParserException.
	 */
	private static int readInt(Element element, String attribute, int defaultValue) {
		String value = element.attributeValue(attribute);
		try {
			return value == null ? defaultValue : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Not a number: " + attribute + "=\"" + value + "\"", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
}
