package com.ralrerix.square.cloud.core.data;

import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Data manager for paired item API and pre requirement call REST API with template evaluated requests.
 */
public class PreReqCallDataManager extends SimpleDataManager<Iterator<Map<String, String>>> {

  public PreReqCallDataManager(ICLDataUnmarshaller<Iterator<Map<String, String>>> dataUnMarshaller, ICLConnectionContext connContext) throws ErrorException {
    super(dataUnMarshaller, connContext);
  }

  /**
   * Skipped responses carry an empty body, no rows and no headers, so callers see a response that
   * yields no parameter sets.
   */
  @Override
  protected CLDataResponse<Iterator<Map<String, String>>> getIgnoredDataResponse() {
    return new CLDataResponse<>("", Collections.emptyIterator(), Collections.emptyMap());
  }
}
