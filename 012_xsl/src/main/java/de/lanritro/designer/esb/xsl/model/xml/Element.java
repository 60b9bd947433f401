/*
 * Models an XML element as an editable tree node that can be read from and written back to a StAX
 * event stream. Each element holds attributes, child nodes and internal attribute definitions. A
 * context may rebuild the attribute and child lists; this happens at once after a mutation, or
 * lazily in the getters when a pending flag from the superclass is set. Each append, insert or
 * remove sets the parent, changes the list, then rebuilds this element and, for a non-virtual XSLT
 * element, also its logical parent, and fires a structure notification. The static parse method
 * builds the tree, choosing an XSLT model class for each known XSL instruction name, and write
 * emits it again; virtual elements are not written.
 */
package de.lanritro.designer.esb.xsl.model.xml;

import de.lanritro.common.lang.CommonMessages;
import de.lanritro.designer.esb.xsl.common.MissingNamespaceException;
import de.lanritro.designer.esb.xsl.model.Constants;
import de.lanritro.designer.esb.xsl.model.InternalAttribute;
import de.lanritro.designer.esb.xsl.model.ViewAs;
import de.lanritro.designer.esb.xsl.model.xslt.AnalyzeString;
import de.lanritro.designer.esb.xsl.model.xslt.ApplyImports;
import de.lanritro.designer.esb.xsl.model.xslt.ApplyTemplates;
import de.lanritro.designer.esb.xsl.model.xslt.AttributeSet;
import de.lanritro.designer.esb.xsl.model.xslt.CallTemplate;
import de.lanritro.designer.esb.xsl.model.xslt.CharacterMap;
import de.lanritro.designer.esb.xsl.model.xslt.Choose;
import de.lanritro.designer.esb.xsl.model.xslt.Copy;
import de.lanritro.designer.esb.xsl.model.xslt.CopyOf;
import de.lanritro.designer.esb.xsl.model.xslt.DecimalFormat;
import de.lanritro.designer.esb.xsl.model.xslt.Fallback;
import de.lanritro.designer.esb.xsl.model.xslt.ForEach;
import de.lanritro.designer.esb.xsl.model.xslt.ForEachGroup;
import de.lanritro.designer.esb.xsl.model.xslt.Function;
import de.lanritro.designer.esb.xsl.model.xslt.If;
import de.lanritro.designer.esb.xsl.model.xslt.Import;
import de.lanritro.designer.esb.xsl.model.xslt.ImportSchema;
import de.lanritro.designer.esb.xsl.model.xslt.Include;
import de.lanritro.designer.esb.xsl.model.xslt.Key;
import de.lanritro.designer.esb.xsl.model.xslt.MatchingSubstring;
import de.lanritro.designer.esb.xsl.model.xslt.Message;
import de.lanritro.designer.esb.xsl.model.xslt.NamespaceAlias;
import de.lanritro.designer.esb.xsl.model.xslt.NextMatch;
import de.lanritro.designer.esb.xsl.model.xslt.NonMatchingSubstring;
import de.lanritro.designer.esb.xsl.model.xslt.Otherwise;
import de.lanritro.designer.esb.xsl.model.xslt.Output;
import de.lanritro.designer.esb.xsl.model.xslt.OutputCharacter;
import de.lanritro.designer.esb.xsl.model.xslt.Param;
import de.lanritro.designer.esb.xsl.model.xslt.PerformSort;
import de.lanritro.designer.esb.xsl.model.xslt.PreserveSpace;
import de.lanritro.designer.esb.xsl.model.xslt.ResultDocument;
import de.lanritro.designer.esb.xsl.model.xslt.Sequence;
import de.lanritro.designer.esb.xsl.model.xslt.Sort;
import de.lanritro.designer.esb.xsl.model.xslt.StripSpace;
import de.lanritro.designer.esb.xsl.model.xslt.Stylesheet;
import de.lanritro.designer.esb.xsl.model.xslt.Template;
import de.lanritro.designer.esb.xsl.model.xslt.Transform;
import de.lanritro.designer.esb.xsl.model.xslt.ValueOf;
import de.lanritro.designer.esb.xsl.model.xslt.Variable;
import de.lanritro.designer.esb.xsl.model.xslt.When;
import de.lanritro.designer.esb.xsl.model.xslt.WithParam;
import de.lanritro.designer.esb.xsl.model.xslt.XslElement;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * A virtual element is skipped by write, and a parent with no context drops it from its lists; a
 * recursive element keeps no children and skips the context's child rebuild.
 */
