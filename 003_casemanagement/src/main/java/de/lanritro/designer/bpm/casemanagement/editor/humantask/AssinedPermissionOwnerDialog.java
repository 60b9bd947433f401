/*
 * Provides the body of a dialog that picks one user or group as a permission owner. Two radio
 * buttons swap the list viewer's input between the user list and the group list given to the
 * constructor. A text field filters the shown entries by case-insensitive substring, re-run on
 * each change. When the dialog asks whether it may close, the first selected entry is captured,
 * and getSelection reports it afterwards.
 */
package de.lanritro.designer.bpm.casemanagement.editor.humantask;

import com.google.common.base.Strings;

import de.lanritro.designer.bpm.casemanagement.editor.humantask.provider.PermissionOwnerLabelProvider;
import de.lanritro.x4.auth.api.Group;
import de.lanritro.x4.auth.api.NamedItem;
import de.lanritro.x4.auth.api.User;
import de.lanritro.x4frontend.Messages;
import de.lanritro.x4frontend.ui.Icons;
import de.lanritro.x4frontend.ui.dialog.MayCloseDialog;
import de.lanritro.x4frontend.ui.widget.TextWithImage;

import java.util.List;
import java.util.Optional;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class AssinedPermissionOwnerDialog implements MayCloseDialog.DialogContent {

	/**
	 * Both lists are kept as passed in and are used directly as viewer input whenever the matching
	 * radio button is chosen.
	 */
	private List<User> availableUsers;
	private TextWithImage filterText;
	private ListViewer permissionOwners;
	/**
	 * Not initialized here, so getSelection returns null until mayCloseDialog has run.
	 */
	private Optional<NamedItem> selection;
	private List<Group> availableGroups;

	public AssinedPermissionOwnerDialog(List<User> availableUsers, List<Group> availableGroups) {
		this.availableUsers = availableUsers;
		this.availableGroups = availableGroups;
	}

	@Override
	public String getTitle() {
		return Messages.PermissionOwnerSelectEditor_Title;
	}

	@Override
	public void createUi(Composite container, MayCloseDialog dialog) {
		// Filter field
		Label label = new Label(container, SWT.NONE);
		label.setText(Messages.PermissionOwnerSelectEditor_FilterLabel);
		GridDataFactory.defaultsFor(label).applyTo(label);
		filterText = new TextWithImage(container);
		filterText.setIcon(Icons.FILTER_TINY.getImage());

		// Radio buttons to toggle between users / groups
		Composite radioButtons = new Composite(container, SWT.NONE);
		radioButtons.setLayout(new FillLayout());
		Button usersRadio = new Button(radioButtons, SWT.RADIO);
		usersRadio.setText(Messages.UserSelectEditor_UsersLabel);
		usersRadio.setSelection(true);
		usersRadio.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The listener refers to permissionOwners, which is created further down; this
				// works because the listener only fires after createUi has finished.
				permissionOwners.setInput(availableUsers);
			}
		});
		Button groupsRadio = new Button(radioButtons, SWT.RADIO);
		groupsRadio.setText(Messages.PermissionOwnerSelectEditor_GroupsLabel);
		groupsRadio.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				permissionOwners.setInput(availableGroups);
			}
		});

		// The list itself
		permissionOwners = new ListViewer(container, SWT.BORDER | SWT.SINGLE);
		permissionOwners.setContentProvider(ArrayContentProvider.getInstance());
		permissionOwners.setLabelProvider(new PermissionOwnerLabelProvider());
		// Users are shown first, matching the radio button that starts selected; the filter
		// applies to whichever list is current.
		permissionOwners.setInput(availableUsers);
		permissionOwners.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// An empty filter matches everything, since every string contains the empty
				// string.
				String filter = filterText.getText().toLowerCase();
				String displayName, name;
				if (element instanceof User) {
					User u = (User) element;
					displayName = u.getDisplayName();
					name = u.getUsername();
				} else { // Is a group
					Group g = (Group) element;
					displayName = g.getName();
					name = g.getName();
				}

				// For groups the name and display name are the same. Example: the group "Sales"
				// with filter text "ALE" is lowercased to "ale"; "sales" contains it, so the group
				// stays visible.
				if (!Strings.isNullOrEmpty(displayName)) {
					// Display name or name must contain filter (lowercase, at least)
					if (displayName.toLowerCase().contains(filter) || name.toLowerCase().contains(filter)) {
						return true;
					}
				} else {
					// Name must contain filter
					if (name.toLowerCase().contains(filter)) {
						return true;
					}
				}

				// Reject everything else
				return false;
			}
		});
		// refresh re-applies the filter to every element, so the list narrows on each keystroke.
		filterText.addModifyListener(e -> {
			permissionOwners.refresh();
		});
		// Grabbing both directions lets the list take up the remaining space in the container.
		GridDataFactory.defaultsFor(permissionOwners.getControl()).grab(true, true).applyTo(permissionOwners.getControl());
	}

	@Override
	public Optional<NamedItem> getSelection() {
		return selection;
	}

	@Override
	public Optional<String> mayCloseDialog() {
		// Reads the first element of the single-selection list at close time; with nothing
		// selected this yields an empty Optional. The method always returns an empty Optional, so
		// it supplies no message.
		selection = Optional.ofNullable(((IStructuredSelection) permissionOwners.getSelection()).getFirstElement()).map(NamedItem.class::cast);
		return Optional.empty();
	}

	@Override
	public Point getInitialSize() {
		// Fixed starting size of 350 by 300 pixels.
		return new Point(350, 300);
	}

}
