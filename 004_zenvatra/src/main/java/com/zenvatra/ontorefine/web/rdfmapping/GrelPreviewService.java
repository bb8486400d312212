package com.zenvatra.ontorefine.web.rdfmapping;

import com.zenvatra.rdfmapping.definition.ValueTransformation;
import com.zenvatra.rdfmapping.mapper.EvaluationException;
import com.zenvatra.rdfmapping.mapper.ValueMappingUtil;
import com.zenvatra.rdfmapping.tabulardata.TabularDataProvider;
import com.zenvatra.rdfmapping.tabulardata.TabularDataRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Service for fetching preview data for GRel transformations
 */
@Service
public class GrelPreviewService {

    /**
     * Returns a preview for the given grel and value source
     *
     * @param tabularDataProvider the tabular data provider
     * @param previewRequest      the grel and value source as a conversion target
     * @param limit               the number of rows to preview - any number less than 1 is equivalent to returning all rows
     * @return a preview of the given transformation or error
     */
    public List<Object> getPreview(TabularDataProvider tabularDataProvider, GrelPreviewRequest previewRequest,
            int limit) {
        // A GREL transformation is built for each call from the expression in the request.
        ValueTransformation grel = new ValueTransformation();
        grel.setLanguage("grel");
        grel.setExpression(previewRequest.getGrel());
        List<Object> preview = new ArrayList<>();

        int count = 0;
        for (TabularDataRow row : tabularDataProvider.getRows()) {
            // If one row throws EvaluationException, that row becomes an {"error": message} entry
            // and the loop goes on to the next row.
            try {
                String[] values = ValueMappingUtil.convertRawMulti(row, previewRequest.getValueSource(), grel);

                // In our implementation, a GREL preview must always yield a single line, so we hereby join
                // the array elements with a comma so all multi-values appear in a single cell.
                StringBuilder sb = new StringBuilder();
                // Example: values a, b, c, d, e give "a, b, c, ...". Exactly three values give "a,
                // b, c" with no ellipsis. No values give an empty string.
                int numAdded = 0;
                for (String value : values) {
                    if (numAdded > 0) {
                        sb.append(", ");
                    }
                    // if there are more elements (if >3), we append '...' instead
                    if (numAdded == 3) {
                        sb.append("...");
                        break;
                    }
                    sb.append(value);
                    numAdded++;
                }
                preview.add(sb.toString());

            } catch (EvaluationException e) {
                preview.add(Collections.singletonMap("error", e.getMessage()));
            }

            // limit the number of previews if required
            count++;
            // Error rows count toward the limit too. A limit of 0 or less previews every row.
            if (limit > 0 && count == limit) {
                break;
            }
        }

        return preview;
    }
}
