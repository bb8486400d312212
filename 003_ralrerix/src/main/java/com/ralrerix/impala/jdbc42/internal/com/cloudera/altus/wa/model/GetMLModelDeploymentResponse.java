/*
 * A response object for a model-deployment lookup that adds five deployment values (name,
 * description, version, timestamp, owner Crn) to the fields inherited from AltusResponse. Jackson
 * fills each value through the setter that matches the @JsonProperty key on its getter. equals,
 * hashCode and toString first deal with the five local fields and then defer to AltusResponse. So
 * two responses with the same deployment values can still differ through inherited state.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.wa.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.client.AltusResponse;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * GetMLModelDeploymentResponse
 */

public class GetMLModelDeploymentResponse extends AltusResponse {
  /**
   * Unlike the create request, this class has no workspace or deployment Crn fields; a value set
   * on the request is not echoed here.
   */
  private String mlModelDeploymentName = null;

  private String mlModelDeploymentDescription = null;

  /**
   * Boxed types let a missing value in the response remain null rather than defaulting to 0.
   */
  private Integer mlModelDeploymentVersion = null;

  private Long mlModelDeploymentTimeStamp = null;

  private String mlModelDeploymentOwnerCrn = null;

  /**
   * Get mlModelDeploymentName
   * @return mlModelDeploymentName
  **/
  @JsonProperty("mlModelDeploymentName")
  public String getMlModelDeploymentName() {
    return mlModelDeploymentName;
  }

  public void setMlModelDeploymentName(String mlModelDeploymentName) {
    this.mlModelDeploymentName = mlModelDeploymentName;
  }

  /**
   * Get mlModelDeploymentDescription
   * @return mlModelDeploymentDescription
  **/
  @JsonProperty("mlModelDeploymentDescription")
  public String getMlModelDeploymentDescription() {
    return mlModelDeploymentDescription;
  }

  public void setMlModelDeploymentDescription(String mlModelDeploymentDescription) {
    this.mlModelDeploymentDescription = mlModelDeploymentDescription;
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
   * Get mlModelDeploymentTimeStamp
   * @return mlModelDeploymentTimeStamp
  **/
  @JsonProperty("mlModelDeploymentTimeStamp")
  public Long getMlModelDeploymentTimeStamp() {
    return mlModelDeploymentTimeStamp;
  }

  public void setMlModelDeploymentTimeStamp(Long mlModelDeploymentTimeStamp) {
    this.mlModelDeploymentTimeStamp = mlModelDeploymentTimeStamp;
  }

  /**
   * Get mlModelDeploymentOwnerCrn
   * @return mlModelDeploymentOwnerCrn
  **/
  @JsonProperty("mlModelDeploymentOwnerCrn")
  public String getMlModelDeploymentOwnerCrn() {
    return mlModelDeploymentOwnerCrn;
  }

  public void setMlModelDeploymentOwnerCrn(String mlModelDeploymentOwnerCrn) {
    this.mlModelDeploymentOwnerCrn = mlModelDeploymentOwnerCrn;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetMLModelDeploymentResponse getMLModelDeploymentResponse = (GetMLModelDeploymentResponse) o;
    if (!Objects.equals(this.mlModelDeploymentName, getMLModelDeploymentResponse.mlModelDeploymentName)) {
      return false;
    }
    if (!Objects.equals(this.mlModelDeploymentDescription, getMLModelDeploymentResponse.mlModelDeploymentDescription)) {
      return false;
    }
    if (!Objects.equals(this.mlModelDeploymentVersion, getMLModelDeploymentResponse.mlModelDeploymentVersion)) {
      return false;
    }
    if (!Objects.equals(this.mlModelDeploymentTimeStamp, getMLModelDeploymentResponse.mlModelDeploymentTimeStamp)) {
      return false;
    }
    if (!Objects.equals(this.mlModelDeploymentOwnerCrn, getMLModelDeploymentResponse.mlModelDeploymentOwnerCrn)) {
      return false;
    }
    // This is reached only when all five local fields match, and the final answer is then whatever
    // AltusResponse.equals decides for the inherited state.
    return super.equals(o);
  }

  @Override
  public int hashCode() {
    // super.hashCode() is mixed in, so the hash follows both the local fields and the inherited
    // state that super.equals compares.
    return Objects.hash(mlModelDeploymentName, mlModelDeploymentDescription, mlModelDeploymentVersion, mlModelDeploymentTimeStamp, mlModelDeploymentOwnerCrn, super.hashCode());
  }


  @Override
  public java.lang.String toString()  {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class GetMLModelDeploymentResponse {\n");
    // The parent's toString output is printed first and indented, so any line breaks inside it
    // stay nested within this object's braces.
    sb.append("    ").append(toIndentedString(super.toString())).append("\n");
    sb.append("    mlModelDeploymentName: ").append(toIndentedString(mlModelDeploymentName)).append("\n");
    sb.append("    mlModelDeploymentDescription: ").append(toIndentedString(mlModelDeploymentDescription)).append("\n");
    sb.append("    mlModelDeploymentVersion: ").append(toIndentedString(mlModelDeploymentVersion)).append("\n");
    sb.append("    mlModelDeploymentTimeStamp: ").append(toIndentedString(mlModelDeploymentTimeStamp)).append("\n");
    sb.append("    mlModelDeploymentOwnerCrn: ").append(toIndentedString(mlModelDeploymentOwnerCrn)).append("\n");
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
    // A null argument prints as "null"; otherwise each newline gets four spaces after it, e.g.
    // "x\ny" becomes "x\n    y".
    return o.toString().replace("\n", "\n    ");
  }
}
