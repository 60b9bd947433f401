package de.lanritro.designer.esb.xsl.common;

import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.EvaluableNode;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.Doc;
import de.lanritro.designer.esb.xsl.model.xslt.Template;
import de.lanritro.designer.esb.xsl.model.xslt.Variable;
import de.lanritro.designer.esb.xsl.ui.lineviewer.XPathContentProvider;
import de.lanritro.x4frontend.FrontEnd;

import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Provides methods to add or remove problem markers (errors or warnings) in the
 * editor's rules.
 * 
 * 
 */
public class XPathMarker {

	/**
	 * Creates a new {@link IMarker}.
	 * 
	 * @param resource
	 *            the {@link IResource} associated with the issue
	 * @param xpath
	 *            a XPath expression locating the {@link Node} within the XLST
	 *            document
	 * @param message
	 *            an explanatory short message
	 * @param severity
	 *            either {@link IMarker#SEVERITY_ERROR} or
	 *            {@link IMarker#SEVERITY_WARNING}
	 */
	public static void create(IResource resource, String xpath, String message,
			final int severity) {

		// No resource means no marker.
		if (resource == null) {
			return;
		}

		// At most one marker exists per XPath and severity. An existing one only gets the new
		// message, so repeated checks add no duplicates.
		IMarker marker = find(resource, xpath, severity);
		if (marker == null) {
			try {
				marker = resource
						.createMarker(IMarker.PROBLEM);
				marker.setAttribute(IMarker.SEVERITY, severity);
				marker.setAttribute(IMarker.MESSAGE, message);
				marker.setAttribute(IMarker.LOCATION, xpath);
			} catch (CoreException e) {
				// Failures are logged, not rethrown, so a marker may be left with only some
				// attributes set.
				FrontEnd.getDefault().logException(e);
			}
		} else {
			try {
				marker.setAttribute(IMarker.MESSAGE, message);
			} catch (CoreException e) {
				FrontEnd.getDefault().logException(e);
			}
		}
	}

	private static IMarker find(IResource resource, String xpath, int severity) {

		try {
			for (IMarker marker : findAll(resource)) {
				// LOCATION holds the XPath. SEVERITY is compared against the boxed int, so it only
				// matches an Integer value.
				if ((marker.getAttribute(IMarker.LOCATION) != null)
						&& (marker.getAttribute(IMarker.LOCATION).equals(xpath))
						&& (marker.getAttribute(IMarker.SEVERITY) != null)
						&& (marker.getAttribute(IMarker.SEVERITY)
								.equals(severity))) {
					return marker;
				}
			}
			return null;
		} catch (CoreException e) {
			FrontEnd.getDefault().logException(e);
		}
		// A failed lookup returns null, so create then adds a new marker.
		return null;

	}

	private static IMarker[] findAll(IResource resource) throws CoreException {

		if (resource != null) {
			// Only plain PROBLEM markers, without subtypes, on the resource and all its members.
			return resource.findMarkers(IMarker.PROBLEM, false,
					IResource.DEPTH_INFINITE);
		} else {
			// A null resource yields an empty array, so loops over the result need no check.
			return new IMarker[] {};
		}
	}

	/**
	 * Deletes {@link IMarker}s matching the given criteria.
	 * 
	 * @param resource
	 *            only deletes if the given {@link IResource} has issues
	 * @param xpath
	 *            has to match also
	 * @param severity
	 *            and the severity has to match as well
	 */
	public static void delete(IResource resource, String xpath, int severity) {

		try {
			for (IMarker marker : findAll(resource)) {
				if ((marker.getAttribute(IMarker.LOCATION) != null)
						&& marker.getAttribute(IMarker.LOCATION).equals(xpath)
						&& (marker.getAttribute(IMarker.SEVERITY) != null)
						&& marker.getAttribute(
								IMarker.SEVERITY).equals(severity)) {
					// Only markers matching both XPath and severity are deleted.
					marker.delete();
				}
			}
		} catch (CoreException e) {
			FrontEnd.getDefault().logException(e);
		}
	}

