/*
 * A stateless WRF step model that reports its transaction icons and the WRF editor; whether it
 * begins or ends a transaction is not stored here.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A WRF step that begins or ends a transaction.
 */
public class TransactionComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// Freshly built on each call, large to tiny.
		return new Icons[] { Icons.TRANSACTION_COMPONENT_ICON_LARGE, Icons.TRANSACTION_COMPONENT_ICON_NORMAL, Icons.TRANSACTION_COMPONENT_ICON_SMALL, Icons.TRANSACTION_COMPONENT_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.WRF };
	}
}
