/*
 * Loads a partition configuration from a JSON stream and checks it before use. LoadFromSource
 * reads the whole stream into text and parses it into the inherited partitionConfigs object. It
 * then builds the inherited inetSocketAddress array from the "emma slaves" scope and checks every
 * table rule under "partition". Any missing or empty piece stops loading with a
 * PartitionConfigException. The stream is read only once, so call LoadFromSource once for each
 * instance.
 */
package com.ralrerix.dataservice.common.partition.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HdfsPartitionConfig extends PartitionConfig
{
	/**
	 * Only LoadFromSource reads this stream; it is also put into each error message to identify
	 * the source.
	 */
	private InputStream configInputStream;
	
	public HdfsPartitionConfig(InputStream ConfigInputStream)
	{
		this.configInputStream = ConfigInputStream;
	}
	
	@Override
	public void LoadFromSource() throws IOException, JsonSyntaxException, PartitionConfigException
	{
           
                // Each line is joined with a "\n" after it, so two lines "a" and "b" become
                // "a\nb\n", and an empty stream gives an empty string.
                BufferedReader br = new BufferedReader(new InputStreamReader(configInputStream));
                StringBuilder jsonstr = new StringBuilder();
                String line = br.readLine();
                if(line != null)
                    jsonstr.append(line);
                while(line != null)
                {
                    jsonstr.append("\n");
                
                    line = br.readLine();
                    if(line != null)
                        jsonstr.append(line);
                }

		JsonParser parser = new JsonParser();
		// The cast requires the top-level JSON value to be an object; an array or primitive fails
		// with a ClassCastException instead of a PartitionConfigException.
		this.partitionConfigs = (JsonObject)parser.parse(jsonstr.toString());
		if( !partitionConfigs.has("emma slaves") )
		{
			throw new PartitionConfigException("Did not find emma slaves scope in partition config:"+configInputStream);
		}
		if( !partitionConfigs.getAsJsonObject("emma slaves").has("port") || !partitionConfigs.getAsJsonObject("emma slaves").has("ip") )
		{
			throw new PartitionConfigException("Did not find ip/port in emma slaves scope in partition config:"+configInputStream);
		}
		if( !partitionConfigs.has("partition") )
		{
			throw new PartitionConfigException("Did not find partition scope in partition config:"+configInputStream);
		}
		JsonObject clusterconfig = partitionConfigs.getAsJsonObject("emma slaves");
		// All hosts share this single port, so ip ["hostA","hostB"] with port 9000 yields
		// hostA:9000 and hostB:9000; a port outside 0 to 65535 makes InetSocketAddress throw
		// IllegalArgumentException.
		int port = clusterconfig.get("port").getAsInt();
		Iterator<JsonElement> iter = clusterconfig.getAsJsonArray("ip").iterator();
		ArrayList<InetSocketAddress> addresses = new ArrayList<InetSocketAddress>();
		while ( iter.hasNext() )
		{
			String ip= iter.next().getAsString();
			InetSocketAddress e = new InetSocketAddress(ip, port);
			addresses.add(e);
		}
		// This assignment happens before the empty-list check below.
		this.inetSocketAddress = addresses.toArray(new InetSocketAddress[addresses.size()]);
		if (br != null) {
			br.close();
		}
		if( addresses.size() == 0 )
		{
			throw new PartitionConfigException("no emma slaves defined in ip scope:"+configInputStream);
		}
		JsonObject partition = partitionConfigs.getAsJsonObject("partition");
		Set<Map.Entry<String, JsonElement>> entryset = partition.entrySet();
		Iterator<Map.Entry<String, JsonElement>> tableit = entryset.iterator();
		while( tableit.hasNext() )
		{
			Map.Entry<String, JsonElement> CheckingTable = tableit.next();
			String tablename = CheckingTable.getKey();
			// An empty JSON key such as "" is rejected, because every table must be named.
			if( tablename.length() == 0 )
			{
				throw new PartitionConfigException("table must have a name in partition json:"+configInputStream);
			}
			// Each table's value must be an array of objects; any other JSON shape makes the Gson
			// getAs calls throw.
			Iterator<JsonElement> tableconfig = CheckingTable.getValue().getAsJsonArray().iterator();
			while( tableconfig.hasNext() )
			{
				JsonObject rule = tableconfig.next().getAsJsonObject();
				if( !rule.has("key") || !rule.has("hash") || !rule.has("type") )
				{
					throw new PartitionConfigException(" missing field key/type/hash for table:"+tablename+" in partition json:"+configInputStream);
				}
				String key  = rule.get("key").getAsString();
				String type = rule.get("type").getAsString();
				String hash = rule.get("hash").getAsString();
				// Each rule is only checked for non-empty key, type and hash strings; nothing here
				// stores the values.
				if( key.length() == 0 || type.length() == 0 || hash.length() == 0 )
				{
					throw new PartitionConfigException("length of key/type/hash is 0 for table:"+tablename+" in partition json:"+configInputStream);
				}
			}
		}
		
	}
}
