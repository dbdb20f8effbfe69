/*
 * Stand-in for the workflow host's native connector library "wkflwapi", so the project's code
 * (016_jdpconnect JnaConnector, loaded through JNA) can connect and exchange host actions and
 * custom functions on a machine without the host. It exports the functions JnaConnector binds and
 * keeps everything in memory:
 * - init: dpinit_start, the host API struct (dpinit_setHostAPI) and dpinit_done; host
 *   information is kept; dpinit_enterMsgLoop blocks until dpinit_hostShutdown;
 * - custom parameters: named lists of key/value pairs (a value may name a child parameter);
 * - host custom functions registered with custom_addHostCustomfunction ("all" takes every name);
 *   the host answers calls of the connector itself only for ":server:"; other hosts and plugins
 *   are unknown here (DP_CUSTOMFUNCTION_RECEIVER_UNKNOWN, DP_USER_FUNCTION_PLUGIN_UNKNOWN);
 * - object states sent by the connector are recorded as text;
 * - LIST/TABLE collections in the "TYPE|name|columns|count|row;row" form with
 *   percent-encoded, comma-separated entries.
 * Call ids handed out or expected by it read "<plugin>|<hostId>|<n>".
 * Extra stub_* exports let a test act as the host: inject a host action or a custom function
 * call and read what the connector sent back.
 * The host from outside: when the environment variable WKFLWAPI_HOST names a path, dpinit_start
 * makes a FIFO there and reads one command a line from it; the answers are appended to <path>.out
 * (the command as "> command", its answer, then "."). Commands (values percent-decoded):
 *   new P | set P KEY VALUE | child P KEY CHILD | show P     build and show a custom parameter
 *   call FUNCTION [P [HOSTID [SECONDS]]]    call the connector's custom function with a copy of
 *                                           P and its children, print the reply
 *   reply CALLID                            print a reply that came later
 *   action OBJECT ID STATE HOSTID [NAME=VALUE | @NAME=VALUE | ^NAME=ID ...]
 *                                           a host action with properties, annotations, parent;
 *                                           the object is kept in the host's store, which answers
 *                                           the connector's getObjectstateObjects at DocPortal
 *                                           (state, properties, origin, originid, parentname,
 *                                           parentid)
 *   states [FROM]                           the object states the connector sent
 *   answer RECEIVER FUNCTION [P]            the connector's calls of FUNCTION at RECEIVER (a host
 *                                           id, a plugin name, or *) are answered with a copy of P
 *                                           (no P: no longer answered); the practice system's
 *                                           scans (dppscan scanpatient, scanner scan) get the
 *                                           table each query selects from P's key/value lines
 *                                           (child parameters: more records; a record's
 *                                           patientid or table limits it)
 *   calls [FROM]                            the calls the connector made to the host, with params
 *   info                                    the host information (connector, init, db path)
 * The connector's calls of host functions without an answer report the receiver unknown, except
 * the host's own ":server:", which takes every call and answers none.
 * Build: gcc -shared -fPIC -fvisibility=hidden -o libwkflwapi.so wkflwapi.c -lpthread
 */
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define EXPORT __attribute__((visibility("default")))
#define S(x) ((x) ? (x) : "")

enum {
	DP_NO_ERROR = 0, DP_ERROR = -1, DP_ALREADY_INITIALIZED = -2, DP_HOSTAPI_ERROR = -3,
	DP_USER_FUNCTION_PLUGIN_UNKNOWN = -7, DP_NOT_YET_INITIALIZED = -16, DP_COLLECTION_UNKNOWN = -21,
	DP_COLLECTION_WRONG_TYPE = -22, DP_CUSTOMFUNCTION_UNKNOWN = -28,
	DP_CUSTOMFUNCTION_RECEIVER_UNKNOWN = -29, DP_NO_MORE_ELEMENTS = -33, DP_CUSTOMPARAM_UNKNOWN = -34,
	DP_COLLECTION_NO_COLUMNS = -36
};

typedef struct {
	int (*beginHostAction)(int, const char *, const char *, const char *, const char *);
	int (*setParentObject)(int, const char *, const char *);
	int (*setActionProperty)(int, const char *, const char *);
	int (*commitObjectState)(int);
	int (*setActionAnnotation)(int, const char *, const char *);
} HostApi;

typedef int (*CustomfunctionCall)(const char *name, const char *param, const char *callid);

typedef struct {
	char *key;
	char *value;
	int child;
	void *data;
} Entry;

/* A named list of key/value pairs with a read cursor: custom parameters and the internal tables. */
typedef struct Param {
	char *name;
	Entry *entries;
	int count, cap, cursor;
	char **values;
	struct Param *next;
} Param;

typedef struct Coll {
	char *name;
	int table, columns, rows, cursor;
	char *content, *text;
	char **row;
	int rowColumns;
	struct Coll *next;
} Coll;

static pthread_mutex_t lock;
static pthread_cond_t shutdownCond = PTHREAD_COND_INITIALIZER;
static pthread_once_t once = PTHREAD_ONCE_INIT;

static Param *params;
static Param hostinformation, functions, replies, openStates, answers;
static pthread_cond_t replyCond = PTHREAD_COND_INITIALIZER;
static char **calls;
static int callCount;
static Coll *colls;
static HostApi hostApi;
static int hostApiSet, started, initDone, shutdowns, lastHandle, lastAction;
static char **sent;
static int sentCount;

static void initLock(void) {
	pthread_mutexattr_t attr;
	pthread_mutexattr_init(&attr);
	pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
	pthread_mutex_init(&lock, &attr);
}

static void enter(void) {
	pthread_once(&once, initLock);
	pthread_mutex_lock(&lock);
}

static void leave(void) {
	pthread_mutex_unlock(&lock);
}

static char *sdup(const char *s) {
	return strdup(S(s));
}

