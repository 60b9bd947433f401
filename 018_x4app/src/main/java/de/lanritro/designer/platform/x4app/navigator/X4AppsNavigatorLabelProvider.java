/*
 * Supplies the text and icon of each navigator node by delegating to the node's own getLabel and
 * getIcon. Project nodes are recognised by type and every other element is cast to X4AppTreeItem,
 * so any third node type would throw a ClassCastException.
 */
package de.lanritro.designer.platform.x4app.navigator;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

public class X4AppsNavigatorLabelProvider extends StyledCellLabelProvider  implements ILabelProvider {

	public X4AppsNavigatorLabelProvider() {
		super(COLORS_ON_SELECTION);
	}

	@Override
	public void update(ViewerCell cell) {
		// The viewer calls update for each cell, and it reuses the ILabelProvider methods so both
		// paths give the same text and image.
		Object element = cell.getElement();
		cell.setText(getText(element));
		cell.setImage(getImage(element));
		
	}

	@Override
	public Image getImage(Object element) {
		if(isProject(element)) {
			return getCastedProjectTreeItem(element).getIcon();
		} else {
			return getCastedX4AppTreeItem(element).getIcon();
		}
	}

	@Override
	public String getText(Object element) {
		if(isProject(element)) {
			return getCastedProjectTreeItem(element).getLabel();
		} else {
			return getCastedX4AppTreeItem(element).getLabel();
		}
	}
	
	private boolean isProject(final Object element) {
		return element instanceof X4AppProjectTreeItem;
	}
	
	private X4AppProjectTreeItem getCastedProjectTreeItem(final Object element) {
		return (X4AppProjectTreeItem) element;
	}

	private X4AppTreeItem getCastedX4AppTreeItem(final Object element) {
		return (X4AppTreeItem)element;
	}
	
}
