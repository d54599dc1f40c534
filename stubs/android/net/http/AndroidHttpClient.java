// Stand-in for android.net.http.AndroidHttpClient (removed from Android, in no artifact): hands every call on to httpclient 4.0.3's DefaultHttpClient,
// which, like Android's client, goes through the system's proxy setting (ProxySelector) when one is set.
package android.net.http;

import android.content.Context;

import java.io.IOException;
import java.net.ProxySelector;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public final class AndroidHttpClient implements HttpClient {
	private final HttpClient delegate;

	private AndroidHttpClient(String userAgent) {
		// Unlike Android's client, which uses a thread-safe connection manager, sets 60-second
		// timeouts and does not follow redirects, this keeps DefaultHttpClient's defaults: it
		// follows redirects, sets no time limit, and in httpclient 4.0.3 serves one connection at
		// a time.
		DefaultHttpClient client = new DefaultHttpClient();
		client.setRoutePlanner(new ProxySelectorRoutePlanner(
				client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		delegate = client;
		HttpProtocolParams.setUserAgent(delegate.getParams(), userAgent);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	/**
	 * The context served Android's SSL session cache; DefaultHttpClient keeps none.
	 */
	public static AndroidHttpClient newInstance(String userAgent, Context context) {
		return new AndroidHttpClient(userAgent);
	}

	/**
	 * Releases the connections; the client cannot be used afterwards.
	 */
	public void close() {
		getConnectionManager().shutdown();
	}

	@Override
	public HttpParams getParams() {
		return delegate.getParams();
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
		return delegate.getConnectionManager();
	}

	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException {
		return delegate.execute(request);
	}

	@Override
	public HttpResponse execute(HttpUriRequest request, HttpContext context)
			throws IOException, ClientProtocolException {
		return delegate.execute(request, context);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request)
			throws IOException, ClientProtocolException {
		return delegate.execute(target, request);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context)
			throws IOException, ClientProtocolException {
		return delegate.execute(target, request, context);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler)
			throws IOException, ClientProtocolException {
		return delegate.execute(request, responseHandler);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler,
			HttpContext context) throws IOException, ClientProtocolException {
		return delegate.execute(request, responseHandler, context);
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request,
			ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
		return delegate.execute(target, request, responseHandler);
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request,
			ResponseHandler<? extends T> responseHandler, HttpContext context)
			throws IOException, ClientProtocolException {
		return delegate.execute(target, request, responseHandler, context);
	}
}
