/*
 * A stateless WRF step model that holds no statements itself and reports only its icons and the
 * WRF editor.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A WRF step that runs SQL statements.
 */
public class SQLStatementComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// Built anew on each call, in large, normal, small, tiny order.
		return new Icons[] { Icons.SQL_STATEMENT_COMPONENT_ICON_LARGE, Icons.SQL_STATEMENT_COMPONENT_ICON_NORMAL, Icons.SQL_STATEMENT_COMPONENT_ICON_SMALL, Icons.SQL_STATEMENT_COMPONENT_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.WRF };
	}
}
