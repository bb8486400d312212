/*
 * Records, for one query identified by qid, the clauses found in six SQL parts: from, where,
 * select, order by, group by and other. Each part has a list of clause strings and a matching
 * Integer error value. Jackson binds the bean through the @JsonProperty on each getter, and every
 * key matches its field name. The class extends nothing, so equals, hashCode and toString cover
 * only the thirteen fields declared here.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.navopt.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class IncompatibleQueries  {
  
  /**
   * The id stays null until it is set, and it is compared and hashed like every other field.
   */
  private String qid = null;
  /**
   * Each clause list starts empty, while a setter may store null in its place. The getter returns
   * the stored list itself, so changes made through it alter this object's equality and hash.
   */
  private List<String> fromClauses = new ArrayList<>();
  private List<String> whereClauses = new ArrayList<>();
  private List<String> selectClauses = new ArrayList<>();
  private List<String> orderbyClauses = new ArrayList<>();
  private List<String> groupbyClauses = new ArrayList<>();
  private List<String> otherClauses = new ArrayList<>();
  /**
   * The error values are boxed Integers that stay null until set, so a value that is absent is not
   * confused with zero.
   */
  private Integer fromError = null;
  private Integer whereError = null;
  private Integer selectError = null;
  private Integer orderbyError = null;
  private Integer groupbyError = null;
  private Integer otherError = null;

  @JsonProperty("qid")
  public String getQid() {
    return qid;
  }

  public void setQid(String qid) {
    this.qid = qid;
  }

  @JsonProperty("fromClauses")
  public List<String> getFromClauses() {
    return fromClauses;
  }

  public void setFromClauses(List<String> fromClauses) {
    this.fromClauses = fromClauses;
  }

  @JsonProperty("whereClauses")
  public List<String> getWhereClauses() {
    return whereClauses;
  }

  public void setWhereClauses(List<String> whereClauses) {
    this.whereClauses = whereClauses;
  }

  @JsonProperty("selectClauses")
  public List<String> getSelectClauses() {
    return selectClauses;
  }

  public void setSelectClauses(List<String> selectClauses) {
    this.selectClauses = selectClauses;
  }

  @JsonProperty("orderbyClauses")
  public List<String> getOrderbyClauses() {
    return orderbyClauses;
  }

  public void setOrderbyClauses(List<String> orderbyClauses) {
    this.orderbyClauses = orderbyClauses;
  }

  @JsonProperty("groupbyClauses")
  public List<String> getGroupbyClauses() {
    return groupbyClauses;
  }

  public void setGroupbyClauses(List<String> groupbyClauses) {
    this.groupbyClauses = groupbyClauses;
  }

  @JsonProperty("otherClauses")
  public List<String> getOtherClauses() {
    return otherClauses;
  }

  public void setOtherClauses(List<String> otherClauses) {
    this.otherClauses = otherClauses;
  }

  @JsonProperty("fromError")
  public Integer getFromError() {
    return fromError;
  }

  public void setFromError(Integer fromError) {
    this.fromError = fromError;
  }

  @JsonProperty("whereError")
  public Integer getWhereError() {
    return whereError;
  }

  public void setWhereError(Integer whereError) {
    this.whereError = whereError;
  }

  @JsonProperty("selectError")
  public Integer getSelectError() {
    return selectError;
  }

  public void setSelectError(Integer selectError) {
    this.selectError = selectError;
  }

  @JsonProperty("orderbyError")
  public Integer getOrderbyError() {
    return orderbyError;
  }

  public void setOrderbyError(Integer orderbyError) {
    this.orderbyError = orderbyError;
  }

  @JsonProperty("groupbyError")
  public Integer getGroupbyError() {
    return groupbyError;
  }

  public void setGroupbyError(Integer groupbyError) {
    this.groupbyError = groupbyError;
  }

  @JsonProperty("otherError")
  public Integer getOtherError() {
    return otherError;
  }

  public void setOtherError(Integer otherError) {
    this.otherError = otherError;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    IncompatibleQueries incompatibleQueries = (IncompatibleQueries) o;
    if (!Objects.equals(this.qid, incompatibleQueries.qid)) return false;
    if (!Objects.equals(this.fromClauses, incompatibleQueries.fromClauses)) return false;
    if (!Objects.equals(this.whereClauses, incompatibleQueries.whereClauses)) return false;
    if (!Objects.equals(this.selectClauses, incompatibleQueries.selectClauses)) return false;
    if (!Objects.equals(this.orderbyClauses, incompatibleQueries.orderbyClauses)) return false;
    if (!Objects.equals(this.groupbyClauses, incompatibleQueries.groupbyClauses)) return false;
    if (!Objects.equals(this.otherClauses, incompatibleQueries.otherClauses)) return false;
    if (!Objects.equals(this.fromError, incompatibleQueries.fromError)) return false;
    if (!Objects.equals(this.whereError, incompatibleQueries.whereError)) return false;
    if (!Objects.equals(this.selectError, incompatibleQueries.selectError)) return false;
    if (!Objects.equals(this.orderbyError, incompatibleQueries.orderbyError)) return false;
    if (!Objects.equals(this.groupbyError, incompatibleQueries.groupbyError)) return false;
    if (!Objects.equals(this.otherError, incompatibleQueries.otherError)) return false;
    // With no superclass state to consult, matching all thirteen fields is enough for equality.
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same thirteen fields that equals compares, with nulls contributing 0, so equal
    // objects always get equal hashes.
    return Objects.hash(qid, fromClauses, whereClauses, selectClauses, orderbyClauses, groupbyClauses, otherClauses, fromError, whereError, selectError, orderbyError, groupbyError, otherError);
  }

  @Override
  public java.lang.String toString()  {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class IncompatibleQueries {\n");
    sb.append("    qid: ").append(toIndentedString(qid)).append("\n");
    // A list prints through its own toString, which looks like [x, y] and becomes [] when empty.
    sb.append("    fromClauses: ").append(toIndentedString(fromClauses)).append("\n");
    sb.append("    whereClauses: ").append(toIndentedString(whereClauses)).append("\n");
    sb.append("    selectClauses: ").append(toIndentedString(selectClauses)).append("\n");
    sb.append("    orderbyClauses: ").append(toIndentedString(orderbyClauses)).append("\n");
    sb.append("    groupbyClauses: ").append(toIndentedString(groupbyClauses)).append("\n");
    sb.append("    otherClauses: ").append(toIndentedString(otherClauses)).append("\n");
    sb.append("    fromError: ").append(toIndentedString(fromError)).append("\n");
    sb.append("    whereError: ").append(toIndentedString(whereError)).append("\n");
    sb.append("    selectError: ").append(toIndentedString(selectError)).append("\n");
    sb.append("    orderbyError: ").append(toIndentedString(orderbyError)).append("\n");
    sb.append("    groupbyError: ").append(toIndentedString(groupbyError)).append("\n");
    sb.append("    otherError: ").append(toIndentedString(otherError)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private java.lang.String toIndentedString(java.lang.Object o) {
    // Returns the text "null" for an unset field, so o.toString() is never called on null.
    if (o == null) {
      return "null";
    }
    // Every line after the first is indented by four extra spaces. For example, "p\nq" becomes
    // "p\n    q", which lines up nested output under its field label.
    return o.toString().replace("\n", "\n    ");
  }
}
