/*
 * Sends authenticated JSON requests to two gateways and turns each response into an object through
 * pluggable request and response handlers. The shared instance is set up with init, whose config
 * supplies the credentials and the base URLs, so init must run before any request. Each public
 * verb fetches a token pair if none is held, builds a URL carrying the dev ID, token and endpoint
 * ID, and runs it through execute. On a 401 it reauthenticates and retries once with a freshly
 * built request. The token pair is shared state guarded by lock.
 */
package com.renratro.android.util.rest;

import android.content.Context;

import com.renratro.android.util.http.SimpleHttpClient;
import com.renratro.android.util.util.IO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Simple client for working with RESTful APIs. This client is used to simplify the way the
 * client connects to the server and remove all API intricacies such as security tokens and
 * endpoint IDs.
 */
public class RestClient {
    /**
     * Sent as the devId query parameter on every URL built by getUrl, including the authentication
     * call itself.
     */
    private static final String DEV_ID = "YOUR_DEV_ID";

    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    private static RestClient instance;

    private static Logger logger = LoggerFactory.getLogger(RestClient.class);

    /**
     * Serialize the credentials and parse the token reply for authenticate; built once and reused
     * on every authentication.
     */
    private JsonRequestHandler<AuthToken> authRequestHandler =
        new JsonRequestHandler<AuthToken>(AuthToken.class);
    private JsonResponseHandler<AuthToken> authResponseHandler = new JsonResponseHandler<AuthToken>(
        AuthToken.class);

    /**
     * Guards authToken and endpointId together, so getUrlWithToken and authenticateIfFirstCall
     * always see a pair written by the same authenticate call.
     */
    private Object lock = new Object();
    /**
     * Both stay null until the first successful authenticate; a null in either makes the next
     * request authenticate first.
     */
    private String endpointId;
    private String authToken;

    /**
     * Null until init runs; getServerUrl and authenticate read it without a null check.
     */
    private RestClientConfig config;

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static synchronized RestClient getInstance(Context ctx) {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new RestClient(ctx);
        }

