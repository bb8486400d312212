/*
 * A plain data holder for a request to create an ML model deployment. It carries eight optional
 * values: workspace name and Crn, deployment Crn, name, description, version, timestamp and owner
 * Crn. Jackson reads each value through the @JsonProperty key on its getter and writes it back
 * through the matching setter. No call order is required, since every setter only overwrites its
 * own field. equals, hashCode and toString all cover the same eight fields, so they must be kept
 * in step whenever a field is added or removed.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.wa.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * CreateMLModelDeploymentRequest
 */

public class CreateMLModelDeploymentRequest {
  /**
   * Every field starts as null and stays null until its setter is called, so callers must treat
   * null as "not provided".
   */
  private String workspaceName = null;

  private String workspaceCrn = null;

  private String mlModelDeploymentCrn = null;

  private String mlModelDeploymentName = null;

  private String mlModelDeploymentDescription = null;

  /**
   * The boxed Integer lets an unset version (null) be told apart from an explicit 0;
   * Objects.equals compares it by value, not by reference.
   */
  private Integer mlModelDeploymentVersion = null;

  /**
   * The boxed Long also allows null; no unit or range is checked here, and any value, including
   * negatives, is stored as given.
   */
  private Long mlModelDeploymentTimeStamp = null;

  private String mlModelDeploymentOwnerCrn = null;

  /**
   * Get workspaceName
   * @return workspaceName
  **/
  @JsonProperty("workspaceName")
  public String getWorkspaceName() {
    return workspaceName;
  }

  /**
   * The setter has no annotation of its own; Jackson links it to the "workspaceName" key through
   * the bean name, so renaming it on its own would stop that key from being read in.
   */
  public void setWorkspaceName(String workspaceName) {
    this.workspaceName = workspaceName;
  }

  /**
   * Get workspaceCrn
   * @return workspaceCrn
  **/
  @JsonProperty("workspaceCrn")
  public String getWorkspaceCrn() {
    return workspaceCrn;
  }

  public void setWorkspaceCrn(String workspaceCrn) {
    this.workspaceCrn = workspaceCrn;
  }

  /**
   * Get mlModelDeploymentCrn
   * @return mlModelDeploymentCrn
  **/
  @JsonProperty("mlModelDeploymentCrn")
  public String getMlModelDeploymentCrn() {
    return mlModelDeploymentCrn;
  }

  public void setMlModelDeploymentCrn(String mlModelDeploymentCrn) {
    this.mlModelDeploymentCrn = mlModelDeploymentCrn;
  }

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


  /**
   * The getClass() test means an instance of a subclass never equals an instance of this class,
   * even with identical fields.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CreateMLModelDeploymentRequest createMLModelDeploymentRequest = (CreateMLModelDeploymentRequest) o;
    // Objects.equals treats two nulls as equal and a null and a value as unequal, so two fresh
    // requests compare equal; the method returns at the first field that differs.
    if (!Objects.equals(this.workspaceName, createMLModelDeploymentRequest.workspaceName)) {
      return false;
    }
    if (!Objects.equals(this.workspaceCrn, createMLModelDeploymentRequest.workspaceCrn)) {
      return false;
    }
    if (!Objects.equals(this.mlModelDeploymentCrn, createMLModelDeploymentRequest.mlModelDeploymentCrn)) {
      return false;
    }
    if (!Objects.equals(this.mlModelDeploymentName, createMLModelDeploymentRequest.mlModelDeploymentName)) {
      return false;
    }
    if (!Objects.equals(this.mlModelDeploymentDescription, createMLModelDeploymentRequest.mlModelDeploymentDescription)) {
      return false;
    }
    if (!Objects.equals(this.mlModelDeploymentVersion, createMLModelDeploymentRequest.mlModelDeploymentVersion)) {
      return false;
    }
    if (!Objects.equals(this.mlModelDeploymentTimeStamp, createMLModelDeploymentRequest.mlModelDeploymentTimeStamp)) {
      return false;
    }
    if (!Objects.equals(this.mlModelDeploymentOwnerCrn, createMLModelDeploymentRequest.mlModelDeploymentOwnerCrn)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The eight fields are hashed in the same set that equals compares, so equal requests always
    // give equal hashes, as hash-based collections require.
    return Objects.hash(workspaceName, workspaceCrn, mlModelDeploymentCrn, mlModelDeploymentName, mlModelDeploymentDescription, mlModelDeploymentVersion, mlModelDeploymentTimeStamp, mlModelDeploymentOwnerCrn);
  }


  @Override
  public java.lang.String toString()  {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    // Each field prints on its own line as four spaces, the label and the value; for example a
    // workspaceName of "ws" gives the line "    workspaceName: ws".
    sb.append("class CreateMLModelDeploymentRequest {\n");

    sb.append("    workspaceName: ").append(toIndentedString(workspaceName)).append("\n");
    sb.append("    workspaceCrn: ").append(toIndentedString(workspaceCrn)).append("\n");
    sb.append("    mlModelDeploymentCrn: ").append(toIndentedString(mlModelDeploymentCrn)).append("\n");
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
    // A null value prints as the text "null" instead of throwing.
    if (o == null) {
      return "null";
    }
    // Every newline gains four spaces after it, so "a\nb" becomes "a\n    b" and a multi-line
    // value stays indented under its label.
    return o.toString().replace("\n", "\n    ");
  }
}
