/*
 * Jumps from the single selected node in the focused tree of the line viewer to the other end of
 * its first connection. It looks up the node's TreeItem in that side's map, takes the first Line,
 * then takes the first Connection in lineMap for that line. It then selects that connection
 * together with the opposite viewer and the connection's node on that side. Nothing happens when
 * no line viewer exists, neither tree has focus, the selection is not exactly one node, or no
 * connection is mapped.
 */
package de.lanritro.designer.esb.xsl.actions.keyactions.selection;

import de.lanritro.designer.esb.xsl.actions.BaseAction;
import de.lanritro.designer.esb.xsl.model.xml.Node;
import de.lanritro.designer.esb.xsl.ui.lineviewer.LineViewer;
import de.lanritro.designer.esb.xsl.ui.lineviewer.SearchableTreeViewer;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * Action to reveal the selected line.
 *
 */
public class RevealLine
	extends BaseAction
	implements IEditorActionDelegate
	{
	@Override
	public void run()
		{
		LineViewer lineViewer = getLineViewer();
		if (lineViewer == null)
			{
			return;
			}
		SearchableTreeViewer targetViewer = lineViewer.targetViewer;
		SearchableTreeViewer sourceViewer = lineViewer.sourceViewer;
		// The target tree is checked first, so when it has focus the source side is never looked
		// at.
		if (targetViewer.getTree().isFocusControl())
			{
			IStructuredSelection selection = (IStructuredSelection)targetViewer.getSelection();
			if (selection.size() != 1)
				{
				return;
				}
			Node node = (Node)selection.getFirstElement();
			TreeItem ti = targetViewer.find(node);
			// Both containsKey and a null check are needed because the map may hold a key with a
			// null list.
			if (lineViewer.targetMap.containsKey(ti))
				{
				List<LineViewer.Line> lines = lineViewer.targetMap.get(ti);
				if (lines != null)
					{
					// When several lines or connections exist, only the first of each is used.
					List<LineViewer.Connection> conns = lineViewer.lineMap.get(lines.get(0));
					if (conns != null && conns.size() > 0)
						{
						// The source viewer and conns.get(0).source are passed, so the opposite
						// side is revealed.
						lineViewer.setSelectedConnection(conns.get(0), lineViewer.sourceViewer, conns.get(0).source, true);
						}
					}
				}
			}
		else if (sourceViewer.getTree().isFocusControl())
			{
			IStructuredSelection selection = (IStructuredSelection)sourceViewer.getSelection();
			if (selection.size() != 1)
				{
				return;
				}
			Node node = (Node)selection.getFirstElement();
			TreeItem ti = sourceViewer.find(node);
			if (lineViewer.sourceMap.containsKey(ti))
				{
				List<LineViewer.Line> lines = lineViewer.sourceMap.get(ti);
				if (lines != null)
					{
					List<LineViewer.Connection> conns = lineViewer.lineMap.get(lines.get(0));
					if (conns != null && conns.size() > 0)
						{
						// This mirrors the target branch, passing the target viewer and the
						// connection's target node.
						lineViewer.setSelectedConnection(conns.get(0), targetViewer, conns.get(0).target, true);
						}
					}
				}
			}
		}

	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
		{
		}
	}