/* Appends the pieces to s (reallocated). */
static char *cat(char *s, const char *a, const char *b, const char *c) {
	size_t n = s ? strlen(s) : 0;
	char *r = realloc(s, n + strlen(S(a)) + strlen(S(b)) + strlen(S(c)) + 1);
	sprintf(r + n, "%s%s%s", S(a), S(b), S(c));
	return r;
}

/* ---------------------------------------------------------------- key/value lists */

static Entry *addEntry(Param *p, const char *key, const char *value, int child) {
	if (p->count == p->cap) {
		p->cap = p->cap ? 2 * p->cap : 8;
		p->entries = realloc(p->entries, p->cap * sizeof(Entry));
	}
	Entry *e = &p->entries[p->count++];
	e->key = sdup(key);
	e->value = sdup(value);
	e->child = child;
	e->data = NULL;
	return e;
}

/* The last entry with the key, so a later value replaces an earlier one for lookups. */
static Entry *findEntry(Param *p, const char *key) {
	for (int i = p->count - 1; i >= 0; i--)
		if (strcmp(p->entries[i].key, S(key)) == 0) return &p->entries[i];
	return NULL;
}

static void setEntry(Param *p, const char *key, const char *value, void *data) {
	Entry *e = findEntry(p, key);
	if (e == NULL) e = addEntry(p, key, value, 0);
	else {
		free(e->value);
		e->value = sdup(value);
	}
	e->data = data;
}

static void removeEntry(Param *p, Entry *e) {
	free(e->key);
	free(e->value);
	*e = p->entries[--p->count];
}

static void clearParam(Param *p) {
	for (int i = 0; i < p->count; i++) {
		free(p->entries[i].key);
		free(p->entries[i].value);
	}
	p->count = p->cursor = 0;
}

static Param *findParam(const char *name) {
	for (Param *p = params; p; p = p->next)
		if (strcmp(p->name, S(name)) == 0) return p;
	return NULL;
}

static Param *newParam(const char *name) {
	Param *p = findParam(name);
	if (p) {
		clearParam(p);
		return p;
	}
	p = calloc(1, sizeof(Param));
	p->name = sdup(name);
	p->next = params;
	params = p;
	return p;
}

static void deleteParam(const char *name) {
	for (Param **q = &params; *q; q = &(*q)->next) {
		if (strcmp((*q)->name, S(name)) == 0) {
			Param *p = *q;
			*q = p->next;
			clearParam(p);
			free(p->entries);
			free(p->values);
			free(p->name);
			free(p);
			return;
		}
	}
}

/* ---------------------------------------------------------------- init */

static void startControl(void);

EXPORT int dpinit_start(const char *connectorName, const char *connectorVersion) {
	startControl();
	enter();
	int r = started ? DP_ALREADY_INITIALIZED : DP_NO_ERROR;
	started = 1;
	setEntry(&hostinformation, "connector", connectorName, NULL);
	setEntry(&hostinformation, "connectorversion", connectorVersion, NULL);
	leave();
	return r;
}

EXPORT int dpinit_setDbPath(const char *folderPath, const char *binaryPath, const char *options) {
	enter();
	setEntry(&hostinformation, "dbpath.folder", folderPath, NULL);
	setEntry(&hostinformation, "dbpath.binary", binaryPath, NULL);
	setEntry(&hostinformation, "dbpath.options", options, NULL);
	leave();
	return DP_NO_ERROR;
}

EXPORT int dpinit_setDbPath_old(const char *name, const char *login, const char *pwd, const char *functionGroup) {
	return DP_NO_ERROR;
}

EXPORT int dpinit_setHostinformation(const char *hostName, const char *hostVersion) {
	enter();
	setEntry(&hostinformation, hostName, hostVersion, NULL);
	leave();
	return DP_NO_ERROR;
}

EXPORT int dpinit_setSupportedHostactionObjects(const char *allObjects) {
	return DP_NO_ERROR;
}

EXPORT int dpinit_setSupportedHostactionObjectState(const char *description, const char *parameter) {
	return DP_NO_ERROR;
}

EXPORT int dpinit_setSupportedHostactionProperty(const char *allProperties, const char *allAnnotations) {
	return DP_NO_ERROR;
}

EXPORT int dpinit_setObjectstateFlags(const char *connectorObjectName, int f) {
	return DP_NO_ERROR;
}

EXPORT int dpinit_setObjectstatePropertyFlags(const char *connectorObjectName, const char *propertyName, int f) {
	return DP_NO_ERROR;
}

/* Blocks until the next dpinit_hostShutdown. */
EXPORT void dpinit_enterMsgLoop(void) {
	enter();
	int generation = shutdowns;
	while (generation == shutdowns) pthread_cond_wait(&shutdownCond, &lock);
	leave();
}

EXPORT void dpinit_setHostAPI(const HostApi *api) {
	enter();
	hostApi = *api;
	hostApiSet = 1;
	leave();
}

EXPORT int dpinit_done(void) {
	enter();
	int r = !started ? DP_NOT_YET_INITIALIZED : !hostApiSet ? DP_HOSTAPI_ERROR : DP_NO_ERROR;
	if (r == DP_NO_ERROR) initDone = 1;
	leave();
	return r;
}

/* Forgets the callbacks of the connector, whose Java objects may be gone after this. */
EXPORT int dpinit_hostShutdown(void) {
	enter();
	started = initDone = hostApiSet = 0;
	clearParam(&functions);
	shutdowns++;
	pthread_cond_broadcast(&shutdownCond);
	leave();
	return DP_NO_ERROR;
}

EXPORT int dpinit_setFlags(int nFlags) {
	return DP_NO_ERROR;
}

/* ---------------------------------------------------------------- object states */

/* The text of an object state: "name|id|state", then one line per parent ("^name|id"),
 * property ("name=value") and annotation ("@name=value"). */
