package com.zenvatra.rdfmapping.configurations;

/**
 * Addresses the rdf-mapping module builds its SERVICE clauses and GraphDB links from.
 */
public class RdfMappingConfigurations {

    /**
     * Both addresses stay null until set, and nothing here checks or normalises them.
     */
    private String refineAddress;
    private String graphdbAddress;

    public String getRefineAddress() {
        return refineAddress;
    }

    public void setRefineAddress(String refineAddress) {
        this.refineAddress = refineAddress;
    }

    public String getGraphdbAddress() {
        return graphdbAddress;
    }

    public void setGraphdbAddress(String graphdbAddress) {
        this.graphdbAddress = graphdbAddress;
    }
}
