/*
 * Builds an undoable edit that writes a location path into one XPath-bearing attribute of an
 * existing XSL element. The edit either replaces the attribute's value or appends the path to it
 * as a union.
 */
package de.lanritro.designer.esb.xsl.operations;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.event.NotificationBuffer;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;
import de.lanritro.designer.esb.xsl.model.xml.Attribute;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import javax.xml.namespace.QName;

/**
 * Tries to detect the correct xpath expression property and changes its value 
 * 
 */
public class ApplyXpath extends LocationPathOperation {

	public ApplyXpath(XslElement target, Node source, boolean appendXPath) {
		this(target, source, getNotificationBuffer(target), appendXPath);
	}

	private ApplyXpath(XslElement target, Node source, NotificationBuffer notification, boolean appendXPath) {
		super(target.getParent(), source, CommonMessages.CreateValueOf_MapValue, notification, target);

		// Empty when no declared attribute holds XPath; then no EditXPath is added.
		Optional<QName> attributeToChange = attributeToChange(target);
		if (attributeToChange.isPresent()) {
			if (appendXPath) {
				Attribute attribute = target.getAttribute(attributeToChange.get());
				
				// Appending joins a non-empty value and the new path into a union, e.g. "a" and
				// "b/c" give "a | b/c". A missing or empty value yields just the path.
				String xpath = Optional.ofNullable(attribute).map(Attribute::getValue).filter(s -> !s.isEmpty())
						.map(s -> s + " | " + locationPath).orElse(locationPath);

				addOperation(new EditXPath(target, attributeToChange.get(), xpath, notification));
			} else
				addOperation(new EditXPath(target, attributeToChange.get(), locationPath, notification));
		} 
	}
	
	private Optional<QName> attributeToChange(final XslElement target) {
		final Optional<QName> attributeToChange;
		
		// The reduce step folds the candidates pairwise through check. Example: for [a, match,
		// select], check(a, match) gives match, then check(match, select) gives select.
		attributeToChange = target.getInternalAtts().stream()
				.filter(a -> a.getType().containsXpath())
				.map(InternalAttribute::getName)
				.reduce(ApplyXpath::check);
		
		return attributeToChange;
	}
	
	/**
	 * Prefers select, then test, then match; when neither name is one of these, the earlier
	 * candidate is kept.
	 */
	private static QName check(QName first, QName second) {
		Set<QName> names = new HashSet<>();
		names.add(first);
		names.add(second);
		
		return Stream.of(Constants.SELECT,Constants.TEST, Constants.MATCH)
					.filter(names::contains)
					.findFirst().orElse(first);
	}
}
