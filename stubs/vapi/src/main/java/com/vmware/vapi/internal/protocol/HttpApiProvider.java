// Stand-in for the vSphere Automation SDK (vAPI runtime): only the members the product calls.
package com.vmware.vapi.internal.protocol;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vapi.client.exception.ClientException;
import com.vmware.vapi.client.exception.ConnectionException;
import com.vmware.vapi.core.ApiProvider;
import com.vmware.vapi.core.ExecutionContext;
import com.vmware.vapi.protocol.HttpConfiguration;
import com.vmware.vapi.security.SessionSecurityContext;
import com.vmware.vapi.security.UserPassSecurityContext;
import com.vmware.vapi.std.LocalizableMessage;
import com.vmware.vapi.std.errors.Error;
import com.vmware.vapi.std.errors.InvalidArgument;
import com.vmware.vapi.std.errors.NotFound;
import com.vmware.vapi.std.errors.Unauthenticated;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletionException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Sends the calls as JSON over HTTP(S) to the server's API endpoint. A user/password context is
 * sent as HTTP basic authentication, a session context in the {@code vmware-api-session-id} header.
 * Error replies ({@code {"error_type": ..., "messages": [{"id", "default_message"}]}}) become
 * {@link Error} subclasses; transport failures become {@link ConnectionException}.
 */
public final class HttpApiProvider implements ApiProvider {

    public static final String SESSION_HEADER = "vmware-api-session-id";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final String baseUri;
    private final HttpClient httpClient;

    public HttpApiProvider(String uri, HttpConfiguration httpConfig) {
        this.baseUri = uri.endsWith("/") ? uri.substring(0, uri.length() - 1) : uri;
        HttpClient.Builder builder = HttpClient.newBuilder();
        HttpConfiguration.SslConfiguration sslConfig = httpConfig != null ? httpConfig.getSslConfiguration() : null;
        if (sslConfig != null && (sslConfig.isCertificateValidationDisabled() || sslConfig.isHostnameVerificationDisabled())) {
            builder.sslContext(createSslContext(!sslConfig.isCertificateValidationDisabled()));
        }
        this.httpClient = builder.build();
    }

    @Override
    public JsonNode invoke(String method, String path, JsonNode input, ExecutionContext.SecurityContext securityContext) {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(baseUri + "/" + path))
                .header("Accept", "application/json");
        if (securityContext instanceof SessionSecurityContext) {
            request.header(SESSION_HEADER, new String(((SessionSecurityContext) securityContext).getSessionId()));
        } else if (securityContext instanceof UserPassSecurityContext) {
            UserPassSecurityContext userPass = (UserPassSecurityContext) securityContext;
            String credentials = userPass.getUserName() + ":" + new String(userPass.getPassword());
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        try {
            if (input != null) {
                request.header("Content-Type", "application/json");
                request.method(method, HttpRequest.BodyPublishers.ofString(MAPPER.writeValueAsString(input)));
            } else {
                request.method(method, HttpRequest.BodyPublishers.noBody());
            }
            // like the SDK's blocking socket I/O, a call is not ended by an interrupt of the calling thread
            // (join() waits uninterruptibly and keeps the thread's interrupt status)
            HttpResponse<String> response;
            try {
                response = httpClient.sendAsync(request.build(), HttpResponse.BodyHandlers.ofString()).join();
            } catch (CompletionException e) {
                if (e.getCause() instanceof IOException) {
                    throw (IOException) e.getCause();
                }
                throw e;
            }
            String body = response.body();
            JsonNode output = body != null && !body.isBlank() ? MAPPER.readTree(body) : null;
            if (response.statusCode() >= 400) {
                throw toError(response.statusCode(), output);
            }
            return output;
        } catch (JsonProcessingException e) {
            throw new ClientException("Invalid JSON in call " + method + " " + path + ": " + e.getOriginalMessage(), e);
        } catch (IOException e) {
            throw new ConnectionException("Call " + method + " " + path + " to " + baseUri + " failed: " + e, e);
        }
    }

    private static Error toError(int status, JsonNode output) {
        List<LocalizableMessage> messages = new ArrayList<>();
        String errorType = null;
        if (output != null && output.isObject()) {
            errorType = output.path("error_type").asText(null);
            for (JsonNode message : output.path("messages")) {
                messages.add(new LocalizableMessage(message.path("id").asText(null), message.path("default_message").asText(null)));
            }
        }
        if (messages.isEmpty()) {
            messages.add(new LocalizableMessage(null, "HTTP status " + status));
        }
        // Only UNAUTHENTICATED, NOT_FOUND and INVALID_ARGUMENT get their own class here, and every
        // other error type becomes a plain Error, whereas the SDK maps each of its standard error
        // types, such as ALREADY_EXISTS, to its own subclass.
        if ("UNAUTHENTICATED".equals(errorType) || (errorType == null && status == 401)) {
            return new Unauthenticated(messages);
        } else if ("NOT_FOUND".equals(errorType)) {
            return new NotFound(messages);
        } else if ("INVALID_ARGUMENT".equals(errorType)) {
            return new InvalidArgument(messages);
        }
        return new Error(messages);
    }

    /**
     * @param validateCertificate check the server's chain against the default trust store;
     *                            the host name is never checked
     */
    private static SSLContext createSslContext(final boolean validateCertificate) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager defaultTrustManager = null;
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) trustManager;
                }
            }
            final X509TrustManager trustStore = defaultTrustManager;
            X509ExtendedTrustManager trustManager = new X509ExtendedTrustManager() {
                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    if (validateCertificate) {
                        trustStore.checkServerTrusted(chain, authType);
                    }
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
                    checkServerTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
                    checkServerTrusted(chain, authType);
                }

                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    trustStore.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
                    checkClientTrusted(chain, authType);
                }

                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
                    checkClientTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return trustStore.getAcceptedIssuers();
                }
            };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { trustManager }, null);
            return sslContext;
        } catch (GeneralSecurityException e) {
            throw new ClientException("Cannot set up TLS: " + e.getMessage(), e);
        }
    }
}
