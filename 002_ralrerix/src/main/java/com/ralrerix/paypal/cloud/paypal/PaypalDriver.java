/*
 * Plugs the PayPal table builder into the generic REST data source; each builder created here
 * starts with no filters passed down.
 */
package com.ralrerix.paypal.cloud.paypal;

import com.ralrerix.paypal.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.paypal.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.paypal.cloud.core.rest.datasource.CLDatasource;
import com.ralrerix.paypal.support.IWarningListener;

public class PaypalDriver extends CLDatasource {

	@Override
	public ICLTableBuilder createTableBuilder(MTableMetadata metadata, IWarningListener warningListener) {
		 return new PaypalTableBuilder(metadata, warningListener);
	}

}