public class Element extends NamedNode {
   private boolean isVirtual, isRecursive;
   /**
    * Order here is output order: write checks for duplicates through an insertion-ordered map and
    * emits attributes in this order.
    */
   protected List<Attribute> attributes = new ArrayList<Attribute>();
   /**
    * xsl:attribute instruction children are kept ahead of the first element child by appendChild;
    * every other child goes at the end.
    */
   protected List<Node> children = new ArrayList<Node>();
   /**
    * isInternalAttribute checks this list by name only; this class never fills it, and
    * initInternalAttributes is the hook that runs after parsing and after an internal attribute is
    * added.
    */
   protected List<InternalAttribute> internalAtts = new ArrayList<InternalAttribute>();

   public Element(QName name, Iterator<?> namespaces) {
      super(name, namespaces);
   }

   public Element(QName name) {
      super(name);
   }

   public Element(QName name, boolean isVirtual) {
      this(name);
      this.isVirtual = isVirtual;
   }

   /**
    * The parent is set last, after both flags, so setParent already sees the final virtual and
    * recursive state.
    */
   public Element(QName name, Node parent, boolean isVirtual, boolean isRecursive) {
      this(name, isVirtual);
      this.isRecursive = isRecursive;
      setParent(parent);
   }

   /**
    * The rebuild runs at most once per pending flag. The view wraps whatever list object the field
    * holds now; rebuildChildren may replace that object, so a view taken earlier may stop tracking
    * later changes.
    */
   public List<Node> getChildren() {
      if (rebuildChildren) {
         rebuildChildren();
         rebuildChildren = false;
      }
      return Collections.unmodifiableList(children);
   }

   public boolean isVirtual() {
      return isVirtual;
   }

   /**
    * Turning virtual off also turns recursion off, which rebuilds the children through
    * setRecursive; a non-virtual element therefore never stays recursive through this setter.
    */
   public void setVirtual(boolean isVirtual) {
      this.isVirtual = isVirtual;
      if (!isVirtual && this.isRecursive)
         setRecursive(false);
   }

   public boolean isRecursive() {
      return isRecursive;
   }

   /**
    * Turning recursion on drops all children at once, and rebuildChildren then leaves the list
    * empty. Turning it off rebuilds the children here and in the logical parent through
    * rebuildAllChildren.
    */
   public void setRecursive(boolean isRecursive) {
      this.isRecursive = isRecursive;
      if (this.isRecursive)
         children.clear();
      else
         rebuildAllChildren(this);
   }

   /**
    * The parent is set before the add. The internal-attributes hook runs only when the new
    * attribute is internal, and the attribute lists are rebuilt afterward so the context and the
    * logical parent see the addition.
    */
   public void appendAttribute(Attribute attribute) {
      attribute.setParent(this);
      attributes.add(attribute);
      if (attribute.isInternal())
         initInternalAttributes();
      rebuildAllAttributes();
   }

