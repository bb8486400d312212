/*
 * Selects the unmarshaller for column listings, row data and table listings, based on a transform
 * rule read from the metadata. For column and table listings, a null or empty rule falls back to
 * the superclass's default. Otherwise the rule is upper-cased and compared with one fixed key, and
 * any other rule throws RuntimeException. Row data first branches on the read API's accept type.
 * XML is decoded without consulting any rule. JSON falls back to JsonDataUnmarshaller when no rule
 * is set, or applies the one recognised rule. Any other accept type raises a not-supported
 * exception.
 */
package com.ralrerix.eloqua.cloud.Eloqua;

import com.google.common.base.Strings;
import com.ralrerix.eloqua.cloud.core.CLDriver;
import com.ralrerix.eloqua.cloud.core.ICLConnectionContext;
import com.ralrerix.eloqua.cloud.core.config.mdef.ITableMetadataFactory;
import com.ralrerix.eloqua.cloud.core.config.mdef.MSkeletonColumnMetadata;
import com.ralrerix.eloqua.cloud.core.config.mdef.MSkeletonTableMetadataTemplate;
import com.ralrerix.eloqua.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.eloqua.cloud.core.config.mdef.MetadataDefinition;
import com.ralrerix.eloqua.cloud.core.data.CLMarshallerFactory;
import com.ralrerix.eloqua.cloud.core.data.ICLDataUnmarshaller;
import com.ralrerix.eloqua.cloud.core.data.json.JsonDataUnmarshaller;
import com.ralrerix.eloqua.cloud.core.data.xml.XMLDataUnmarshaller;
import com.ralrerix.eloqua.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.eloqua.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.eloqua.cloud.core.dataengine.table.ICLRow;
import com.ralrerix.eloqua.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.eloqua.support.exceptions.ErrorException;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EloquaMarshallerFactory extends CLMarshallerFactory {
    /**
     * Keys for transform rule
     */
    private static final String EXTRACT_FIELD_GROUPS  = "EXTRACTFIELDGROUPS";
    /**
     * The keys are upper case because rules are upper-cased before comparison, so a configured
     * "mapDynamicColumns" matches too.
     */
    private static final String MAP_DYNAMIC_COLUMNS   = "MAPDYNAMICCOLUMNS";
    private static final String REMOVE_TABLES_WITHOUT_COLUMNS = "REMOVETABLESWITHOUTCOLUMNS";
    
    /**
     * @param context context of external source
     */
    public EloquaMarshallerFactory(ICLConnectionContext context) {
        super(context);
    }

    @Override
    public ICLDataUnmarshaller<List<ICLColumnMetadata>> createColumnUnmarshaller(
            MSkeletonColumnMetadata metadata,
            List<ICLColumnMetadata> requestedColumns)
            throws ErrorException {
      // The column-listing rule comes from the metadata's variable access, unlike the row and
      // table rules read below.
      String transformRule = metadata.getVariableAccess().getResponseBodyTransformRule();
      if (Strings.isNullOrEmpty(transformRule)) {
          return super.createColumnUnmarshaller(metadata, requestedColumns);
      }
      switch (transformRule.toUpperCase()) {
      case EXTRACT_FIELD_GROUPS:
          // EXTRACTFIELDGROUPS is the only rule recognised for column listings.
          return new EExtractFiledGroupsTableUnmarshaller(m_context, metadata, requestedColumns);
      default:
          throw new RuntimeException("The transform rule " + transformRule + " cannot be recognized");
      }
    }
    
    @Override
    public ICLDataUnmarshaller<Iterator<ICLRow>> createRowUnmarshaller(MTableMetadata metadata,
            boolean storeRawDataToWarehouse) throws ErrorException {
        final String transformRule;
        switch (metadata.getReadApi().getAcceptType()) {
        case XML:
            // XML returns before any rule is read, so a response-body rule set on an XML table has
            // no effect.
            return new XMLDataUnmarshaller(metadata, storeRawDataToWarehouse);
        case JSON:
            // Only the RESPONSEBODY kind of transform rule is consulted here.
            transformRule = metadata.getTransformRule(MetadataDefinition.TransformRuleType.RESPONSEBODY);
            if (Strings.isNullOrEmpty(transformRule)) {
                // With no rule, the JSON body is read by the generic unmarshaller.
                return new JsonDataUnmarshaller(m_context, metadata, storeRawDataToWarehouse);
            }
            switch (transformRule.toUpperCase()) {
            case MAP_DYNAMIC_COLUMNS:
                // MAPDYNAMICCOLUMNS is the only rule recognised for JSON row data.
                return new EMapDynamicColDataUnmarshaller(m_context, metadata, storeRawDataToWarehouse);
            default:
                throw new RuntimeException("The transform rule " + transformRule + " cannot be recognized");
            }
        default:
            // The accept type's name is put into the NOT_SUPPORTED_ERR message.
            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR, metadata.getReadApi().getAcceptType().toString());
        }
    }
    
    @Override
    public ICLDataUnmarshaller<Iterator<ITableMetadataFactory>> createTableUnmarshaller(
            MSkeletonTableMetadataTemplate metadata, Set<CLIdentifier> requestedColumns) {
        // For table listings, the rule comes from the list-variable prerequisite call's response
        // settings.
        final String transformRule = metadata.getListVariablePreReqCall().getResponseBodyTransformRule();
        if (Strings.isNullOrEmpty(transformRule)) {
            return super.createTableUnmarshaller(metadata, requestedColumns);
        }
        switch (transformRule.toUpperCase()) {
        case REMOVE_TABLES_WITHOUT_COLUMNS:
            // REMOVETABLESWITHOUTCOLUMNS is the only rule recognised for table listings.
            return new ERemoveTableWithoutColumnTableUnmarshaller(metadata, requestedColumns);
        default :
            throw new RuntimeException("The transform rule " + transformRule + " cannot be recognized");
        }
    }
}