	private static void deleteAll(IResource resource, int severity) {

		try {
			IMarker[] markers = findAll(resource);
			if ((markers == null) || (markers.length == 0)) {
				return;
			}
			for (IMarker marker : markers) {
				// Matches on severity alone, whatever the location.
				Object sev = marker.getAttribute(IMarker.SEVERITY);
				if ((sev != null) && (sev.equals(severity))) {
					marker.delete();
				}
			}
		} catch (CoreException e) {
			FrontEnd.getDefault().logException(e);
		}
	}

	/**
	 * Create problem markers (errors) for all {@link Template}s, {@link Element}s
	 * and {@link Attribute}s that have broken XPaths.
	 * 
	 * @param resource
	 *            the markers will be associated with
	 * @param xsltDoc
	 *            the XSLT document in the editor
	 */
	public static void createAllErrorMarkers(IResource resource, Doc xsltDoc) {

		// Old errors are cleared first, so XPaths that are now valid lose their markers before the
		// re-check.
		deleteAll(resource, IMarker.SEVERITY_ERROR);
		List<Template> children = XPathContentProvider.getTemplates(xsltDoc);
		for (Template template : children) {
			createAllErrorMarkers(resource, template);
		}
	}

	/**
	 * Create problem markers (warnings) for all {@link Template}s,
	 * {@link Element}s and {@link Attribute}s that have malfunctioning XPaths.
	 * 
	 * @param resource
	 *            the markers will be associated with
	 * @param xsltDoc
	 *            the XSLT document in the editor
	 */
	public static void createAllWarningMarkers(IResource resource, Doc xsltDoc) {

		// Only warnings are cleared; error markers are left alone.
		deleteAll(resource, IMarker.SEVERITY_WARNING);
		List<Template> children = XPathContentProvider.getTemplates(xsltDoc);
		for (Template template : children) {
			createAllWarningMarkers(resource, template);
		}
	}

	/**
	 * Depth first. A child with children is checked here and again at the start of its own call.
	 * create's lookup keeps that to one marker.
	 */
	private static void createAllWarningMarkers(IResource resource,
			EvaluableNode template) {

		checkAndCreate(resource, template);
		List<EvaluableNode> nodes = XPathContentProvider
				.getChildren((Node) template);

		for (EvaluableNode eval : nodes) {
			checkAndCreate(resource, eval);
			if (XPathContentProvider.hasChildren(eval)) {
				createAllWarningMarkers(resource, eval);
			}
		}
	}

	private static void checkAndCreate(IResource resource,
			EvaluableNode element) {

		if (element.getWarningMessage() != null) {
			create(resource, ViewAs.absoluteXPath((Node) element),
					element.getWarningMessage(), IMarker.SEVERITY_WARNING);
		}
	}

	private static void createAllErrorMarkers(IResource resource,
			EvaluableNode parent) {

		// A template is flagged only when it has a match value but no XPaths. Templates without a
		// match value are never flagged here. The match attribute must exist or this throws.
		if ((parent instanceof Template)
				&& parent.getXPaths().isEmpty()
				&& (((Template) parent).getAttribute(Constants.MATCH)
						.getValue() != null)) {
			create(resource, ViewAs.absoluteXPath((Node) parent),
					parent.getErrorMessage(), IMarker.SEVERITY_ERROR);
		}

		else if (!(parent instanceof Template) && !(parent instanceof Variable)
				&& parent.getXPaths().isEmpty()) {
			create(resource, ViewAs.absoluteXPath((Node) parent),
					parent.getErrorMessage(), IMarker.SEVERITY_ERROR);
		}

		List<EvaluableNode> nodes = XPathContentProvider
				.getChildren((Node) parent);

		for (EvaluableNode eval : nodes) {
			// A child with an error message is marked whether or not its XPath list is empty.
			if (eval.getErrorMessage() != null) {
				create(resource, ViewAs.absoluteXPath((Node) eval),
						eval.getErrorMessage(), IMarker.SEVERITY_ERROR);
			}

			if (XPathContentProvider.hasChildren(eval)) {
				createAllErrorMarkers(resource, eval);
			}
		}
	}

}
