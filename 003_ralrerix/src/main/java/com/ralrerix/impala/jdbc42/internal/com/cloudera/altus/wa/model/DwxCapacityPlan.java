/*
 * A data holder for a capacity plan: a cluster size value, a count of that size, a peak memory
 * figure in bytes and a peak concurrent query count. Jackson maps each field through the
 * @JsonProperty key on its getter. equals, hashCode and toString each cover all four fields.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.wa.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * DwxCapacityPlan
 */

public class DwxCapacityPlan {
  /**
   * This field holds another model object, so equality, hashing and printing of this class rely on
   * ClusterTShirt's own equals, hashCode and toString.
   */
  private ClusterTShirt clusterTShirt = null;

  private Integer clusterTShirtCount = null;

  private Long workloadPeakMemoryBytes = null;

  /**
   * The JSON key is the literal string in the getter's annotation; renaming the field or the
   * getter does not change it, and any change to the key must match what the other side sends.
   */
  private Integer workloadPeakConccurentQueryCount = null;

  /**
   * Get clusterTShirt
   * @return clusterTShirt
  **/
  @JsonProperty("clusterTShirt")
  public ClusterTShirt getClusterTShirt() {
    return clusterTShirt;
  }

  public void setClusterTShirt(ClusterTShirt clusterTShirt) {
    this.clusterTShirt = clusterTShirt;
  }

  /**
   * Get clusterTShirtCount
   * @return clusterTShirtCount
  **/
  @JsonProperty("clusterTShirtCount")
  public Integer getClusterTShirtCount() {
    return clusterTShirtCount;
  }

  public void setClusterTShirtCount(Integer clusterTShirtCount) {
    this.clusterTShirtCount = clusterTShirtCount;
  }

  /**
   * Get workloadPeakMemoryBytes
   * @return workloadPeakMemoryBytes
  **/
  @JsonProperty("workloadPeakMemoryBytes")
  public Long getWorkloadPeakMemoryBytes() {
    return workloadPeakMemoryBytes;
  }

  public void setWorkloadPeakMemoryBytes(Long workloadPeakMemoryBytes) {
    this.workloadPeakMemoryBytes = workloadPeakMemoryBytes;
  }

  /**
   * Get workloadPeakConccurentQueryCount
   * @return workloadPeakConccurentQueryCount
  **/
  @JsonProperty("workloadPeakConccurentQueryCount")
  public Integer getWorkloadPeakConccurentQueryCount() {
    return workloadPeakConccurentQueryCount;
  }

  public void setWorkloadPeakConccurentQueryCount(Integer workloadPeakConccurentQueryCount) {
    this.workloadPeakConccurentQueryCount = workloadPeakConccurentQueryCount;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DwxCapacityPlan dwxCapacityPlan = (DwxCapacityPlan) o;
    // The check stops at the first field that differs; a null on both sides counts as equal.
    if (!Objects.equals(this.clusterTShirt, dwxCapacityPlan.clusterTShirt)) {
      return false;
    }
    if (!Objects.equals(this.clusterTShirtCount, dwxCapacityPlan.clusterTShirtCount)) {
      return false;
    }
    if (!Objects.equals(this.workloadPeakMemoryBytes, dwxCapacityPlan.workloadPeakMemoryBytes)) {
      return false;
    }
    if (!Objects.equals(this.workloadPeakConccurentQueryCount, dwxCapacityPlan.workloadPeakConccurentQueryCount)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashing the same four fields that equals compares keeps hashCode consistent with equals.
    return Objects.hash(clusterTShirt, clusterTShirtCount, workloadPeakMemoryBytes, workloadPeakConccurentQueryCount);
  }


  @Override
  public java.lang.String toString()  {
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class DwxCapacityPlan {\n");

    sb.append("    clusterTShirt: ").append(toIndentedString(clusterTShirt)).append("\n");
    sb.append("    clusterTShirtCount: ").append(toIndentedString(clusterTShirtCount)).append("\n");
    sb.append("    workloadPeakMemoryBytes: ").append(toIndentedString(workloadPeakMemoryBytes)).append("\n");
    sb.append("    workloadPeakConccurentQueryCount: ").append(toIndentedString(workloadPeakConccurentQueryCount)).append("\n");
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
    // Multi-line output from ClusterTShirt.toString is indented four extra spaces per line, so it
    // nests under its "clusterTShirt:" label.
    return o.toString().replace("\n", "\n    ");
  }
}
