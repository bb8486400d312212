/*
 * Describes one task metric and the tasks singled out under it: the metric's name, display name
 * and unit, a statistics object, the list of InterestingTask entries and two counts. Jackson binds
 * each field through the JsonProperty name on its getter. The counts are plain stored values that
 * nothing here derives from the tasks list, so taskCount, interestingTaskCount and tasks.size()
 * agree only if the code filling the object keeps them so. equals, hashCode and toString cover all
 * seven fields, and toString nests each task's own output one level deeper.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.wa.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InterestingTaskDetails   {
  private String taskMetricName = null;

  private String taskMetricDisplayName = null;

  private String taskMetricUnit = null;

  private DistributionStatistics stats = null;

  /**
   * Empty list by default rather than null; getTasks hands out this same list, so changes made
   * through it alter this object directly.
   */
  private List<InterestingTask> tasks = new ArrayList<InterestingTask>();

  /**
   * Integer rather than int, so a count that was never supplied stays null instead of reading as
   * 0.
   */
  private Integer taskCount = null;

  private Integer interestingTaskCount = null;

  @JsonProperty("taskMetricName")
  public String getTaskMetricName() {
    return taskMetricName;
  }

  public void setTaskMetricName(String taskMetricName) {
    this.taskMetricName = taskMetricName;
  }

  @JsonProperty("taskMetricDisplayName")
  public String getTaskMetricDisplayName() {
    return taskMetricDisplayName;
  }

  public void setTaskMetricDisplayName(String taskMetricDisplayName) {
    this.taskMetricDisplayName = taskMetricDisplayName;
  }

  @JsonProperty("taskMetricUnit")
  public String getTaskMetricUnit() {
    return taskMetricUnit;
  }

  public void setTaskMetricUnit(String taskMetricUnit) {
    this.taskMetricUnit = taskMetricUnit;
  }

  @JsonProperty("stats")
  public DistributionStatistics getStats() {
    return stats;
  }

  public void setStats(DistributionStatistics stats) {
    this.stats = stats;
  }

  @JsonProperty("tasks")
  public List<InterestingTask> getTasks() {
    return tasks;
  }

  public void setTasks(List<InterestingTask> tasks) {
    this.tasks = tasks;
  }

  @JsonProperty("taskCount")
  public Integer getTaskCount() {
    return taskCount;
  }

  public void setTaskCount(Integer taskCount) {
    this.taskCount = taskCount;
  }

  @JsonProperty("interestingTaskCount")
  public Integer getInterestingTaskCount() {
    return interestingTaskCount;
  }

  public void setInterestingTaskCount(Integer interestingTaskCount) {
    this.interestingTaskCount = interestingTaskCount;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    InterestingTaskDetails interestingTaskDetails = (InterestingTaskDetails) o;
    // tasks is compared with List.equals, which walks both lists in order and calls
    // InterestingTask.equals on each pair, so the same tasks in a different order make the two
    // objects unequal.
    return Objects.equals(this.taskMetricName, interestingTaskDetails.taskMetricName) &&
        Objects.equals(this.taskMetricDisplayName, interestingTaskDetails.taskMetricDisplayName) &&
        Objects.equals(this.taskMetricUnit, interestingTaskDetails.taskMetricUnit) &&
        Objects.equals(this.stats, interestingTaskDetails.stats) &&
        Objects.equals(this.tasks, interestingTaskDetails.tasks) &&
        Objects.equals(this.taskCount, interestingTaskDetails.taskCount) &&
        Objects.equals(this.interestingTaskCount, interestingTaskDetails.interestingTaskCount);
  }

  @Override
  public int hashCode() {
    // The hash folds in the tasks list's hash, which is built from every element, so changing a
    // task after this object is placed in a hash-based set or map leaves it in the wrong bucket.
    return Objects.hash(taskMetricName, taskMetricDisplayName, taskMetricUnit, stats, tasks, taskCount, interestingTaskCount);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class InterestingTaskDetails {\n");
    
    sb.append("    taskMetricName: ").append(toIndentedString(taskMetricName)).append("\n");
    sb.append("    taskMetricDisplayName: ").append(toIndentedString(taskMetricDisplayName)).append("\n");
    sb.append("    taskMetricUnit: ").append(toIndentedString(taskMetricUnit)).append("\n");
    sb.append("    stats: ").append(toIndentedString(stats)).append("\n");
    // The list prints through its own toString, e.g. "[class InterestingTask {...}]", and
    // toIndentedString then shifts each of the nested lines four more spaces.
    sb.append("    tasks: ").append(toIndentedString(tasks)).append("\n");
    sb.append("    taskCount: ").append(toIndentedString(taskCount)).append("\n");
    sb.append("    interestingTaskCount: ").append(toIndentedString(interestingTaskCount)).append("\n");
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
