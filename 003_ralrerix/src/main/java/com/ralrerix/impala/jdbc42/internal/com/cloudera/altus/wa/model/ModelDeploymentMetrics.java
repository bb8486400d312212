/*
 * Carries one set of metrics for a deployment: the metrics themselves as a single String, the
 * deployment and workspace Crns, a prediction id, a start and end time, and a flag marking the
 * metrics as aggregated. Jackson binds each field through the JsonProperty name on its getter. The
 * metrics text is kept as an opaque string that nothing here parses or checks. equals, hashCode
 * and toString each read all seven fields.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.wa.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class ModelDeploymentMetrics   {
  /**
   * Held as raw text, so equality is an exact string comparison: the same metrics written with
   * different spacing or key order count as different.
   */
  private String modelMetrics = null;

  private String modelDeploymentCrn = null;

  private String workspaceCrn = null;

  private String predictionUuid = null;

  /**
   * Nothing ties start to end; an end earlier than the start, or either one left null, is stored
   * as given.
   */
  private Long startTimeStampMs = null;

  private Long endTimeStampMs = null;

  /**
   * Boxed Boolean, so it has three states: true, false, and null when not supplied.
   */
  private Boolean isAggregatedMetrics = null;

  @JsonProperty("modelMetrics")
  public String getModelMetrics() {
    return modelMetrics;
  }

  public void setModelMetrics(String modelMetrics) {
    this.modelMetrics = modelMetrics;
  }

  @JsonProperty("modelDeploymentCrn")
  public String getModelDeploymentCrn() {
    return modelDeploymentCrn;
  }

  public void setModelDeploymentCrn(String modelDeploymentCrn) {
    this.modelDeploymentCrn = modelDeploymentCrn;
  }

  @JsonProperty("workspaceCrn")
  public String getWorkspaceCrn() {
    return workspaceCrn;
  }

  public void setWorkspaceCrn(String workspaceCrn) {
    this.workspaceCrn = workspaceCrn;
  }

  @JsonProperty("predictionUuid")
  public String getPredictionUuid() {
    return predictionUuid;
  }

  public void setPredictionUuid(String predictionUuid) {
    this.predictionUuid = predictionUuid;
  }

  @JsonProperty("startTimeStampMs")
  public Long getStartTimeStampMs() {
    return startTimeStampMs;
  }

  public void setStartTimeStampMs(Long startTimeStampMs) {
    this.startTimeStampMs = startTimeStampMs;
  }

  @JsonProperty("endTimeStampMs")
  public Long getEndTimeStampMs() {
    return endTimeStampMs;
  }

  public void setEndTimeStampMs(Long endTimeStampMs) {
    this.endTimeStampMs = endTimeStampMs;
  }

  @JsonProperty("isAggregatedMetrics")
  public Boolean getIsAggregatedMetrics() {
    return isAggregatedMetrics;
  }

  public void setIsAggregatedMetrics(Boolean isAggregatedMetrics) {
    this.isAggregatedMetrics = isAggregatedMetrics;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ModelDeploymentMetrics modelDeploymentMetrics = (ModelDeploymentMetrics) o;
    // Objects.equals treats a null flag and false as different, so a record with
    // isAggregatedMetrics unset never equals one with it set to false.
    return Objects.equals(this.modelMetrics, modelDeploymentMetrics.modelMetrics) &&
        Objects.equals(this.modelDeploymentCrn, modelDeploymentMetrics.modelDeploymentCrn) &&
        Objects.equals(this.workspaceCrn, modelDeploymentMetrics.workspaceCrn) &&
        Objects.equals(this.predictionUuid, modelDeploymentMetrics.predictionUuid) &&
        Objects.equals(this.startTimeStampMs, modelDeploymentMetrics.startTimeStampMs) &&
        Objects.equals(this.endTimeStampMs, modelDeploymentMetrics.endTimeStampMs) &&
        Objects.equals(this.isAggregatedMetrics, modelDeploymentMetrics.isAggregatedMetrics);
  }

  @Override
  public int hashCode() {
    // Uses the same seven fields as equals, in a fixed order, so equal records always produce the
    // same hash.
    return Objects.hash(modelMetrics, modelDeploymentCrn, workspaceCrn, predictionUuid, startTimeStampMs, endTimeStampMs, isAggregatedMetrics);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ModelDeploymentMetrics {\n");
    
    // modelMetrics may hold multi-line text; each embedded line break gets four extra spaces so
    // that text stays indented under its label.
    sb.append("    modelMetrics: ").append(toIndentedString(modelMetrics)).append("\n");
    sb.append("    modelDeploymentCrn: ").append(toIndentedString(modelDeploymentCrn)).append("\n");
    sb.append("    workspaceCrn: ").append(toIndentedString(workspaceCrn)).append("\n");
    sb.append("    predictionUuid: ").append(toIndentedString(predictionUuid)).append("\n");
    sb.append("    startTimeStampMs: ").append(toIndentedString(startTimeStampMs)).append("\n");
    sb.append("    endTimeStampMs: ").append(toIndentedString(endTimeStampMs)).append("\n");
    sb.append("    isAggregatedMetrics: ").append(toIndentedString(isAggregatedMetrics)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }

}
