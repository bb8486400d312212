/*
 * Describes a query in the similar-queries result: ten Integer counts or flags, a list of tables,
 * the qid, customId and query strings, and a signature list. Each is exposed to Jackson under a
 * JSON key matching its getter's @JsonProperty. Because it extends AltusResponse, equality,
 * hashing and the text form combine all fifteen fields with the inherited ones. Scalars default to
 * null, while both lists default to empty ArrayLists, and the setters overwrite fields directly
 * without validating or copying.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.navopt.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.client.AltusResponse;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * GetSimilarQueriesResponse
 */
public class GetSimilarQueriesResponse extends AltusResponse {
    
    
    /**
     * Kept as a nullable Integer, so "not reported" (null) stays distinct from a reported 0;
     * unboxing a null value here throws a NullPointerException.
     */
    private Integer orderByCount = null;

    /**
     * Count of OrderBy Clauses in the Query.
     * @return orderByCount
     **/
    @JsonProperty("orderByCount")
    public Integer getOrderByCount() {
        return orderByCount;
    }

    /**
     * Accepts any Integer, including null and negative values, with no range check.
     */
    public void setOrderByCount(Integer orderByCount) {
        this.orderByCount = orderByCount;
    }

    private Integer groupByCount = null;

    /**
     * Count of GroupBy Clauses in the Query.
     * @return groupByCount
     **/
    @JsonProperty("groupByCount")
    public Integer getGroupByCount() {
        return groupByCount;
    }

    public void setGroupByCount(Integer groupByCount) {
        this.groupByCount = groupByCount;
    }

    private Integer hiveCompatible = null;

    /**
     * Whether the query is Hive Compatible
     * @return hiveCompatible
     **/
    @JsonProperty("hiveCompatible")
    public Integer getHiveCompatible() {
        return hiveCompatible;
    }

    public void setHiveCompatible(Integer hiveCompatible) {
        this.hiveCompatible = hiveCompatible;
    }

    /**
     * A number rather than a boolean; the getter returns whatever value was set and does not map
     * it to true or false.
     */
    private Integer impalaCompatible = null;

    /**
     * Whether the query is Impala Compatible.
     * @return impalaCompatible
     **/
    @JsonProperty("impalaCompatible")
    public Integer getImpalaCompatible() {
        return impalaCompatible;
    }

    public void setImpalaCompatible(Integer impalaCompatible) {
        this.impalaCompatible = impalaCompatible;
    }

    private Integer selectCount = null;

    /**
     * Count of Clauses in the Select Clause.
     * @return selectCount
     **/
    @JsonProperty("selectCount")
    public Integer getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(Integer selectCount) {
        this.selectCount = selectCount;
    }

    private Integer unionCount = null;

    /**
     * Count of union distinct clauses in the query.
     * @return unionCount
     **/
    @JsonProperty("unionCount")
    public Integer getUnionCount() {
        return unionCount;
    }

    public void setUnionCount(Integer unionCount) {
        this.unionCount = unionCount;
    }

    private Integer unionAllCount = null;

    /**
     * Count of union All clauses in the query.
     * @return unionAllCount
     **/
    @JsonProperty("unionAllCount")
    public Integer getUnionAllCount() {
        return unionAllCount;
    }

    public void setUnionAllCount(Integer unionAllCount) {
        this.unionAllCount = unionAllCount;
    }

    /**
     * Null until set, like every scalar here; it counts toward equality and hashing even when the
     * query text matches.
     */
    private Integer instanceCount = null;

    /**
     * Number of times the query is executed.
     * @return instanceCount
     **/
    @JsonProperty("instanceCount")
    public Integer getInstanceCount() {
        return instanceCount;
    }

    public void setInstanceCount(Integer instanceCount) {
        this.instanceCount = instanceCount;
    }

    private Integer joinCount = null;

    /**
     * Count of number of joins in the query.
     * @return joinCount
     **/
    @JsonProperty("joinCount")
    public Integer getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(Integer joinCount) {
        this.joinCount = joinCount;
    }

    private Integer filterCount = null;

    /**
     * Count of filter clauses in the query.
     * @return filterCount
     **/
    @JsonProperty("filterCount")
    public Integer getFilterCount() {
        return filterCount;
    }

    public void setFilterCount(Integer filterCount) {
        this.filterCount = filterCount;
    }

    /**
     * Begins as an empty, mutable list that getTable exposes directly, so changing its contents
     * alters the equality and hash of this response.
     */
    private List<QueryTable> table = new ArrayList<>();

    /**
     * Get table
     * @return table
     **/
    @JsonProperty("table")
    public List<QueryTable> getTable() {
        return table;
    }

    public void setTable(List<QueryTable> table) {
        // Replaces the list reference outright; passing null leaves getTable returning null from
        // then on.
        this.table = table;
    }

    private String qid = null;

    /**
     * Query id
     * @return qid
     **/
    @JsonProperty("qid")
    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    private String customId = null;

    /**
     * Custom id of the query
     * @return customId
     **/
    @JsonProperty("customId")
    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    private String query = null;

