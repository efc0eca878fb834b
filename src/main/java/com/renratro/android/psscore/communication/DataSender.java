/*
 * Serializes an object to JSON, gzips the bytes and posts them to a URI built from the report name
 * and device id by the configured DramelinUriCreator. sendData runs these steps in a fixed order:
 * serialize, encode, compress, build the URI, then POST; compressByteArray can also be used on its
 * own.
 */
package com.renratro.android.psscore.communication;

import com.renratro.android.util.exception.NoContentHttpResponseException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.factory.ConfigurationInstanceManager;
import com.renratro.android.util.net.HttpHelper;
import com.renratro.android.util.pss.DramelinUriCreator;
import com.renratro.android.util.serialization.GsonHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.apache.http.client.methods.HttpPost;

public class DataSender
{
	private final DramelinUriCreator dramelinUriCreator;

	public DataSender()
	{
		dramelinUriCreator = ConfigurationInstanceManager.getInstance().get( DramelinUriCreator.class );
	}

	/**
	 * Returns the gzip form of the input; null or empty input, or any exception while compressing,
	 * returns the original array unchanged, because aContent is only reassigned after the stream
	 * has closed.
	 */
	public static byte[] compressByteArray( byte[] aContent )
	{
		try
		{
			if( aContent != null && aContent.length > 0 )
			{
				ByteArrayOutputStream outArr = new ByteArrayOutputStream();
				GZIPOutputStream gout = new GZIPOutputStream( outArr );
				gout.write( aContent );
				// close() writes the gzip trailer, so the buffer holds a complete stream only
				// after this call.
				gout.close();
				aContent = outArr.toByteArray();
			}
		}
		catch( Exception e )
		{
		}

		return aContent;
	}

	public void sendData(final String aReportName, final String aDeviceId, final Object aData) throws RequestFailedException, NoContentHttpResponseException
	{
		final String json = jsonSerialize( aData );

		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream( bos );

		try
		{
			// getBytes() encodes the JSON with the platform default charset.
			dos.write( json.getBytes() );
		}
		catch( final IOException e )
		{
			throw new RequestFailedException( "failed to write data to outputstream", e );
		}

		byte[] data = bos.toByteArray();
		data = compressByteArray( data );

		// The URI creator throws IllegalArgumentException for an empty report name, before any
		// request is made.
		final String requestUri = dramelinUriCreator.createDataSendingUri( aReportName, aDeviceId );
		
		final HttpPost request = new HttpPost( requestUri );
		
		request.setHeader( "Content-Encoding", "gzip" );
		
		HttpHelper.sendPostRequest( request, data, "application/json" );
	}

	private String jsonSerialize(Object aData)
	{
		return GsonHelper.customGson.toJson( aData );
	}
}
