/*
 * Builds request URIs from two host format strings, each filled through its single %s with a
 * report type or a subdomain. Instances come from the constructor or from the create factories,
 * which read both formats from two Properties keys; the finished strings go to callers of the
 * DramelinUriCreator interface such as DataSender.
 */
package com.renratro.android.psscore.communication;

import android.text.TextUtils;

import com.renratro.android.util.pss.DramelinUriCreator;

import java.util.Properties;

public class DefaultDramelinUriCreator implements DramelinUriCreator
{
	public static final String API_BASE_URL_FORMAT_CONFIG_KEY = "dramelin_api_base_url_format";
	public static final String DATA_LISTENER_BASE_URL_FORMAT_CONFIG_KEY = "dramelin_data_listener_base_url_format";

	/**
	 * Filled with the anonymous id first, then the report type.
	 */
	public static final String DataListenerEndpointPath = "api/v1/devices/%s/%s";

	private final String mApiUriHostFormat;
	private final String mListenerUriHostFormat;

	public DefaultDramelinUriCreator(String aApiUriHostFormat, String aListenerUriHostFormat)
	{
		mApiUriHostFormat = aApiUriHostFormat;
		mListenerUriHostFormat = aListenerUriHostFormat;
	}

	public static DramelinUriCreator create( Properties aConfigurationProperties )
	{
		String apiUriHostFormat = aConfigurationProperties.getProperty( API_BASE_URL_FORMAT_CONFIG_KEY );
		String listenerUriHostFormat = aConfigurationProperties.getProperty( DATA_LISTENER_BASE_URL_FORMAT_CONFIG_KEY );
		
		return create( apiUriHostFormat, listenerUriHostFormat );
	}
	
	public static DramelinUriCreator create( String aApiUriFormat, String aListenerUriHostFormat )
	{
		return new DefaultDramelinUriCreator( aApiUriFormat, aListenerUriHostFormat );
	}

	/**
	 * Example: listener format "h-%s", report type "r" and id "d" give host "h-r" and path
	 * "api/v1/devices/d/r", joined as "h-r/api/v1/devices/d/r". An empty report type throws before
	 * any formatting; the id is not checked.
	 */
	@Override
	public String createDataSendingUri( String aReportType, String aAnonymousID )
	{
		if( aReportType == null || TextUtils.isEmpty( aReportType ) )
		{
			throw new IllegalArgumentException( "Error creating a data listener hostname because the report type is empty" );
		}

		final String uriPath = String.format( DataListenerEndpointPath, aAnonymousID, aReportType );
		final String uriHost = String.format( mListenerUriHostFormat, aReportType );

		return String.format( "%s/%s", uriHost, uriPath );
	}

	@Override
	public String createApiUri( String aEndPoint )
	{
		// Uses the subdomain "default" when the caller names none.
		return createApiUri( aEndPoint, "default" );
	}

	@Override
	public String createApiUri( String aEndPoint, String aRequestSubDomain )
	{
		if( aRequestSubDomain == null || TextUtils.isEmpty( aRequestSubDomain ) )
		{
			throw new IllegalArgumentException( "Error creating a Dramelin API hostname because the request type is empty" );
		}

		// Example: API format "a-%s", subdomain "x" and endpoint "e" give "a-x/e".
		final String uriHost = String.format( mApiUriHostFormat, aRequestSubDomain );

		return String.format( "%s/%s", uriHost, aEndPoint );
	}
}
