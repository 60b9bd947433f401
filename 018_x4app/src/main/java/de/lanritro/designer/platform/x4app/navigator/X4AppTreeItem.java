/*
 * The top-level navigator node for one app, holding the X4App for the actions and its project
 * nodes as children.
 */
package de.lanritro.designer.platform.x4app.navigator;

import de.lanritro.designer.platform.x4app.img.Icons;
import de.lanritro.x4.server.shared.x4app.X4App;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.swt.graphics.Image;

public class X4AppTreeItem extends TreeNode {

	private final X4App x4app;
	/**
	 * Kept as a list because TreeNode stores its children as an array; add appends here and then
	 * replaces that whole array each time.
	 */
	private List<TreeNode> children;

	public X4AppTreeItem(X4App x4app, Object value) {
		super(value);
		this.x4app = x4app;
		this.children = new ArrayList<>();
	}

	public void add(final TreeNode item) {
		item.setParent(this);
		this.children.add(item);
		super.setChildren(children.toArray(new TreeNode[0]));
	}
	
	public Image getIcon() {
		return Icons.X4_APP.getImage();
	}

	public String getLabel() {
		return x4app.getName();
	}

	public X4App getX4app() {
		return x4app;
	}

}
