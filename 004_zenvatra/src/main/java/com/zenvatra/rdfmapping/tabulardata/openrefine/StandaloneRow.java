/*
 * Row built from raw values that also stores the bounds of its record; getRecord builds a new
 * Record from recordFrom, recordTo and recordIndex on each call.
 */
package com.zenvatra.rdfmapping.tabulardata.openrefine;

import com.google.refine.model.Cell;
import com.google.refine.model.Record;
import com.google.refine.model.Row;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

public class StandaloneRow extends Row
{
    private final int recordFrom;
    private final int recordTo;
    private final int recordIndex;

    public StandaloneRow(List<Object> values, int recordFrom, int recordTo, int recordIndex)
    {
        super(mapValues(values), false, false);
        this.recordFrom = recordFrom;
        this.recordTo = recordTo;
        this.recordIndex = recordIndex;
    }

    Record getRecord() {
        return new Record(recordFrom, recordTo, recordIndex);
    }

    private static List<Cell> mapValues(List<Object> values) {
        // Each value must be Serializable or null, or the cast throws ClassCastException; the
        // cells carry no recon data.
        return values.stream().map(v -> new Cell((Serializable) v, null)).collect(Collectors.toList());
    }
}