        return instance;
    }

    private RestClient(Context ctx) {
    }

    /**
     * Initializes Rest Client with its config. The auth token is fetched on the first request and
     * reused for all subsequent Http requests to the RESTFul resources.
     * 
     * @param config Rest client config that contains user credentials and service URLs
     */
    public void init(RestClientConfig config) {
        // Replacing the config does not clear the held token pair, which stays in use until a 401
        // forces a new authentication.
        this.config = config;
    }

    public <TReq, TRes> TRes post(Gateway gateway, String resourcePath, TReq requestObj,
        RequestHandler<TReq> requestHandler, ResponseHandler<TRes> responseHandler) throws IOException {
        // Must run before the request is built, because createHttpPost copies the current token
        // pair into the URL.
        authenticateIfFirstCall();
        TRes ret;

        HttpPost httpRequest = createHttpPost(gateway, resourcePath, requestObj, requestHandler);

        try {
            httpRequest.addHeader("content-type", "application/json");
            ret = execute(httpRequest, responseHandler);
        }
        catch (HttpStatusException e) {
            // Only a 401 leads to one reauthentication and one retry; a second 401, or a failure
            // inside authenticate, reaches the caller, and any other status is rethrown unchanged.
            if (e.getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                authenticate();

                // recreate a new post object since the old one may not be reused
                httpRequest = createHttpPost(gateway, resourcePath, requestObj, requestHandler);
                // The header belonged to the discarded request, so it must be added again to the
                // new one.
                httpRequest.addHeader("content-type", "application/json");
                ret = execute(httpRequest, responseHandler);
            }
            else {
                throw e;
            }
        }

        return ret;
    }

    /**
     * Same authenticate, execute and single-retry-on-401 flow as post, but with a PUT request.
     */
    public <TReq, TRes> TRes put(Gateway gateway, String resourcePath, TReq requestObj,
        RequestHandler<TReq> requestHandler, ResponseHandler<TRes> responseHandler) throws IOException {
        authenticateIfFirstCall();
        HttpPut httpRequest = createHttpPut(gateway, resourcePath, requestObj, requestHandler);
        TRes ret;

        try {
            httpRequest.addHeader("content-type", "application/json");
            ret = execute(httpRequest, responseHandler);
        }
        catch (HttpStatusException e) {
            if (e.getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                authenticate();
                // A new request is needed because the body entity is not repeatable and the URL
                // must carry the fresh token.
                httpRequest = createHttpPut(gateway, resourcePath, requestObj, requestHandler);
                httpRequest.addHeader("content-type", "application/json");
                ret = execute(httpRequest, responseHandler);
            }
            else {
                throw e;
            }
        }

        return ret;
    }

    /**
     * Works like post but sends DELETE through HttpDeleteWithBody, so an optional body can go with
     * it; passing a null object or handler sends none.
     */
    public <TReq, TRes> TRes delete(Gateway gateway, String resourcePath, TReq requestObj,
        RequestHandler<TReq> requestHandler, ResponseHandler<TRes> responseHandler) throws IOException {
        authenticateIfFirstCall();
        HttpDeleteWithBody httpRequest = createHttpDelete(gateway, resourcePath, requestObj,
            requestHandler);
        TRes ret;

        try {
            httpRequest.addHeader("content-type", "application/json");
            ret = execute(httpRequest, responseHandler);
        }
        catch (HttpStatusException e) {
            if (e.getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                authenticate();
                httpRequest = createHttpDelete(gateway, resourcePath, requestObj, requestHandler);
                httpRequest.addHeader("content-type", "application/json");
                ret = execute(httpRequest, responseHandler);
            }
            else {
                throw e;
            }
        }

        return ret;
    }

    /**
     * GET has no body, so queryStr is the only extra input beyond the path; it is appended after
     * the token parameters.
     */
    public <T> T get(Gateway gateway, String resourcePath, String queryStr,
        ResponseHandler<T> responseHandler) throws IOException {
        authenticateIfFirstCall();
        HttpGet httpRequest = createHttpGet(gateway, resourcePath, queryStr);
        T ret;

        try {
            ret = execute(httpRequest, responseHandler);
        }
        catch (HttpStatusException e) {
            if (e.getStatus() == HttpStatus.SC_UNAUTHORIZED) {
                // authenticate replaces the shared token pair, and the request rebuilt next reads
                // the new pair into its URL.
                authenticate();

                // recreate a new get object since the old one may not be reused
                httpRequest = createHttpGet(gateway, resourcePath, queryStr);
                ret = execute(httpRequest, responseHandler);
            }
            else {
                throw e;
            }
        }

        return ret;
    }

    /**
     * The body is attached only when both the object and its handler are given; otherwise the
     * DELETE goes out with no entity.
     */
    private <T> HttpDeleteWithBody createHttpDelete(Gateway gateway, String resourcePath,
        T requestObj, RequestHandler<T> requestHandler) {
        // no query string for DELETE requests
        String queryStr = null;
        String url = getUrlWithToken(gateway, resourcePath, queryStr);
        HttpDeleteWithBody httpRequest = new HttpDeleteWithBody(url);

        // usually null for DELETE requests
        if (requestObj != null && requestHandler != null) {
            HttpEntity requestEntity = new RequestHandlerEntity<T>(requestObj, requestHandler);
            httpRequest.setEntity(requestEntity);
        }

        return httpRequest;
    }

    /**
     * queryStr is always null here, so the URL holds only devId, authToken and endpointId; the
     * data travels in a body that RequestHandlerEntity writes when the request is sent.
     */
    private <T> HttpPost createHttpPost(Gateway gateway, String resourcePath, T requestObj,
        RequestHandler<T> requestHandler) {
        // no query string for POST requests
        String queryStr = null;
        String url = getUrlWithToken(gateway, resourcePath, queryStr);
        HttpPost httpRequest = new HttpPost(url);

        if (requestObj != null && requestHandler != null) {
            HttpEntity requestEntity = new RequestHandlerEntity<T>(requestObj, requestHandler);
            httpRequest.setEntity(requestEntity);
        }

        return httpRequest;
    }

    /**
     * Mirrors createHttpPost, producing a PUT with the same URL rules and optional body.
     */
    private <T> HttpPut createHttpPut(Gateway gateway, String resourcePath, T requestObj,
        RequestHandler<T> requestHandler) {
        // no query string for PUT requests
        String queryStr = null;
        String url = getUrlWithToken(gateway, resourcePath, queryStr);
        HttpPut httpRequest = new HttpPut(url);

        if (requestObj != null && requestHandler != null) {
            HttpEntity requestEntity = new RequestHandlerEntity<T>(requestObj, requestHandler);
            httpRequest.setEntity(requestEntity);
        }

        return httpRequest;
    }

    private HttpGet createHttpGet(Gateway gateway, String resourcePath, String queryStr) {
        String url = getUrlWithToken(gateway, resourcePath, queryStr);
        return new HttpGet(url);
    }

    /**
     * Builds on getUrl, which already ends in a devId parameter, so every later parameter starts
     * with an ampersand. For base B, path /v1/items, token T, endpoint E and queryStr a=1 the
     * result is B/v1/items?devId=...&authToken=T&endpointId=E&a=1.
     */
    private String getUrlWithToken(Gateway gateway, String resourcePath, String queryStr) {
        String url = getUrl(gateway, resourcePath);
        StringBuilder sb = new StringBuilder(url);

        // Both values are read under the lock so a URL never mixes a token from one authentication
        // with an endpoint ID from another.
        synchronized (lock) {
            sb.append("&authToken=").append(authToken);
            sb.append("&endpointId=").append(endpointId);
        }

        if (queryStr != null) {
            sb.append("&").append(queryStr);
        }

        return sb.toString();
    }

    /**
     * Joins base URL and path with no separator in between, so the path must supply the leading
     * slash, as in /v1/authtoken.
     */
    private String getUrl(Gateway gateway, String resourcePath) {
        StringBuilder sb = new StringBuilder();
        sb.append(getServerUrl(gateway)).append(resourcePath).append("?devId=").append(DEV_ID);
        return sb.toString();
    }

    /**
     * Returns the full URL for the specified server.
     * 
     * @param gateway Gateway for which the URL being returned.
     * @return URL to the server.
     */
    public String getServerUrl(Gateway gateway) {
        String url;

        // A null gateway fails here with a NullPointerException from the switch, before any
        // request is made.
        switch (gateway) {
            case API:
                url = config.getApiUrl();
                break;
            case SECURITY:
                url = config.getSecurityUrl();
                break;
            // Rejects any Gateway constant that has no case above.
            default:
                throw new IllegalArgumentException("Unsupported server: " + gateway);
        }

        return url;
    }

    /**
     * Decides under the lock but calls authenticate outside it, so the network call never holds
     * the lock.
     */
    private void authenticateIfFirstCall() throws IOException {
        boolean authenticate;

        synchronized (lock) {
            if (authToken == null || endpointId == null) {
                authenticate = true;
            }
            else {
                authenticate = false;
            }
        }

        if (authenticate) {
            authenticate();
        }
    }

    /**
     * Uses getUrl rather than getUrlWithToken, so the token request carries only devId in its URL
     * while the credentials go in the JSON body.
     */
    private void authenticate() throws IOException {
        AuthToken requestObj = new AuthToken();
        requestObj.setUsername(config.getUsername());
        requestObj.setPassword(config.getPassword());

        String url = getUrl(Gateway.SECURITY, "/v1/authtoken");
        HttpPost post = new HttpPost(url);
        HttpEntity requestEntity = new RequestHandlerEntity<AuthToken>(requestObj, authRequestHandler);
        post.setEntity(requestEntity);
        // A non-2xx reply makes execute throw HttpStatusException here, before the checks below
        // run.
        AuthToken responseObj = execute(post, authResponseHandler);

        // A reply lacking either value is reported as a 401 so it is handled like rejected
        // credentials, and the stored pair is left unchanged.
        if (responseObj.getAuthToken() == null || responseObj.getEndpointId() == null) {
            logger.warn("Auth token or endpoint ID is null. Throwing HttpStatusException with status "
                + HttpStatus.SC_UNAUTHORIZED + ".");
            throw new HttpStatusException(HttpStatus.SC_UNAUTHORIZED);
        }

        // Both fields are written in one locked block so readers never see a half-updated pair.
        synchronized (lock) {
            authToken = responseObj.getAuthToken();
            endpointId = responseObj.getEndpointId();
        }
    }

    /**
     * Performs the actual Http call to the RestFul resource, with the corresponding request and
     * response handlers
     * 
     * @param httpRequest REST request
     * @param responseHandler Callback object that is invoked when the response arrives
     * @return The response received from the REST server
     * @throws IOException
     */
    private <T> T execute(HttpRequestBase httpRequest, ResponseHandler<T> responseHandler)
        throws IOException {
        // the auth token is masked so that it does not end up in the log
        logger.debug(httpRequest.getMethod() + " "
            + String.valueOf(httpRequest.getURI()).replaceAll("authToken=[^&]*", "authToken=***"));
        // Declared before the try so the finally block can close whatever was created, even when
        // sending or reading fails.
        HttpClient httpClient = null;
        HttpEntity responseEntity = null;

        try {
            // Execute the REST request and handler response
            httpClient = new SimpleHttpClient();

            // A new SimpleHttpClient is created for every call and closed in the finally block
            // below.
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            responseEntity = httpResponse.getEntity();

            // Check the response status
            int status = httpResponse.getStatusLine().getStatusCode();

            // Any status from 200 to 299 counts as success; a 204 with no entity returns null,
            // while a 401 becomes HttpStatusException(401), which the public verbs catch to retry.
            if (status >= HttpStatus.SC_OK && status < HttpStatus.SC_MULTIPLE_CHOICES) {
                InputStream inputStream = (responseEntity == null) ? null : responseEntity.getContent();
                // Returns null when there is no handler or no body; otherwise the handler must
                // finish reading here, because the finally block closes the entity and the client
                // right after.
                return (responseHandler == null || inputStream == null) ? null : responseHandler
                    .readResource(inputStream);
            }
            else {
                throw new HttpStatusException(status);
            }
        }
        finally {
            // Runs on success and on failure, closing the response entity before the client.
            IO.safeClose(responseEntity);
            IO.safeClose(httpClient);
        }
    }

    /**
     * Extends the entity-enclosing base so a DELETE can carry a body, which the library's plain
     * DELETE request cannot; getMethod supplies the verb.
     */
    private static class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
        public final static String METHOD_NAME = "DELETE";

        public String getMethod() {
            return METHOD_NAME;
        }

        public HttpDeleteWithBody(final String uri) {
            super();
            // URI.create throws IllegalArgumentException on a malformed string, for example a path
            // or query with unescaped spaces.
            setURI(URI.create(uri));
        }
    }

    /**
     * Adapts a RequestHandler to HttpEntity so the object is serialized straight onto the
     * connection stream when the client sends the request, rather than being buffered first.
     */
    private static class RequestHandlerEntity<T> implements HttpEntity {
        private T requestObj;
        private RequestHandler<T> requestHandler;

        private RequestHandlerEntity(T requestObj, RequestHandler<T> requestHandler) {
            this.requestObj = requestObj;
            this.requestHandler = requestHandler;
        }

        @Override
        public void writeTo(OutputStream outputStream) throws IOException {
            requestHandler.writeResource(requestObj, outputStream);
            outputStream.flush();
        }

        @Override
        public long getContentLength() {
            // Minus one marks the length as unknown, since the size is only known after the
            // handler has written the body.
            return -1;
        }

        @Override
        public boolean isStreaming() {
            return true;
        }

        @Override
        public boolean isChunked() {
            return false;
        }

        /**
         * Nothing to release, because the entity holds no content stream of its own.
         */
        @Override
        public void consumeContent() {
        }

        @Override
        public InputStream getContent() {
            // The body exists only as writeTo output, so there is no stream to hand out.
            return null;
        }

        @Override
        public Header getContentEncoding() {
            return null;
        }

        @Override
        public Header getContentType() {
            // No content type is reported here; the public verbs set the header on the request
            // instead.
            return null;
        }

        @Override
        public boolean isRepeatable() {
            // Reported as not repeatable, so the library will not resend this entity; each retry
            // therefore builds a new request with a new entity.
            return false;
        }
    }
}