   /**
    * A virtual sibling is swapped for the first stored attribute with the same name. If there is
    * none, the lookup returns null, indexOf gives -1 and a RuntimeException follows. New
    * attributes go at the sibling's index, so [a, b, c] with insertBefore(b, x) becomes [a, x, b,
    * c].
    */
   public void insertBefore(Attribute sibling, Attribute newAttr) {
      Attribute sblg = sibling;
      if (sblg.isVirtual())
         sblg = (Attribute) findCurrent(sblg, attributes);
      if (attributes.indexOf(sblg) == -1)
         throw new RuntimeException(CommonMessages.Element_NoSuchAttribute + sblg);
      newAttr.setParent(this);
      attributes.add(attributes.indexOf(sblg), newAttr);
      if (newAttr.isInternal())
         initInternalAttributes();
      rebuildAllAttributes();
   }

   /**
    * The parent is cleared and a rebuild runs even if the attribute was not in the list.
    */
   public void removeAttribute(Attribute attribute) {
      attributes.remove(attribute);
      attribute.setParent(null);
      rebuildAllAttributes();
   }

   /**
    * First match by QName equality, which compares namespace URI and local part and ignores the
    * prefix. This reads the raw list, so a pending rebuild is not applied; null when no attribute
    * matches.
    */
   public Attribute getAttribute(QName attributeName) {
      for (Attribute attribute : attributes) {
         if (attributeName.equals(attribute.getName()))
            return attribute;
      }
      return null;
   }

   public void removeAttribute(QName attName) {
      Attribute attribute = getAttribute(attName);
      if (attribute != null)
         removeAttribute(attribute);
   }

   /**
    * The new attribute goes at the old one's index before the old one is removed, which keeps its
    * position. If oldAttr is absent, indexOf gives -1 and add throws IndexOutOfBoundsException.
    * Unlike insertBefore, this neither sets the new attribute's parent nor triggers a rebuild.
    */
   public void replaceAttribute(Attribute oldAttr, Attribute newAttr) {
      attributes.add(attributes.indexOf(oldAttr), newAttr);
      attributes.remove(oldAttr);
   }

   /**
    * Same lazy one-time rebuild as getChildren, applied to attributes.
    */
   public List<Attribute> getAttributes() {
      if (rebuildAttributes) {
         rebuildAttributes();
         rebuildAttributes = false;
      }
      return Collections.unmodifiableList(attributes);
   }

   /**
    * Empty here. parse calls it once all start-tag attributes are in place, and appendAttribute
    * and insertBefore call it whenever an internal attribute is added.
    */
   protected void initInternalAttributes() {
   }

   /**
    * Attributes and namespace declarations are stored separately and must never arrive here. An
    * xsl:attribute instruction is placed at firstElement(), ahead of any content element. For
    * example, children [E] with E a literal element give index 0, so the new child comes before E.
    * With no element child, the index equals the size and the add goes at the end.
    */
   public void appendChild(Node newChild) {
      assert !(newChild instanceof Namespace);
      assert !(newChild instanceof Attribute);
      newChild.setParent(this);
      if (newChild instanceof de.lanritro.designer.esb.xsl.model.xslt.Attribute)
         children.add(firstElement(), newChild);
      else
         children.add(newChild);
      rebuildAllChildren(newChild);

   }

   /**
    * Returns the index of the first child that isElement accepts, or children.size() when none
    * does.
    */
   private int firstElement() {
      int i = 0;
      while (i < children.size() && !isElement(children.get(i))) {
         i++;
      }
      return i;
   }

   /**
    * A non-XSLT Element always counts. An XSLT element counts only when it is an instance of the
    * xsl:element model class, so other XSL instructions are passed over as though they were not
    * elements.
    */
   private boolean isElement(Node node) {
      boolean isElement = false;
      if (node instanceof Element) {
         if (((Element) node).isXSLT())
            isElement = (node instanceof de.lanritro.designer.esb.xsl.model.xslt.Element);
         else
            isElement = true;
      }
      return isElement;
   }

