/*
 * Describes one graph as a root cluster, three lists of edges, a text rendering of the graph and a
 * list of stage ids, held in a mutable Jackson bean. The list fields start as empty ArrayLists and
 * the other two fields start null. Getters hand back the stored list itself and setters keep the
 * caller's list, so changes made through either side show up in this object. equals, hashCode and
 * toString each cover all six fields.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.wa.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SparkRDDGraph  {
  
  
  private SparkRDDCluster root = null;
  /**
   * Starts empty rather than null, so a freshly built graph reports no edges without a null check;
   * calling setEdges(null) still replaces it with null.
   */
  private List<SparkRDDEdge> edges = new ArrayList<SparkRDDEdge>();
  /**
   * Kept as a separate list from edges and incomingEdges; nothing here keeps the three lists
   * consistent or free of overlap.
   */
  private List<SparkRDDEdge> outgoingEdges = new ArrayList<SparkRDDEdge>();
  private List<SparkRDDEdge> incomingEdges = new ArrayList<SparkRDDEdge>();
  private String dotFileStr = null;
  private List<String> dependencyStageIds = new ArrayList<String>();

  /**
   * Get root
   * @return root
   **/
  
  @JsonProperty("root")
  public SparkRDDCluster getRoot() {
    return root;
  }

  public void setRoot(SparkRDDCluster root) {
    this.root = root;
  }

  /**
   * Get edges
   * @return edges
   **/
  
  @JsonProperty("edges")
  public List<SparkRDDEdge> getEdges() {
    // Returns the live list, not a copy, so adding to the result changes this graph and its
    // hashCode.
    return edges;
  }

  /**
   * Keeps the reference that is passed in; later changes the caller makes to that list are seen
   * here.
   */
  public void setEdges(List<SparkRDDEdge> edges) {
    this.edges = edges;
  }

  /**
   * Get outgoingEdges
   * @return outgoingEdges
   **/
  
  @JsonProperty("outgoingEdges")
  public List<SparkRDDEdge> getOutgoingEdges() {
    return outgoingEdges;
  }

  public void setOutgoingEdges(List<SparkRDDEdge> outgoingEdges) {
    this.outgoingEdges = outgoingEdges;
  }

  /**
   * Get incomingEdges
   * @return incomingEdges
   **/
  
  @JsonProperty("incomingEdges")
  public List<SparkRDDEdge> getIncomingEdges() {
    return incomingEdges;
  }

  public void setIncomingEdges(List<SparkRDDEdge> incomingEdges) {
    this.incomingEdges = incomingEdges;
  }

  /**
   * Get dotFileStr
   * @return dotFileStr
   **/
  
  @JsonProperty("dotFileStr")
  public String getDotFileStr() {
    return dotFileStr;
  }

  public void setDotFileStr(String dotFileStr) {
    this.dotFileStr = dotFileStr;
  }

  /**
   * Get dependencyStageIds
   * @return dependencyStageIds
   **/
  
  @JsonProperty("dependencyStageIds")
  public List<String> getDependencyStageIds() {
    return dependencyStageIds;
  }

  public void setDependencyStageIds(List<String> dependencyStageIds) {
    this.dependencyStageIds = dependencyStageIds;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SparkRDDGraph sparkRDDGraph = (SparkRDDGraph) o;
    if (!Objects.equals(this.root, sparkRDDGraph.root)) {
      return false;
    }
    // List equality compares elements pairwise in order, so the same edges in a different order
    // make two graphs unequal.
    if (!Objects.equals(this.edges, sparkRDDGraph.edges)) {
      return false;
    }
    if (!Objects.equals(this.outgoingEdges, sparkRDDGraph.outgoingEdges)) {
      return false;
    }
    if (!Objects.equals(this.incomingEdges, sparkRDDGraph.incomingEdges)) {
      return false;
    }
    if (!Objects.equals(this.dotFileStr, sparkRDDGraph.dotFileStr)) {
      return false;
    }
    if (!Objects.equals(this.dependencyStageIds, sparkRDDGraph.dependencyStageIds)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The hash comes from the list contents, so it changes whenever any of the lists is changed.
    return Objects.hash(root, edges, outgoingEdges, incomingEdges, dotFileStr, dependencyStageIds);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SparkRDDGraph {\n");
    
    sb.append("    root: ").append(toIndentedString(root)).append("\n");
    sb.append("    edges: ").append(toIndentedString(edges)).append("\n");
    sb.append("    outgoingEdges: ").append(toIndentedString(outgoingEdges)).append("\n");
    sb.append("    incomingEdges: ").append(toIndentedString(incomingEdges)).append("\n");
    sb.append("    dotFileStr: ").append(toIndentedString(dotFileStr)).append("\n");
    sb.append("    dependencyStageIds: ").append(toIndentedString(dependencyStageIds)).append("\n");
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
    // Lists and nested objects whose text runs over several lines get every line after the first
    // pushed right by four spaces.
    return o.toString().replace("\n", "\n    ");
  }

}
