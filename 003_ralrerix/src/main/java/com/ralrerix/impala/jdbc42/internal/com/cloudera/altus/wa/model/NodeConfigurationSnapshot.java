/*
 * Holds one snapshot of node settings, a timestamp plus an instance type and an instance count for
 * each of two worker groups, as a mutable bean that Jackson reads and writes through the annotated
 * getters. Every field starts as null and stays null until a setter or the deserializer fills it,
 * so any getter may return null. equals, hashCode and toString all read the same five fields, so a
 * field added later must be added to all three to keep them in step.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.wa.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class NodeConfigurationSnapshot  {
  
  
  /**
   * Boxed Long rather than long, so a value missing from the JSON stays null instead of turning
   * into 0; no unit or time zone is fixed by this class.
   */
  private Long timestamp = null;
  private String cloudWorkerInstanceType = null;
  /**
   * Boxed Integer keeps "not set" (null) apart from a real count of 0.
   */
  private Integer cloudWorkerInstanceCount = null;
  private String cloudComputeWorkerInstanceType = null;
  private Integer cloudComputeWorkerInstanceCount = null;

  /**
   * Get timestamp
   * @return timestamp
   **/
  
  @JsonProperty("timestamp")
  public Long getTimestamp() {
    return timestamp;
  }

  /**
   * Stores the value as given, with no range or null check, so negative counts or a null timestamp
   * are accepted the same way throughout.
   */
  public void setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * Get cloudWorkerInstanceType
   * @return cloudWorkerInstanceType
   **/
  
  @JsonProperty("cloudWorkerInstanceType")
  public String getCloudWorkerInstanceType() {
    return cloudWorkerInstanceType;
  }

  public void setCloudWorkerInstanceType(String cloudWorkerInstanceType) {
    this.cloudWorkerInstanceType = cloudWorkerInstanceType;
  }

  /**
   * Get cloudWorkerInstanceCount
   * @return cloudWorkerInstanceCount
   **/
  
  @JsonProperty("cloudWorkerInstanceCount")
  public Integer getCloudWorkerInstanceCount() {
    return cloudWorkerInstanceCount;
  }

  public void setCloudWorkerInstanceCount(Integer cloudWorkerInstanceCount) {
    this.cloudWorkerInstanceCount = cloudWorkerInstanceCount;
  }

  /**
   * Get cloudComputeWorkerInstanceType
   * @return cloudComputeWorkerInstanceType
   **/
  
  @JsonProperty("cloudComputeWorkerInstanceType")
  public String getCloudComputeWorkerInstanceType() {
    return cloudComputeWorkerInstanceType;
  }

  public void setCloudComputeWorkerInstanceType(String cloudComputeWorkerInstanceType) {
    this.cloudComputeWorkerInstanceType = cloudComputeWorkerInstanceType;
  }

  /**
   * Get cloudComputeWorkerInstanceCount
   * @return cloudComputeWorkerInstanceCount
   **/
  
  @JsonProperty("cloudComputeWorkerInstanceCount")
  public Integer getCloudComputeWorkerInstanceCount() {
    return cloudComputeWorkerInstanceCount;
  }

  public void setCloudComputeWorkerInstanceCount(Integer cloudComputeWorkerInstanceCount) {
    this.cloudComputeWorkerInstanceCount = cloudComputeWorkerInstanceCount;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    // Same reference is equal at once, which skips the five field comparisons.
    if (this == o) {
      return true;
    }
    // getClass rather than instanceof, so a subclass instance never equals a plain instance, which
    // keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    NodeConfigurationSnapshot nodeConfigurationSnapshot = (NodeConfigurationSnapshot) o;
    // Objects.equals treats two nulls as equal, so two fresh instances with nothing set compare
    // equal; the first field that differs returns false.
    if (!Objects.equals(this.timestamp, nodeConfigurationSnapshot.timestamp)) {
      return false;
    }
    if (!Objects.equals(this.cloudWorkerInstanceType, nodeConfigurationSnapshot.cloudWorkerInstanceType)) {
      return false;
    }
    if (!Objects.equals(this.cloudWorkerInstanceCount, nodeConfigurationSnapshot.cloudWorkerInstanceCount)) {
      return false;
    }
    if (!Objects.equals(this.cloudComputeWorkerInstanceType, nodeConfigurationSnapshot.cloudComputeWorkerInstanceType)) {
      return false;
    }
    if (!Objects.equals(this.cloudComputeWorkerInstanceCount, nodeConfigurationSnapshot.cloudComputeWorkerInstanceCount)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares, so equal snapshots get equal hashes;
    // changing a field after the object is put in a hash set changes its hash and the set can no
    // longer find it.
    return Objects.hash(timestamp, cloudWorkerInstanceType, cloudWorkerInstanceCount, cloudComputeWorkerInstanceType, cloudComputeWorkerInstanceCount);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class NodeConfigurationSnapshot {\n");
    
    // Each field goes on its own line after four spaces of indent, and null fields print as the
    // text null.
    sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
    sb.append("    cloudWorkerInstanceType: ").append(toIndentedString(cloudWorkerInstanceType)).append("\n");
    sb.append("    cloudWorkerInstanceCount: ").append(toIndentedString(cloudWorkerInstanceCount)).append("\n");
    sb.append("    cloudComputeWorkerInstanceType: ").append(toIndentedString(cloudComputeWorkerInstanceType)).append("\n");
    sb.append("    cloudComputeWorkerInstanceCount: ").append(toIndentedString(cloudComputeWorkerInstanceCount)).append("\n");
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
    // A nested value whose text is "a\nb" becomes "a\n    b", so its later lines line up under the
    // field's indent while the first line stays after the label.
    return o.toString().replace("\n", "\n    ");
  }

}
