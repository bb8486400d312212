/*
 * Represents one task flagged as interesting and is read from and written to JSON through Jackson,
 * where the JsonProperty annotation on each getter fixes the JSON field name. Three task slots of
 * different kinds sit beside a metric value, a list of reasons and a risk string, and nothing here
 * requires exactly one task slot to be set. equals, hashCode and toString each read the same six
 * fields, so a new field must be added to all three to keep them consistent.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.wa.model;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InterestingTask   {
  private MrTask mrTask = null;

  private SparkTask sparkTask = null;

  private TezTask tezTask = null;

  private Double metricValue = null;

  /**
   * Starts as an empty list rather than null, so a fresh object reports no reasons; setReasons can
   * still store null, and equals then treats two null lists as equal.
   */
  private List<InterestingTaskReason> reasons = new ArrayList<InterestingTaskReason>();

  private String risk = null;

  @JsonProperty("mrTask")
  public MrTask getMrTask() {
    return mrTask;
  }

  public void setMrTask(MrTask mrTask) {
    this.mrTask = mrTask;
  }

  @JsonProperty("sparkTask")
  public SparkTask getSparkTask() {
    return sparkTask;
  }

  public void setSparkTask(SparkTask sparkTask) {
    this.sparkTask = sparkTask;
  }

  @JsonProperty("tezTask")
  public TezTask getTezTask() {
    return tezTask;
  }

  public void setTezTask(TezTask tezTask) {
    this.tezTask = tezTask;
  }

  @JsonProperty("metricValue")
  public Double getMetricValue() {
    return metricValue;
  }

  public void setMetricValue(Double metricValue) {
    this.metricValue = metricValue;
  }

  /**
   * Returns the stored list itself, so a caller that adds to it changes this object's equality and
   * hashCode as well.
   */
  @JsonProperty("reasons")
  public List<InterestingTaskReason> getReasons() {
    return reasons;
  }

  public void setReasons(List<InterestingTaskReason> reasons) {
    this.reasons = reasons;
  }

  @JsonProperty("risk")
  public String getRisk() {
    return risk;
  }

  public void setRisk(String risk) {
    this.risk = risk;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    InterestingTask interestingTask = (InterestingTask) o;
    // metricValue is compared through Double.equals, so NaN matches NaN while 0.0 and -0.0 do not
    // match; the getClass check above means a subclass instance never equals an InterestingTask.
    return Objects.equals(this.mrTask, interestingTask.mrTask) &&
        Objects.equals(this.sparkTask, interestingTask.sparkTask) &&
        Objects.equals(this.tezTask, interestingTask.tezTask) &&
        Objects.equals(this.metricValue, interestingTask.metricValue) &&
        Objects.equals(this.reasons, interestingTask.reasons) &&
        Objects.equals(this.risk, interestingTask.risk);
  }

  @Override
  public int hashCode() {
    return Objects.hash(mrTask, sparkTask, tezTask, metricValue, reasons, risk);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class InterestingTask {\n");
    
    sb.append("    mrTask: ").append(toIndentedString(mrTask)).append("\n");
    sb.append("    sparkTask: ").append(toIndentedString(sparkTask)).append("\n");
    sb.append("    tezTask: ").append(toIndentedString(tezTask)).append("\n");
    sb.append("    metricValue: ").append(toIndentedString(metricValue)).append("\n");
    sb.append("    reasons: ").append(toIndentedString(reasons)).append("\n");
    sb.append("    risk: ").append(toIndentedString(risk)).append("\n");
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
    // Indents continuation lines so a nested object's multi-line output stays under its field
    // label, e.g. "class X {\n    a: 1\n}" comes out as "class X {\n        a: 1\n    }".
    return o.toString().replace("\n", "\n    ");
  }

}
