package com.ralrerix.eloqua.cloud.Eloqua.passdown;

import com.ralrerix.eloqua.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.eloqua.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.eloqua.cloud.core.passdown.MDefBasedFilterPassdownSupport;

/**
 * An ICLFilterPassdownSupport that uses compatibility maps for query mappings to determine whether or not a MDef column
 * supports a passed down operation.
 */
public class EloquaMDefBasedFilterPassdownSupport extends MDefBasedFilterPassdownSupport {
	public EloquaMDefBasedFilterPassdownSupport(MTableMetadata in_tableMeta) {
		super(in_tableMeta);
	}

	@Override
	protected String getCompatibilityMapKey(ICLColumnMetadata in_column) {
		// The query mapping text is the key looked up in the compatibility map, so columns with
		// the same mapping share the same supported operations.
		return in_column.getQueryMapping();
	}
}
