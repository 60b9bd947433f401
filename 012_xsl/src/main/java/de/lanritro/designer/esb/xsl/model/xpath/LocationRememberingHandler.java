/*
 * Jaxen parse handler that also records every location path and function call it finishes while
 * building the expression tree. Afterwards callers can ask whether the expression contains any
 * function call or any absolute path. It starts with a fresh frame stack, and getXPathFactory
 * returns this package's XPathFactory.
 */
package de.lanritro.designer.esb.xsl.model.xpath;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jaxen.JaxenException;
import org.jaxen.JaxenHandler;
import org.jaxen.expr.FunctionCallExpr;
import org.jaxen.expr.LocationPath;

public class LocationRememberingHandler extends JaxenHandler {

    private List<LocationPath> locations = new ArrayList<LocationPath>();

    private List<FunctionCallExpr> functions = new ArrayList<FunctionCallExpr>();

    private org.jaxen.expr.XPathFactory xpathFactory;

    public LocationRememberingHandler() {
        super();
        stack = new LinkedList<>();
        xpathFactory = new XPathFactory();
    }

    /**
     * @see org.jaxen.JaxenHandler#endLocationPath()
     */
    @SuppressWarnings("unchecked")
    protected void endLocationPath() throws JaxenException {
        // The finished path is read from the top frame before the superclass call, which consumes
        // that frame.
        LocationPath path = (LocationPath) peekFrame().getFirst();
        locations.add(path);
        super.endLocationPath();
    }

    public List<LocationPath> getLocations() {
        return locations;
    }

    /**
     * @see org.jaxen.JaxenHandler#endFunction()
     */
    @SuppressWarnings("unchecked")
    public void endFunction() {
        // Same order as for location paths: the call expression is taken before the superclass
        // closes the frame.
        FunctionCallExpr function = (FunctionCallExpr) peekFrame().getFirst();
        functions.add(function);
        super.endFunction();
    }

    public boolean hasFunction() {
        return functions.size() > 0;
    }

    public org.jaxen.expr.XPathFactory getXPathFactory() {
        return xpathFactory;
    }

    public boolean hasAbsoluteLocationpath() {
        // Every finished path is recorded, including those nested in predicates or arguments, so
        // one absolute path anywhere makes this true.
        for (LocationPath path : locations) {
            if (path.isAbsolute()) {
                return true;
            }
        }
        return false;
    }

}