   /**
    * Same virtual-sibling lookup and missing-sibling exception as the attribute version. Here the
    * new child always goes directly before the sibling, even when it is an xsl:attribute
    * instruction.
    */
   public void insertBefore(Node sibling, Node newChild) {
      Node sblg = sibling;
      assert !(newChild instanceof Namespace);
      assert !(newChild instanceof Attribute);
      if (sblg.isVirtual())
         sblg = (Node) findCurrent(sblg, children);
      if (children.indexOf(sblg) == -1)
         throw new RuntimeException(CommonMessages.Element_NoSuchChild + sblg);
      newChild.setParent(this);
      children.add(children.indexOf(sblg), newChild);
      rebuildAllChildren(newChild);
   }

   /**
    * Matches by name alone and takes the first hit in list order, which may be the sibling itself;
    * returns null if no node has that name.
    */
   private Node findCurrent(Node sibling, List<? extends Node> nodelist) {
      for (Node node : nodelist) {
         if (sibling.getName().equals(node.getName()))
            return node;
      }
      return null;
   }

   /**
    * The parent and context are cleared before removal, so the removed node no longer refers to
    * this tree. The node is passed to the rebuild so that removing an xsl:attribute child also
    * rebuilds the attributes.
    */
   public void removeChild(Node node) {
      node.setParent(null);
      node.setContext(null);
      children.remove(node);
      rebuildAllChildren(node);
   }

   /**
    * Same insert-then-remove pattern as replaceAttribute, with the same -1 index failure. No
    * parent is set on the new child and no rebuild follows.
    */
   public void replaceChild(Node oldChild, Node newChild) {
      children.add(children.indexOf(oldChild), newChild);
      children.remove(oldChild);
   }

   /**
    * With a context, the list is replaced by whatever getAllChildren returns for the current list
    * and the typed flag; a recursive element keeps its list unchanged. Without a context,
    * nullifyContext strips virtual nodes and detaches the rest.
    */
   @Override
   protected void rebuildChildren() {
      if (context != null) {
         if (!isRecursive)
            children = context.getAllChildren(this, children, isTyped());
      } else
         nullifyContext();
   }

   /**
    * Same rule as rebuildChildren, but recursion is not consulted: attributes are rebuilt even on
    * a recursive element.
    */
   @Override
   protected void rebuildAttributes() {
      if (context != null)
         attributes = context.getAllAttributes(this, attributes, isTyped());
      else
         nullifyContext();
   }

   /**
    * Order: this element first, then its logical parent, which is looked up only for a non-virtual
    * XSLT element, then a structure-changed event when an owner document exists. When the changed
    * node is an xsl:attribute instruction, the attribute lists are rebuilt too.
    */
   private void rebuildAllChildren(Node node) {
      rebuildChildren();
      if (!isVirtual && isXSLT()) {
         Element logicalParent = ViewAs.logicalParent(this);
         if (logicalParent != null) {
            logicalParent.rebuildChildren();
            if (getOwnerDocument() != null)
               getOwnerDocument().notification.fireStructureChanged(logicalParent);
         }
      }
      if (node instanceof de.lanritro.designer.esb.xsl.model.xslt.Attribute)
         rebuildAllAttributes();
   }

   /**
    * Mirrors rebuildAllChildren for attributes, with the same virtual and XSLT conditions and the
    * same notification.
    */
   private void rebuildAllAttributes() {
      rebuildAttributes();
      if (!isVirtual && isXSLT()) {
         Element logicalParent = ViewAs.logicalParent(this);
         if (logicalParent != null) {
            logicalParent.rebuildAttributes();
            if (getOwnerDocument() != null)
               getOwnerDocument().notification.fireStructureChanged(logicalParent);
         }
      }
   }

   /**
    * Compares the name's namespace URI with the XSLT namespace. A QName never has a null URI, so
    * equals is never called on null here.
    */
   public boolean isXSLT() {
      return getName().getNamespaceURI().equals("http://www.w3.org/1999/XSL/Transform");
   }

   public boolean isInternalAttribute(Attribute attr) {
      for (InternalAttribute attribute : internalAtts) {
         if (attribute.getName().equals(attr.getName()))
            return true;
      }
      return false;
   }

