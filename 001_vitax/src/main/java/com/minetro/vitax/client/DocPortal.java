package com.minetro.vitax.client;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.minetro.docportal.jdpconnect.ConnectorException;
import com.minetro.docportal.jdpconnect.ConnectorFactory;
import com.minetro.docportal.jdpconnect.IConnector;
import com.minetro.docportal.jdpconnect.IHostActionListener;
import com.minetro.docportal.jdpconnect.IInitApi;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.api.DocPortalAPI;
import com.minetro.vitax.client.api.DocPortalCustomFunctionAPI;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpMyRequestUniqueKey;
import com.minetro.vitax.client.data.docportal.DpTimeoutException;
import com.minetro.vitax.client.data.docportal.handler.DpHostResult;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client's connection to the workflow host (DocPortal) through the native connector of 016.<br>
 * {@link #connect()} loads the connector, registers the custom functions of {@link DocPortalCustomFunctionAPI} and
 * passes the host actions it receives on to {@link DpForwarding}. Objects are sent with {@link #sendData} and
 * {@link #sendHostAction}; {@link #sendRequestAsync} sends an object and hands the answering objects, or a
 * time-out, to a {@link Handler}. The hosts connected to DocPortal and their information are read with custom
 * functions of the DocPortal plugin; the host information carries the flags the client asks for.
 */
public class DocPortal {

	private static final Logger log = LoggerFactory.getLogger(DocPortal.class);

	private static final Logger traceLog = LoggerFactory.getLogger("MessageTrace");

	/** Name of the plugin that answers the host custom functions (host list, host information, object data) */
	public static final String DOCPORTAL_PLUGIN = "DocPortal";

	/** Name under which this client is known to DocPortal */
	private static final String MY_SYSTEM_NAME = "VITAX";

	/** How long a caller waits for the host list or host information */
	private static final long HOST_REQUEST_TIMEOUT = TimeUnit.SECONDS.toMillis(10);

	/** How long an asynchronous request waits for its answer */
	private static final long REQUEST_TIMEOUT = TimeUnit.SECONDS.toMillis(60);

	private static DocPortal instance;

	/**
	 * Receives the answer of an asynchronous request ({@link DocPortal#sendRequestAsync}). Exactly one of the two
	 * methods is called.
	 */
	public abstract static class Handler {

		/**
		 * @param results all objects that answer the request
		 */
		public abstract void objectStatesReceived(Collection<ObjectstateObject> results);

		/**
		 * No complete answer came in time.
		 */
		public abstract void timeout();
	}

	/**
	 * Receives the host actions of DocPortal: objects answering a pending request go to its {@link Handler}, all
	 * others are collected per package (part number / part count) and passed on to {@link DpForwarding}.
	 */
	public class Plugin implements IHostActionListener {

		private final Map<String, List<ObjectstateObject>> packages = new HashMap<String, List<ObjectstateObject>>();

		@Override
		public void hostActionReceived(ObjectstateObject object) {
			if (object == null || answerRequest(object)) {
				return;
			}
			final String partCount = object.getObjectAnnotationValue(DocPortalEntity.PART_COUNT);
			final String partNumber = object.getObjectAnnotationValue(DocPortalEntity.PART_NUMBER);
			final List<ObjectstateObject> requests;
			if (StringUtils.isNumeric(partCount) && StringUtils.isNumeric(partNumber) && Integer.parseInt(partCount) > 1) {
				final String key = object.getObjectAnnotationValue(DocPortalEntity.ORIGIN_ID) + "|" + object.getObjectName();
				synchronized (packages) {
					List<ObjectstateObject> parts = packages.get(key);
					if (parts == null) {
						parts = new ArrayList<ObjectstateObject>();
						packages.put(key, parts);
					}
					parts.add(object);
					if (Integer.parseInt(partNumber) < Integer.parseInt(partCount)) {
						return;
					}
					requests = packages.remove(key);
				}
			} else {
				requests = new ArrayList<ObjectstateObject>();
				requests.add(object);
			}
			messageTraceReceived(object.getObjectAnnotationValue(DocPortalEntity.ORIGIN), object.getObjectName() + "(" + object.getObjectState() + ")");
			forwarding.solveRequest(requests);
		}
	}

	/** A request sent with {@link DocPortal#sendRequestAsync} that waits for its answer */
	private static class PendingRequest {
		final ObjectstateObject request;
		final Handler handler;
		final List<ObjectstateObject> results = new ArrayList<ObjectstateObject>();
		TimerTask timeout;

		PendingRequest(ObjectstateObject request, Handler handler) {
			this.request = request;
			this.handler = handler;
		}
	}

	private final DocPortalAPI docPortalAPI = new DocPortalAPI();

	/** Made in {@link #getInstance()} once the instance is set: DpForwarding takes the instance when it is made. */
	private DpForwarding forwarding;

	private final Plugin plugin = new Plugin();

	private final Object hostListLock = new Object();

	private final Map<String, MultiHashMap<String, Object>> hostInformationMap = new HashMap<String, MultiHashMap<String, Object>>();

	private final Map<DpMyRequestUniqueKey, PendingRequest> pendingRequests = new LinkedHashMap<DpMyRequestUniqueKey, PendingRequest>();

	private final Timer timer = new Timer("DocPortal requests", true);

	private volatile IConnector connector;

	private Map<String, String> hostList;

	private String hostActionResult;

	private DocPortal() {
	}

	public static synchronized DocPortal getInstance() {
		if (instance == null) {
			instance = new DocPortal();
			instance.forwarding = new DpForwarding(instance.docPortalAPI);
		}
		return instance;
	}

	/**
	 * Loads the connector from the folder named by <code>[DocPortal] ConnectorPath</code> of the client
	 * configuration (default: the application folder), registers the custom functions and the host action
	 * listener, starts the connector, hands it the folders and options of the command line (<code>-dpLocal</code>,
	 * <code>-dpBinary</code>, {@link #dbPathOptions()}) and ends its init, which registers the host API for host
	 * actions. Without a connector the client runs on; the failure is logged.
	 */
	public synchronized void connect() {
		if (connector != null) {
			return;
		}
		String path = VxClient.getClientConfigOption("DocPortal", "ConnectorPath");
		if (StringUtils.isEmpty(path)) {
			path = VxClient.getApplicationDirectory().getAbsolutePath();
		}
		IConnector newConnector = null;
		try {
			newConnector = ConnectorFactory.createConnector(path);
			newConnector.getCustomfunctionApi().addCustomfunction(new DocPortalCustomFunctionAPI());
			newConnector.addHostActionListener(plugin);
			final IInitApi init = newConnector.getInitApi();
			int rc = init.start(VxClient.getApplicationVersion());
			if (rc == 0 && (VxClient.getDpLocalPath() != null || VxClient.getDpBinaryPath() != null || !dbPathOptions().isEmpty())) {
				rc = init.setDbPath(VxClient.getDpLocalPath(), VxClient.getDpBinaryPath(), dbPathOptions());
			}
			if (rc == 0) {
				// registers the host API, so host actions reach the plugin
				rc = init.done();
			}
			if (rc != 0) {
				log.warn("DocPortal connector did not start: {}", rc);
				return;
			}
			connector = newConnector;
			log.info("Connected to DocPortal ({})", path);
		} catch (ConnectorException | RuntimeException | LinkageError exn) {
			log.warn("No connection to DocPortal ({}): {}", path, exn.getMessage());
			log.debug("DocPortal connect", exn);
		} finally {
			if (newConnector != null && connector != newConnector) {
				newConnector.dispose();
			}
		}
	}

	/**
	 * The options of the command line for the connector's database: "globalfix=&lt;folder&gt;;globalvariable=&lt;folder&gt;;stealthmode=true",
	 * each only when given (<code>-dpGlobalFix</code>, <code>-dpGlobalVariable</code>, <code>-stealthMode</code>).
	 */
	static String dbPathOptions() {
		final List<String> options = new ArrayList<String>();
		if (VxClient.getDpGlobalFixPath() != null) {
			options.add("globalfix=" + VxClient.getDpGlobalFixPath());
		}
		if (VxClient.getDpGlobalVariablePath() != null) {
			options.add("globalvariable=" + VxClient.getDpGlobalVariablePath());
		}
		if (VxClient.isStealthMode()) {
			options.add("stealthmode=true");
		}
		return StringUtils.join(options, ';');
	}

	/**
	 * Closes the connection; pending requests end with a time-out.
	 */
	public synchronized void shutdown() {
		final IConnector old = connector;
		connector = null;
		timer.cancel();
		final List<PendingRequest> pending;
		synchronized (pendingRequests) {
			pending = new ArrayList<PendingRequest>(pendingRequests.values());
			pendingRequests.clear();
		}
		for (PendingRequest request : pending) {
			request.handler.timeout();
		}
		if (old != null) {
			try {
				old.getInitApi().hostShutdown();
			} finally {
				old.dispose();
			}
		}
	}

	public IConnector getConnector() {
		return connector;
	}

	public DocPortalAPI getDocPortalAPI() {
		return docPortalAPI;
	}

	/**
	 * Sends the object state to DocPortal.
	 *
	 * @return 0 on success, else the error code of the connector
	 */
	public int sendData(ObjectstateObject object) {
		final IConnector current = connector;
		if (current == null) {
			log.warn("No connection to DocPortal, {} not sent", object.getObjectName());
			return ClientErrorType.LOST_CONNECTION.ordinal();
		}
		try {
			return current.getStateApi().sendObjectState(object);
		} catch (ConnectorException exn) {
			log.error("Sending {} failed", object.getObjectName(), exn);
			return ClientErrorType.LOST_CONNECTION.ordinal();
		}
	}

	/**
	 * Sends the object to DocPortal as a host action.
	 *
	 * @return true if DocPortal took it
	 */
	public Boolean sendHostAction(ObjectstateObject hostAction) {
		hostAction.setHostAction(true);
		return sendData(hostAction) == 0;
	}

	/**
	 * Sends the request and waits for the objects that answer it.
	 *
	 * @return the answering objects
	 * @throws DpTimeoutException if no complete answer came in time
	 */
	public Collection<ObjectstateObject> sendRequestAndWait(final ObjectstateObject request, DpMyRequestUniqueKey key) throws DpTimeoutException {
		final List<Collection<ObjectstateObject>> answer = new ArrayList<Collection<ObjectstateObject>>();
		final CountDownLatch done = new CountDownLatch(1);
		sendRequestAsync(request, key, new Handler() {
			@Override
			public void objectStatesReceived(Collection<ObjectstateObject> results) {
				answer.add(results);
				done.countDown();
			}

			@Override
			public void timeout() {
				done.countDown();
			}
		});
		try {
			done.await();
		} catch (InterruptedException exn) {
			Thread.currentThread().interrupt();
		}
		if (answer.isEmpty()) {
			throw new DpTimeoutException(request);
		}
		return answer.get(0);
	}

	/**
	 * Sends the request and hands the objects that answer it (objects whose parent is the request the key names) to the handler
	 * once the last part came in; without a complete answer within a minute the handler's time-out is called.
	 */
	public void sendRequestAsync(ObjectstateObject request, DpMyRequestUniqueKey key, final Handler handler) {
		final PendingRequest pending = new PendingRequest(request, handler);
		synchronized (pendingRequests) {
			pendingRequests.put(key, pending);
		}
		pending.timeout = new TimerTask() {
			@Override
			public void run() {
				if (removeRequest(pending)) {
					handler.timeout();
				}
			}
		};
		try {
			timer.schedule(pending.timeout, REQUEST_TIMEOUT);
		} catch (IllegalStateException exn) {
			// timer cancelled by shutdown
		}
		final int rc = sendData(request);
		if (rc != 0 && removeRequest(pending)) {
			pending.timeout.cancel();
			handler.timeout();
		}
	}

	private boolean removeRequest(PendingRequest pending) {
		synchronized (pendingRequests) {
			return pendingRequests.values().remove(pending);
		}
	}

	/**
	 * @return true if the object answers a pending request
	 */
	private boolean answerRequest(ObjectstateObject object) {
		PendingRequest done = null;
		// the answer's parent is the request the key names, which need not be the part that waits
		final DpMyRequestUniqueKey key = new DpMyRequestUniqueKey(new ObjectstateObject(object.getParentObjectId(), object.getParentObjectName(), null));
		synchronized (pendingRequests) {
			final PendingRequest waiting = pendingRequests.get(key);
			if (waiting != null) {
				waiting.results.add(object);
				final String partCount = object.getObjectAnnotationValue(DocPortalEntity.PART_COUNT);
				if (!StringUtils.isNumeric(partCount) || waiting.results.size() >= Integer.parseInt(partCount)) {
					pendingRequests.remove(key);
					done = waiting;
				}
			}
			if (done == null) {
				for (PendingRequest pending : pendingRequests.values()) {
					if (pending.results.contains(object)) {
						return true;
					}
				}
			}
		}
		if (done != null) {
			done.timeout.cancel();
			done.handler.objectStatesReceived(done.results);
			return true;
		}
		return false;
	}

	/**
	 * Reads an object from DocPortal's object store: its origin and origin id are annotations, as in its host
	 * actions, its parent (parentname, parentid) the parent object, the other values properties.
	 *
	 * @return the object or null if DocPortal doesn't know it
	 */
	public ObjectstateObject getObjectData(String objectName, String objectId, String hostId) {
		final IConnector current = connector;
		if (current == null || StringUtils.isEmpty(objectName) || StringUtils.isEmpty(objectId)) {
			return null;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("objectname", objectName);
		params.put("objectid", objectId);
		if (hostId != null) {
			params.put("hostid", hostId);
		}
		final MultiHashMap<String, Object> out = new MultiHashMap<String, Object>();
		final int rc = current.createCustomFunctionCallSynchron(DOCPORTAL_PLUGIN, DpHostResult.GET_OBJECT_STATE_OBJECTS, params, out);
		if (rc != 0 || out.isEmpty()) {
			log.debug("No object data for {} {}: {}", objectName, objectId, rc);
			return null;
		}
		final ObjectstateObject result = new ObjectstateObject(objectId, objectName, (String) out.get("objectstate"));
		String parentName = null;
		String parentId = null;
		for (Map.Entry<String, Object> entry : out.entrySet()) {
			if (DocPortalEntity.ORIGIN.equalsIgnoreCase(entry.getKey()) || DocPortalEntity.ORIGIN_ID.equalsIgnoreCase(entry.getKey())) {
				// the host that made the object, as its host actions carry it
				result.addAnnotation(entry.getKey().toLowerCase(), (String) entry.getValue());
			} else if ("parentname".equalsIgnoreCase(entry.getKey())) {
				parentName = (String) entry.getValue();
			} else if ("parentid".equalsIgnoreCase(entry.getKey())) {
				parentId = (String) entry.getValue();
			} else if (entry.getValue() instanceof String && !"objectstate".equalsIgnoreCase(entry.getKey())) {
				result.addProperty(entry.getKey(), (String) entry.getValue());
			}
		}
		if (parentName != null && parentId != null) {
			result.setParentObject(parentName, parentId);
		}
		return result;
	}

	/**
	 * Reads the stored state of the object from DocPortal.
	 */
	public ObjectstateObject getObjectData(ObjectstateObject object) {
		return getObjectData(object.getObjectName(), object.getObjectId(), object.getObjectAnnotationValue(DocPortalEntity.ORIGIN_ID));
	}

	/**
	 * Reads the parent of the object from DocPortal.
	 */
	public ObjectstateObject getParentObjectData(ObjectstateObject object) {
		return getObjectData(object.getParentObjectName(), object.getParentObjectId(), object.getObjectAnnotationValue(DocPortalEntity.ORIGIN_ID));
	}

	/**
	 * Asks DocPortal for the connected hosts and waits for the answer.
	 *
	 * @return host id to host name, empty if DocPortal didn't answer
	 */
	public Map<String, String> readHostList() {
		synchronized (hostListLock) {
			hostList = null;
			if (callHostFunction(DpHostResult.GET_HOST_LIST, DOCPORTAL_PLUGIN, new HashMap<String, Object>())) {
				waitForHostAnswer(() -> hostList != null);
			}
			return hostList != null ? new HashMap<String, String>(hostList) : new HashMap<String, String>();
		}
	}

	/**
	 * @return the host list last read, read now if there is none
	 */
	public Map<String, String> getHostList() {
		synchronized (hostListLock) {
			if (hostList != null) {
				return new HashMap<String, String>(hostList);
			}
		}
		return readHostList();
	}

	public Map<String, String> determineHostList() {
		return readHostList();
	}

	public void setHostList(Map<String, String> hostList) {
		synchronized (hostListLock) {
			this.hostList = hostList;
		}
	}

	public Object getHostListlock() {
		return hostListLock;
	}

	public Map<String, MultiHashMap<String, Object>> getHostInformationMap() {
		return hostInformationMap;
	}

	public void setHostActionResult(String hostActionResult) {
		this.hostActionResult = hostActionResult;
	}

	public String getHostActionResult() {
		return hostActionResult;
	}

	/**
	 * Asks DocPortal for the information of the host and waits for the answer.
	 *
	 * @return the host information, empty if DocPortal didn't answer
	 */
	public MultiHashMap<String, Object> getHostInformation(String hostId) {
		final String hostName = getHostName(hostId);
		synchronized (hostListLock) {
			hostInformationMap.remove(hostName);
			final Map<String, Object> params = new HashMap<String, Object>();
			params.put("hostid", hostId);
			if (callHostFunction(DpHostResult.GET_HOST_INFORMATION.trim(), hostName, params)) {
				waitForHostAnswer(() -> hostInformationMap.containsKey(hostName));
			}
			final MultiHashMap<String, Object> information = hostInformationMap.get(hostName);
			return information != null ? information : new MultiHashMap<String, Object>();
		}
	}

	private boolean callHostFunction(String function, String hostName, Map<String, Object> params) {
		final IConnector current = connector;
		if (current == null) {
			return false;
		}
		final int rc = current.createCustomFunctionCall(new DpHostResult(function, hostName), DOCPORTAL_PLUGIN, function, params, new StringBuffer());
		if (rc != 0) {
			log.warn("Customfunction {} failed: {}", function, rc);
		}
		return rc == 0;
	}

	private void waitForHostAnswer(java.util.function.BooleanSupplier answered) {
		final long end = System.currentTimeMillis() + HOST_REQUEST_TIMEOUT;
		try {
			long left;
			while (!answered.getAsBoolean() && (left = end - System.currentTimeMillis()) > 0) {
				hostListLock.wait(left);
			}
		} catch (InterruptedException exn) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * @return the name of the host, or null if it is not in the host list
	 */
	public String getHostName(String hostId) {
		if (hostId == null) {
			return null;
		}
		return getHostList().get(hostId);
	}

	/**
	 * @return the id of the host with this name (ignoring case), or null
	 */
	public String findHostIdByName(String hostName) {
		if (StringUtils.isEmpty(hostName)) {
			return null;
		}
		for (Map.Entry<String, String> host : getHostList().entrySet()) {
			if (StringUtils.equalsIgnoreCase(host.getValue(), hostName)) {
				return host.getKey();
			}
		}
		return null;
	}

	/**
	 * @return the id of the host that made the custom function call, or null
	 */
	public String resolvedHostId(String callId) {
		final IConnector current = connector;
		if (current == null || StringUtils.isEmpty(callId)) {
			return null;
		}
		final int hostId = current.getCustomfunctionApi().resolveHostId(callId);
		return hostId < 0 ? null : Integer.toString(hostId);
	}

	/**
	 * @return the version the host reports in its host information
	 */
	public String getForeignHostVersion(String hostId) {
		if (StringUtils.isEmpty(hostId)) {
			return null;
		}
		final Object version = findHostValue(hostId, "version");
		return version != null ? version.toString() : null;
	}

	private Object findHostValue(String hostId, String key) {
		if (StringUtils.isEmpty(hostId)) {
			return null;
		}
		MultiHashMap<String, Object> information;
		synchronized (hostListLock) {
			information = hostInformationMap.get(getHostName(hostId));
		}
		if (information == null) {
			information = getHostInformation(hostId);
		}
		for (Map.Entry<String, Object> entry : information.entrySet()) {
			if (StringUtils.equalsIgnoreCase(entry.getKey(), key)) {
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * @return true if the host information of the host sets the flag ("1" or "true")
	 */
	private boolean isHostFlag(String hostId, String flag) {
		final Object value = findHostValue(hostId, flag);
		return value != null && ("1".equals(value.toString().trim()) || "true".equalsIgnoreCase(value.toString().trim()));
	}

	public boolean isSaveQuestionnaire(String hostId) {
		return isHostFlag(hostId, "SaveQuestionnaire");
	}

	public boolean isSaveMessageAttachment(String hostId) {
		return isHostFlag(hostId, "SaveMessageAttachment");
	}

	public boolean isReceiveConsultationAttachment(String hostId) {
		return isHostFlag(hostId, "ReceiveConsultationAttachment");
	}

	public boolean isHcpAutoSync(String hostId) {
		return isHostFlag(hostId, "HcpAutoSync");
	}

	public boolean isRemotePatientAutoSync(String hostId) {
		return isHostFlag(hostId, "RemotePatientAutoSync");
	}

	public boolean isAllowAppointmentWish(String hostId) {
		return isHostFlag(hostId, "AllowAppointmentWish");
	}

	public boolean isAllowMatchingRequests(String hostId) {
		return isHostFlag(hostId, "AllowMatchingRequests");
	}

	public boolean isEvaluateMatchingRequests(String hostId) {
		return isHostFlag(hostId, "EvaluateMatchingRequests");
	}

	public boolean isAnalyzeObjectMedicationPlan(String hostId) {
		return isHostFlag(hostId, "AnalyzeObjectMedicationPlan");
	}

	public boolean isAutoAcceptQuestionnaires(String hostId) {
		return isHostFlag(hostId, "AutoAcceptQuestionnaires");
	}

	public boolean isPushQuestionnaires(String hostId) {
		return isHostFlag(hostId, "PushQuestionnaires");
	}

	public boolean isPushLatestForeignMedicationPlan(String hostId) {
		return isHostFlag(hostId, "PushLatestForeignMedicationPlan");
	}

	public boolean isEBookingOnlyCustomfunction(String hostId) {
		return isHostFlag(hostId, "EBookingOnlyCustomfunction");
	}

	public boolean isEPrescriptionOnlyCustomfunction(String hostId) {
		return isHostFlag(hostId, "EPrescriptionOnlyCustomfunction");
	}

	/**
	 * @return the name under which this client is known to DocPortal
	 */
	public static String getMySystemName() {
		return MY_SYSTEM_NAME;
	}

	/**
	 * Adds an entry for a message received from a host to the message trace.
	 */
	public static void messageTraceReceived(String host, String message) {
		traceLog.info("<- {}: {}", StringUtils.defaultString(host, "?"), message);
	}
}
