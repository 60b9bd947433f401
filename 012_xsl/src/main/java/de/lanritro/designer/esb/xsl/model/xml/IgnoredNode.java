/*
 * Holds a run of raw StAX events as a single leaf node and replays them, in their stored order,
 * when the tree is written out.
 */
package de.lanritro.designer.esb.xsl.model.xml;

import de.lanritro.common.lang.CommonMessages;

import java.util.Arrays;
import java.util.List;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * A container for all nodes ignored by the current stylesheet context.
 */
public class IgnoredNode extends Node implements LeafNode {

    /**
     * Zero-length array only tells toArray the element type.
     */
    private static final XMLEvent[] XMLEVENT_ARRAY_TYPE = new XMLEvent[0];

    private final XMLEvent[] events;

    public IgnoredNode(List<XMLEvent> events) {
        // toArray copies into a new array, so later changes to the caller's list do not reach this
        // node.
        this.events = events.toArray(XMLEVENT_ARRAY_TYPE);
    }

    public void write(XMLEventWriter writer) throws XMLStreamException {
        for (XMLEvent event : events) {
            writer.add(event);
        }
    }

    public String toString() {
        return CommonMessages.IgnoredNode_IgnoredNode + events;
    }

    @Override
    public Node copy() {
        // The constructor copies again, so the copy gets its own array, though it shares the same
        // event objects.
        return new IgnoredNode(Arrays.asList(events));
    }
}
