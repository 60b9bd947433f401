/*
 * Labels users and groups by their username or group name, adding the display name in parentheses
 * when it is non-empty.
 */
package de.lanritro.designer.bpm.casemanagement.editor.humantask.provider;

import com.google.common.base.Strings;

import de.lanritro.x4.auth.api.Group;
import de.lanritro.x4.auth.api.NamedItem;
import de.lanritro.x4.auth.api.User;

import org.eclipse.jface.viewers.LabelProvider;

public class PermissionOwnerLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		NamedItem permOwner = (NamedItem) element;

		String name;

		// Any element that is not a User is cast to Group, so only these two kinds may be passed
		// in.
		if (permOwner instanceof User) {
			name = ((User) element).getUsername();
		} else {
			name = ((Group) element).getName();
		}

		if (!Strings.isNullOrEmpty(permOwner.getDisplayName())) {
			return name + " (" + permOwner.getDisplayName() + ")";
		}

		return name;
	}

}