    /**
     * Get query
     * @return query
     **/
    @JsonProperty("query")
    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Shares the table list's behavior: empty at first, exposed by reference, and swapped whole by
     * setQuerySignature.
     */
    private List<String> querySignature = new ArrayList<>();

    /**
     * Signature of this query
     * @return querySignature
     **/
    @JsonProperty("querySignature")
    public List<String> getQuerySignature() {
        return querySignature;
    }

    public void setQuerySignature(List<String> querySignature) {
        this.querySignature = querySignature;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Matching classes are required exactly, so a GetQueriesDetailResponse with the same
        // values still compares unequal to this object.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GetSimilarQueriesResponse getSimilarQueriesResponse = (GetSimilarQueriesResponse) o;
        // Every field is compared through Objects.equals, which is null-tolerant: null equals
        // null, while null never equals a value. The method returns false at the first field that
        // differs.
        if (!Objects.equals(this.orderByCount, getSimilarQueriesResponse.orderByCount)) {
            return false;
        }
        if (!Objects.equals(this.groupByCount, getSimilarQueriesResponse.groupByCount)) {
            return false;
        }
        if (!Objects.equals(this.hiveCompatible, getSimilarQueriesResponse.hiveCompatible)) {
            return false;
        }
        if (!Objects.equals(this.impalaCompatible, getSimilarQueriesResponse.impalaCompatible)) {
            return false;
        }
        if (!Objects.equals(this.selectCount, getSimilarQueriesResponse.selectCount)) {
            return false;
        }
        if (!Objects.equals(this.unionCount, getSimilarQueriesResponse.unionCount)) {
            return false;
        }
        if (!Objects.equals(this.unionAllCount, getSimilarQueriesResponse.unionAllCount)) {
            return false;
        }
        if (!Objects.equals(this.instanceCount, getSimilarQueriesResponse.instanceCount)) {
            return false;
        }
        if (!Objects.equals(this.joinCount, getSimilarQueriesResponse.joinCount)) {
            return false;
        }
        if (!Objects.equals(this.filterCount, getSimilarQueriesResponse.filterCount)) {
            return false;
        }
        // Lists compare by position, so two responses naming the same tables in another order are
        // not equal.
        if (!Objects.equals(this.table, getSimilarQueriesResponse.table)) {
            return false;
        }
        if (!Objects.equals(this.qid, getSimilarQueriesResponse.qid)) {
            return false;
        }
        if (!Objects.equals(this.customId, getSimilarQueriesResponse.customId)) {
            return false;
        }
        if (!Objects.equals(this.query, getSimilarQueriesResponse.query)) {
            return false;
        }
        if (!Objects.equals(this.querySignature, getSimilarQueriesResponse.querySignature)) {
            return false;
        }
        // Runs only once all local fields agree, making the outcome also depend on the inherited
        // equals.
        if (!super.equals(o)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals checks, plus the inherited hash to mirror
        // super.equals, so equal instances share a hash code.
        return Objects.hash(orderByCount, groupByCount, hiveCompatible, impalaCompatible, selectCount, unionCount, unionAllCount, instanceCount, joinCount, filterCount, table, qid, customId, query, querySignature, super.hashCode());
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The class name is written out literally, so the header stays the same whatever the
        // runtime class is.
        sb.append("class GetSimilarQueriesResponse {\n");
        // The parent's text comes first, with its inner newlines indented to sit inside this
        // block.
        sb.append("    ").append(toIndentedString(super.toString())).append("\n");
        
        sb.append("    orderByCount: ").append(toIndentedString(orderByCount)).append("\n");
        sb.append("    groupByCount: ").append(toIndentedString(groupByCount)).append("\n");
        sb.append("    hiveCompatible: ").append(toIndentedString(hiveCompatible)).append("\n");
        sb.append("    impalaCompatible: ").append(toIndentedString(impalaCompatible)).append("\n");
        sb.append("    selectCount: ").append(toIndentedString(selectCount)).append("\n");
        sb.append("    unionCount: ").append(toIndentedString(unionCount)).append("\n");
        sb.append("    unionAllCount: ").append(toIndentedString(unionAllCount)).append("\n");
        sb.append("    instanceCount: ").append(toIndentedString(instanceCount)).append("\n");
        sb.append("    joinCount: ").append(toIndentedString(joinCount)).append("\n");
        sb.append("    filterCount: ").append(toIndentedString(filterCount)).append("\n");
        // Prints through the list's own toString: "[]" when empty, "null" after setTable(null).
        sb.append("    table: ").append(toIndentedString(table)).append("\n");
        sb.append("    qid: ").append(toIndentedString(qid)).append("\n");
        sb.append("    customId: ").append(toIndentedString(customId)).append("\n");
        sb.append("    query: ").append(toIndentedString(query)).append("\n");
        sb.append("    querySignature: ").append(toIndentedString(querySignature)).append("\n");
        // No newline follows the closing brace, so a caller that nests this output through
        // toIndentedString gets the brace indented four spaces.
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Turns a null field into the word "null", avoiding a call to toString() on null.
        if (o == null) {
            return "null";
        }
        // Adds four spaces after every newline, so nested blocks stay aligned: "a\nb" becomes "a\n
        // b".
        return o.toString().replace("\n", "\n    ");
    }

}
