package com.ralrerix.hubspot.cloud.Hubspot.passdown;

import com.google.common.base.Preconditions;
import com.ralrerix.hubspot.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.hubspot.cloud.core.config.mdef.OperationType;
import com.ralrerix.hubspot.cloud.core.passdown.ICLFilterPassdownSupport;

import java.util.Set;

/**
 * Hubspot passes filters down only into the item endpoint: an equality on one of its columns.
 */
public class HubspotFilterPassdownSupport implements ICLFilterPassdownSupport {

	private final Set<Integer> m_itemEndpointColumns;

	public HubspotFilterPassdownSupport(MTableMetadata table) {

		m_itemEndpointColumns = table.getItemEndpointColumns();
	}

	@Override
	public boolean isSupported(int index, OperationType op) {
		Preconditions.checkNotNull(op);

		// Every other operator or column stays with the engine, as HubspotTableBuilder sends no
		// query parameters.
		return OperationType.EQUAL == op
				&& m_itemEndpointColumns.contains(index);
	}
}
