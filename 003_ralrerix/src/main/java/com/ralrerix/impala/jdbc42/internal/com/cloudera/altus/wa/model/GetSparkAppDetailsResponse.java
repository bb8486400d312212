/*
 * A response object with the details of a Spark application: deploy mode, executors, executor
 * summaries, SQL executions, an event-log download URL and diagnostics, added to the state
 * inherited from AltusResponse. Jackson fills each value through the setter that matches the
 * @JsonProperty key on its getter. The four list fields start as empty ArrayLists, so they are
 * non-null until a setter replaces them. equals, hashCode and toString cover the six local fields
 * and then defer to AltusResponse.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.wa.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.client.AltusResponse;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * GetSparkAppDetailsResponse
 */

public class GetSparkAppDetailsResponse extends AltusResponse {
  private String deployMode = null;

  /**
   * Starting with an empty list means a fresh object can be iterated without a null check; only an
   * explicit setExecutors(null) makes the field null.
   */
  private List<SparkExecutor> executors = new ArrayList<>();

  private List<SparkExecutorSummary> executorsSummaries = new ArrayList<>();

  private List<SparkSqlExecution> sqlExecutions = new ArrayList<>();

  /**
   * The URL is held as a plain String, and its format is not checked.
   */
  private String eventLogDownloadUrl = null;

  private List<DiagnosticInformation> diagnostics = new ArrayList<>();

  /**
   * Get deployMode
   * @return deployMode
  **/
  @JsonProperty("deployMode")
  public String getDeployMode() {
    return deployMode;
  }

  public void setDeployMode(String deployMode) {
    this.deployMode = deployMode;
  }

  /**
   * Get executors
   * @return executors
  **/
  @JsonProperty("executors")
  public List<SparkExecutor> getExecutors() {
    // The getter returns the stored list itself, so items a caller adds or removes change this
    // response's contents.
    return executors;
  }

  /**
   * The setter stores the given reference without copying it, so later changes to that list show
   * through this object, and null is accepted.
   */
  public void setExecutors(List<SparkExecutor> executors) {
    this.executors = executors;
  }

  /**
   * Get executorsSummaries
   * @return executorsSummaries
  **/
  @JsonProperty("executorsSummaries")
  public List<SparkExecutorSummary> getExecutorsSummaries() {
    return executorsSummaries;
  }

  public void setExecutorsSummaries(List<SparkExecutorSummary> executorsSummaries) {
    this.executorsSummaries = executorsSummaries;
  }

  /**
   * Get sqlExecutions
   * @return sqlExecutions
  **/
  @JsonProperty("sqlExecutions")
  public List<SparkSqlExecution> getSqlExecutions() {
    return sqlExecutions;
  }

  public void setSqlExecutions(List<SparkSqlExecution> sqlExecutions) {
    this.sqlExecutions = sqlExecutions;
  }

  /**
   * Get eventLogDownloadUrl
   * @return eventLogDownloadUrl
  **/
  @JsonProperty("eventLogDownloadUrl")
  public String getEventLogDownloadUrl() {
    return eventLogDownloadUrl;
  }

  public void setEventLogDownloadUrl(String eventLogDownloadUrl) {
    this.eventLogDownloadUrl = eventLogDownloadUrl;
  }

  /**
   * Get diagnostics
   * @return diagnostics
  **/
  @JsonProperty("diagnostics")
  public List<DiagnosticInformation> getDiagnostics() {
    return diagnostics;
  }

  public void setDiagnostics(List<DiagnosticInformation> diagnostics) {
    this.diagnostics = diagnostics;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetSparkAppDetailsResponse getSparkAppDetailsResponse = (GetSparkAppDetailsResponse) o;
    if (!Objects.equals(this.deployMode, getSparkAppDetailsResponse.deployMode)) {
      return false;
    }
    // List equality compares elements pairwise in order, so the same executors in a different
    // order are unequal; also, an empty list and null are unequal.
    if (!Objects.equals(this.executors, getSparkAppDetailsResponse.executors)) {
      return false;
    }
    if (!Objects.equals(this.executorsSummaries, getSparkAppDetailsResponse.executorsSummaries)) {
      return false;
    }
    if (!Objects.equals(this.sqlExecutions, getSparkAppDetailsResponse.sqlExecutions)) {
      return false;
    }
    if (!Objects.equals(this.eventLogDownloadUrl, getSparkAppDetailsResponse.eventLogDownloadUrl)) {
      return false;
    }
    if (!Objects.equals(this.diagnostics, getSparkAppDetailsResponse.diagnostics)) {
      return false;
    }
    // This point is reached only after all six local fields match; inherited state then decides
    // the result.
    return super.equals(o);
  }

  @Override
  public int hashCode() {
    // List hashes depend on element order and on each element's hashCode, which matches the
    // ordered list comparison in equals.
    return Objects.hash(deployMode, executors, executorsSummaries, sqlExecutions, eventLogDownloadUrl, diagnostics, super.hashCode());
  }


  @Override
  public java.lang.String toString()  {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class GetSparkAppDetailsResponse {\n");
    sb.append("    ").append(toIndentedString(super.toString())).append("\n");
    sb.append("    deployMode: ").append(toIndentedString(deployMode)).append("\n");
    // A list prints through its own toString, and any newlines inside that text gain four spaces
    // so the elements stay nested under the label.
    sb.append("    executors: ").append(toIndentedString(executors)).append("\n");
    sb.append("    executorsSummaries: ").append(toIndentedString(executorsSummaries)).append("\n");
    sb.append("    sqlExecutions: ").append(toIndentedString(sqlExecutions)).append("\n");
    sb.append("    eventLogDownloadUrl: ").append(toIndentedString(eventLogDownloadUrl)).append("\n");
    sb.append("    diagnostics: ").append(toIndentedString(diagnostics)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private java.lang.String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
