package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.Location;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.CopyOf;

/**
 * creates and adds a new copy of element
 */
public class CreateCopyOf extends LocationPathOperation {

	/**
	 * create new instance using the notification buffer of the target's document
	 * 
	 * @param target 
	 * @param source 
	 * @param copyOf the copy-of element to insert; its {@link Constants#SELECT}
	 * 			attribute is set to the location path
	 */
	public CreateCopyOf(final Node target, final Node source, final Location location, final CopyOf copyOf) {
		// Uses the notification buffer of the target's document.
		this(target, source, location, getNotificationBuffer(target), copyOf);
	}

	/**
	 * create new instance with the given notification buffer
	 */
	private CreateCopyOf(final Node target, final Node source, final Location location, final NotificationBuffer notification, final CopyOf copyOf) {
		super(target, source, CommonMessages.CreateCopyOf_CopyNode, notification, copyOf);
		
		// Insertion is added before the select edit, so undo reverts the select value first and
		// removes the element last.
		addOperation(new InsertNode(target, copyOf, location, notification));

		// locationPath is computed by the superclass constructor from source.
		addOperation(new EditXPath(copyOf, Constants.SELECT, locationPath, notification));
	}
}