EXPORT int dpstate_beginObjectState(const char *name, const char *instance, const char *state, int hs) {
	char key[16];
	enter();
	int hc = ++lastHandle;
	sprintf(key, "%d", hc);
	Entry *e = addEntry(&openStates, key, NULL, 0);
	e->value = cat(e->value, name, "|", instance);
	e->value = cat(e->value, "|", state, NULL);
	leave();
	return hc;
}

static int addToState(int hc, const char *prefix, const char *name, const char *separator, const char *value) {
	char key[16];
	sprintf(key, "%d", hc);
	enter();
	Entry *e = findEntry(&openStates, key);
	if (e) {
		e->value = cat(e->value, "\n", prefix, name);
		e->value = cat(e->value, separator, value, NULL);
	}
	leave();
	return e ? DP_NO_ERROR : DP_ERROR;
}

EXPORT int dpstate_setParentObject(int hc, const char *name, const char *id) {
	return addToState(hc, "^", name, "|", id);
}

EXPORT int dpstate_setObjectProperty(int hc, const char *name, const char *content) {
	return addToState(hc, "", name, "=", content);
}

EXPORT int dpstate_setObjectAnnotation(int hc, const char *target, const char *note) {
	return addToState(hc, "@", target, "=", note);
}

EXPORT int dpstate_commitObjectState(int hc) {
	char key[16];
	sprintf(key, "%d", hc);
	enter();
	Entry *e = findEntry(&openStates, key);
	if (e) {
		sent = realloc(sent, (sentCount + 1) * sizeof(char *));
		sent[sentCount++] = sdup(e->value);
		removeEntry(&openStates, e);
	}
	leave();
	return e ? DP_NO_ERROR : DP_ERROR;
}

/* No plugins run here: the outputs are empty and the plugin is unknown. */
EXPORT int dpstate_callPluginFunction(const char *name, const char *method, int bWait,
		const char *d1, const char *d2, const char *d3, const char *d4, const char *d5, const char *d6, const char *d7,
		const char **retCode, const char **o1, const char **o2, const char **o3, const char **o4, const char **o5,
		const char **o6) {
	const char **out[] = { retCode, o1, o2, o3, o4, o5, o6 };
	for (int i = 0; i < 7; i++)
		if (out[i]) *out[i] = "";
	return DP_USER_FUNCTION_PLUGIN_UNKNOWN;
}

EXPORT int dpstate_callPluginFunctionAsyncReturn(const char *name, const char *method,
		const char *d1, const char *d2, const char *d3, const char *d4, const char *d5, const char *d6, const char *d7,
		void *pcall, int *cookie) {
	if (cookie) *cookie = 0;
	return DP_USER_FUNCTION_PLUGIN_UNKNOWN;
}

EXPORT void dpstate_releaseSerialProcessing(void) {
}

static void dumpParam(char **out, const char *prefix, const char *name, int depth);
static char *copyParam(const char *name, int depth);
static char *encode(char *s, const char *v);

typedef int (*CustomfunctionReply)(const char *param, const char *callid, int error);

typedef struct {
	CustomfunctionReply callback;
	char *param, *callid;
} PendingReply;

/* Hands the answer to the connector's callback after the call has returned. */
static void *replyLater(void *arg) {
	PendingReply *r = arg;
	usleep(100000);
	r->callback(r->param, r->callid, DP_NO_ERROR);
	free(r->param);
	free(r->callid);
	free(r);
	return NULL;
}

/* The value of the key (ignoring case) in the parameter, or NULL. */
static const char *valueOf(Param *p, const char *key) {
	for (int i = p ? p->count - 1 : -1; i >= 0; i--)
		if (strcasecmp(p->entries[i].key, key) == 0) return p->entries[i].value;
	return NULL;
}

/* Appends a row of the selected columns of the record (key/value lines) to the table content. */
static char *scanRow(char *content, Param *record, char **columns, int n, const char *patientId, const char *table,
		int *rows) {
	const char *owner = valueOf(record, "patientid"), *own = valueOf(record, "table");
	if (owner && patientId && strcmp(owner, patientId) != 0) return content;
	if (own && strcasecmp(own, table) != 0) return content;
	if ((*rows)++ > 0) content = cat(content, ";", NULL, NULL);
	for (int i = 0; i < n; i++) {
		if (i > 0) content = cat(content, ",", NULL, NULL);
		content = encode(content, valueOf(record, columns[i]));
	}
	return content;
}

/* The table under the query "select a, b from table", run over the patient file given from
 * outside, whose key/value lines are one record and whose child parameters are further records (a
 * record with a patientid only for that patient, one with a table only for that table); NULL for
 * another query. */
static char *scanTable(const char *sql, const char *patientId, Param *file) {
	char *columns[64], counts[32];
	int n = 0, rows = 0;
	if (sql == NULL || strncasecmp(sql, "select ", 7) != 0) return NULL;
	char *query = sdup(sql + 7), *from = strstr(query, " from ");
	if (from == NULL) {
		free(query);
		return NULL;
	}
	*from = 0;
	for (char *rest = query, *c; n < 64 && (c = strsep(&rest, ",")) != NULL;) {
		while (*c == ' ') c++;
		columns[n++] = c;
	}
	/* the file's own lines are a record only when they hold a selected column */
	int own = 0;
	for (int i = 0; i < n; i++) own |= valueOf(file, columns[i]) != NULL;
	char *content = own ? scanRow(NULL, file, columns, n, patientId, from + 6, &rows) : NULL;
	for (int i = 0; i < file->count; i++)
		if (file->entries[i].child) content = scanRow(content, findParam(file->entries[i].value), columns, n, patientId, from + 6, &rows);
	sprintf(counts, "|%d|%d|", n, rows);
	char *table = cat(NULL, "TABLE|", from + 6, counts);
	table = cat(table, content, NULL, NULL);
	free(content);
	free(query);
	return table;
}

/* The answer of the practice system's scan ("scanpatient", or "scan" with several queries): the
 * table of each query ("sql") of the call under the query, as the scan reads it; NULL without a
 * query. */
