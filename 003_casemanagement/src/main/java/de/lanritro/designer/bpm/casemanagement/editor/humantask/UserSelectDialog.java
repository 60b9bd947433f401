/*
 * Provides the content of a dialog that lets the user pick one user from a given list, narrowed by
 * a filter text field. createUi builds a filter field above a single-selection list viewer. Every
 * edit of the field refreshes the viewer, so the case-insensitive substring filter runs again on
 * each user. When the dialog asks whether it may close, mayCloseDialog copies the first selected
 * user into the selection field, so getSelection must be read only after that call.
 */
package de.lanritro.designer.bpm.casemanagement.editor.humantask;

import com.google.common.base.Strings;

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
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class UserSelectDialog implements MayCloseDialog.DialogContent {

	/**
	 * Used directly as the viewer input, so the list shown is exactly this list minus filtered-out
	 * entries.
	 */
	private List<User> availableUsers;
	private TextWithImage filterText;
	private ListViewer users;
	/**
	 * Stays null until mayCloseDialog runs; afterwards it is empty if nothing was selected.
	 */
	private Optional<User> selection;

	public UserSelectDialog(List<User> availableUsers) {
		this.availableUsers = availableUsers;
	}

	@Override
	public String getTitle() {
		return Messages.UserSelectEditor_Title;
	}

	@Override
	public void createUi(Composite container, MayCloseDialog dialog) {
		Label label = new Label(container, SWT.NONE);
		label.setText(Messages.UserSelectEditor_FilterLabel);
		GridDataFactory.defaultsFor(label).applyTo(label);

		filterText = new TextWithImage(container);
		filterText.setIcon(Icons.FILTER_TINY.getImage());

		label = new Label(container, SWT.NONE);
		label.setText(Messages.UserSelectEditor_UsersLabel);

		// SWT.SINGLE allows at most one selected user, matching the getFirstElement call in
		// mayCloseDialog.
		users = new ListViewer(container, SWT.SINGLE | SWT.BORDER);
		users.setContentProvider(ArrayContentProvider.getInstance());
		users.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				User user = (User) element;
				// A non-empty display name is appended in parentheses, e.g. username u1 with
				// display name Reviewer shows as "u1 (Reviewer)"; otherwise only the username is
				// shown.
				if (!Strings.isNullOrEmpty(user.getDisplayName())) {
					return user.getUsername() + " (" + user.getDisplayName() + ")";
				}

				return user.getUsername();
			}
		});

		users.setInput(availableUsers);
		users.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				User user = (User) element;

				// Read and lowercased on every call; an empty filter matches every user because
				// contains("") is true.
				String filter = filterText.getText().toLowerCase();

				// The display name is searched only when it is non-empty; e.g. filter "rev" keeps
				// "u1 (Reviewer)" through the display name although the username does not match.
				if (!Strings.isNullOrEmpty(user.getDisplayName())) {
					if (user.getDisplayName().toLowerCase().contains(filter)
							|| user.getUsername().toLowerCase().contains(filter)) {
						return true;
					}

					return false;
				}

				return user.getUsername().toLowerCase().contains(filter);
			}
		});

		// Without this refresh the viewer would not re-run the filter while the user types.
		filterText.addModifyListener(e -> {
			users.refresh();
		});
		GridDataFactory.defaultsFor(users.getControl()).grab(true, true).applyTo(users.getControl());
	}

	public Optional<User> getSelection() {
		return selection;
	}

	@Override
	public Optional<String> mayCloseDialog() {
		// getFirstElement yields null for an empty selection, which ofNullable turns into an empty
		// Optional.
		selection = Optional
				.ofNullable(((IStructuredSelection) users.getSelection()).getFirstElement())
				.map(User.class::cast);

		// An empty Optional is returned in every case, after the selection has been stored.
		return Optional.empty();
	}

	@Override
	public Point getInitialSize() {
		return new Point(350, 300);
	}

}
