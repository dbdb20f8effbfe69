/*
 * Stand-in for "JStarcos", the native STARCOS card-terminal driver of 038 (package
 * com.minetro.vitax.starcos), so the project's CT-API path (SmartCardInterface, TestVxCard) runs on a
 * machine without the device. It exports the JNI functions the 038 starcos classes declare and
 * keeps everything in memory:
 * - stmConfigureCTI reads the ctapi.ini the client writes ("[<port>]" sections with CARDREADER=,
 *   "[SETTINGS]" with OEMDLL=): each port becomes a terminal (type 1: no display, no PIN pad) that
 *   holds a simulated STARCOS card; an unknown port can't be opened; with the environment variable
 *   JSTARCOS_PIN_PAD=<digits> each terminal has a PIN pad (type 3) on which those digits are keyed
 *   in at every PIN entry (stmTermVerifyPINEx checks them against the card's PIN);
 * - the card: an ATR, its serial number, OS and manufacturer data, the issuer's personalisation
 *   (EF 09; a new card, with a serial number of its own, at each start), a PIN (123456, three tries,
 *   changeable) and elementary files created, written and read by short file id (files created
 *   "changed by PIN" need the verified PIN);
 * - the journal records the calls while active and is saved to starcos-journal.log in the working
 *   directory.
 * The signature, key and secure-messaging functions, the terminal's other PIN-pad calls and user entry,
 * logical channels and raw APDUs are not served: they answer a StarcosException (or SW 6D00).
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libJStarcos.so jstarcos.c
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define EXPORT __attribute__((visibility("default")))
#define MAX_TERMINALS 16
#define MAX_HANDLES 64
#define MAX_FILES 32
#define CHUNK 128

/* error codes the Java side tells apart */
#define ERR_NOT_SERVED 0x0001
#define ERR_UNKNOWN_TERMINAL 0x0101
#define ERR_BAD_HANDLE 0x0102
#define ERR_BAD_SLOT 0x0103
#define ERR_NO_CARD 0x0160
#define ERR_FILE_NOT_FOUND 0x026A
#define ERR_FILE_EXISTS 0x026B
#define ERR_SECURITY 0x0282
#define ERR_END_OF_FILE 0x02C2
#define ERR_PIN_BLOCKED 0x0283
#define ERR_CONFIG 0x0301

static const unsigned char ATR[] = { 0x3B, 0x88, 0x80, 0x01, 'V', 'X', 'S', 'T', 'A', 'R', 'C', 'S', 0x00 };
static const unsigned char SERIAL[] = { 0x80, 0x27, 0x60, 0x01, 0x23, 0x45, 0x67, 0x89 };
static const unsigned char OS[] = { 'S', 'T', 'A', 'R', 'C', 'O', 'S', ' ', '3', '.', '0' };
static const unsigned char MANUFACTURER[] = { 'S', 'I', 'M', 'U', 'L', 'A', 'T', 'E', 'D' };

typedef struct {
	int used;
	int id;
	int pinProtected;
	int size;
	unsigned char fcp[16];
	unsigned char *data;
} File;

typedef struct {
	char name[128];
	char readerType[64];
	char library[256];
	int contacted;
	int pinVerified;
	int pinTries;
	char pin[16];
	unsigned char serial[sizeof SERIAL];
	File files[MAX_FILES];
} TerminalState;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static TerminalState terminals[MAX_TERMINALS];
static int terminalCount;
static int handles[MAX_HANDLES]; /* handle - 1 -> terminal index + 1 (0: free) */
static unsigned char seed[24];
static int cardsIssued;
static int journalActive;
static char *journal;
static size_t journalLength;

static void record(const char *fmt, ...) {
	char line[512];
	va_list args;
	if (!journalActive)
		return;
	va_start(args, fmt);
	vsnprintf(line, sizeof line, fmt, args);
	va_end(args);
	size_t n = strlen(line);
	char *grown = realloc(journal, journalLength + n + 2);
	if (!grown)
		return;
	journal = grown;
	memcpy(journal + journalLength, line, n);
	journal[journalLength + n] = '\n';
	journalLength += n + 1;
}