static char *scanAnswer(Param *call, Param *file) {
	static int scans;
	char name[32];
	sprintf(name, "host:scan:%d", ++scans);
	Param *answer = newParam(name);
	for (int i = 0; call && i < call->count; i++) {
		char *table = call->entries[i].child || strcasecmp(call->entries[i].key, "sql") != 0 ? NULL
				: scanTable(call->entries[i].value, valueOf(call, "patientid"), file);
		if (table) addEntry(answer, call->entries[i].value, table, 0);
		free(table);
	}
	if (answer->count == 0) {
		deleteParam(name);
		return NULL;
	}
	return sdup(name);
}

/* The host's object store: the last state of each object a host sent in a host action, kept as the
 * answer of getObjectstateObjects (objectstate, origin, originid, parentname, parentid and the
 * properties), by "name|id|hostid". */
static Param objects;

static void storeObject(const char *objectName, const char *id, const char *state, const char *hostId,
		const char **properties) {
	static int stored;
	char buf[32];
	char *key = cat(NULL, objectName, "|", id);
	key = cat(key, "|", hostId, NULL);
	enter();
	Entry *e = findEntry(&objects, key);
	if (e == NULL) {
		sprintf(buf, "host:object:%d", ++stored);
		e = addEntry(&objects, key, buf, 0);
	}
	Param *p = newParam(e->value);
	addEntry(p, "objectstate", state, 0);
	addEntry(p, "originid", hostId, 0);
	for (int i = 0; properties && properties[i] && properties[i + 1]; i += 2) {
		if (properties[i][0] == '^') {
			addEntry(p, "parentname", properties[i] + 1, 0);
			addEntry(p, "parentid", properties[i + 1], 0);
		} else if (strcmp(properties[i], "@origin") == 0) addEntry(p, "origin", properties[i + 1], 0);
		else if (properties[i][0] != '@') addEntry(p, properties[i], properties[i + 1], 0);
	}
	leave();
	free(key);
}

/* The stored object a call of getObjectstateObjects names (objectname, objectid, hostid if given). */
static Param *storedObject(Param *call) {
	const char *hostId = valueOf(call, "hostid");
	char *key = cat(NULL, valueOf(call, "objectname"), "|", valueOf(call, "objectid"));
	key = cat(key, "|", NULL, NULL);
	size_t n = strlen(key);
	Param *found = NULL;
	for (int i = objects.count - 1; found == NULL && i >= 0; i--)
		if (strncmp(objects.entries[i].key, key, n) == 0 && (hostId == NULL || strcmp(objects.entries[i].key + n, hostId) == 0))
			found = findParam(objects.entries[i].value);
	free(key);
	return found;
}

/* The answer given for the function at the receiver (or at "*"): the name of a copy (for a scan,
 * the tables computed from it), or NULL. The DocPortal plugin's getObjectstateObjects answers an
 * object of the store, else what is given. */
static char *findAnswer(const char *receiver, const char *function, const char *param) {
	char key[512];
	Param *object = strcmp(S(receiver), "DocPortal") == 0 && strcmp(S(function), "getObjectstateObjects") == 0
			? storedObject(findParam(param)) : NULL;
	if (object) return copyParam(object->name, 0);
	snprintf(key, sizeof key, "%s\t%s", S(receiver), S(function));
	Entry *e = findEntry(&answers, key);
	if (e == NULL) {
		snprintf(key, sizeof key, "*\t%s", S(function));
		e = findEntry(&answers, key);
	}
	if (e && (strcmp(S(function), "scanpatient") == 0 || strcmp(S(function), "scan") == 0) && findParam(e->value))
		return scanAnswer(findParam(param), findParam(e->value));
	return e ? copyParam(e->value, 0) : NULL;
}

/* The host's own functions (":server:") take every call; other receivers answer the functions
 * given them from outside ("answer"). The call is recorded with its parameters, which are
 * consumed. */
static int callHost(const char *hostId, const char *function, const char *param, const char *sessiondata,
		const char **callid, void *fCallback, char **answer) {
	static int calls_;
	char buf[64];
	enter();
	char *text = cat(NULL, S(hostId), " ", function);
	dumpParam(&text, "", param, 0);
	calls = realloc(calls, (callCount + 1) * sizeof(char *));
	calls[callCount++] = text;
	char *copy = findAnswer(hostId, function, param);
	deleteParam(param);
	deleteParam(sessiondata);
	snprintf(buf, sizeof buf, "%.40s|0|%d", S(hostId), ++calls_);
	Entry *e = addEntry(&replies, buf, NULL, 0);
	if (callid) *callid = e->key;
	if (copy && fCallback) {
		PendingReply *r = malloc(sizeof(PendingReply));
		pthread_t thread;
		r->callback = (CustomfunctionReply) fCallback;
		r->param = copy;
		r->callid = sdup(e->key);
		pthread_create(&thread, NULL, replyLater, r);
		pthread_detach(thread);
	} else if (answer) *answer = copy;
	else free(copy);
	leave();
	return copy || strcmp(S(hostId), ":server:") == 0 ? DP_NO_ERROR : DP_CUSTOMFUNCTION_RECEIVER_UNKNOWN;
}

/* With an error code no call was placed, so the callback is not invoked. */
EXPORT int dpstate_callCustomfunction(const char *hostId, const char *function, const char *param, void *fCallback,
		const char **callid) {
	return callHost(hostId, function, param, NULL, callid, fCallback, NULL);
}

EXPORT int dpstate_callCustomfunctionWithSessiondata(const char *hostId, const char *function, const char *param,
		const char *sessiondata, void *fCallback, const char **callid) {
	return callHost(hostId, function, param, sessiondata, callid, fCallback, NULL);
}