   /**
    * Iterator.remove drops virtual nodes in the same pass without a
    * ConcurrentModificationException. Non-virtual nodes stay but lose their context.
    */
   private void nullifyContext() {
      for (Iterator<Attribute> itr = attributes.iterator(); itr.hasNext();) {
         Node child = itr.next();
         if (child.isVirtual())
            itr.remove();
         else
            child.setContext(null);
      }
      for (Iterator<Node> itr = children.iterator(); itr.hasNext();) {
         Node child = itr.next();
         if (child.isVirtual())
            itr.remove();
         else
            child.setContext(null);
      }
   }

   /**
    * A recursive-descent reader. Each call consumes events up to and including the end tag that
    * closes parent, or stops before the end of the document. It peeks before consuming so that
    * every branch can flush pending unknown events first. Unhandled event kinds are gathered in
    * unknownEvents and given to flushUnknown before the next recognized event; its return value
    * replaces the list.
    */
   @SuppressWarnings("unchecked")
   public static void parse(XMLEventReader reader, Node parent) throws XMLStreamException {
      List<XMLEvent> unknownEvents = new ArrayList<XMLEvent>();
      while (reader.hasNext()) {
         XMLEvent nextEvent = reader.peek();
         if (nextEvent.isStartElement()) {
            unknownEvents = flushUnknown(parent, unknownEvents);
            Element child;
            StartElement se = reader.nextEvent().asStartElement();
            QName name = se.getName();
            // Any name not listed falls through to a plain Element; xsl:stylesheet and
            // xsl:transform both produce a Stylesheet here.
            if (name.equals(Constants.XSL_ANALYZE_STRING))
               child = new AnalyzeString(se.getNamespaces());
            else if (name.equals(Constants.XSL_APPLY_IMPORTS))
               child = new ApplyImports(se.getNamespaces());
            else if (name.equals(Constants.XSL_APPLY_TEMPLATES))
               child = new ApplyTemplates(se.getNamespaces());
            else if (name.equals(Constants.XSL_ATTRIBUTE))
               child = new de.lanritro.designer.esb.xsl.model.xslt.Attribute(se.getNamespaces());
            else if (name.equals(Constants.XSL_ATTRIBUTE_SET))
               child = new AttributeSet(se.getNamespaces());
            else if (name.equals(Constants.XSL_CALL_TEMPLATE))
               child = new CallTemplate(se.getNamespaces());
            else if (name.equals(Constants.XSL_CHARACTER_MAP))
               child = new CharacterMap(se.getNamespaces());
            else if (name.equals(Constants.XSL_CHARACTER_MAP))
               child = new CharacterMap(se.getNamespaces());
            else if (name.equals(Constants.XSL_CHOOSE))
               child = new Choose(se.getNamespaces());
            else if (name.equals(Constants.XSL_COMMENT))
               child = new de.lanritro.designer.esb.xsl.model.xslt.Comment(se.getNamespaces());
            else if (name.equals(Constants.XSL_COPY))
               child = new Copy(se.getNamespaces());
            else if (name.equals(Constants.XSL_COPYOF))
               child = new CopyOf(se.getNamespaces());
            else if (name.equals(Constants.XSL_DECIMAL_FORMAT))
               child = new DecimalFormat(se.getNamespaces());
            else if (name.equals(Constants.XSL_DOCUMENT))
               child = new de.lanritro.designer.esb.xsl.model.xslt.Document(se.getNamespaces());
            else if (name.equals(Constants.XSL_ELEMENT))
               child = new de.lanritro.designer.esb.xsl.model.xslt.Element(se.getNamespaces());
            else if (name.equals(Constants.XSL_FALLBACK))
               child = new Fallback(se.getNamespaces());
            else if (name.equals(Constants.XSL_FOR_EACH))
               child = new ForEach(se.getNamespaces());
            else if (name.equals(Constants.XSL_FOR_EACH_GROUP))
               child = new ForEachGroup(se.getNamespaces());
            else if (name.equals(Constants.XSL_FUNCTION))
               child = new Function(se.getNamespaces());
            else if (name.equals(Constants.XSL_IF))
               child = new If(se.getNamespaces());
            else if (name.equals(Constants.XSL_IMPORT))
               child = new Import(se.getNamespaces());
            else if (name.equals(Constants.XSL_IMPORT_SCHEMA))
               child = new ImportSchema(se.getNamespaces());
            else if (name.equals(Constants.XSL_INCLUDE))
               child = new Include(se.getNamespaces());
            else if (name.equals(Constants.XSL_KEY))
               child = new Key(se.getNamespaces());
            else if (name.equals(Constants.XSL_MATCHING_SUBSTRING))
               child = new MatchingSubstring(se.getNamespaces());
            else if (name.equals(Constants.XSL_MESSAGE))
               child = new Message(se.getNamespaces());
            else if (name.equals(Constants.XSL_NAMESPACE))
               child = new de.lanritro.designer.esb.xsl.model.xslt.Namespace(se.getNamespaces());
            else if (name.equals(Constants.XSL_NAMESPACE_ALIAS))
               child = new NamespaceAlias(se.getNamespaces());
            else if (name.equals(Constants.XSL_NEXT_MATCH))
               child = new NextMatch(se.getNamespaces());
            else if (name.equals(Constants.XSL_NON_MATCHING_SUBSTRING))
               child = new NonMatchingSubstring(se.getNamespaces());
            else if (name.equals(Constants.XSL_NUMBER))
               child = new de.lanritro.designer.esb.xsl.model.xslt.Number(se.getNamespaces());
            else if (name.equals(Constants.XSL_OTHERWISE))
               child = new Otherwise(se.getNamespaces());
            else if (name.equals(Constants.XSL_OUTPUT))
               child = new Output(se.getNamespaces());
            else if (name.equals(Constants.XSL_OUTPUT_CHARACTER))
               child = new OutputCharacter(se.getNamespaces());
            else if (name.equals(Constants.XSL_PARAM))
               child = new Param(se.getNamespaces());
            else if (name.equals(Constants.XSL_PERFORM_SORT))
               child = new PerformSort(se.getNamespaces());
            else if (name.equals(Constants.XSL_PRESERVE_SPACE))
               child = new PreserveSpace(se.getNamespaces());
            else if (name.equals(Constants.XSL_PROCESSING_INSTRUCTION))
               child = new de.lanritro.designer.esb.xsl.model.xslt.ProcessingInstruction(se.getNamespaces());
            else if (name.equals(Constants.XSL_RESULT_DOCUMENT))
               child = new ResultDocument(se.getNamespaces());
            else if (name.equals(Constants.XSL_SEQUENCE))
               child = new Sequence(se.getNamespaces());
            else if (name.equals(Constants.XSL_SORT))
               child = new Sort(se.getNamespaces());
            else if (name.equals(Constants.XSL_STRIP_SPACE))
               child = new StripSpace(se.getNamespaces());
            else if (name.equals(Constants.XSL_STYLESHEET) || name.equals(Constants.XSL_TRANSFORM))
               child = new Stylesheet(se.getNamespaces());
            else if (name.equals(Constants.XSL_TEMPLATE))
               child = new Template(se.getNamespaces());
            else if (name.equals(Constants.XSL_TEXT))
               child = new de.lanritro.designer.esb.xsl.model.xslt.Text(se.getNamespaces());
            else if (name.equals(Constants.XSL_TRANSFORM))
               child = new Transform(se.getNamespaces());
            else if (name.equals(Constants.XSL_VALUE_OF))
               child = new ValueOf(se.getNamespaces());
            else if (name.equals(Constants.XSL_VARIABLE))
               child = new Variable(se.getNamespaces());
            else if (name.equals(Constants.XSL_WHEN))
               child = new When(se.getNamespaces());
            else if (name.equals(Constants.XSL_WITH_PARAM))
               child = new WithParam(se.getNamespaces());
            else
               child = new Element(name, se.getNamespaces());
            // Attributes come from the start tag before the internal-attributes hook runs, so the
            // hook sees them all.
            appendAttributes(child, se.getAttributes());
            child.initInternalAttributes();
            // The child's whole subtree is parsed before the child is attached, so the rebuilds in
            // appendChild run on a complete node.
            parse(reader, child);
            parent.appendChild(child);
         } else if (nextEvent instanceof javax.xml.stream.events.Comment) {
            unknownEvents = flushUnknown(parent, unknownEvents);
            javax.xml.stream.events.Comment comment = (javax.xml.stream.events.Comment) reader.nextEvent();
            parent.appendChild(new de.lanritro.designer.esb.xsl.model.xml.Comment(comment.getText()));
         } else if (nextEvent instanceof javax.xml.stream.events.ProcessingInstruction) {
            unknownEvents = flushUnknown(parent, unknownEvents);
            javax.xml.stream.events.ProcessingInstruction pi = (javax.xml.stream.events.ProcessingInstruction) reader.nextEvent();
            parent.appendChild(new de.lanritro.designer.esb.xsl.model.xml.ProcessingInstruction(pi.getTarget(), pi.getData()));
         } else if (nextEvent.isEndElement()) {
            unknownEvents = flushUnknown(parent, unknownEvents);
            // The end tag must close parent; this holds only when assertions are on.
            assert (parent.getName().equals(nextEvent.asEndElement().getName()));
            reader.nextEvent();
            return;
         } else if (nextEvent.isEndDocument()) {
            // Returns without consuming the end-document event, so an enclosing call that peeks
            // again also stops here.
            flushUnknown(parent, unknownEvents);
            return;
         } else if (nextEvent.isCharacters()) {
            unknownEvents = flushUnknown(parent, unknownEvents);
            Characters characters = reader.nextEvent().asCharacters();
            // The whitespace, ignorable-whitespace and CDATA flags are kept with the text so the
            // node can reflect how the content appeared in the input.
            parent.appendChild(new de.lanritro.designer.esb.xsl.model.xml.Text(characters.getData(), characters.isWhiteSpace(), characters.isIgnorableWhiteSpace(), characters
                  .isCData()));
         } else
            unknownEvents.add(reader.nextEvent());
      }
   }

