/*
 * Holds five optional values describing worker instance types and counts at a point in time,
 * exposed through getters annotated with JSON property names for serialization. The setters are
 * plain assignments with no validation. equals and hashCode both cover all five fields. toString
 * renders a multi-line block with one field per line.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class NodeConfigurationSnapshot {
  /**
   * Boxed types with null defaults let each field report "unset" distinctly from zero, which
   * primitive fields could not.
   */
  private Long timestamp = null;
  private String cloudWorkerInstanceType = null;
  private Integer cloudWorkerInstanceCount = null;
  private String cloudComputeWorkerInstanceType = null;
  private Integer cloudComputeWorkerInstanceCount = null;

   /**
   * Timestamp of node configuration
   * @return timestamp
  **/
  @JsonProperty("timestamp")
  public Long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
  }

   /**
   * Instance type of cloud worker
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
   * Instance count of cloud worker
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
   * Instance type of cloud compute worker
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
   * Instance count of cloud compute worker
   * @return cloudComputeWorkerInstanceCount
  **/
  @JsonProperty("cloudComputeWorkerInstanceCount")
  public Integer getCloudComputeWorkerInstanceCount() {
    return cloudComputeWorkerInstanceCount;
  }

  public void setCloudComputeWorkerInstanceCount(Integer cloudComputeWorkerInstanceCount) {
    this.cloudComputeWorkerInstanceCount = cloudComputeWorkerInstanceCount;
  }


  /**
   * Compares by getClass rather than instanceof, so an instance of a subclass never equals an
   * instance of this class. Objects.equals treats two null fields as equal.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    NodeConfigurationSnapshot nodeConfigurationSnapshot = (NodeConfigurationSnapshot) o;
    if (!Objects.equals(timestamp, nodeConfigurationSnapshot.timestamp)) {
        return false;
    }
    if (!Objects.equals(cloudWorkerInstanceType, nodeConfigurationSnapshot.cloudWorkerInstanceType)) {
        return false;
    }
    if (!Objects.equals(cloudWorkerInstanceCount, nodeConfigurationSnapshot.cloudWorkerInstanceCount)) {
        return false;
    }
    if (!Objects.equals(cloudComputeWorkerInstanceType, nodeConfigurationSnapshot.cloudComputeWorkerInstanceType)) {
        return false;
    }
    if (!Objects.equals(cloudComputeWorkerInstanceCount, nodeConfigurationSnapshot.cloudComputeWorkerInstanceCount)) {
        return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields equals compares, keeping equal objects' hashes equal; Objects.hash
    // hashes a null field as 0, so unset fields still contribute consistently.
    return Objects.hash(timestamp,cloudWorkerInstanceType,cloudWorkerInstanceCount,cloudComputeWorkerInstanceType,cloudComputeWorkerInstanceCount);
  }


  /**
   * For example, with only timestamp set, the output has five field lines, four of which read
   * "null", followed by a closing "}".
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class NodeConfigurationSnapshot {\n");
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
    // Null becomes the text "null" instead of throwing. Embedded newlines gain four spaces, so a
    // multi-line value such as "a\nb" becomes "a\n    b" and stays aligned under its field.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
