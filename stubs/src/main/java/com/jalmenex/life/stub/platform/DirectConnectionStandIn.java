package com.jalmenex.life.stub.platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalmenex.life.appointment.dto.AppointmentEncrypted;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.util.KeyHandler;
import com.jalmenex.life.client.util.PayloadDecryptor;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.messaging.dto.PushRequestObject;
import com.jalmenex.life.messaging.dto.PushResponseObject;
import com.jalmenex.life.pki.dto.Participant;
import com.minetro.vitax.crypto.CryptoEngine;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in of the platform's direct connection to a practice's client (Messaging module, DirectConnectionService),
 * which can't be had here, with the sender's side ({@link PushRequestSender}): a request put for a practice waits
 * in memory until that practice's client polls it ({@code pollRequest}, as the practice logged in); the client's
 * answer ({@code sendResponse}) is kept for the sender. A remote command is encrypted for the practice as the
 * client decrypts it: AES with the SHA-256 of the ECDH secret of a new key pair of the sender and the practice's
 * public root key; the answer is decrypted with the same key. Appointments that a request carries (booking, cancel,
 * accept, adjust) are given plain and encrypted for the practice as a patient's booking portal does.
 */
class DirectConnectionStandIn implements PushRequestSender {

    private static final String REMOTE_COMMAND = "REMOTE_COMMAND";
    private static final String BOOK_APPOINTMENT = "BOOK_APPOINTMENT";
    /** Requests whose first parameter is an appointment, which the sender encrypts for the practice. */
    private static final Set<String> APPOINTMENT_TYPES = Set.of("CANCEL_APPOINTMENT", "ACCEPT_APPOINTMENT_REQUEST", "ADJUST_APPOINTMENT");

    /** A request and, once the client answered, its response. */
    private static final class Pending {
        final String practiceId;
        final PushRequestObject request;
        final byte[] sessionKey;
        final CountDownLatch answered = new CountDownLatch(1);
        volatile PushResponseObject response;

        Pending(String practiceId, PushRequestObject request, byte[] sessionKey) {
            this.practiceId = practiceId;
            this.request = request;
            this.sessionKey = sessionKey;
        }
    }

    private final PlatformData data;
    private final JsonMapping mapping = new JsonMapping();
    private final Map<String, BlockingQueue<Pending>> waiting = new ConcurrentHashMap<>();
    private final Map<String, Pending> requests = new ConcurrentHashMap<>();

    DirectConnectionStandIn(PlatformData data) {
        this.data = data;
    }

    private BlockingQueue<Pending> queue(String practiceId) {
        return waiting.computeIfAbsent(practiceId, id -> new LinkedBlockingQueue<>());
    }

    /** The next request for the logged-in practice, or null when none came within the timeout. */
    public PushRequestObject pollRequest(long timeout) throws InterruptedException {
        Pending pending = queue(PlatformStandIn.call().requireSession().participantId()).poll(timeout, TimeUnit.MILLISECONDS);
        return pending != null ? pending.request : null;
    }

    public void sendResponse(PushResponseObject response) {
        String practiceId = PlatformStandIn.call().requireSession().participantId();
        Pending pending = response.getRequestId() != null ? requests.get(response.getRequestId()) : null;
        if (pending == null || !pending.practiceId.equals(practiceId)) {
            throw new ElementNotFoundException("No push request " + response.getRequestId() + " for this participant");
        }
        pending.response = response;
        pending.answered.countDown();
    }

