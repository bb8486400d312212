/*
 * Describes one deployment record: its Crn, name, description, version number, timestamp and owner
 * Crn, bound to JSON through the JsonProperty names on the getters. All six fields are nullable
 * String or boxed values that start at null and are stored without validation, so a partly filled
 * record can exist and equals another only when the same fields are null. equals and hashCode
 * agree on all six fields, so an instance can serve as a set member or map key as long as no
 * setter runs while it is stored.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.wa.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class MLModelDeployments   {
  private String mlModelDeploymentCrn = null;

  private String mlModelDeploymentName = null;

  private String mlModelDeploymentDescription = null;

  /**
   * Integer rather than int, so an absent version stays null instead of being read as 0.
   */
  private Integer mlModelDeploymentVersion = null;

  /**
   * Stored and returned exactly as set; no unit conversion or range check happens in this class.
   */
  private Long mlModelDeploymentTimeStamp = null;

  private String mlModelDeploymentOwnerCrn = null;

  @JsonProperty("mlModelDeploymentCrn")
  public String getMlModelDeploymentCrn() {
    return mlModelDeploymentCrn;
  }

  public void setMlModelDeploymentCrn(String mlModelDeploymentCrn) {
    this.mlModelDeploymentCrn = mlModelDeploymentCrn;
  }

  @JsonProperty("mlModelDeploymentName")
  public String getMlModelDeploymentName() {
    return mlModelDeploymentName;
  }

  public void setMlModelDeploymentName(String mlModelDeploymentName) {
    this.mlModelDeploymentName = mlModelDeploymentName;
  }

  @JsonProperty("mlModelDeploymentDescription")
  public String getMlModelDeploymentDescription() {
    return mlModelDeploymentDescription;
  }

  public void setMlModelDeploymentDescription(String mlModelDeploymentDescription) {
    this.mlModelDeploymentDescription = mlModelDeploymentDescription;
  }

  @JsonProperty("mlModelDeploymentVersion")
  public Integer getMlModelDeploymentVersion() {
    return mlModelDeploymentVersion;
  }

  public void setMlModelDeploymentVersion(Integer mlModelDeploymentVersion) {
    this.mlModelDeploymentVersion = mlModelDeploymentVersion;
  }

  @JsonProperty("mlModelDeploymentTimeStamp")
  public Long getMlModelDeploymentTimeStamp() {
    return mlModelDeploymentTimeStamp;
  }

  public void setMlModelDeploymentTimeStamp(Long mlModelDeploymentTimeStamp) {
    this.mlModelDeploymentTimeStamp = mlModelDeploymentTimeStamp;
  }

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
    MLModelDeployments mLModelDeployments = (MLModelDeployments) o;
    // Boxed fields compare by value through Integer.equals and Long.equals, so two separately
    // created Integer 1000 objects still match; Strings compare by exact content, so names
    // differing only in case are different records.
    return Objects.equals(this.mlModelDeploymentCrn, mLModelDeployments.mlModelDeploymentCrn) &&
        Objects.equals(this.mlModelDeploymentName, mLModelDeployments.mlModelDeploymentName) &&
        Objects.equals(this.mlModelDeploymentDescription, mLModelDeployments.mlModelDeploymentDescription) &&
        Objects.equals(this.mlModelDeploymentVersion, mLModelDeployments.mlModelDeploymentVersion) &&
        Objects.equals(this.mlModelDeploymentTimeStamp, mLModelDeployments.mlModelDeploymentTimeStamp) &&
        Objects.equals(this.mlModelDeploymentOwnerCrn, mLModelDeployments.mlModelDeploymentOwnerCrn);
  }

  @Override
  public int hashCode() {
    return Objects.hash(mlModelDeploymentCrn, mlModelDeploymentName, mlModelDeploymentDescription, mlModelDeploymentVersion, mlModelDeploymentTimeStamp, mlModelDeploymentOwnerCrn);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class MLModelDeployments {\n");
    
    sb.append("    mlModelDeploymentCrn: ").append(toIndentedString(mlModelDeploymentCrn)).append("\n");
    sb.append("    mlModelDeploymentName: ").append(toIndentedString(mlModelDeploymentName)).append("\n");
    // A description may span lines; toIndentedString pads each following line with four spaces, so
    // "a\nb" prints as "a\n    b" beneath its label.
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
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      // A null field prints as the word null, so an unset field is still listed rather than
      // skipped.
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