   /**
    * A virtual element writes nothing, and neither does its subtree. For a namespaced name, the
    * prefix comes from the namespace declared for that URI (getNamespace), not from the QName, and
    * MissingNamespaceException is thrown if none is found. Attributes and children are read from
    * the fields, so a pending lazy rebuild is not applied first.
    */
   @Override
   public void write(XMLEventWriter writer) throws XMLStreamException {

      if (isVirtual)
         return;
      if (getName().getNamespaceURI().length() > 0) {

         Namespace ns = getNamespace(getName().getNamespaceURI());
         if (ns == null)
            throw new MissingNamespaceException(this);

         writer.add(FACTORY.createStartElement(ns.getPrefix(), ns.getUri(), getName().getLocalPart(), null, namespaces()));
      } else {
         writer.add(FACTORY.createStartElement(getName(), null, namespaces()));
      }

      for (Iterator<Attribute> ia = attributes(); ia.hasNext();) {
         ia.next().write(writer);
      }

      for (Node child : children) {
         child.write(writer);
      }
      writer.add(FACTORY.createEndElement(getName(), namespaces()));
   }

   /**
    * Two declarations with the same prefix, for example two with prefix x, raise an
    * XMLStreamException naming the prefix and element. A HashMap holds the result, so the
    * declarations are not emitted in declaration order.
    */
   private Iterator<javax.xml.stream.events.Namespace> namespaces() throws XMLStreamException {
      HashMap<String, javax.xml.stream.events.Namespace> streamNS = new HashMap<String, javax.xml.stream.events.Namespace>(namespaces.size());
      for (Namespace ns : namespaces) {
         if (streamNS.containsKey(ns.getPrefix()))
            throw new XMLStreamException(MessageFormat.format(CommonMessages.Element_DuplicateNamespace, ns.getPrefix(), getName().getLocalPart()));
         streamNS.put(ns.getPrefix(), FACTORY.createNamespace(ns.getPrefix(), ns.getUri()));
      }
      return streamNS.values().iterator();
   }

