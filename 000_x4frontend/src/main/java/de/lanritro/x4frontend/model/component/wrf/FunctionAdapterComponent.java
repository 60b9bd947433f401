/*
 * A stateless WRF step model reporting its function-adapter icons and the WRF editor; the adapter
 * itself is not held here.
 */
package de.lanritro.x4frontend.model.component.wrf;

import de.lanritro.x4frontend.model.component.ComponentModel;
import de.lanritro.x4frontend.model.component.ProcessType;
import de.lanritro.x4frontend.ui.Icons;

/**
 * A WRF step that calls a function adapter.
 */
public class FunctionAdapterComponent extends ComponentModel {

	@Override
	public Icons[] getIcons() {
		// A fresh array on each call, large icon first.
		return new Icons[] { Icons.FUNC_ADPTR_ICON_LARGE, Icons.FUNC_ADPTR_ICON_NORMAL, Icons.FUNC_ADPTR_ICON_SMALL, Icons.FUNC_ADPTR_ICON_TINY };
	}

	@Override
	public ProcessType[] getProcessTypes() {
		return new ProcessType[] { ProcessType.WRF };
	}
}
