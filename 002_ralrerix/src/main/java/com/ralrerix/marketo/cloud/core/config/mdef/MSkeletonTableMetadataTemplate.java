package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.data.CLDataRequestBuilder;
import com.ralrerix.marketo.cloud.core.data.CLURIBuilder;
import com.ralrerix.marketo.cloud.core.data.SimpleDataManager;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLVariableAccess;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonCreator;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for making a call to discover list variable using the Pre-Req Call.
 * The variable name is then used to substitute the skeleton url parameter in MSkeletonTableMetadataFactory.
 * 
 */
public class MSkeletonTableMetadataTemplate
{
	/**
	 * Creates a MSkeletonTableMetadataTemplate.
	 * 
	 * @param skeletonTemplates
	 * @param listVarPrecalls
	 */
	@JsonCreator
	MSkeletonTableMetadataTemplate( @JsonProperty("TableDefinitions") @JsonDeserialize( using = MTableDeserializer.class ) final List<MTableMetadataFactory> skeletonTemplates, 
									@JsonProperty("ListVariablesPrecalls") @JsonDeserialize( contentAs = MVariableAccess.class ) final List<MVariableAccess> listVarPrecalls) 
	{
		m_tableDefinitions = skeletonTemplates;
		// Only the first precall is used; a null or empty list fails here at deserialization.
		m_listVariablePreReqCall = MVariableAccess.initializeVariableAccess(listVarPrecalls.get(0));
	}

	/**
	 * Using the Skeleton Template and variable name create a list of table factory. During deserialization, table factory is used.
	 * 
	 * @param connection
	 * @param originalTableFactories
	 * @return a list of table factory
	 */
	public Iterator<ITableMetadataFactory> create(ICLConnectionContext connection, Map<CLIdentifier, ITableMetadataFactory> originalTableFactories) throws ErrorException
	{
		// Execute the precall to get the list variables
		SimpleDataManager manager = SimpleDataManager.create(this, originalTableFactories.keySet(), connection);

		// If we don't use base URL set we just use connection's base URL
		String baseUrl = m_listVariablePreReqCall.getPrecallsBaseURL().isEmpty() ? connection.getBaseURL() : m_listVariablePreReqCall.getPrecallsBaseURL();

		// The base URL set on the precall wins; the connection's base URL is used only when that
		// is empty.
		CLURIBuilder uriBuilder = connection.getURIBuilderFactory().create(connection.getUseHttps(), baseUrl, m_listVariablePreReqCall.getEndpoint());
		// The SSL flag is applied again on the builder, in addition to being passed to the
		// factory.
		uriBuilder.setSSL(connection.getUseHttps());
		CLDataRequestBuilder reqBuilder = new CLDataRequestBuilder(HttpType.GET, uriBuilder);
		reqBuilder.addHeader(m_listVariablePreReqCall.getAcceptHeader());

		// The cast is unchecked: what read returns is trusted to iterate table factories built
		// from the list-variable response.
		@SuppressWarnings("unchecked")
		Iterator<ITableMetadataFactory> tableMetadataFactories = (Iterator<ITableMetadataFactory>) manager.read(reqBuilder.build()).getData();
		return tableMetadataFactories;
	}
	
	/**
	 * Getter of table definition
	 * @return List<MTableMetadataFactory> return a list of table metadata factory
	 */
	public List<MTableMetadataFactory> getTableDefinitions()
	{
		return m_tableDefinitions;
	}
	 
	/**
	 * Getter of list variable prereq call
	 * @return CLVariableAccess return variable access
	 */
	public CLVariableAccess getListVariablePreReqCall()
	{
		return m_listVariablePreReqCall;
	}
	
	/** A list of table definition */
	private final List<MTableMetadataFactory> m_tableDefinitions;	
	/** PreReq Variable access */
	private final CLVariableAccess m_listVariablePreReqCall;
}
