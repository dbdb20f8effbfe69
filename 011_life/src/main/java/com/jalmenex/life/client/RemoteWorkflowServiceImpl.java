/*
 * Starts remote account-portal workflows on the server and delivers each workflow's outcome to the
 * client over a websocket. Each public initiate method builds a property map holding a workflow
 * label and a country. It then obtains a one-time login token from the shell's login service and
 * asks the server for workflow URLs, sending a freshly generated EC public key with the request.
 * The returned portal URL has its "${otpToken}" placeholder replaced by that token. A websocket is
 * opened to the URI the server returns, with a WorkflowAdapter that holds the matching private
 * key; the adapter decrypts the result message, changes the shell's login state where needed, and
 * hands a WorkflowResult to the callback before closing the socket. The resume path does the same
 * key and socket setup for a workflow identified by a mail token.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.client.data.OneTimeLoginResult;
import com.jalmenex.life.client.data.remoteworkflow.RemoteWorkflowUri;
import com.jalmenex.life.client.util.EncodablePrivateCredential;
import com.jalmenex.life.client.util.EncodingTools;
import com.jalmenex.life.client.util.StringUtils;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.core.validation.LifePreconditions;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.security.api.WorkflowWebsocketService;
import com.jalmenex.life.security.dto.AccountPortalUrlParameter;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.serviceinformation.dto.WorkflowEventType;
import com.jalmenex.life.serviceinformation.dto.WorkflowLabels;
import com.jalmenex.life.serviceinformation.dto.WorkflowPropertiesKeys;
import com.jalmenex.life.ssl.DynamicTrustManager;
import com.jalmenex.life.workflow.SessionEvent;
import com.jalmenex.life.workflow.WorkflowResult;
import com.minetro.vitax.crypto.CryptoEngine;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteWorkflowServiceImpl implements RemoteWorkflowService {

    private final Shell shell;
    private final WorkflowWebsocketService workflowWebsocketService;
    /**
     * One factory serves every socket this instance opens, so its SSL context is built once, at
     * construction, from DynamicTrustManager.
     */
    private final WebSocketFactory webSocketFactory = new WebSocketFactory()
            .setSSLContext(new DynamicTrustManager().createContext());
    /**
     * The same software engine generates each request's key pair and, inside WorkflowAdapter,
     * performs the ECIES decryption with the private half of that pair.
     */
    private final CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
    private static final JsonMapping mapper = new JsonMapping();
    private static final Logger LOG = LoggerFactory.getLogger(RemoteWorkflowServiceImpl.class);
    private final static Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    /**
     * Keeps the generic String-to-String map type for Jackson. It is used for the decrypted result
     * and again for the nested metadata fields inside it.
     */
    private static final TypeReference<HashMap<String, String>> TYPE_HASHMAP_STRING_STRING = new TypeReference<HashMap<String, String>>() {
    };

    public RemoteWorkflowServiceImpl(Shell shell, WorkflowWebsocketService workflowWebsocketService){
        this.shell = shell;
        this.workflowWebsocketService = workflowWebsocketService;
    }

    /**
     * Each single-label initiator differs only in the WorkflowLabels constant it passes. It
     * returns the portal URL with the one-time token already filled in, and a null country falls
     * back to "DE".
     */
    @Nonnull
    public String initiateDashboardWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException {
        return initiateDeepLinkWorkflow(callback, createDefaultDeepLinkProperties(country, WorkflowLabels.DASHBOARD));
    }

    @Nonnull
    public String initiateSecurityOverviewWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException {
        return initiateDeepLinkWorkflow(callback, createDefaultDeepLinkProperties(country, WorkflowLabels.SECURITY_OVERVIEW));
    }

    @Nonnull
    public String initiateProfileWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException {
        return initiateDeepLinkWorkflow(callback, createDefaultDeepLinkProperties(country, WorkflowLabels.PROFILE));
    }

    @Nonnull
    public String initiateCreateSuperPinWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException {
        return initiateDeepLinkWorkflow(callback, createDefaultDeepLinkProperties(country, WorkflowLabels.CREATE_SUPERPIN));
    }

    @Nonnull
    public String initiateServicePinWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException {
        return initiateDeepLinkWorkflow(callback, createDefaultDeepLinkProperties(country, WorkflowLabels.SERVICEPIN));
    }

    @Nonnull
    public String initiateCreateSecurityQuestionWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException {
        return initiateDeepLinkWorkflow(callback, createDefaultDeepLinkProperties(country, WorkflowLabels.CREATE_SECURITY_QUESTION));
    }

    @Nonnull
    public String initiateChangePasswordWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException {
        return initiateDeepLinkWorkflow(callback, createDefaultDeepLinkProperties(country, WorkflowLabels.CHANGE_PASSWORD));
    }

    @Nonnull
    public String initiateConfigureSecondFactorWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException {
        return initiateDeepLinkWorkflow(callback, createDefaultDeepLinkProperties(country, WorkflowLabels.CONFIGURE_SECOND_FACTOR));
    }

    @Nonnull
    public String initiateAuditTrailWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException {
        return initiateDeepLinkWorkflow(callback, createDefaultDeepLinkProperties(country, WorkflowLabels.AUDIT_TRAIL));
    }

    @Nonnull
    public String initiateManageRightsWorkflow(@Nullable String country,
                                               @Nullable RemoteWorkflowCallback callback,
                                               @Nullable String institutionUid,
                                               @Nullable String institutionType) throws AuthenticationException {
        // Starts from the default label and country map. The map is a fresh HashMap, so the two
        // institution keys can be added to it.
        Map<String, String> workflowProperties = createDefaultDeepLinkProperties(country, WorkflowLabels.MANAGE_RIGHTS);
        // Both institution values must be given, or neither. For example, uid "X" with an empty
        // type reaches the else branch and throws BadArgumentException. With both empty, only the
        // label and country are sent.
        if (StringUtils.isNotEmpty(institutionUid) && StringUtils.isNotEmpty(institutionType)) {
            workflowProperties.put(WorkflowPropertiesKeys.MANAGE_RIGHTS_INSTITUTIONS_UID.name(), institutionUid);
            workflowProperties.put(WorkflowPropertiesKeys.MANAGE_RIGHTS_INSTITUTIONS_TYPE.name(), institutionType);
        } else if (StringUtils.isNotEmpty(institutionUid) || StringUtils.isNotEmpty(institutionType)) {
            throw new BadArgumentException("Please add CGM-ID and type of the institution.");
        }
        return initiateDeepLinkWorkflow(callback, workflowProperties);
    }

    @Nonnull
    public String initiateDataExportWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException {
        return initiateDeepLinkWorkflow(callback, createDefaultDeepLinkProperties(country, WorkflowLabels.DATA_EXPORT));
    }

    @Nonnull
    public String initiateChangeLifeKeyWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException {
        return initiateDeepLinkWorkflow(callback, createDefaultDeepLinkProperties(country, WorkflowLabels.CHANGE_LIFEKEY));
    }

    @Nonnull
    public String initiateRequestTerminationWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException {
        return initiateDeepLinkWorkflow(callback, createDefaultDeepLinkProperties(country, WorkflowLabels.REQUEST_TERMINATION));
    }

    @Nonnull
    public String initiateClientTokenWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException {
        return initiateDeepLinkWorkflow(callback, createDefaultDeepLinkProperties(country, WorkflowLabels.CLIENT_TOKEN));
    }

    @Nonnull
    public String initiateManageAddressWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException {
        return initiateDeepLinkWorkflow(callback, createDefaultDeepLinkProperties(country, WorkflowLabels.MANAGE_ADDRESS));
    }

    @Nonnull
    public String initiateViewServicesAndContractsWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException {
        return initiateDeepLinkWorkflow(callback, createDefaultDeepLinkProperties(country, WorkflowLabels.VIEW_SERVICES_AND_CONTRACTS));
    }

    @Nonnull
    public String initiateConnectionsWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException {
        return initiateDeepLinkWorkflow(callback, createDefaultDeepLinkProperties(country, WorkflowLabels.CONNECTIONS));
    }

    @Nonnull
    public String initiateAddSubContractWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback, @Nonnull String feature) throws AuthenticationException {
        String labelPefix = "ADD_SUBCONTRACT_FOR_FEATURE";
        // The label name is built from the feature. For example, feature "abc" gives
        // "ADD_SUBCONTRACT_FOR_FEATURE_ABC", which must match a WorkflowLabels constant exactly.
        String label = labelPefix + "_" + feature.toUpperCase();
        WorkflowLabels workflow = null;
        try {
            workflow = WorkflowLabels.valueOf(label);
        } catch (IllegalArgumentException e) {
            // The IllegalArgumentException from valueOf is turned into the project's
            // BadArgumentException, with the label that was tried in the message.
            throw new BadArgumentException(String.format("Workflowlabel %s could not be found! ", label));
        }
        return initiateDeepLinkWorkflow(callback, createDefaultDeepLinkProperties(country, workflow));
    }

    /**
     * Returns a new mutable map each time, so callers can add further keys before sending it.
     */
    private Map<String, String> createDefaultDeepLinkProperties(@Nullable String country, @Nonnull WorkflowLabels workflow) {
        // Only null is replaced. An empty country string is sent as it is.
        if (country == null) {
            country = "DE";
        }
        Map<String, String> workflowProperties = new HashMap<>();
        workflowProperties.put(WorkflowPropertiesKeys.LABEL.name(), workflow.name());
        workflowProperties.put(WorkflowPropertiesKeys.COUNTRY.name(), country);
        return workflowProperties;
    }

    private String initiateDeepLinkWorkflow(@Nullable RemoteWorkflowCallback callback, Map<String, String> workflowProperties) throws AuthenticationException {
        // The one-time token is created before the server request. If createOneTimeLogin throws
        // AuthenticationException, no workflow is requested and no socket is opened.
        final String otpToken = shell.getLoginService().createOneTimeLogin(null);
        final String deepLink = requestAccountPortalWorkflow(workflowProperties, callback);
        // The placeholder is replaced as a literal string. A URL without "${otpToken}" comes back
        // unchanged. The default maps carry no OTP or CONTEXT_STATE key, so this URL gets no "#?"
        // fragment.
        return deepLink.replace("${otpToken}", otpToken);
    }


    @Nonnull
    @Override
    public String requestAccountPortalWorkflow(@Nonnull Map<String, String> workflowProperties, @Nullable RemoteWorkflowCallback callback) {

        // Null or empty properties are rejected before any key is generated or any server call is
        // made.
        LifePreconditions.checkNotNullOrEmpty(workflowProperties, "WorkflowProperties may not be empty!");
        // we need to create it mutable!
        workflowProperties = new HashMap<>(workflowProperties);
        // CONTEXT_STATE and OTP are taken out of a copy of the caller's map, so they are never sent
        // to the server. They only reach the returned URL fragment.
        String metaDataKey = workflowProperties.remove(WorkflowPropertiesKeys.CONTEXT_STATE.name());
        // Each remove returns null when the key is absent. Those nulls decide below which fragment
        // parameters are added.
        String otpToken = workflowProperties.remove(WorkflowPropertiesKeys.OTP.name());

        // A new key pair is generated for every request. Only the public key leaves the client, as
        // Base64 of its encoded bytes plus the name of its encoding format.
        KeyPair keys = generateKeyPair();
        String keyData = EncodingTools.encodeBase64String(keys.getPublic().getEncoded());
        String keyFormat = keys.getPublic().getFormat();

        workflowProperties.put(WorkflowPropertiesKeys.KEY_DATA.name(), keyData);
        workflowProperties.put(WorkflowPropertiesKeys.KEY_FORMAT.name(), keyFormat);

        // The server answers with a map keyed by RemoteWorkflowUri names. From it come the
        // workflow token, the websocket URI and the account portal URL.
        final Map<String, String> urls = workflowWebsocketService.initRemoteAccountPortalWorkflow(workflowProperties);
        // The socket is connected before the portal URL is returned. The result listener therefore
        // already exists by the time the caller can hand the URL on.
        createWebsocketConnection(callback, keys, urls.get(RemoteWorkflowUri.WORKFLOW_TOKEN.toString()), urls.get(RemoteWorkflowUri.WEBSOCKET_URI.toString()));

        // LinkedHashMap keeps insertion order, so a decryption key always comes before an OTP
        // token in the fragment.
        Map<AccountPortalUrlParameter, String> confidentialAccountPortalUrlParameter = new LinkedHashMap<>();
        if (metaDataKey != null) {
            // The metadata key is URL-encoded before use. The OTP token below is appended without
            // encoding.
            confidentialAccountPortalUrlParameter.put(AccountPortalUrlParameter.DECRYPTION_KEY, encodeMetaDataKey(metaDataKey));
        }
        if (otpToken != null) {
            confidentialAccountPortalUrlParameter.put(AccountPortalUrlParameter.OTP_TOKEN, otpToken);
        }
        // The confidential values go into the URL fragment (after '#'), not into the query. They
        // stay out of the map that was sent to the server.
        return addConfidentialAccountPortalUrlParameter(urls.get(RemoteWorkflowUri.ACCOUNT_PORTAL.toString()), confidentialAccountPortalUrlParameter);
    }

    /**
     * Java always provides UTF-8, so the catch only converts the checked exception into an
     * unchecked BadStateException.
     */
    private String encodeMetaDataKey(@Nonnull String metaDataKey) {
        try {
            return URLEncoder.encode(metaDataKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new BadStateException("UTF-8 encoding is not supported. This should never happen.");
        }
    }

    /**
     * Appends "#?" and then name=value pairs, using each key's getName(). For example, URL U with
     * DECRYPTION_KEY=k and OTP_TOKEN=t becomes U + "#?" + name1 + "=k&" + name2 + "=t".
     */
    private String addConfidentialAccountPortalUrlParameter(@Nonnull String accountPortalUrl, @Nonnull Map<AccountPortalUrlParameter, String> confidentialAccountPortalUrlParameter) {
        // With no parameters the URL is returned exactly as received, without a "#?" suffix.
        if (!confidentialAccountPortalUrlParameter.keySet().isEmpty()) {
            StringBuilder accountPortalUrlBuilder = new StringBuilder(accountPortalUrl).append("#?");
            int count = 1;
            for (Map.Entry<AccountPortalUrlParameter, String> urlParameter : confidentialAccountPortalUrlParameter.entrySet()) {
                accountPortalUrlBuilder.append(urlParameter.getKey().getName()).append("=").append(urlParameter.getValue());
                // The counter puts '&' only between pairs. With two entries it is appended after
                // the first (count 1 < 2) and not after the second.
                if (count < confidentialAccountPortalUrlParameter.size()) {
                    accountPortalUrlBuilder.append("&");
                }
                count++;
            }
            accountPortalUrl = accountPortalUrlBuilder.toString();
        }
        return accountPortalUrl;
    }

    @Nonnull
    public String resumeWorkflowAfterBreak(@Nonnull String mailToken, @Nullable RemoteWorkflowCallback callback) {

        // An empty mail token fails here, before a key pair is generated.
        LifePreconditions.checkNotNullOrEmpty(mailToken, "Mail token may not be empty");

        KeyPair keys = generateKeyPair();
        String keyData = EncodingTools.encodeBase64String(keys.getPublic().getEncoded());
        String keyFormat = keys.getPublic().getFormat();

        final Map<String, String> urls = workflowWebsocketService.resumeWorkflowAfterBreak(mailToken, keyData, keyFormat);
        createWebsocketConnection(callback, keys, urls.get(RemoteWorkflowUri.WORKFLOW_TOKEN.toString()), urls.get(RemoteWorkflowUri.WEBSOCKET_URI.toString()));

        return urls.get(RemoteWorkflowUri.ACCOUNT_PORTAL.toString());
    }

    /**
     * Failures while creating or connecting the socket are logged and not rethrown, and the
     * callback is not told. The caller still receives its portal URL.
     */
    private void createWebsocketConnection(@Nullable RemoteWorkflowCallback callback, KeyPair keys, String workflowToken, String websocketUri) {
        try {
            final WebSocket wsClient = webSocketFactory.createSocket(websocketUri);
            LOG.debug("Created websocket client for token {}", workflowToken);
            // The listener is registered before connect(), so it is in place for any message that
            // arrives on the connection.
            wsClient.addListener(new WorkflowAdapter(wsClient, keys, workflowToken, callback));
            wsClient.connect();
            LOG.debug("Client state: {}", wsClient.getState());
        } catch (WebSocketException e) {
            final  String errorText = "Failed creating websocket connection!";
            LOG.error(errorText, e);
        } catch (IOException e) {
            final  String errorText = "Failed creating websocket connection!";
            LOG.error(errorText, e);
        }
    }

    private KeyPair generateKeyPair() {
        try {
            // The key pair uses the named curve brainpoolP256r1. A failure is rethrown as an
            // unchecked BadStateException, which aborts the request before the server is
            // contacted.
            return crypt.generateECKeyPair(crypt.createECParameters("brainpoolP256r1"));
        } catch (GeneralSecurityException e) {
            throw new BadStateException("Generate EcKeyPair failed");
        }
    }

    @Override
    public String getServiceName() {
        return "LegacyRemoteWorkflowService";
    }

    /**
     * One adapter per connection. It holds the private key needed to decrypt that connection's
     * result, the workflow token used in log lines, and the optional callback.
     */
    private class WorkflowAdapter extends WebSocketAdapter {

        /**
         * SLF4J fills the {} placeholder with the token and logs the trailing exception argument
         * with its stack trace.
         */
        private static final String WEBSOCKET_ERROR_TEXT = "Websocket error. Token {}: ";
        private final WebSocket wsClient;
        private final KeyPair keys;
        private final String workflowToken;
        private final RemoteWorkflowCallback callback;

        WorkflowAdapter(WebSocket wsClient, KeyPair keys, String workflowToken, @Nullable RemoteWorkflowCallback callback) {
            this.wsClient = wsClient;
            this.keys = keys;
            this.workflowToken = workflowToken;
            this.callback = callback;
        }

        @Override
        public void onTextMessage(WebSocket webSocket, String message) {
            LOG.debug("Got response \"{}\" for token {}", message, workflowToken);
            try {
                final String separator = ":";
                // When the message contains a colon, the second colon-separated segment is decoded
                // as the Base64 payload. For example, "a:b" yields "b". Messages without a colon
                // are decoded whole.
                if (message.contains(separator)) {
                    message = message.split(separator)[1];
                }
                final byte[] workflowResultEncrypted = EncodingTools.decodeBase64String(message);
                // The payload is ECIES-encrypted to this connection's public key. It is decrypted
                // with the private key and read as UTF-8 JSON.
                final String workflowResultDecrypted = new String(crypt.eciesDecrypt((ECPrivateKey) keys.getPrivate(), new byte[][]{workflowResultEncrypted}), DEFAULT_CHARSET);

                final Map<String, String> serializedWorkflowResult = mapper.readValue(workflowResultDecrypted, TYPE_HASHMAP_STRING_STRING);
                // Messages are handled only while the socket is open. Otherwise the message is
                // just logged and dropped.
                if (wsClient.isOpen()) {
                    // parseBoolean yields false for a missing value or for anything other than
                    // "true", ignoring case.
                    final boolean logoutRequested = Boolean.parseBoolean(serializedWorkflowResult.get(WorkflowPropertiesKeys.REQUEST_LOGOUT.name()));
                    WorkflowEventType workflowEventType = null;
                    if (serializedWorkflowResult.containsKey(WorkflowPropertiesKeys.WORKFLOW_EVENT.name())) {
                        // An unknown event name makes valueOf throw. The outer catch then closes
                        // the socket and reports the error through onError.
                        workflowEventType = WorkflowEventType.valueOf(serializedWorkflowResult.get(WorkflowPropertiesKeys.WORKFLOW_EVENT.name()));
                    }
                    SessionEvent sessionEvent;
                    // A logout request or an OTP in the result comes first: it yields LOGOUT or
                    // LOGIN. Otherwise a workflow event maps ABORTED to LOGOUT, PAUSED to
                    // WORKFLOW_PAUSED and any other event to NONE. With neither, an existing
                    // session gives NONE and no session is an error.
                    if (logoutRequested || serializedWorkflowResult.containsKey(WorkflowPropertiesKeys.OTP.name())) {
                        // Any current session is ended first, so the one-time login below starts a
                        // new session instead of adding to the old one.
                        if (shell.isLoggedIn()) {
                            shell.getLoginService().logout();
                        }
                        // inform listeners about completed workflow
                        if (callback != null) {
                            callback.onAccountPortalFinished();
                        }
                        if (logoutRequested) {
                            sessionEvent = SessionEvent.LOGOUT;
                        } else {
                            LOG.debug("One time login for ws token {}.", workflowToken);
                            OneTimeLoginResult oneTimeLoginResult = shell.getLoginService().loginWithOneTimePassword(serializedWorkflowResult.get(WorkflowPropertiesKeys.OTP.name()));
                            // A failed one-time login throws. onAccountPortalFinished has already
                            // run by then, so the callback gets that call followed by onError, and
                            // never onWorkflowFinished.
                            if (oneTimeLoginResult.getOtpLoginFailed()) {
                                throw new AuthenticationException("User could not be logged in.");
                            }
                            // The one-time password has been used at this point, so it is taken
                            // out of the map before the map is turned into a WorkflowResult.
                            serializedWorkflowResult.remove(WorkflowPropertiesKeys.OTP.name());
                            sessionEvent = SessionEvent.LOGIN;
                        }
                    } else if (workflowEventType != null) {
                        if (workflowEventType.equals(WorkflowEventType.ABORTED)) {
                            sessionEvent = SessionEvent.LOGOUT;
                        } else if (workflowEventType.equals(WorkflowEventType.PAUSED)) {
                            sessionEvent = SessionEvent.WORKFLOW_PAUSED;
                        } else {
                            sessionEvent = SessionEvent.NONE;
                        }
                    } else {
                        if (shell.isLoggedIn()) {
                            sessionEvent = SessionEvent.NONE;
                        } else {
                            // This exception goes to the outer catch like any other processing
                            // error: the socket is closed and the callback gets onError.
                            throw new BadStateException("User is not logged in. Server result is missing OTP!");
                        }
                    }
                    LOG.debug("Finished login for token {}, now executing callback.", workflowToken);
                    if (null != callback) {
                        // The result map is deserialized only when a callback exists. Without one,
                        // malformed nested fields are never parsed and never reported.
                        final WorkflowResult workflowResult = deserializeWorkflowResult(serializedWorkflowResult);
                        workflowResult.setSessionEvent(sessionEvent);
                        callback.onWorkflowFinished(workflowResult);
                    }
                    // The socket is closed from the client side once the result has been handled,
                    // since one result per connection is expected.
                    if (wsClient.isOpen()) {
                        wsClient.sendClose();
                    }
                } else {
                    LOG.debug("Ignoring websocket message because connection already closed. Token {}", workflowToken);
                }
            } catch (Exception e) {
                LOG.error("Failed to process response. Websocket token {}: ", workflowToken, e);
                if (wsClient.isOpen()) {
                    wsClient.sendClose();
                }
                if (callback != null) {
                    callback.onError(e);
                }
            }

        }

        @Override
        public void onError(WebSocket websocket, WebSocketException cause) {
            LOG.error(WEBSOCKET_ERROR_TEXT, workflowToken, cause);
            if (callback != null) {
                callback.onError(cause);
            }
        }

        @Override
        public void onUnexpectedError(WebSocket websocket, WebSocketException cause) {
            LOG.error(WEBSOCKET_ERROR_TEXT, workflowToken, cause);
            if (callback != null) {
                callback.onError(cause);
            }
        }


        @Override
        public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data) {
            LOG.error(WEBSOCKET_ERROR_TEXT, workflowToken, cause);
            if (callback != null) {
                callback.onError(cause);
            }
        }

        @Nonnull
        private WorkflowResult deserializeWorkflowResult(@Nonnull Map<String, String> workflowResults) throws IOException {
            WorkflowResult workflowResult = new WorkflowResult();
            if (workflowResults.isEmpty()) {
                return workflowResult;
            }
            final String serializedLabel = workflowResults.get(WorkflowPropertiesKeys.LABEL.name());
            final WorkflowLabels workflowLabel = WorkflowLabels.valueOf(serializedLabel);
            workflowResult.setWorkflowLabel(workflowLabel);
            if (workflowResults.containsKey(WorkflowPropertiesKeys.CLIENT_TOKEN.name())) {
                final String serializedClientToken = workflowResults.get(WorkflowPropertiesKeys.CLIENT_TOKEN.name());
                // The CLIENT_TOKEN value is itself a JSON string. It is parsed into an
                // EncodablePrivateCredential and then converted into a PrivateCredential with a
                // real key object.
                final EncodablePrivateCredential encodablePrivateCredential = mapper.readValue(serializedClientToken, EncodablePrivateCredential.class);
                PrivateCredential clientToken = mapToPrivateCredential(encodablePrivateCredential);
                workflowResult.setClientToken(clientToken);
            }
            if (workflowResults.containsKey(WorkflowPropertiesKeys.FORWARDING_URL.name())) {
                final String callbackUrl = workflowResults.get(WorkflowPropertiesKeys.FORWARDING_URL.name());
                workflowResult.setCallbackUrl(callbackUrl);
            }
            if (workflowResults.containsKey(WorkflowPropertiesKeys.LOGIN_METADATA.name())) {
                final String serializedMetadata = workflowResults.get(WorkflowPropertiesKeys.LOGIN_METADATA.name());
                // LOGIN_METADATA and OTP_HANDOVER_DATA each hold a nested JSON object serialized
                // as a string, so each is parsed into its own String-to-String map.
                final Map<String, String> metaData = mapper.readValue(serializedMetadata, TYPE_HASHMAP_STRING_STRING);
                workflowResult.setLoginMetadata(metaData);
            }
            if (workflowResults.containsKey(WorkflowPropertiesKeys.OTP_HANDOVER_DATA.name())) {
                final String serializedMetadata = workflowResults.get(WorkflowPropertiesKeys.OTP_HANDOVER_DATA.name());
                final Map<String, String> additionalDataPassedViaOTP = mapper.readValue(serializedMetadata, TYPE_HASHMAP_STRING_STRING);
                workflowResult.setOtpHandoverData(additionalDataPassedViaOTP);
            }
            return workflowResult;
        }

        /**
         * The private key is rebuilt as an EC key from its PKCS#8 encoding, using
         * CryptoEngine.getInstance() rather than the software engine in the crypt field. The
         * remaining credential fields are copied over unchanged.
         */
        private PrivateCredential mapToPrivateCredential(@Nonnull EncodablePrivateCredential encodablePrivateCredential) throws IOException {
            PrivateCredential credential = new PrivateCredential();
            try {
                final ECPrivateKey privateKey = (ECPrivateKey) CryptoEngine.getInstance().createPrivateKey(
                        "EC",
                        CryptoEngine.createKeySpec(encodablePrivateCredential.getPrivateKeyEncoded(),
                                "PKCS#8"));
                credential.setPrivateKey(privateKey);
            } catch (GeneralSecurityException exn) {
                // The security exception is wrapped in IOException so it fits this method's throws
                // clause and reaches onTextMessage's catch along with the JSON errors.
                throw new IOException("Failed to deserialize ECPrivateKey", exn);
            }
            credential.setAuthenticationKey(encodablePrivateCredential.getAuthenticationKey());
            credential.setCgmNumber(encodablePrivateCredential.getCgmNumber());
            credential.setDerivationKey(encodablePrivateCredential.getDerivationKey());
            credential.setPublicCredential(encodablePrivateCredential.getPublicCredential());
            return credential;
        }

    }
}
