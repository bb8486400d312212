package com.ralrerix.shopify.cloud.Shopify;

import com.ralrerix.shopify.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.shopify.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.shopify.cloud.core.rest.datasource.CLDatasource;
import com.ralrerix.shopify.support.IWarningListener;

/**
 * Shopify data source (named in shopifyjdbc_dsi.conf): its tables are built by ShopifyTableBuilder.
 */
public class ShopifyDriver extends CLDatasource {

    @Override
    public ICLTableBuilder createTableBuilder(MTableMetadata metadata, IWarningListener warningListener) {
        // Starts with no passed-down filters.
        return new ShopifyTableBuilder(metadata, warningListener);
    }
}