/* The answer is a parameter (empty without an answer), which the caller reads and deletes. */
EXPORT int dpstate_callCustomfunctionSynchronous(const char *hostId, const char *function, const char *param,
		const char **retParam) {
	static int answers_;
	char name[32], *answer = NULL;
	int r = callHost(hostId, function, param, NULL, NULL, NULL, &answer);
	enter();
	if (answer) {
		*retParam = findParam(answer)->name;
		free(answer);
	} else {
		sprintf(name, "answer:%d", ++answers_);
		*retParam = newParam(name)->name;
	}
	leave();
	return r;
}

/* ---------------------------------------------------------------- custom parameters */

EXPORT void custom_newCustomParam(const char *name) {
	enter();
	newParam(name);
	leave();
}

static void addValue(const char *handle, const char *name, const char *value, int child) {
	enter();
	Param *p = findParam(handle);
	if (p) addEntry(p, name, value, child);
	leave();
}

EXPORT void custom_addCustomParamValue(const char *handle, const char *valueName, const char *value) {
	addValue(handle, valueName, value, 0);
}

EXPORT void custom_addCustomParamChildParam(const char *handle, const char *valueName, const char *childName) {
	addValue(handle, valueName, childName, 1);
}

EXPORT void custom_deleteCustomParam(const char *handle) {
	enter();
	deleteParam(handle);
	leave();
}

EXPORT const char *custom_getCustomParamValue(const char *parentsHandle, const char *valueName) {
	enter();
	Param *p = findParam(parentsHandle);
	Entry *e = p ? findEntry(p, valueName) : NULL;
	leave();
	return e ? e->value : NULL;
}

/* All values of the parameter in order, their number in dataSize. */
EXPORT char **custom_getCustomParamData(const char *handle, int *dataSize) {
	enter();
	Param *p = findParam(handle);
	if (p) {
		p->values = realloc(p->values, (p->count + 1) * sizeof(char *));
		for (int i = 0; i < p->count; i++) p->values[i] = p->entries[i].value;
	}
	if (dataSize) *dataSize = p ? p->count : 0;
	leave();
	return p ? p->values : NULL;
}

EXPORT int custom_toFront(const char *handle) {
	enter();
	Param *p = findParam(handle);
	if (p) p->cursor = 0;
	leave();
	return p ? DP_NO_ERROR : DP_CUSTOMPARAM_UNKNOWN;
}

EXPORT int custom_getNextComplexCustomParamPair(const char *handle, const char **name, const char **value, int *isParam) {
	enter();
	Param *p = findParam(handle);
	int r = !p ? DP_CUSTOMPARAM_UNKNOWN : p->cursor >= p->count ? DP_NO_MORE_ELEMENTS : DP_NO_ERROR;
	if (r == DP_NO_ERROR) {
		Entry *e = &p->entries[p->cursor++];
		*name = e->key;
		*value = e->value;
		if (isParam) *isParam = e->child;
	}
	leave();
	return r;
}

EXPORT int custom_getNextCustomParamPair(const char *handle, const char **name, const char **value) {
	return custom_getNextComplexCustomParamPair(handle, name, value, NULL);
}

/* ---------------------------------------------------------------- host custom functions */

EXPORT int custom_addHostCustomfunction(const char *name, CustomfunctionCall fCallback) {
	enter();
	setEntry(&functions, name, NULL, (void *) fCallback);
	leave();
	return DP_NO_ERROR;
}

EXPORT int custom_removeHostCustomfunction(const char *name) {
	enter();
	Entry *e = findEntry(&functions, name);
	if (e) removeEntry(&functions, e);
	leave();
	return e ? DP_NO_ERROR : DP_CUSTOMFUNCTION_UNKNOWN;
}

/* The answer of a host custom function: the name of the parameter holding the result. */
EXPORT int custom_callCustomfunctionCallback(const char *param, const char *callid) {
	enter();
	setEntry(&replies, callid, param, NULL);
	pthread_cond_broadcast(&replyCond);
	leave();
	return DP_NO_ERROR;
}

EXPORT int custom_resolveHostId(const char *callid) {
	const char *bar = strchr(S(callid), '|');
	return bar ? atoi(bar + 1) : DP_ERROR;
}

EXPORT const char *custom_resolvePluginName(const char *callid) {
	static __thread char plugin[256];
	snprintf(plugin, sizeof plugin, "%.*s", (int) strcspn(S(callid), "|"), S(callid));
	return plugin;
}

/* ---------------------------------------------------------------- collections */

static Coll *findColl(const char *name) {
	for (Coll *c = colls; c; c = c->next)
		if (strcmp(c->name, S(name)) == 0) return c;
	return NULL;
}

static void freeRow(Coll *c) {
	for (int i = 0; i < c->rowColumns; i++) free(c->row[i]);
	free(c->row);
	c->row = NULL;
	c->rowColumns = 0;
}

static int removeColl(const char *name) {
	for (Coll **q = &colls; *q; q = &(*q)->next) {
		if (strcmp((*q)->name, S(name)) == 0) {
			Coll *c = *q;
			*q = c->next;
			freeRow(c);
			free(c->name);
			free(c->content);
			free(c->text);
			free(c);
			return DP_NO_ERROR;
		}
	}
	return DP_COLLECTION_UNKNOWN;
}

static Coll *newColl(const char *name, int table, int columns) {
	removeColl(name);
	Coll *c = calloc(1, sizeof(Coll));
	c->name = sdup(name);
	c->table = table;
	c->columns = columns;
	c->content = sdup("");
	c->next = colls;
	colls = c;
	return c;
}

/* Percent-encodes all but letters, digits and "-_.~", so ',', ';' and '|' stay separators. */
static char *encode(char *s, const char *v) {
	char hex[4];
	for (const unsigned char *p = (const unsigned char *) S(v); *p; p++) {
		if ((*p >= 'a' && *p <= 'z') || (*p >= 'A' && *p <= 'Z') || (*p >= '0' && *p <= '9') || strchr("-_.~", *p))
			sprintf(hex, "%c", *p);
		else
			sprintf(hex, "%%%02X", *p);
		s = cat(s, hex, NULL, NULL);
	}
	return s;
}

