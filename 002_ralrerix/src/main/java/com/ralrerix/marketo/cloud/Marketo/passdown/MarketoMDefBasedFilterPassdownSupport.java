/*
 * Decides, from a table's column metadata, whether an operation on a column can be passed down:
 * only EQUAL on a column marked passdownable.
 */
package com.ralrerix.marketo.cloud.Marketo.passdown;

import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.config.mdef.OperationType;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.cloud.core.passdown.ICLFilterPassdownSupport;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;

import java.util.List;

public class MarketoMDefBasedFilterPassdownSupport implements ICLFilterPassdownSupport {

	private final List<ICLColumnMetadata> m_columns;

	public MarketoMDefBasedFilterPassdownSupport(MTableMetadata table) {

		m_columns = table.getColumns();
	}

	@Override
	public boolean isSupported(int index, OperationType op) {
		// A null op fails here with NullPointerException, before the column lookup.
		Preconditions.checkNotNull(op);

		// index is a position in the table's column list. An index outside that list throws
		// IndexOutOfBoundsException rather than returning false.
		ICLColumnMetadata column = m_columns.get(index);

		return OperationType.EQUAL == op
				&& column.isPassdownable();
	}
}
