/*
 * Sends admin requests to the sigmaadmin service through the inherited AltusClient machinery.
 * Every public operation method follows one pattern. It first rejects a null request with an
 * AltusClientException, before anything is sent. It then hands invokeAPI three things: a path of
 * the form "/" + SERVICE_NAME + "/" + operation name, the request object itself, and an anonymous
 * GenericType subclass naming the expected response class. The method returns whatever invokeAPI
 * yields. The class keeps no instance fields of its own; credentials, endpoint and configuration
 * go straight to the superclass constructor, and SigmaadminClientBuilder uses SERVICE_NAME for its
 * own super call.
 */
package com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.api;

import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.AltusClientException;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.authentication.credentials.AltusCredentials;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.client.AltusClient;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.client.AltusClientConfiguration;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.shaded.javax.ws.rs.core.GenericType;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.AbortUploadsRequest;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.AbortUploadsResponse;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.DeleteEnvironmentRequest;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.DeleteEnvironmentResponse;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.DropWorkloadDatabaseRequest;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.DropWorkloadDatabaseResponse;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.FlushWorkloadDatabasesRequest;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.FlushWorkloadDatabasesResponse;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.GetAdminOperationRequest;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.GetAdminOperationResponse;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.GetOperationExecutionDetailsRequest;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.GetOperationExecutionDetailsResponse;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.GetWorkloadDatabaseStatusRequest;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.GetWorkloadDatabaseStatusResponse;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.ListEnvironmentsRequest;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.ListEnvironmentsResponse;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.ListUploadsRequest;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.ListUploadsResponse;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.MaintainWorkloadDatabaseRequest;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.MaintainWorkloadDatabaseResponse;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.PurgeOlapDataRequest;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.PurgeOlapDataResponse;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.RebuildWorkloadDatabaseRequest;
import com.ralrerix.impala.jdbc42.internal.com.cloudera.altus.sigmaadmin.model.RebuildWorkloadDatabaseResponse;

/**
 *
 * API for sigmaadmin
 *
 */
public class SigmaadminClient extends AltusClient {
  /**
   * This constant feeds both the path of every operation below and the builder's super call, so
   * changing it moves all request paths at once; for example, abortUploads would no longer target
   * /sigmaadmin/abortUploads.
   */
  public final static String SERVICE_NAME = "sigmaadmin";

  /**
   * Adds nothing to the superclass constructor; SigmaadminClientBuilder.build supplies the
   * credentials from getAltusCredentials().getCredentials(), its endpoint and its client
   * configuration.
   */
  public SigmaadminClient(AltusCredentials credentials, String endPoint, AltusClientConfiguration clientConfiguration) {
    super(credentials, endPoint, clientConfiguration);
  }


  /**
   * Abort uploads
   * @param abortUploadsRequest abortUploadsRequest
   * @return AbortUploadsResponse
   */
  public AbortUploadsResponse abortUploads (AbortUploadsRequest abortUploadsRequest) {
    // The guard runs before invokeAPI, so a null request fails locally and nothing is sent; the
    // message calls the argument 'input' rather than abortUploadsRequest, and every method here
    // uses that same wording.
    if (abortUploadsRequest == null) {
      throw new AltusClientException("Missing the required parameter 'input' when calling abortUploads");
    }
    
    // The empty anonymous subclass keeps the generic argument AbortUploadsResponse available at
    // runtime through its superclass type, which a plain class literal cannot carry; the path
    // resolves to /sigmaadmin/abortUploads.
    return invokeAPI("/"+SERVICE_NAME+"/abortUploads", abortUploadsRequest, new GenericType<AbortUploadsResponse>() { });
  }

  /**
   * API for deleting Sigma environment
   * @param deleteEnvironmentRequest deleteEnvironmentRequest
   * @return DeleteEnvironmentResponse
   */
  public DeleteEnvironmentResponse deleteEnvironment (DeleteEnvironmentRequest deleteEnvironmentRequest) {
    // Only the reference is checked; a request object whose fields are all unset passes this guard
    // and is forwarded as it is.
    if (deleteEnvironmentRequest == null) {
      throw new AltusClientException("Missing the required parameter 'input' when calling deleteEnvironment");
    }
    
    // Targets /sigmaadmin/deleteEnvironment; nothing here catches exceptions, so any failure
    // raised inside invokeAPI reaches the caller directly.
    return invokeAPI("/"+SERVICE_NAME+"/deleteEnvironment", deleteEnvironmentRequest, new GenericType<DeleteEnvironmentResponse>() { });
  }

