/*
 * Orders tree elements by kind first and then by label. ViewerComparator compares categories
 * before names, so services come before variables, remainders and constants, and any other element
 * gets category 0 and sorts ahead of them all.
 */
package de.lanritro.designer.plugins.webservice.ui;

import de.lanritro.designer.plugins.webservice.jaxb.model.Constant;
import de.lanritro.designer.plugins.webservice.jaxb.model.Remainder;
import de.lanritro.designer.plugins.webservice.jaxb.model.Service;
import de.lanritro.designer.plugins.webservice.jaxb.model.Variable;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import org.eclipse.jface.viewers.ViewerComparator;

public class WebserviceTreeSorter extends ViewerComparator
{
  private static class WebserviceComparator implements Comparator<String>
  {
    @Override
    public int compare(String o1, String o2)
    {
      // At primary strength, case and accents are ignored, so "Apfel" and "äpfel" compare equal; a
      // new collator is created for every comparison.
      Collator col = Collator.getInstance(Locale.GERMAN);
      col.setStrength(Collator.PRIMARY);
      return col.compare(o1, o2);
    }
  }
  
  public WebserviceTreeSorter()
  {
    super(new WebserviceComparator());
  }
  
  public int category(Object element)
  {
    if (element instanceof Service)
    {
      return 1;
    }
    if (element instanceof Variable)
    {
      return 2;
    }
    if (element instanceof Remainder)
    {
      return 3;
    }
    if (element instanceof Constant)
    {
      return 4;
    }
    return super.category(element);
  }
}
