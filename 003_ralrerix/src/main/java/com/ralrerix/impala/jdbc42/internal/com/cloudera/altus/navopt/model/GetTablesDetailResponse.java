/*
 * Holds the details returned for one table as a plain bean that Jackson fills and writes through
 * its accessors. It carries eight Integer counters, a TableStats object, lists of column stats,
 * queries, join tables and top columns, three strings for name, tid and type, three DDL strings
 * and a workload percentage. Each getter carries a @JsonProperty naming its JSON key. Most keys
 * match the field names, but the three DDL keys are in snake case. equals, hashCode and toString
 * each walk all twenty-one fields and then fold in the inherited AltusResponse state, so a new
 * field must be added to all three or equal objects could print or hash differently.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.navopt.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.client.AltusResponse;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Extends AltusResponse, so every comparison, hash and printout here also depends on the
 * superclass's versions of those methods.
 */
public class GetTablesDetailResponse extends AltusResponse  {
  
  /**
   * The counters are boxed and start as null, so a value that was never set stays distinguishable
   * from an explicit zero.
   */
  private Integer columnCount = null;
  private Integer createCount = null;
  private Integer selectCount = null;
  private Integer updateCount = null;
  private Integer queryCount = null;
  private Integer insertCount = null;
  private Integer deleteCount = null;
  private Integer joinCount = null;
  /**
   * Stays null until set, and toString then prints the text "null" for it.
   */
  private TableStats tableStats = null;
  /**
   * The list fields start as empty lists rather than null, but any setter can still store null.
   * The getters return the stored list itself, so a caller that adds to it changes this response's
   * state, equality and hash.
   */
  private List<ColStats> colStats = new ArrayList<>();
  private String name = null;
  private String tid = null;
  private String type = null;
  private String tableDdl = null;
  private String viewDdl = null;
  private String iviewDdl = null;
  private List<QueryList> queryList = new ArrayList<>();
  private List<JoinTables> joinTables = new ArrayList<>();
  private List<TopCols> topJoinCols = new ArrayList<>();
  private List<TopCols> topCols = new ArrayList<>();
  private Integer workloadPercent = null;

  @JsonProperty("columnCount")
  public Integer getColumnCount() {
    return columnCount;
  }

  public void setColumnCount(Integer columnCount) {
    this.columnCount = columnCount;
  }

  @JsonProperty("createCount")
  public Integer getCreateCount() {
    return createCount;
  }

  public void setCreateCount(Integer createCount) {
    this.createCount = createCount;
  }

  @JsonProperty("selectCount")
  public Integer getSelectCount() {
    return selectCount;
  }

  public void setSelectCount(Integer selectCount) {
    this.selectCount = selectCount;
  }

  @JsonProperty("updateCount")
  public Integer getUpdateCount() {
    return updateCount;
  }

  public void setUpdateCount(Integer updateCount) {
    this.updateCount = updateCount;
  }

  @JsonProperty("queryCount")
  public Integer getQueryCount() {
    return queryCount;
  }

  public void setQueryCount(Integer queryCount) {
    this.queryCount = queryCount;
  }

  @JsonProperty("insertCount")
  public Integer getInsertCount() {
    return insertCount;
  }

  public void setInsertCount(Integer insertCount) {
    this.insertCount = insertCount;
  }

  @JsonProperty("deleteCount")
  public Integer getDeleteCount() {
    return deleteCount;
  }

  public void setDeleteCount(Integer deleteCount) {
    this.deleteCount = deleteCount;
  }

  @JsonProperty("joinCount")
  public Integer getJoinCount() {
    return joinCount;
  }

  public void setJoinCount(Integer joinCount) {
    this.joinCount = joinCount;
  }

  @JsonProperty("tableStats")
  public TableStats getTableStats() {
    return tableStats;
  }

  public void setTableStats(TableStats tableStats) {
    this.tableStats = tableStats;
  }

  @JsonProperty("colStats")
  public List<ColStats> getColStats() {
    return colStats;
  }

  public void setColStats(List<ColStats> colStats) {
    this.colStats = colStats;
  }

  @JsonProperty("name")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @JsonProperty("tid")
  public String getTid() {
    return tid;
  }

  public void setTid(String tid) {
    this.tid = tid;
  }

  @JsonProperty("type")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  /**
   * The JSON key is table_ddl rather than the field name. Jackson ties the unannotated setter to
   * the same renamed property through their shared implicit name, tableDdl, so reading and writing
   * both use table_ddl.
   */
  @JsonProperty("table_ddl")
  public String getTableDdl() {
    return tableDdl;
  }

  public void setTableDdl(String tableDdl) {
    this.tableDdl = tableDdl;
  }

  /**
   * view_ddl and iview_ddl below follow the same snake-case naming as table_ddl.
   */
  @JsonProperty("view_ddl")
  public String getViewDdl() {
    return viewDdl;
  }

  public void setViewDdl(String viewDdl) {
    this.viewDdl = viewDdl;
  }

  @JsonProperty("iview_ddl")
  public String getIviewDdl() {
    return iviewDdl;
  }

  public void setIviewDdl(String iviewDdl) {
    this.iviewDdl = iviewDdl;
  }

  @JsonProperty("queryList")
  public List<QueryList> getQueryList() {
    return queryList;
  }

  public void setQueryList(List<QueryList> queryList) {
    this.queryList = queryList;
  }

  @JsonProperty("joinTables")
  public List<JoinTables> getJoinTables() {
    return joinTables;
  }

  public void setJoinTables(List<JoinTables> joinTables) {
    this.joinTables = joinTables;
  }

  @JsonProperty("topJoinCols")
  public List<TopCols> getTopJoinCols() {
    return topJoinCols;
  }

