/*
 * Carries the two identifiers of a request for one task's metrics, an operation execution id and
 * an mrTaskId, as JSON fields named by the JsonProperty annotations on the getters. Both start as
 * null and nothing here checks that either is set before use.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.wa.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class ListMrTaskMetricsRequest   {
  private String operationExecutionId = null;

  private String mrTaskId = null;

  @JsonProperty("operationExecutionId")
  public String getOperationExecutionId() {
    return operationExecutionId;
  }

  public void setOperationExecutionId(String operationExecutionId) {
    this.operationExecutionId = operationExecutionId;
  }

  @JsonProperty("mrTaskId")
  public String getMrTaskId() {
    return mrTaskId;
  }

  public void setMrTaskId(String mrTaskId) {
    this.mrTaskId = mrTaskId;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ListMrTaskMetricsRequest listMrTaskMetricsRequest = (ListMrTaskMetricsRequest) o;
    // Two requests are equal only when both ids match, with null matching null; hashCode below
    // uses the same two fields so equal requests hash alike.
    return Objects.equals(this.operationExecutionId, listMrTaskMetricsRequest.operationExecutionId) &&
        Objects.equals(this.mrTaskId, listMrTaskMetricsRequest.mrTaskId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(operationExecutionId, mrTaskId);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ListMrTaskMetricsRequest {\n");
    
    sb.append("    operationExecutionId: ").append(toIndentedString(operationExecutionId)).append("\n");
    sb.append("    mrTaskId: ").append(toIndentedString(mrTaskId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // An id with no line breaks passes through unchanged, e.g. "abc" prints as abc, and a null id
    // prints as the word null.
    return o.toString().replace("\n", "\n    ");
  }

}