static void fail(JNIEnv *env, int code, const char *fmt, ...) {
	char text[256];
	va_list args;
	va_start(args, fmt);
	vsnprintf(text, sizeof text, fmt, args);
	va_end(args);
	record("  -> error 0x%04X: %s", code, text);
	jclass cls = (*env)->FindClass(env, "com/minetro/vitax/starcos/StarcosException");
	if (!cls)
		return;
	jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;Ljava/lang/Throwable;)V");
	jobject exn = (*env)->NewObject(env, cls, init, (jint) code, (*env)->NewStringUTF(env, text), NULL);
	if (exn)
		(*env)->Throw(env, (jthrowable) exn);
}

static void notServed(JNIEnv *env, const char *function) {
	fail(env, ERR_NOT_SERVED, "%s is not served by the JStarcos stand-in", function);
}

static jbyteArray bytes(JNIEnv *env, const unsigned char *data, int length) {
	jbyteArray array = (*env)->NewByteArray(env, length);
	if (array)
		(*env)->SetByteArrayRegion(env, array, 0, length, (const jbyte *) data);
	return array;
}

/* the terminal of a handle, or NULL with an exception */
static TerminalState *terminalOf(JNIEnv *env, jint handle) {
	if (handle < 1 || handle > MAX_HANDLES || !handles[handle - 1]) {
		fail(env, ERR_BAD_HANDLE, "Invalid terminal handle %d", handle);
		return NULL;
	}
	return &terminals[handles[handle - 1] - 1];
}

static TerminalState *contactedCard(JNIEnv *env, jint handle) {
	TerminalState *t = terminalOf(env, handle);
	if (t && !t->contacted) {
		fail(env, ERR_NO_CARD, "No card contacted in %s", t->name);
		return NULL;
	}
	return t;
}

static void resetCard(TerminalState *t) {
	t->contacted = 0;
	t->pinVerified = 0;
}

static void newCard(TerminalState *t) {
	int i;
	for (i = 0; i < MAX_FILES; i++)
		free(t->files[i].data);
	memset(t->files, 0, sizeof t->files);
	strcpy(t->pin, "123456");
	t->pinTries = 3;
	resetCard(t);
	/* an issued card: a serial number of its own (from the seed of stmInit and the count of cards)
	   and the issuer's personalisation EF 09 (card type 03.20 at 0, holder blank, no birthday yet
	   01.01.1900 at 91, the card number at 101 from the serial number) */
	memcpy(t->serial, SERIAL, sizeof SERIAL);
	t->serial[5] = seed[0];
	t->serial[6] = seed[1];
	t->serial[7] = (unsigned char) ++cardsIssued;
	File *f = &t->files[0];
	f->used = 1;
	f->id = 0x09;
	f->size = 110;
	f->fcp[1] = 0x09;
	f->fcp[13] = 1;
	f->fcp[15] = 110;
	f->data = malloc(110);
	memset(f->data, ' ', 110);
	memcpy(f->data, "03.20", 5);
	memcpy(f->data + 91, "01.01.1900", 10);
	char number[10];
	snprintf(number, sizeof number, "%09u", (unsigned) (t->serial[5] << 16 | t->serial[6] << 8 | t->serial[7]) % 1000000000u);
	memcpy(f->data + 101, number, 9);
}

static File *findFile(TerminalState *t, int id) {
	int i;
	for (i = 0; i < MAX_FILES; i++)
		if (t->files[i].used && t->files[i].id == id)
			return &t->files[i];
	return NULL;
}

static char *trim(char *s) {
	char *end;
	while (*s == ' ' || *s == '\t')
		s++;
	end = s + strlen(s);
	while (end > s && (end[-1] == '\n' || end[-1] == '\r' || end[-1] == ' ' || end[-1] == '\t'))
		*--end = 0;
	return s;
}

/* ---- StarcosLibrary ---- */