static char *decode(const char *s, size_t n) {
	char *r = malloc(n + 1), *o = r;
	for (size_t i = 0; i < n; i++) {
		unsigned int b;
		if (s[i] == '%' && i + 2 < n && sscanf(s + i + 1, "%2x", &b) == 1) {
			*o++ = (char) b;
			i += 2;
		} else *o++ = s[i];
	}
	*o = 0;
	return r;
}

static int addRow(const char *name, int table, const char **cols) {
	enter();
	Coll *c = findColl(name);
	int r = !c ? DP_COLLECTION_UNKNOWN : c->table != table ? DP_COLLECTION_WRONG_TYPE : DP_NO_ERROR;
	if (r == DP_NO_ERROR) {
		if (c->rows > 0) c->content = cat(c->content, ";", NULL, NULL);
		for (int i = 0; i < c->columns; i++) {
			if (i > 0) c->content = cat(c->content, ",", NULL, NULL);
			c->content = encode(c->content, cols[i]);
		}
		c->rows++;
	}
	leave();
	return r;
}

EXPORT int dpbuild_tableBegin(const char *name, int columns) {
	if (columns <= 0 || columns > 25) return DP_COLLECTION_NO_COLUMNS;
	enter();
	newColl(name, 1, columns);
	leave();
	return DP_NO_ERROR;
}

EXPORT int dpbuild_tableAddRow(const char *name, const char *c1, const char *c2, const char *c3, const char *c4,
		const char *c5, const char *c6, const char *c7, const char *c8, const char *c9, const char *c10,
		const char *c11, const char *c12, const char *c13, const char *c14, const char *c15, const char *c16,
		const char *c17, const char *c18, const char *c19, const char *c20, const char *c21, const char *c22,
		const char *c23, const char *c24, const char *c25) {
	const char *cols[] = { c1, c2, c3, c4, c5, c6, c7, c8, c9, c10, c11, c12, c13, c14, c15, c16, c17, c18, c19, c20,
			c21, c22, c23, c24, c25 };
	return addRow(name, 1, cols);
}

EXPORT int dpbuild_listBegin(const char *name) {
	enter();
	newColl(name, 0, 1);
	leave();
	return DP_NO_ERROR;
}

EXPORT int dpbuild_listAddItem(const char *name, const char *item) {
	return addRow(name, 0, &item);
}

/* The collection as "TYPE|name|columns|count|content"; "" for an unknown name. */
EXPORT const char *dpbuild_get(const char *name) {
	char counts[32];
	enter();
	Coll *c = findColl(name);
	if (c) {
		free(c->text);
		sprintf(counts, "|%d|%d|", c->columns, c->rows);
		c->text = cat(NULL, c->table ? "TABLE|" : "LIST|", c->name, counts);
		c->text = cat(c->text, c->content, NULL, NULL);
	}
	leave();
	return c ? c->text : "";
}

EXPORT int dpbuild_clear(const char *name) {
	enter();
	int r = removeColl(name);
	leave();
	return r;
}

EXPORT int dpbuild_clearAll(void) {
	enter();
	while (colls) removeColl(colls->name);
	leave();
	return DP_NO_ERROR;
}

/* Loads a collection string (flag "N" marks a header row, which is skipped); returns its name,
 * or "" if the string is no collection. */
EXPORT const char *dpbuild_set(const char *collection) {
	char *fields[6];
	int n = 0;
	char *copy = sdup(collection), *rest = copy, *f;
	while (n < 6 && (f = strsep(&rest, "|")) != NULL) fields[n++] = f;
	const char *result = "";
	if ((n == 5 || n == 6) && rest == NULL && (strcasecmp(fields[0], "LIST") == 0 || strcasecmp(fields[0], "TABLE") == 0)
			&& atoi(fields[2]) > 0) {
		enter();
		Coll *c = newColl(fields[1], strcasecmp(fields[0], "TABLE") == 0, atoi(fields[2]));
		c->rows = atoi(fields[3]);
		free(c->content);
		c->content = sdup(fields[n - 1]);
		if (n == 6 && strcasecmp(fields[4], "N") == 0 && c->rows > 0) {
			char *semi = strchr(c->content, ';');
			memmove(c->content, semi ? semi + 1 : "", strlen(semi ? semi + 1 : "") + 1);
			c->rows--;
		}
		result = c->name;
		leave();
	}
	free(copy);
	return result;
}

/* Moves to the next row and returns its start within the content; NULL after the last row. */
static const char *nextRow(Coll *c, size_t *length) {
	if (c == NULL || c->cursor >= c->rows) return NULL;
	const char *p = c->content;
	for (int i = 0; i < c->cursor && p; i++) {
		p = strchr(p, ';');
		if (p) p++;
	}
	if (p == NULL) return NULL;
	c->cursor++;
	*length = strcspn(p, ";");
	return p;
}

/* The next row still encoded. */
EXPORT int dpbuild_next(const char *name, const char **nextname) {
	size_t n;
	enter();
	Coll *c = findColl(name);
	const char *p = nextRow(c, &n);
	if (p) {
		free(c->text);
		c->text = strndup(p, n);
		*nextname = c->text;
	}
	leave();
	return !c ? DP_COLLECTION_UNKNOWN : p ? DP_NO_ERROR : DP_NO_MORE_ELEMENTS;
}

/* The decoded entries of the next row, their number in itemSize (0 after the last row). */
EXPORT char **dpbuild_next2(const char *name, int *itemSize) {
	size_t n;
	enter();
	Coll *c = findColl(name);
	const char *p = nextRow(c, &n);
	*itemSize = 0;
	if (p) {
		freeRow(c);
		c->row = calloc(c->columns, sizeof(char *));
		for (int i = 0; i < c->columns; i++) {
			size_t len = strcspn(p, ",;");
			c->row[i] = decode(p, len < n ? len : n);
			c->rowColumns++;
			p += len;
			if (*p == ',') p++;
		}
		*itemSize = c->columns;
	}
	leave();
	return p ? c->row : NULL;
}