   /**
    * Keeps the order of the attributes list through a LinkedHashMap and fails on a second
    * attribute with an equal QName.
    */
   private Iterator<Attribute> attributes() throws XMLStreamException {
      Map<QName, Attribute> streamNS = new LinkedHashMap<QName, Attribute>(attributes.size());
      for (Attribute attr : attributes) {
         if (streamNS.containsKey(attr.getName()))
            throw new XMLStreamException(MessageFormat.format(CommonMessages.Element_DuplicateAttribute, attr.getName().getLocalPart(), getName().getLocalPart()));
         streamNS.put(attr.getName(), attr);
      }
      return streamNS.values().iterator();
   }

   /**
    * On xsl:output-character, where the local name is compared without regard to case, every
    * attribute becomes a CharacterMapAttribute; everywhere else a plain Attribute is made. Each
    * append goes through appendAttribute, so the attributes are rebuilt once per attribute.
    */
   private static void appendAttributes(Element e, Iterator<?> attributes) {
      while (attributes.hasNext()) {
         javax.xml.stream.events.Attribute att = (javax.xml.stream.events.Attribute) attributes.next();
         if ("http://www.w3.org/1999/XSL/Transform".equals(e.getName().getNamespaceURI()) && e.getName().getLocalPart().equalsIgnoreCase("output-character"))
            e.appendAttribute(new CharacterMapAttribute(att.getName(), att.getValue()));
         else
            e.appendAttribute(new Attribute(att.getName(), att.getValue()));
      }
   }