EXPORT JNIEXPORT jstring JNICALL Java_com_minetro_vitax_starcos_StarcosLibrary_getVersion(JNIEnv *env, jobject self) {
	return (*env)->NewStringUTF(env, "JStarcos stand-in 1.0");
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_StarcosLibrary_stmInit(JNIEnv *env, jclass cls, jbyteArray rand) {
	pthread_mutex_lock(&lock);
	if (rand)
		(*env)->GetByteArrayRegion(env, rand, 0, (*env)->GetArrayLength(env, rand) < 24 ? (*env)->GetArrayLength(env, rand) : 24, (jbyte *) seed);
	record("stmInit");
	pthread_mutex_unlock(&lock);
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_StarcosLibrary_stmConfigureCTI(JNIEnv *env, jclass cls, jstring configFile) {
	const char *path = (*env)->GetStringUTFChars(env, configFile, NULL);
	FILE *in = fopen(path, "r");
	char line[512];
	int i, current = -1, count = 0;
	TerminalState read[MAX_TERMINALS];
	char library[256] = "";
	pthread_mutex_lock(&lock);
	record("stmConfigureCTI %s", path);
	if (!in) {
		fail(env, ERR_CONFIG, "Can't read CT-API configuration %s", path);
		goto done;
	}
	memset(read, 0, sizeof read);
	while (fgets(line, sizeof line, in)) {
		char *s = trim(line);
		if (*s == '[') {
			char *end = strchr(s, ']');
			if (end)
				*end = 0;
			s = trim(s + 1);
			current = -1;
			if (strcasecmp(s, "SETTINGS") != 0 && count < MAX_TERMINALS) {
				current = count++;
				snprintf(read[current].name, sizeof read[current].name, "%s", s);
			}
		} else if (strncasecmp(s, "CARDREADER=", 11) == 0 && current >= 0) {
			snprintf(read[current].readerType, sizeof read[current].readerType, "%s", s + 11);
		} else if (strncasecmp(s, "OEMDLL=", 7) == 0) {
			snprintf(library, sizeof library, "%s", s + 7);
		}
	}
	fclose(in);
	/* the configured ports replace the terminals; a port kept keeps its card */
	for (i = 0; i < count; i++) {
		int j;
		snprintf(read[i].library, sizeof read[i].library, "%s", library);
		for (j = 0; j < terminalCount; j++)
			if (strcmp(terminals[j].name, read[i].name) == 0)
				break;
		if (j < terminalCount) {
			memcpy(read[i].files, terminals[j].files, sizeof read[i].files);
			memset(terminals[j].files, 0, sizeof terminals[j].files);
			strcpy(read[i].pin, terminals[j].pin);
			read[i].pinTries = terminals[j].pinTries;
			memcpy(read[i].serial, terminals[j].serial, sizeof read[i].serial);
		} else {
			newCard(&read[i]);
		}
		record("  terminal %s (%s, %s)", read[i].name, read[i].readerType, read[i].library);
	}
	for (i = 0; i < terminalCount; i++) {
		int f;
		for (f = 0; f < MAX_FILES; f++)
			free(terminals[i].files[f].data);
	}
	memcpy(terminals, read, sizeof read);
	terminalCount = count;
	memset(handles, 0, sizeof handles);
done:
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, configFile, path);
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_StarcosLibrary_stmUninit(JNIEnv *env, jclass cls) {
	pthread_mutex_lock(&lock);
	record("stmUninit");
	memset(handles, 0, sizeof handles);
	pthread_mutex_unlock(&lock);
}

/* ---- Terminals ---- */

EXPORT JNIEXPORT jobjectArray JNICALL Java_com_minetro_vitax_starcos_Terminals_stmGetTerminals(JNIEnv *env, jobject self) {
	int i;
	pthread_mutex_lock(&lock);
	record("stmGetTerminals");
	jobjectArray names = (*env)->NewObjectArray(env, terminalCount, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (i = 0; names && i < terminalCount; i++)
		(*env)->SetObjectArrayElement(env, names, i, (*env)->NewStringUTF(env, terminals[i].name));
	pthread_mutex_unlock(&lock);
	return names;
}

/* ---- Terminal ---- */

EXPORT JNIEXPORT jint JNICALL Java_com_minetro_vitax_starcos_Terminal_stmOpenEx(JNIEnv *env, jobject self, jstring name) {
	const char *n = (*env)->GetStringUTFChars(env, name, NULL);
	int i, h, result = -1;
	pthread_mutex_lock(&lock);
	record("stmOpenEx %s", n);
	for (i = 0; i < terminalCount; i++)
		if (strcmp(terminals[i].name, n) == 0)
			break;
	if (i == terminalCount) {
		fail(env, ERR_UNKNOWN_TERMINAL, "Unknown card terminal %s", n);
	} else {
		for (h = 0; h < MAX_HANDLES && handles[h]; h++)
			;
		if (h == MAX_HANDLES) {
			fail(env, ERR_BAD_HANDLE, "Too many open terminals");
		} else {
			handles[h] = i + 1;
			result = h + 1;
			record("  -> handle %d", result);
		}
	}
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, name, n);
	return result;
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_Terminal_stmClose(JNIEnv *env, jobject self, jint handle) {
	pthread_mutex_lock(&lock);
	record("stmClose %d", handle);
	TerminalState *t = terminalOf(env, handle);
	if (t) {
		resetCard(t);
		handles[handle - 1] = 0;
	}
	pthread_mutex_unlock(&lock);
}

EXPORT JNIEXPORT jint JNICALL Java_com_minetro_vitax_starcos_Terminal_stmGetType(JNIEnv *env, jobject self, jint handle) {
	pthread_mutex_lock(&lock);
	record("stmGetType %d", handle);
	TerminalState *t = terminalOf(env, handle);
	pthread_mutex_unlock(&lock);
	return t ? (getenv("JSTARCOS_PIN_PAD") ? 3 : 1) : 0; /* no display; a PIN pad when JSTARCOS_PIN_PAD is set */
}

EXPORT JNIEXPORT jbyteArray JNICALL Java_com_minetro_vitax_starcos_Terminal_stmGetUserEntry(JNIEnv *env, jobject self, jint handle, jstring prompt, jint len, jint timeout, jboolean pin) {
	notServed(env, "stmGetUserEntry (the terminal has no keypad)");
	return NULL;
}

EXPORT JNIEXPORT jstring JNICALL Java_com_minetro_vitax_starcos_Terminal_stmGetVersion(JNIEnv *env, jobject self, jint handle) {
	char version[256];
	pthread_mutex_lock(&lock);
	TerminalState *t = terminalOf(env, handle);
	if (t)
		snprintf(version, sizeof version, "JStarcos stand-in 1.0, %s reader", t->readerType[0] ? t->readerType : "OEM");
	pthread_mutex_unlock(&lock);
	return t ? (*env)->NewStringUTF(env, version) : NULL;
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_Terminal_stmJournal(JNIEnv *env, jobject self, jint what) {
	pthread_mutex_lock(&lock);
	switch (what) {
	case 0:
		journalActive = 1;
		record("journal on");
		break;
	case 1:
		record("journal off");
		journalActive = 0;
		break;
	case 2:
		free(journal);
		journal = NULL;
		journalLength = 0;
		break;
	case 3: {
		FILE *out = fopen("starcos-journal.log", "w");
		if (!out) {
			fail(env, ERR_CONFIG, "Can't write starcos-journal.log");
			break;
		}
		if (journalLength)
			fwrite(journal, 1, journalLength, out);
		fclose(out);
		break;
	}
	default:
		fail(env, ERR_NOT_SERVED, "Unknown journal request %d", what);
	}
	pthread_mutex_unlock(&lock);
}

EXPORT JNIEXPORT jint JNICALL Java_com_minetro_vitax_starcos_Terminal_stmGetCardStatus(JNIEnv *env, jobject self, jint handle, jint slot) {
	int status = 3;
	pthread_mutex_lock(&lock);
	record("stmGetCardStatus %d slot %d", handle, slot);
	TerminalState *t = terminalOf(env, handle);
	if (t && slot != 1)
		fail(env, ERR_BAD_SLOT, "%s has no slot %d", t->name, slot);
	else if (t)
		status = t->contacted ? 0 : 2; /* CARD_CONTACTED, CARD_PRESENT */
	pthread_mutex_unlock(&lock);
	return status;
}

/* ---- Card ---- */

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_Card_stmRequest(JNIEnv *env, jobject self, jint handle, jint slot, jboolean wait, jstring message, jint timeout) {
	pthread_mutex_lock(&lock);
	record("stmRequest %d slot %d", handle, slot);
	TerminalState *t = terminalOf(env, handle);
	if (t && slot != 1)
		fail(env, ERR_BAD_SLOT, "%s has no slot %d", t->name, slot);
	else if (t)
		t->contacted = 1;
	pthread_mutex_unlock(&lock);
}

EXPORT JNIEXPORT jbyteArray JNICALL Java_com_minetro_vitax_starcos_Card_stmGetIccUid(JNIEnv *env, jobject self, jint handle, jint slot) {
	jbyteArray result = NULL;
	pthread_mutex_lock(&lock);
	record("stmGetIccUid %d", handle);
	TerminalState *t = contactedCard(env, handle);
	if (t)
		result = bytes(env, t->serial, sizeof t->serial);
	pthread_mutex_unlock(&lock);
	return result;
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_Card_stmDisconnect(JNIEnv *env, jobject self, jint handle, jboolean reset) {
	pthread_mutex_lock(&lock);
	record("stmDisconnect %d reset=%d", handle, reset);
	TerminalState *t = terminalOf(env, handle);
	if (t)
		resetCard(t);
	pthread_mutex_unlock(&lock);
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_Card_stmEject(JNIEnv *env, jobject self, jint handle, jstring text, jint timeout) {
	notServed(env, "stmEject (the card can't be taken out)");
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_Card_stmBeginExclusive(JNIEnv *env, jobject self, jint handle) {
	pthread_mutex_lock(&lock);
	record("stmBeginExclusive %d", handle);
	contactedCard(env, handle);
	pthread_mutex_unlock(&lock);
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_Card_stmEndExclusive(JNIEnv *env, jobject self, jint handle) {
	pthread_mutex_lock(&lock);
	record("stmEndExclusive %d", handle);
	contactedCard(env, handle);
	pthread_mutex_unlock(&lock);
}

EXPORT JNIEXPORT jbyteArray JNICALL Java_com_minetro_vitax_starcos_Card_stmGetATR(JNIEnv *env, jobject self, jint handle) {
	unsigned char atr[sizeof ATR];
	unsigned int i;
	jbyteArray result = NULL;
	pthread_mutex_lock(&lock);
	record("stmGetATR %d", handle);
	if (contactedCard(env, handle)) {
		memcpy(atr, ATR, sizeof ATR);
		atr[sizeof ATR - 1] = 0; /* check byte TCK: XOR of T0 .. the last historical byte */
		for (i = 1; i < sizeof ATR - 1; i++)
			atr[sizeof ATR - 1] ^= atr[i];
		result = bytes(env, atr, sizeof atr);
	}
	pthread_mutex_unlock(&lock);
	return result;
}

EXPORT JNIEXPORT jbyteArray JNICALL Java_com_minetro_vitax_starcos_Card_stmGetCardData(JNIEnv *env, jobject self, jint handle, jint what) {
	jbyteArray result = NULL;
	pthread_mutex_lock(&lock);
	record("stmGetCardData %d what=%d", handle, what);
	TerminalState *t = contactedCard(env, handle);
	if (t) {
		if (what == 0)
			result = bytes(env, t->serial, sizeof t->serial);
		else if (what == 1)
			result = bytes(env, OS, sizeof OS);
		else if (what == 2)
			result = bytes(env, MANUFACTURER, sizeof MANUFACTURER);
		else
			fail(env, ERR_NOT_SERVED, "Unknown card data %d", what);
	}
	pthread_mutex_unlock(&lock);
	return result;
}

EXPORT JNIEXPORT jint JNICALL Java_com_minetro_vitax_starcos_Card_stmGetType(JNIEnv *env, jobject self, jint handle) {
	pthread_mutex_lock(&lock);
	record("stmGetType(card) %d", handle);
	TerminalState *t = contactedCard(env, handle);
	pthread_mutex_unlock(&lock);
	return t ? 3 : 0; /* STARCOS 3 */
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_Card_stmOpenChannel(JNIEnv *env, jobject self, jint handle) {
	fail(env, 1, "The simulated card has only its basic channel");
}

/* ---- Channel ---- */

EXPORT JNIEXPORT jint JNICALL Java_com_minetro_vitax_starcos_Channel_stmGetChannel(JNIEnv *env, jobject self, jint handle) {
	pthread_mutex_lock(&lock);
	TerminalState *t = contactedCard(env, handle);
	pthread_mutex_unlock(&lock);
	return t ? 0 : -1;
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_Channel_stmCloseChannel(JNIEnv *env, jobject self, jint handle) {
	fail(env, 1, "The basic channel stays open");
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_Channel_stmActivatePIN(JNIEnv *env, jobject self, jint chipcard) {
	notServed(env, "stmActivatePIN");
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_Channel_stmDeactivatePIN(JNIEnv *env, jobject self, jint chipcard) {
	notServed(env, "stmDeactivatePIN");
}

EXPORT JNIEXPORT jboolean JNICALL Java_com_minetro_vitax_starcos_Channel_stmVerifyPIN(JNIEnv *env, jobject self, jint handle, jint pinLen, jint level, jstring pin) {
	jboolean ok = JNI_FALSE;
	const char *p = pin ? (*env)->GetStringUTFChars(env, pin, NULL) : "";
	pthread_mutex_lock(&lock);
	record("stmVerifyPIN %d level %d", handle, level);
	TerminalState *t = contactedCard(env, handle);
	if (t && t->pinTries == 0) {
		fail(env, ERR_PIN_BLOCKED, "PIN blocked");
	} else if (t) {
		ok = strcmp(p, t->pin) == 0;
		t->pinTries = ok ? 3 : t->pinTries - 1;
		t->pinVerified = ok;
		record("  -> %s, %d tries left", ok ? "verified" : "wrong PIN", t->pinTries);
	}
	pthread_mutex_unlock(&lock);
	if (pin)
		(*env)->ReleaseStringUTFChars(env, pin, p);
	return ok;
}

EXPORT JNIEXPORT jboolean JNICALL Java_com_minetro_vitax_starcos_Channel_stmTermVerifyPIN(JNIEnv *env, jobject self, jint chipcard, jint term, jint level, jint length) {
	notServed(env, "stmTermVerifyPIN (the terminal has no PIN pad)");
	return JNI_FALSE;
}

EXPORT JNIEXPORT jboolean JNICALL Java_com_minetro_vitax_starcos_Channel_stmTermVerifyPINEx(JNIEnv *env, jobject self, jint chipcard, jint pin, jint pinLevel, jint pinLength, jboolean ascii, jbyteArray mask, jint maskOffset, jstring message, jint timeout) {
	const char *keyed = getenv("JSTARCOS_PIN_PAD");
	if (!keyed) {
		notServed(env, "stmTermVerifyPINEx (the terminal has no PIN pad)");
		return JNI_FALSE;
	}
	return Java_com_minetro_vitax_starcos_Channel_stmVerifyPIN(env, self, chipcard, pinLength, pinLevel, (*env)->NewStringUTF(env, keyed));
}

EXPORT JNIEXPORT jboolean JNICALL Java_com_minetro_vitax_starcos_Channel_stmChangePIN(JNIEnv *env, jobject self, jint handle, jint pinLen, jint level, jstring oldPin, jstring newPin) {
	jboolean ok = JNI_FALSE;
	const char *o = (*env)->GetStringUTFChars(env, oldPin, NULL);
	const char *n = (*env)->GetStringUTFChars(env, newPin, NULL);
	pthread_mutex_lock(&lock);
	record("stmChangePIN %d", handle);
	TerminalState *t = contactedCard(env, handle);
	if (t && t->pinTries == 0) {
		fail(env, ERR_PIN_BLOCKED, "PIN blocked");
	} else if (t) {
		ok = strcmp(o, t->pin) == 0 && strlen(n) < sizeof t->pin;
		if (ok)
			strcpy(t->pin, n);
		t->pinTries = strcmp(o, t->pin) == 0 || ok ? 3 : t->pinTries - 1;
	}
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseStringUTFChars(env, oldPin, o);
	(*env)->ReleaseStringUTFChars(env, newPin, n);
	return ok;
}

EXPORT JNIEXPORT jboolean JNICALL Java_com_minetro_vitax_starcos_Channel_stmTermChangePIN(JNIEnv *env, jobject self, jint chipcard, jint pinLen, jint level, jint length) {
	notServed(env, "stmTermChangePIN (the terminal has no PIN pad)");
	return JNI_FALSE;
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_Channel_stmPutHash(JNIEnv *env, jobject self, jint chipcard, jbyteArray hash, jint offset, jint length) {
	notServed(env, "stmPutHash");
}

EXPORT JNIEXPORT jbyteArray JNICALL Java_com_minetro_vitax_starcos_Channel_stmComputeSignature(JNIEnv *env, jobject self, jint chipcard) {
	notServed(env, "stmComputeSignature");
	return NULL;
}

EXPORT JNIEXPORT jboolean JNICALL Java_com_minetro_vitax_starcos_Channel_stmVerifySignature(JNIEnv *env, jobject self, jint chipcard, jbyteArray signature) {
	notServed(env, "stmVerifySignature");
	return JNI_FALSE;
}

EXPORT JNIEXPORT jbyteArray JNICALL Java_com_minetro_vitax_starcos_Channel_stmEncipher(JNIEnv *env, jobject self, jint chipcard, jbyteArray in) {
	notServed(env, "stmEncipher");
	return NULL;
}

EXPORT JNIEXPORT jbyteArray JNICALL Java_com_minetro_vitax_starcos_Channel_stmDecipher(JNIEnv *env, jobject self, jint chipcard, jbyteArray in) {
	notServed(env, "stmDecipher");
	return NULL;
}

EXPORT JNIEXPORT jbyteArray JNICALL Java_com_minetro_vitax_starcos_Channel_stmECDHExchange(JNIEnv *env, jobject self, jint chipcard, jint orderBitLength, jbyteArray x, jbyteArray y) {
	notServed(env, "stmECDHExchange");
	return NULL;
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_Channel_stmManageSE(JNIEnv *env, jobject self, jint chipcard, jint mode, jint se) {
	notServed(env, "stmManageSE");
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_Channel_stmSetSE(JNIEnv *env, jobject self, jint chipcard, jint fileID, jint tag, jbyteArray content) {
	notServed(env, "stmSetSE");
}

EXPORT JNIEXPORT jbyteArray JNICALL Java_com_minetro_vitax_starcos_Channel_stmSendCard(JNIEnv *env, jobject self, jint handle, jbyteArray in, jint lenOut) {
	static const unsigned char notSupported[] = { 0x6D, 0x00 };
	jbyteArray result = NULL;
	pthread_mutex_lock(&lock);
	record("stmSendCard %d", handle);
	if (contactedCard(env, handle))
		result = bytes(env, notSupported, sizeof notSupported); /* raw APDUs: instruction not supported */
	pthread_mutex_unlock(&lock);
	return result;
}

/* ---- StarcosFile (the Java side passes: handle, selection kind, short file id, setAssoc) ---- */

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_StarcosFile_stmCreate(JNIEnv *env, jobject self, jint handle, jint attr, jbyteArray fci) {
	unsigned char fcp[16];
	int i;
	pthread_mutex_lock(&lock);
	record("stmCreate %d kind %d", handle, attr);
	TerminalState *t = contactedCard(env, handle);
	if (!t)
		goto done;
	if (attr != 3 || (*env)->GetArrayLength(env, fci) < 16) {
		fail(env, ERR_NOT_SERVED, "Only elementary files can be created on the simulated card");
		goto done;
	}
	(*env)->GetByteArrayRegion(env, fci, 0, 16, (jbyte *) fcp);
	if (findFile(t, fcp[1])) {
		fail(env, ERR_FILE_EXISTS, "File %02X exists", fcp[1]);
		goto done;
	}
	for (i = 0; i < MAX_FILES && t->files[i].used; i++)
		;
	if (i == MAX_FILES) {
		fail(env, ERR_SECURITY, "No room on the card");
		goto done;
	}
	File *f = &t->files[i];
	f->used = 1;
	f->id = fcp[1];
	f->pinProtected = fcp[2] == 0xCF;
	f->size = (fcp[13] & 0x3F) == 1 ? (fcp[14] << 8 | fcp[15]) : fcp[14] * fcp[15];
	memcpy(f->fcp, fcp, 16);
	f->data = calloc(f->size ? f->size : 1, 1);
	record("  -> EF %02X, %d bytes%s", f->id, f->size, f->pinProtected ? ", PIN protected" : "");
done:
	pthread_mutex_unlock(&lock);
}

static void deleteEF(JNIEnv *env, jint handle, jint id) {
	pthread_mutex_lock(&lock);
	record("stmDeleteEF %d %02X", handle, id);
	TerminalState *t = contactedCard(env, handle);
	File *f = t ? findFile(t, id) : NULL;
	if (t && !f) {
		fail(env, ERR_FILE_NOT_FOUND, "File %02X not found", id);
	} else if (f && f->pinProtected && !t->pinVerified) {
		fail(env, ERR_SECURITY, "Security status not satisfied");
	} else if (f) {
		free(f->data);
		memset(f, 0, sizeof *f);
	}
	pthread_mutex_unlock(&lock);
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_StarcosFile_stmDeleteEF(JNIEnv *env, jobject self, jint handle, jint id) {
	deleteEF(env, handle, id);
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_StarcosFile_stmDeleteDF(JNIEnv *env, jobject self, jint handle, jint id) {
	notServed(env, "stmDeleteDF");
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_StarcosFile_stmDeleteMF(JNIEnv *env, jobject self, jint handle) {
	notServed(env, "stmDeleteMF");
}

EXPORT JNIEXPORT jbyteArray JNICALL Java_com_minetro_vitax_starcos_StarcosFile_stmReadBinary(JNIEnv *env, jobject self, jint handle, jint id, jint pos) {
	jbyteArray result = NULL;
	pthread_mutex_lock(&lock);
	record("stmReadBinary %d %02X at %d", handle, id, pos);
	TerminalState *t = contactedCard(env, handle);
	File *f = t ? findFile(t, id) : NULL;
	if (t && !f)
		fail(env, ERR_FILE_NOT_FOUND, "File %02X not found", id);
	else if (f && f->pinProtected && !t->pinVerified)
		fail(env, ERR_SECURITY, "Security status not satisfied");
	else if (f && (pos < 0 || pos >= f->size))
		fail(env, ERR_END_OF_FILE, "End of file");
	else if (f)
		result = bytes(env, f->data + pos, f->size - pos < CHUNK ? f->size - pos : CHUNK);
	pthread_mutex_unlock(&lock);
	return result;
}

EXPORT JNIEXPORT void JNICALL Java_com_minetro_vitax_starcos_StarcosFile_stmWriteBinary(JNIEnv *env, jobject self, jint handle, jint id, jint pos, jbyteArray data, jint offset, jint length) {
	pthread_mutex_lock(&lock);
	record("stmWriteBinary %d %02X at %d, %d bytes", handle, id, pos, length);
	TerminalState *t = contactedCard(env, handle);
	File *f = t ? findFile(t, id) : NULL;
	if (t && !f)
		fail(env, ERR_FILE_NOT_FOUND, "File %02X not found", id);
	else if (f && f->pinProtected && !t->pinVerified)
		fail(env, ERR_SECURITY, "Security status not satisfied");
	else if (f && (pos < 0 || length < 0 || pos + length > f->size))
		fail(env, ERR_END_OF_FILE, "Write beyond the end of file %02X", id);
	else if (f)
		(*env)->GetByteArrayRegion(env, data, offset, length, (jbyte *) f->data + pos);
	pthread_mutex_unlock(&lock);
}

EXPORT JNIEXPORT jbyteArray JNICALL Java_com_minetro_vitax_starcos_StarcosFile_stmSelectId(JNIEnv *env, jobject self, jint handle, jint kind, jint id, jboolean setAssoc) {
	jbyteArray result = NULL;
	pthread_mutex_lock(&lock);
	record("stmSelectId %d kind %d %02X", handle, kind, id);
	TerminalState *t = contactedCard(env, handle);
	File *f = t && kind == 2 ? findFile(t, id) : NULL;
	if (t && !f)
		fail(env, ERR_FILE_NOT_FOUND, "File %02X not found", id);
	else if (f)
		result = bytes(env, f->fcp, 16);
	pthread_mutex_unlock(&lock);
	return result;
}

/* ---- StarcosECParameter ---- */

EXPORT JNIEXPORT jbyteArray JNICALL Java_com_minetro_vitax_starcos_StarcosECParameter_stmGetECpParam(JNIEnv *env, jobject self, jbyteArray p, jbyteArray a, jbyteArray b, jbyteArray x, jbyteArray y, jbyteArray order, jbyteArray h) {
	notServed(env, "stmGetECpParam");
	return NULL;
}