/* ---------------------------------------------------------------- helper */

EXPORT const char *dphelper_getConnectorBuildTime(void) {
	return __DATE__ " " __TIME__;
}

EXPORT const char *dphelper_getConnectorBuildRevision(void) {
	return "stand-in";
}

/* severity: 0 normal, 1 error */
EXPORT void dphelper_logMessage(const char *connector, const char *context, int severity, const char *message) {
	fprintf(stderr, "[wkflwapi %s] %s.%s: %s\n", severity == 1 ? "ERROR" : "NORMAL", S(connector), S(context), S(message));
}

/* ---------------------------------------------------------------- the host side, for tests */

/* Sends a host action (action id counted up) through the host API of the connector, after storing
 * the object; properties is a NULL-terminated list of name, value, name, value ... (a name "@NAME"
 * is an annotation, "^NAME" a parent object with the value as its id) */
EXPORT int stub_hostAction(const char *objectName, const char *trackingKey, const char *state, const char *hostId,
		const char **properties) {
	enter();
	HostApi api = hostApi;
	int ready = initDone && hostApiSet, action = ++lastAction;
	leave();
	if (!ready) return DP_HOSTAPI_ERROR;
	storeObject(objectName, trackingKey, state, hostId, properties);
	int r = api.beginHostAction(action, objectName, trackingKey, state, hostId);
	for (int i = 0; r == DP_NO_ERROR && properties && properties[i] && properties[i + 1]; i += 2)
		r = properties[i][0] == '@' ? api.setActionAnnotation(action, properties[i] + 1, properties[i + 1])
				: properties[i][0] == '^' ? api.setParentObject(action, properties[i] + 1, properties[i + 1])
				: api.setActionProperty(action, properties[i], properties[i + 1]);
	return r == DP_NO_ERROR ? api.commitObjectState(action) : r;
}

/* Calls the connector's custom function (registered under its name or "all") with the named
 * parameter; the answer arrives through custom_callCustomfunctionCallback. */
EXPORT int stub_callCustomfunction(const char *function, const char *param, const char *callid) {
	enter();
	Entry *e = findEntry(&functions, function);
	if (e == NULL) e = findEntry(&functions, "all");
	CustomfunctionCall call = e ? (CustomfunctionCall) e->data : NULL;
	leave();
	return call ? call(function, param, callid) : DP_CUSTOMFUNCTION_UNKNOWN;
}

/* As the command "answer": the connector's calls of the function at the receiver are answered with param. */
EXPORT void stub_answer(const char *receiver, const char *function, const char *param) {
	char key[512];
	snprintf(key, sizeof key, "%s\t%s", S(receiver), S(function));
	enter();
	setEntry(&answers, key, param, NULL);
	leave();
}

/* The name of the parameter the connector answered the call id with, or NULL. */
EXPORT const char *stub_getCustomfunctionReply(const char *callid) {
	enter();
	Entry *e = findEntry(&replies, callid);
	leave();
	return e && *e->value ? e->value : NULL;
}

/* The index-th object state the connector sent (see dpstate_beginObjectState), or NULL. */
EXPORT const char *stub_getSentObjectState(int index) {
	enter();
	const char *s = index >= 0 && index < sentCount ? sent[index] : NULL;
	leave();
	return s;
}

EXPORT const char *stub_getHostinformation(const char *key) {
	enter();
	Entry *e = findEntry(&hostinformation, key);
	leave();
	return e ? e->value : NULL;
}

/* ---------------------------------------------------------------- the host side, from outside */

static char *controlPath;

/* A copy of the parameter and its child parameters under new names, as the connector deletes the
 * children it reads (deeper than dumpParam shows, children are shared); NULL if unknown. */
static char *copyParam(const char *name, int depth) {
	static int copies;
	char buf[32];
	Param *p = findParam(name);
	if (p == NULL) return NULL;
	sprintf(buf, "host:%d", ++copies);
	Param *c = newParam(buf);
	for (int i = 0; i < p->count; i++) {
		char *child = p->entries[i].child && depth < 16 ? copyParam(p->entries[i].value, depth + 1) : NULL;
		addEntry(c, p->entries[i].key, child ? child : p->entries[i].value, p->entries[i].child);
		free(child);
	}
	return sdup(buf);
}

/* Appends one line "prefix key=value" per entry; child parameters as "prefix key.childkey=value". */
static void dumpParam(char **out, const char *prefix, const char *name, int depth) {
	Param *p = findParam(name);
	for (int i = 0; p && depth < 16 && i < p->count; i++) {
		Entry *e = &p->entries[i];
		if (e->child) {
			char *sub = cat(NULL, prefix, e->key, ".");
			dumpParam(out, sub, e->value, depth + 1);
			free(sub);
		} else {
			*out = cat(*out, "\n", prefix, e->key);
			*out = cat(*out, "=", e->value, NULL);
		}
	}
}

static void percentDecode(char *s) {
	char *d = decode(s, strlen(s));
	strcpy(s, d);
	free(d);
}

/* A host action from words "NAME=VALUE" (property), "@NAME=VALUE" (annotation), "^NAME=ID" (parent). */
static int hostAction(const char *objectName, const char *id, const char *state, const char *hostId, char **words,
		int n) {
	const char *properties[2 * 64 + 1];
	for (int i = 0; i < n; i++) {
		char *eq = strchr(words[i] + 1, '=');
		if (eq == NULL) return DP_ERROR;
		*eq = 0;
		percentDecode(eq + 1);
		properties[2 * i] = words[i];
		properties[2 * i + 1] = eq + 1;
	}
	properties[2 * n] = NULL;
	return stub_hostAction(objectName, id, state, hostId, properties);
}