  /**
   * Drop a single workload database of Sigma environment
   * @param dropWorkloadDatabaseRequest dropWorkloadDatabaseRequest
   * @return DropWorkloadDatabaseResponse
   */
  public DropWorkloadDatabaseResponse dropWorkloadDatabase (DropWorkloadDatabaseRequest dropWorkloadDatabaseRequest) {
    if (dropWorkloadDatabaseRequest == null) {
      throw new AltusClientException("Missing the required parameter 'input' when calling dropWorkloadDatabase");
    }
    
    // Targets /sigmaadmin/dropWorkloadDatabase; the request reference is passed on without being
    // read or altered by this method.
    return invokeAPI("/"+SERVICE_NAME+"/dropWorkloadDatabase", dropWorkloadDatabaseRequest, new GenericType<DropWorkloadDatabaseResponse>() { });
  }

  /**
   * Flush the workload databases of Sigma environment
   * @param flushWorkloadDatabasesRequest flushWorkloadDatabasesRequest
   * @return FlushWorkloadDatabasesResponse
   */
  public FlushWorkloadDatabasesResponse flushWorkloadDatabases (FlushWorkloadDatabasesRequest flushWorkloadDatabasesRequest) {
    if (flushWorkloadDatabasesRequest == null) {
      throw new AltusClientException("Missing the required parameter 'input' when calling flushWorkloadDatabases");
    }
    
    // Targets /sigmaadmin/flushWorkloadDatabases; the path segment is the only argument here that
    // names the operation, so it must match the operation name exactly.
    return invokeAPI("/"+SERVICE_NAME+"/flushWorkloadDatabases", flushWorkloadDatabasesRequest, new GenericType<FlushWorkloadDatabasesResponse>() { });
  }

  /**
   * Get the details of an admin operation
   * @param getAdminOperationRequest getAdminOperationRequest
   * @return GetAdminOperationResponse
   */
  public GetAdminOperationResponse getAdminOperation (GetAdminOperationRequest getAdminOperationRequest) {
    if (getAdminOperationRequest == null) {
      throw new AltusClientException("Missing the required parameter 'input' when calling getAdminOperation");
    }
    
    // Targets /sigmaadmin/getAdminOperation; although it only fetches details, it uses the same
    // invokeAPI call shape as the operations that change state.
    return invokeAPI("/"+SERVICE_NAME+"/getAdminOperation", getAdminOperationRequest, new GenericType<GetAdminOperationResponse>() { });
  }

  /**
   * Get execution details for an operation
   * @param getOperationExecutionDetailsRequest getOperationExecutionDetailsRequest
   * @return GetOperationExecutionDetailsResponse
   */
  public GetOperationExecutionDetailsResponse getOperationExecutionDetails (GetOperationExecutionDetailsRequest getOperationExecutionDetailsRequest) {
    if (getOperationExecutionDetailsRequest == null) {
      throw new AltusClientException("Missing the required parameter 'input' when calling getOperationExecutionDetails");
    }
    
    // Targets /sigmaadmin/getOperationExecutionDetails; the response is typed as
    // GetOperationExecutionDetailsResponse through the GenericType argument rather than by a cast
    // in this method.
    return invokeAPI("/"+SERVICE_NAME+"/getOperationExecutionDetails", getOperationExecutionDetailsRequest, new GenericType<GetOperationExecutionDetailsResponse>() { });
  }

  /**
   * Get workload database status
   * @param getWorkloadDatabaseStatusRequest getWorkloadDatabaseStatusRequest
   * @return GetWorkloadDatabaseStatusResponse
   */
  public GetWorkloadDatabaseStatusResponse getWorkloadDatabaseStatus (GetWorkloadDatabaseStatusRequest getWorkloadDatabaseStatusRequest) {
    if (getWorkloadDatabaseStatusRequest == null) {
      throw new AltusClientException("Missing the required parameter 'input' when calling getWorkloadDatabaseStatus");
    }
    
    // Targets /sigmaadmin/getWorkloadDatabaseStatus; a fresh GenericType instance is built on each
    // call, so the method keeps no per-call state.
    return invokeAPI("/"+SERVICE_NAME+"/getWorkloadDatabaseStatus", getWorkloadDatabaseStatusRequest, new GenericType<GetWorkloadDatabaseStatusResponse>() { });
  }