  public void setTopJoinCols(List<TopCols> topJoinCols) {
    this.topJoinCols = topJoinCols;
  }

  @JsonProperty("topCols")
  public List<TopCols> getTopCols() {
    return topCols;
  }

  public void setTopCols(List<TopCols> topCols) {
    this.topCols = topCols;
  }

  @JsonProperty("workloadPercent")
  public Integer getWorkloadPercent() {
    return workloadPercent;
  }

  public void setWorkloadPercent(Integer workloadPercent) {
    this.workloadPercent = workloadPercent;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    GetTablesDetailResponse getTablesDetailResponse = (GetTablesDetailResponse) o;
    if (!Objects.equals(this.columnCount, getTablesDetailResponse.columnCount)) return false;
    if (!Objects.equals(this.createCount, getTablesDetailResponse.createCount)) return false;
    if (!Objects.equals(this.selectCount, getTablesDetailResponse.selectCount)) return false;
    if (!Objects.equals(this.updateCount, getTablesDetailResponse.updateCount)) return false;
    if (!Objects.equals(this.queryCount, getTablesDetailResponse.queryCount)) return false;
    if (!Objects.equals(this.insertCount, getTablesDetailResponse.insertCount)) return false;
    if (!Objects.equals(this.deleteCount, getTablesDetailResponse.deleteCount)) return false;
    if (!Objects.equals(this.joinCount, getTablesDetailResponse.joinCount)) return false;
    if (!Objects.equals(this.tableStats, getTablesDetailResponse.tableStats)) return false;
    if (!Objects.equals(this.colStats, getTablesDetailResponse.colStats)) return false;
    if (!Objects.equals(this.name, getTablesDetailResponse.name)) return false;
    if (!Objects.equals(this.tid, getTablesDetailResponse.tid)) return false;
    if (!Objects.equals(this.type, getTablesDetailResponse.type)) return false;
    if (!Objects.equals(this.tableDdl, getTablesDetailResponse.tableDdl)) return false;
    if (!Objects.equals(this.viewDdl, getTablesDetailResponse.viewDdl)) return false;
    if (!Objects.equals(this.iviewDdl, getTablesDetailResponse.iviewDdl)) return false;
    if (!Objects.equals(this.queryList, getTablesDetailResponse.queryList)) return false;
    if (!Objects.equals(this.joinTables, getTablesDetailResponse.joinTables)) return false;
    if (!Objects.equals(this.topJoinCols, getTablesDetailResponse.topJoinCols)) return false;
    if (!Objects.equals(this.topCols, getTablesDetailResponse.topCols)) return false;
    if (!Objects.equals(this.workloadPercent, getTablesDetailResponse.workloadPercent)) return false;
    // This line is reached only when all twenty-one fields match, and the result then rests on
    // AltusResponse.equals.
    return super.equals(o);
  }

  @Override
  public int hashCode() {
    // A null field contributes 0 to Objects.hash. super.hashCode() is included because equals also
    // consults super.equals, so inherited state counts on both sides.
    return Objects.hash(columnCount, createCount, selectCount, updateCount, queryCount, insertCount, deleteCount, joinCount, tableStats, colStats, name, tid, type, tableDdl, viewDdl, iviewDdl, queryList, joinTables, topJoinCols, topCols, workloadPercent, super.hashCode());
  }

  @Override
  public java.lang.String toString()  {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class GetTablesDetailResponse {\n");
    // The superclass's own printout comes first, indented like the fields so that a multi-line
    // result nests under this class header.
    sb.append("    ").append(toIndentedString(super.toString())).append("\n");
    sb.append("    columnCount: ").append(toIndentedString(columnCount)).append("\n");
    sb.append("    createCount: ").append(toIndentedString(createCount)).append("\n");
    sb.append("    selectCount: ").append(toIndentedString(selectCount)).append("\n");
    sb.append("    updateCount: ").append(toIndentedString(updateCount)).append("\n");
    sb.append("    queryCount: ").append(toIndentedString(queryCount)).append("\n");
    sb.append("    insertCount: ").append(toIndentedString(insertCount)).append("\n");
    sb.append("    deleteCount: ").append(toIndentedString(deleteCount)).append("\n");
    sb.append("    joinCount: ").append(toIndentedString(joinCount)).append("\n");
    // A nested object or list is printed through its own toString, with its later lines pushed in
    // by toIndentedString.
    sb.append("    tableStats: ").append(toIndentedString(tableStats)).append("\n");
    sb.append("    colStats: ").append(toIndentedString(colStats)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    tid: ").append(toIndentedString(tid)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    tableDdl: ").append(toIndentedString(tableDdl)).append("\n");
    sb.append("    viewDdl: ").append(toIndentedString(viewDdl)).append("\n");
    sb.append("    iviewDdl: ").append(toIndentedString(iviewDdl)).append("\n");
    sb.append("    queryList: ").append(toIndentedString(queryList)).append("\n");
    sb.append("    joinTables: ").append(toIndentedString(joinTables)).append("\n");
    sb.append("    topJoinCols: ").append(toIndentedString(topJoinCols)).append("\n");
    sb.append("    topCols: ").append(toIndentedString(topCols)).append("\n");
    sb.append("    workloadPercent: ").append(toIndentedString(workloadPercent)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private java.lang.String toIndentedString(java.lang.Object o) {
    // Without this guard, o.toString() would throw a NullPointerException on an unset field.
    // Returning the text "null" keeps the printout going.
    if (o == null) {
      return "null";
    }
    // Only the lines after the first are shifted, because the caller already placed the first line
    // after the label. For example, "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }
}
