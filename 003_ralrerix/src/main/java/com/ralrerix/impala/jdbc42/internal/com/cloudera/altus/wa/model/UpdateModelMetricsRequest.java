/*
 * Carries the four values of a request to update a model deployment's metrics: a deployment
 * identifier, a prediction id, a deployment version number and the metrics themselves. It is a
 * mutable Jackson bean whose fields start as null, and no setter checks its input. equals,
 * hashCode and toString all use the same four fields.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.wa.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class UpdateModelMetricsRequest  {
  
  
  private String modelDeploymentCrn = null;
  private String predictionUuid = null;
  /**
   * Boxed Integer, so a version that was never set stays null instead of reading as 0.
   */
  private Integer mlModelDeploymentVersion = null;
  /**
   * Held as one opaque String; whatever format the caller supplies passes through without being
   * parsed or checked here.
   */
  private String modelMetrics = null;

  /**
   * Get modelDeploymentCrn
   * @return modelDeploymentCrn
   **/
  
  @JsonProperty("modelDeploymentCrn")
  public String getModelDeploymentCrn() {
    return modelDeploymentCrn;
  }

  /**
   * No format check on the identifier; an empty or null string is stored as is.
   */
  public void setModelDeploymentCrn(String modelDeploymentCrn) {
    this.modelDeploymentCrn = modelDeploymentCrn;
  }

  /**
   * Get predictionUuid
   * @return predictionUuid
   **/
  
  @JsonProperty("predictionUuid")
  public String getPredictionUuid() {
    return predictionUuid;
  }

  public void setPredictionUuid(String predictionUuid) {
    this.predictionUuid = predictionUuid;
  }

  /**
   * Get mlModelDeploymentVersion
   * @return mlModelDeploymentVersion
   **/
  
  @JsonProperty("mlModelDeploymentVersion")
  public Integer getMlModelDeploymentVersion() {
    return mlModelDeploymentVersion;
  }

  public void setMlModelDeploymentVersion(Integer mlModelDeploymentVersion) {
    this.mlModelDeploymentVersion = mlModelDeploymentVersion;
  }

  /**
   * Get modelMetrics
   * @return modelMetrics
   **/
  
  @JsonProperty("modelMetrics")
  public String getModelMetrics() {
    return modelMetrics;
  }

  public void setModelMetrics(String modelMetrics) {
    this.modelMetrics = modelMetrics;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UpdateModelMetricsRequest updateModelMetricsRequest = (UpdateModelMetricsRequest) o;
    // Compares fields in declaration order and returns false at the first mismatch; null on both
    // sides counts as a match.
    if (!Objects.equals(this.modelDeploymentCrn, updateModelMetricsRequest.modelDeploymentCrn)) {
      return false;
    }
    if (!Objects.equals(this.predictionUuid, updateModelMetricsRequest.predictionUuid)) {
      return false;
    }
    if (!Objects.equals(this.mlModelDeploymentVersion, updateModelMetricsRequest.mlModelDeploymentVersion)) {
      return false;
    }
    if (!Objects.equals(this.modelMetrics, updateModelMetricsRequest.modelMetrics)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Built from the same four fields as equals, so equal requests hash alike.
    return Objects.hash(modelDeploymentCrn, predictionUuid, mlModelDeploymentVersion, modelMetrics);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class UpdateModelMetricsRequest {\n");
    
    // Prints every field in full, identifiers and metrics included.
    sb.append("    modelDeploymentCrn: ").append(toIndentedString(modelDeploymentCrn)).append("\n");
    sb.append("    predictionUuid: ").append(toIndentedString(predictionUuid)).append("\n");
    sb.append("    mlModelDeploymentVersion: ").append(toIndentedString(mlModelDeploymentVersion)).append("\n");
    sb.append("    modelMetrics: ").append(toIndentedString(modelMetrics)).append("\n");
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
    // Replacing each line break with a break plus four spaces indents the continuation lines of a
    // multi-line value.
    return o.toString().replace("\n", "\n    ");
  }

}
