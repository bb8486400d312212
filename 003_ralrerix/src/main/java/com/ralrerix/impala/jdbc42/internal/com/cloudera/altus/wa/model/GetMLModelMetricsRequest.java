/*
 * A request holder that names one model deployment by its Crn and a time window given by a start
 * and an end timestamp. Jackson maps the three fields through the @JsonProperty keys on their
 * getters. equals, hashCode and toString cover all three.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.wa.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * GetMLModelMetricsRequest
 */

public class GetMLModelMetricsRequest {
  private String modelDeploymentCrn = null;

  /**
   * Both bounds are stored exactly as set; this class does not check that start comes before end
   * or that either one is present.
   */
  private Long startTimeStampMs = null;

  /**
   * Leaving either bound null is possible, since the fields are boxed Longs that start as null.
   */
  private Long endTimeStampMs = null;

  /**
   * Get modelDeploymentCrn
   * @return modelDeploymentCrn
  **/
  @JsonProperty("modelDeploymentCrn")
  public String getModelDeploymentCrn() {
    return modelDeploymentCrn;
  }

  public void setModelDeploymentCrn(String modelDeploymentCrn) {
    this.modelDeploymentCrn = modelDeploymentCrn;
  }

  /**
   * Get startTimeStampMs
   * @return startTimeStampMs
  **/
  @JsonProperty("startTimeStampMs")
  public Long getStartTimeStampMs() {
    return startTimeStampMs;
  }

  public void setStartTimeStampMs(Long startTimeStampMs) {
    this.startTimeStampMs = startTimeStampMs;
  }

  /**
   * Get endTimeStampMs
   * @return endTimeStampMs
  **/
  @JsonProperty("endTimeStampMs")
  public Long getEndTimeStampMs() {
    return endTimeStampMs;
  }

  public void setEndTimeStampMs(Long endTimeStampMs) {
    this.endTimeStampMs = endTimeStampMs;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetMLModelMetricsRequest getMLModelMetricsRequest = (GetMLModelMetricsRequest) o;
    // Objects.equals keeps the comparison null-safe, so two requests with nothing set are equal.
    if (!Objects.equals(this.modelDeploymentCrn, getMLModelMetricsRequest.modelDeploymentCrn)) {
      return false;
    }
    if (!Objects.equals(this.startTimeStampMs, getMLModelMetricsRequest.startTimeStampMs)) {
      return false;
    }
    if (!Objects.equals(this.endTimeStampMs, getMLModelMetricsRequest.endTimeStampMs)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashing the same three fields used by equals keeps equal requests in the same hash bucket.
    return Objects.hash(modelDeploymentCrn, startTimeStampMs, endTimeStampMs);
  }


  @Override
  public java.lang.String toString()  {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class GetMLModelMetricsRequest {\n");

    sb.append("    modelDeploymentCrn: ").append(toIndentedString(modelDeploymentCrn)).append("\n");
    sb.append("    startTimeStampMs: ").append(toIndentedString(startTimeStampMs)).append("\n");
    sb.append("    endTimeStampMs: ").append(toIndentedString(endTimeStampMs)).append("\n");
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
    // For example, "a\nb" becomes "a\n    b"; a null object returns "null" before toString is ever
    // called.
    return o.toString().replace("\n", "\n    ");
  }
}
