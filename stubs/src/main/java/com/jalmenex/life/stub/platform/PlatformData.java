package com.jalmenex.life.stub.platform;

import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.common.dto.UserType;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.contract.dto.ServiceStatus;
import com.jalmenex.life.pki.dto.Credential;
import com.jalmenex.life.pki.dto.Participant;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.minetro.vitax.inventory.dto.enumeration.ActivationState;

import org.joda.time.DateTime;

/**
 * The in-memory data of the platform stand-in: accounts with their credentials, open challenges and
 * sessions. The services keep their own records (medical data, messages, secrets) beside it.
 */
class PlatformData {

    /** A registered participant with what the login answers about it. */
    static final class Account {
        Participant participant;
        String number;
        String name;
        UserType userType;
        Object masterData;
        final List<Credential> credentials = new ArrayList<>();
        DateTime lastLogin;
        /** The practice whose session registered this doctor or patient (null for a practice). */
        String practiceId;
        /** A practice starts INITIATED and becomes ACTIVE with its activation code; others start ACTIVE. */
        ActivationState activationState = ActivationState.ACTIVE;
        /** The code the practice receives (by letter) to activate itself. */
        String activationCode;
        /** Its status in each service it is enrolled in, by service identifier. */
        final Map<String, ServiceStatus> enrollments = new ConcurrentHashMap<>();
    }

    /** The server side of a client session. */
    static final class Session {
        final String id = UUID.randomUUID().toString();
        final Account account;
        final Credential credential;

        Session(Account account, Credential credential) {
            this.account = account;
            this.credential = credential;
        }

        String participantId() {
            return account.participant.getId();
        }

        /** The practice the session acts for: the practice itself, or the practice of a logged-in doctor it registered. */
        String practiceId() {
            return account.userType == UserType.HCP && account.practiceId != null ? account.practiceId : participantId();
        }
    }

    /** A credential with its account. */
    static final class Claimed {
        final Account account;
        final Credential credential;

        Claimed(Account account, Credential credential) {
            this.account = account;
            this.credential = credential;
        }
    }

    /** Participant numbers have nine digits, as the client checks (9 to 25 characters). */
    private final AtomicLong numbers = new AtomicLong(100000000);
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Claimed> challenges = new ConcurrentHashMap<>();

    /** Registers a participant with its credentials; credentials without a claim are claimed by the new participant id. */
    synchronized Account register(Participant participant, UserType userType, String name, Object masterData, List<Credential> credentials) {
        Account account = new Account();
        participant.setId(UUID.randomUUID().toString());
        account.participant = participant;
        account.number = String.valueOf(numbers.incrementAndGet());
        account.name = name;
        account.userType = userType;
        account.masterData = masterData;
        for (Credential credential : credentials) {
            addCredential(account, credential);
        }
        accounts.put(participant.getId(), account);
        return account;
    }

    synchronized void addCredential(Account account, Credential credential) {
        credential.setId(UUID.randomUUID().toString());
        credential.setParticipant(account.participant.getId());
        if (credential.getClaim() == null) {
            credential.setClaim(account.participant.getId());
        }
        credential.setValid(true);
        account.credentials.add(credential);
    }

    /** Whether a credential of the claim and claim type exists (claims compare without case). */
    boolean claimExists(String claim, String claimType) {
        return findCredential(claim, claimType) != null;
    }

    Claimed findCredential(String claim, String claimType) {
        if (claim == null) {
            return null;
        }
        for (Account account : accounts.values()) {
            for (Credential credential : account.credentials) {
                // a credential claimed by the participant id is also found by the participant number (super PIN)
                boolean claimed = claim.equalsIgnoreCase(credential.getClaim())
                        || claim.equals(account.number) && account.participant.getId().equals(credential.getClaim());
                if (claimed && claimType.equals(credential.getClaimType()) && credential.isValid()) {
                    return new Claimed(account, credential);
                }
            }
        }
        return null;
    }

    Account findAccount(String participantId) {
        return participantId != null ? accounts.get(participantId) : null;
    }

    /**
     * The participant as the session's practice may see it: the practice itself or a doctor or
     * patient it registered (and the logged-in participant itself). Any other (also one of another
     * practice) is not found.
     */
    Account ownAccount(String participantId) {
        PlatformData.Session session = PlatformStandIn.call().requireSession();
        String practiceId = session.practiceId();
        Account account = findAccount(participantId);
        if (account == null || !(practiceId.equals(account.participant.getId()) || practiceId.equals(account.practiceId)
            || session.participantId().equals(account.participant.getId()))) {
            throw new ElementNotFoundException("No participant " + participantId + " of this practice");
        }
        return account;
    }

    void putChallenge(byte[] challenge, Claimed claimed) {
        challenges.put(Base64.getEncoder().encodeToString(challenge), claimed);
    }

    /** The challenge that was handed out with these bytes; it can be answered once only. */
    Claimed takeChallenge(byte[] challenge) {
        return challenge != null ? challenges.remove(Base64.getEncoder().encodeToString(challenge)) : null;
    }

    Session openSession(Account account, Credential credential) {
        Session session = new Session(account, credential);
        sessions.put(session.id, session);
        return session;
    }

    void closeSession(Session session) {
        sessions.remove(session.id);
    }

    Session findSession(String sessionId) {
        return sessionId != null ? sessions.get(sessionId) : null;
    }

    /** The page of the list (all of it without a page). */
    static <T> List<T> page(List<T> list, ListPage page) {
        if (page == null || page.getMax() <= 0) {
            return list;
        }
        int first = Math.min(Math.max(page.getFirst(), 0), list.size());
        return new ArrayList<>(list.subList(first, Math.min(first + page.getMax(), list.size())));
    }
}