    @Override
    public String putRequest(String practiceId, String requestType, String senderId, String senderType, JsonNode content) {
        PlatformData.Account practice = data.findAccount(practiceId);
        if (practice == null) {
            throw new ElementNotFoundException("No participant " + practiceId);
        }
        if (requestType == null || requestType.isEmpty()) {
            throw new IllegalArgumentException("The request type is missing");
        }
        PushRequestObject request = new PushRequestObject();
        request.setRequestId(UUID.randomUUID().toString());
        request.setRequestType(requestType);
        request.setSenderId(senderId);
        request.setSenderType(senderType);
        byte[] sessionKey = null;
        try {
            if (REMOTE_COMMAND.equalsIgnoreCase(requestType)) {
                if (content == null || !content.isTextual()) {
                    throw new IllegalArgumentException("A remote command is sent as its text");
                }
                CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
                ECPublicKey practiceKey = (ECPublicKey) crypt.createPublicKey("EC",
                    CryptoEngine.createKeySpec(practice.participant.getPublicKey(), practice.participant.getPublicKeyFormat()));
                KeyPair senderKey = crypt.generateECKeyPair(practiceKey.getParams());
                sessionKey = crypt.sha256(crypt.ecdh((ECPrivateKey) senderKey.getPrivate(), practiceKey));
                request.setPublicKey(senderKey.getPublic().getEncoded());
                request.setPublicKeyFormat(senderKey.getPublic().getFormat());
                request.setData(crypt.aesEncrypt(sessionKey, content.asText().getBytes(StandardCharsets.UTF_8)));
            } else if (content != null && !content.isNull()) {
                if (BOOK_APPOINTMENT.equalsIgnoreCase(requestType) && content.path(0).isArray()) {
                    for (JsonNode appointmentRequest : content.get(0)) {
                        if (appointmentRequest.hasNonNull("appointment")) {
                            ((ObjectNode) appointmentRequest).set("appointment", encryptAppointment(practice, appointmentRequest.get("appointment")));
                        }
                    }
                } else if (APPOINTMENT_TYPES.contains(requestType.toUpperCase()) && content.hasNonNull(0)) {
                    ((ArrayNode) content).set(0, encryptAppointment(practice, content.get(0)));
                }
                request.setData(mapping.writeValueAsBytes(content));
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("The request could not be prepared: " + e.getMessage(), e);
        }
        Pending pending = new Pending(practiceId, request, sessionKey);
        requests.put(request.getRequestId(), pending);
        queue(practiceId).add(pending);
        return request.getRequestId();
    }

    /**
     * The plain appointment as the sender encrypts it for the practice: its payload under a key of its own,
     * which is wrapped for the practice's public root key (ECIES).
     */
    private JsonNode encryptAppointment(PlatformData.Account practice, JsonNode plain) throws Exception {
        Appointment appointment = mapping.treeToValue(plain, Appointment.class);
        AppointmentEncrypted encrypted = new AppointmentEncrypted();
        new PayloadDecryptor().encryptPayload(null, null, appointment, encrypted, null, new KeyHandler<AppointmentEncrypted>() {
            @Override
            public void encryptKey(AppointmentEncrypted envelope, byte[] payloadKey, Participant otherParticipant) throws GeneralSecurityException {
                CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
                envelope.setParticipantKey(crypt.eciesEncrypt((ECPublicKey) crypt.createPublicKey("EC",
                    CryptoEngine.createKeySpec(practice.participant.getPublicKey(), practice.participant.getPublicKeyFormat())), payloadKey));
            }

            @Override
            public byte[] decryptKey(AppointmentEncrypted envelope) {
                throw new UnsupportedOperationException();
            }
        });
        return mapping.valueToTree(encrypted);
    }

    @Override
    public PushResponse getResponse(String requestId, long timeout) {
        Pending pending = requestId != null ? requests.get(requestId) : null;
        if (pending == null) {
            throw new ElementNotFoundException("No push request " + requestId);
        }
        try {
            if (!pending.answered.await(timeout, TimeUnit.MILLISECONDS)) {
                return null;
            }
            PushResponseObject response = pending.response;
            PushResponse result = new PushResponse();
            result.setRequestId(requestId);
            if (response.getError() != null) {
                result.setErrorType(response.getError().getType());
                result.setErrorMessage(response.getError().getMessage());
            }
            byte[] content = response.getData();
            if (content != null && pending.sessionKey != null) {
                result.setData(mapping.getNodeFactory().textNode(
                    new String(CryptoEngine.getSoftwareCrypt().aesDecrypt(pending.sessionKey, content), StandardCharsets.UTF_8)));
            } else if (content != null) {
                result.setData(mapping.readTree(content));
            }
            return result;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("The response could not be read: " + e.getMessage(), e);
        }
    }
}
