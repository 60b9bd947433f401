/*
 * A stateless WRF step model reporting its transfer-adapter icons and the WRF editor; no adapter
 * or direction is stored here.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A WRF step that sends or fetches data through a transfer adapter.
 */
public class TransferAdapterComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// A new array on each call, ordered from large down to tiny.
		return new Icons[] { Icons.TRANSFER_ADAPTER_COMPONENT_ICON_LARGE, Icons.TRANSFER_ADAPTER_COMPONENT_ICON_NORMAL, Icons.TRANSFER_ADAPTER_COMPONENT_ICON_SMALL, Icons.TRANSFER_ADAPTER_COMPONENT_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.WRF };
	}
}