   @Override
   public String toString() {
      // Suffixes are " *V" for virtual and "R" for recursive, so an element with both gives "...
      // *VR" and a recursive-only one gives "...R".
      return super.toString() + (isVirtual ? " *V" : "") + (isRecursive ? "R" : "");
   }

   /**
    * Deep copy through reflection: an XSL element is made with its public (Iterator) constructor,
    * any other element with a public (QName, Iterator) one, and any failure is rethrown as
    * RuntimeException. The getters run any pending rebuild before copying.
    */
   @Override
   public Node copy() {
      try {
         // The copy starts with both flags false and no parent, because neither constructor sets
         // them and they are not copied.
         Element elm = this instanceof XslElement ? getClass().getConstructor(Iterator.class).newInstance(EMPTY_ITERATOR)
               : getClass().getConstructor(QName.class, Iterator.class).newInstance(getName(), EMPTY_ITERATOR);
         for (Namespace ns : getNamespaces())
            elm.appendNamespace((Namespace) ns.copy());
         for (Attribute at : getAttributes())
            elm.appendAttribute((Attribute) at.copy());
         // Children are added through appendChild, so any xsl:attribute children are placed ahead
         // of the first element child again in the copy.
         for (Node n : getChildren())
            elm.appendChild(n.copy());
         return elm;
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * An empty prefix gives just the local part. Each internal attribute's face is added after a
    * space, in list order; for example prefix xsl, local part value-of and one internal attribute
    * with face F give "xsl:value-of F". This reads the raw list, so a pending attribute rebuild is
    * not applied.
    */
   public String getFullFace() {
      String prefix = getName().getPrefix();
      String localPart = getName().getLocalPart();
      String fullFace = !prefix.isEmpty() ? prefix + ":" + localPart : localPart;
      for (Attribute attr : this.attributes) {
         if (attr.isInternal()) {
            fullFace += " " + attr.getFullFace();
         }
      }
      return fullFace;
   }
}