/* The reply of a call as lines, or NULL while none came. */
static char *replyText(const char *callid) {
	Entry *e = findEntry(&replies, callid);
	if (e == NULL || *e->value == 0) return NULL;
	char *text = cat(NULL, "reply ", callid, NULL);
	dumpParam(&text, "", e->value, 0);
	return text;
}

static void command(char *line, FILE *out) {
	char *w[64], *rest = line, *f, *value = NULL;
	int n = 0;
	if (strncmp(line, "set ", 4) == 0) {
		/* set P KEY VALUE: the value is the rest of the line after one blank */
		char *key = strchr(line + 4, ' ');
		value = key ? strchr(key + 1, ' ') : NULL;
		if (value) *value++ = 0;
	}
	while (n < 64 && (f = strsep(&rest, " \t")) != NULL)
		if (*f) w[n++] = f;
	if (n == 0) return;
	const char *c = w[0];
	if (strcmp(c, "new") == 0 && n == 2) {
		custom_newCustomParam(w[1]);
	} else if (strcmp(c, "set") == 0 && n == 3) {
		if (value == NULL) value = "";
		percentDecode(value);
		enter();
		Param *p = findParam(w[1]);
		if (p) addEntry(p, w[2], value, 0);
		leave();
		if (!p) fprintf(out, "unknown parameter %s\n", w[1]);
	} else if (strcmp(c, "child") == 0 && n == 4) {
		custom_addCustomParamChildParam(w[1], w[2], w[3]);
	} else if (strcmp(c, "show") == 0 && n == 2) {
		char *text = NULL;
		enter();
		dumpParam(&text, "", w[1], 0);
		leave();
		fprintf(out, "%s\n", text ? text + 1 : "");
		free(text);
	} else if (strcmp(c, "call") == 0 && n >= 2) {
		static int count;
		char callid[128], *param = NULL;
		snprintf(callid, sizeof callid, "host|%d|%d", n > 3 ? atoi(w[3]) : 1, ++count);
		/* the connector consumes the parameter: it gets a copy */
		enter();
		param = n > 2 ? copyParam(w[2], 0) : NULL;
		if (param == NULL) {
			Param *empty = newParam("host:empty");
			clearParam(empty);
			param = sdup(empty->name);
		}
		leave();
		int r = stub_callCustomfunction(w[1], param, callid);
		free(param);
		fprintf(out, "call %s rc %d\n", callid, r);
		if (r != DP_NO_ERROR) return;
		struct timespec end;
		clock_gettime(CLOCK_REALTIME, &end);
		end.tv_sec += n > 4 ? atoi(w[4]) : 30;
		enter();
		char *text;
		while ((text = replyText(callid)) == NULL && pthread_cond_timedwait(&replyCond, &lock, &end) != ETIMEDOUT)
			;
		if (text == NULL) text = replyText(callid);
		leave();
		fprintf(out, "%s\n", text ? text : "pending");
		free(text);
	} else if (strcmp(c, "reply") == 0 && n == 2) {
		enter();
		char *text = replyText(w[1]);
		leave();
		fprintf(out, "%s\n", text ? text : "pending");
		free(text);
	} else if (strcmp(c, "action") == 0 && n >= 5) {
		fprintf(out, "rc %d\n", hostAction(w[1], w[2], w[3], w[4], w + 5, n - 5));
	} else if ((strcmp(c, "states") == 0 || strcmp(c, "calls") == 0) && n <= 2) {
		enter();
		int all = c[0] == 's' ? sentCount : callCount;
		for (int i = n == 2 ? atoi(w[1]) : 0; i >= 0 && i < all; i++)
			fprintf(out, "#%d %s\n", i, c[0] == 's' ? sent[i] : calls[i]);
		leave();
	} else if (strcmp(c, "answer") == 0 && (n == 3 || n == 4)) {
		char key[512];
		snprintf(key, sizeof key, "%s\t%s", w[1], w[2]);
		enter();
		Entry *e = findEntry(&answers, key);
		if (e) removeEntry(&answers, e);
		if (n == 4) setEntry(&answers, key, w[3], NULL);
		leave();
	} else if (strcmp(c, "info") == 0 && n == 1) {
		enter();
		for (int i = 0; i < hostinformation.count; i++)
			fprintf(out, "%s=%s\n", hostinformation.entries[i].key, hostinformation.entries[i].value);
		fprintf(out, "initdone=%d\n", initDone);
		leave();
	} else {
		fprintf(out, "unknown command %s\n", c);
	}
}

/* Reads the commands of the FIFO; the FIFO is opened for reading and writing, so it stays open
 * between writers. */
static void *control(void *arg) {
	static char line[65536];
	char *outPath = cat(NULL, controlPath, ".out", NULL);
	FILE *in = fopen(controlPath, "r+");
	if (in == NULL) {
		fprintf(stderr, "[wkflwapi] cannot open %s\n", controlPath);
		return NULL;
	}
	while (fgets(line, sizeof line, in)) {
		line[strcspn(line, "\r\n")] = 0;
		FILE *out = fopen(outPath, "a");
		if (out == NULL) continue;
		fprintf(out, "> %s\n", line);
		fflush(out);
		command(line, out);
		fprintf(out, ".\n");
		fclose(out);
	}
	return NULL;
}

static void startControlOnce(void) {
	const char *path = getenv("WKFLWAPI_HOST");
	pthread_t thread;
	if (path == NULL || *path == 0) return;
	controlPath = sdup(path);
	if (mkfifo(controlPath, 0600) != 0 && errno != EEXIST) {
		fprintf(stderr, "[wkflwapi] cannot make %s\n", controlPath);
		return;
	}
	pthread_create(&thread, NULL, control, NULL);
	pthread_detach(thread);
}

static void startControl(void) {
	static pthread_once_t controlOnce = PTHREAD_ONCE_INIT;
	pthread_once(&controlOnce, startControlOnce);
}
