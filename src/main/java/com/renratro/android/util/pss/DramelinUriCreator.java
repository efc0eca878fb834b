package com.renratro.android.util.pss;

/**
 * Interface used for creating URIs to the backend servers.
 */
public interface DramelinUriCreator {
    /**
     * Creates a URI of the API gateway.
     * 
     * @return URI
     */
    public String createApiUri(String uriPath);

    /**
     * Creates a URI of the API gateway.
     * 
     * @param queryParams Query parameters. Can be null.
     * @return URI
     */
    public String createApiUri(String uriPath, String queryParams);

    /**
     * Creates a URI for the data gateway. This is used to connect to the storage in the Data
     * Center. It is used by the clients to send data and not by the API server.
     * 
     * @param userData User data. Cannot be null.
     * @param queryParams Query parameters. Can be null.
     * @return URI
     */
    String createDataSendingUri(String userData, String queryParams);

}