  /**
   * List Sigma environments
   * @param listEnvironmentsRequest listEnvironmentsRequest
   * @return ListEnvironmentsResponse
   */
  public ListEnvironmentsResponse listEnvironments (ListEnvironmentsRequest listEnvironmentsRequest) {
    if (listEnvironmentsRequest == null) {
      throw new AltusClientException("Missing the required parameter 'input' when calling listEnvironments");
    }
    
    // Targets /sigmaadmin/listEnvironments; even a listing needs a non-null request object, so
    // callers must pass at least an empty ListEnvironmentsRequest.
    return invokeAPI("/"+SERVICE_NAME+"/listEnvironments", listEnvironmentsRequest, new GenericType<ListEnvironmentsResponse>() { });
  }

  /**
   * Get the list of uploads
   * @param listUploadsRequest listUploadsRequest
   * @return ListUploadsResponse
   */
  public ListUploadsResponse listUploads (ListUploadsRequest listUploadsRequest) {
    if (listUploadsRequest == null) {
      throw new AltusClientException("Missing the required parameter 'input' when calling listUploads");
    }
    
    // Targets /sigmaadmin/listUploads; pairs with abortUploads, which sends its own request type
    // to a sibling path under the same service prefix.
    return invokeAPI("/"+SERVICE_NAME+"/listUploads", listUploadsRequest, new GenericType<ListUploadsResponse>() { });
  }

  /**
   * Perform maintenance on a single workload database
   * @param maintainWorkloadDatabaseRequest maintainWorkloadDatabaseRequest
   * @return MaintainWorkloadDatabaseResponse
   */
  public MaintainWorkloadDatabaseResponse maintainWorkloadDatabase (MaintainWorkloadDatabaseRequest maintainWorkloadDatabaseRequest) {
    if (maintainWorkloadDatabaseRequest == null) {
      throw new AltusClientException("Missing the required parameter 'input' when calling maintainWorkloadDatabase");
    }
    
    // Targets /sigmaadmin/maintainWorkloadDatabase, built from the same SERVICE_NAME prefix as
    // every other operation in this class.
    return invokeAPI("/"+SERVICE_NAME+"/maintainWorkloadDatabase", maintainWorkloadDatabaseRequest, new GenericType<MaintainWorkloadDatabaseResponse>() { });
  }

  /**
   * Purge OLAP data
   * @param purgeOlapDataRequest purgeOlapDataRequest
   * @return PurgeOlapDataResponse
   */
  public PurgeOlapDataResponse purgeOlapData (PurgeOlapDataRequest purgeOlapDataRequest) {
    if (purgeOlapDataRequest == null) {
      throw new AltusClientException("Missing the required parameter 'input' when calling purgeOlapData");
    }
    
    // Targets /sigmaadmin/purgeOlapData; no confirmation or local validation occurs beyond the
    // null check above.
    return invokeAPI("/"+SERVICE_NAME+"/purgeOlapData", purgeOlapDataRequest, new GenericType<PurgeOlapDataResponse>() { });
  }

  /**
   * Rebuild a single workload database of Sigma environment
   * @param rebuildWorkloadDatabaseRequest rebuildWorkloadDatabaseRequest
   * @return RebuildWorkloadDatabaseResponse
   */
  public RebuildWorkloadDatabaseResponse rebuildWorkloadDatabase (RebuildWorkloadDatabaseRequest rebuildWorkloadDatabaseRequest) {
    if (rebuildWorkloadDatabaseRequest == null) {
      throw new AltusClientException("Missing the required parameter 'input' when calling rebuildWorkloadDatabase");
    }
    
    // Targets /sigmaadmin/rebuildWorkloadDatabase, the last of the twelve operations, and follows
    // the same null-check-then-invoke sequence as all the others.
    return invokeAPI("/"+SERVICE_NAME+"/rebuildWorkloadDatabase", rebuildWorkloadDatabaseRequest, new GenericType<RebuildWorkloadDatabaseResponse>() { });
  }

}
