/*
 * Stand-in for the game's native library (libgame.so; the Cocos2d-x engine and the Lua game are
 * not rebuilt here). It holds a JNI function for every native method of PlatformSDKUtils,
 * TaldelorSDKUtils and scpay. Each callback from Java reports its name and arguments to
 * android.util.Log under the tag "engine". Settings, read at each call as system properties:
 *   kdsg.resources  the game's resource folder (scGetResourcesPath adds a trailing "/")
 *   kdsg.server     the game server's address (OnGetServerIPaddr), 127.0.0.1 when unset
 *   kdsg.privatekey the pay key (OnGetPrivateKey), "" when unset
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define TAG "engine"

static void report(JNIEnv *env, const char *text) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, TAG);
	jstring msg = (*env)->NewStringUTF(env, text);
	(*env)->CallStaticIntMethod(env, log, i, tag, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, log);
}

/* Appends ", " (after the first argument) and the string's text to buf. */
static void append(JNIEnv *env, char *buf, size_t size, jstring s) {
	size_t len = strlen(buf);
	const char *sep = buf[len - 1] == '(' ? "" : ", ";
	if (s == NULL) {
		snprintf(buf + len, size - len, "%snull", sep);
		return;
	}
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf + len, size - len, "%s%s", sep, chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
}

static jstring property(JNIEnv *env, const char *name, const char *fallback) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	jstring key = (*env)->NewStringUTF(env, name);
	jstring def = (*env)->NewStringUTF(env, fallback);
	return (jstring) (*env)->CallStaticObjectMethod(env, system, get, key, def);
}

#define NOARGS(cls, name) \
	JNIEXPORT void JNICALL Java_##cls##_##name(JNIEnv *env, jclass c) { report(env, #name "()"); }

#define PLATFORM(name) NOARGS(cn_welvavan_PlatformSDKUtils, name)
#define CHAT(name) NOARGS(cn_taldelor_TaldelorSDKUtils, name)

PLATFORM(InitSuccess)
PLATFORM(OnLogoutSuccess)
PLATFORM(OnRepaySuccess)
PLATFORM(OnQuerySuccess)
PLATFORM(OnUnsubSuccess)
PLATFORM(OnCleanSuccess)

JNIEXPORT void JNICALL Java_cn_welvavan_PlatformSDKUtils_OnLoginSuccess(JNIEnv *env, jclass c,
		jstring userId, jstring token, jstring channelUserId, jstring channelId, jstring label) {
	char buf[1024] = "OnLoginSuccess(";
	append(env, buf, sizeof buf, userId);
	append(env, buf, sizeof buf, token);
	append(env, buf, sizeof buf, channelUserId);
	append(env, buf, sizeof buf, channelId);
	append(env, buf, sizeof buf, label);
	strncat(buf, ")", sizeof buf - strlen(buf) - 1);
	report(env, buf);
}

JNIEXPORT void JNICALL Java_cn_welvavan_PlatformSDKUtils_OnPaySuccess(JNIEnv *env, jclass c,
		jstring orderId, jstring tradeId) {
	char buf[1024] = "OnPaySuccess(";
	append(env, buf, sizeof buf, orderId);
	append(env, buf, sizeof buf, tradeId);
	strncat(buf, ")", sizeof buf - strlen(buf) - 1);
	report(env, buf);
}

JNIEXPORT jstring JNICALL Java_cn_welvavan_PlatformSDKUtils_OnGetServerIPaddr(JNIEnv *env, jclass c) {
	report(env, "OnGetServerIPaddr()");
	return property(env, "kdsg.server", "127.0.0.1");
}

JNIEXPORT jstring JNICALL Java_cn_welvavan_PlatformSDKUtils_OnGetPrivateKey(JNIEnv *env, jclass c) {
	report(env, "OnGetPrivateKey()");
	return property(env, "kdsg.privatekey", "");
}

CHAT(loginSuccess)
CHAT(loginFailed)
CHAT(enterRoomSuccess)
CHAT(enterRoomFailed)
CHAT(leaveRoomSuccess)
CHAT(SendMessageFailed)
CHAT(refreshUserList)
CHAT(onStartTalkTo)
CHAT(onStartPlay)
CHAT(onPlaying)
CHAT(onStopPlay)

JNIEXPORT void JNICALL Java_cn_taldelor_TaldelorSDKUtils_refreshMsgList(JNIEnv *env, jclass c, jint ok) {
	char buf[64];
	snprintf(buf, sizeof buf, "refreshMsgList(%d)", ok);
	report(env, buf);
}

JNIEXPORT void JNICALL Java_cn_taldelor_TaldelorSDKUtils_onStopTalkTo(JNIEnv *env, jclass c, jint ok) {
	char buf[64];
	snprintf(buf, sizeof buf, "onStopTalkTo(%d)", ok);
	report(env, buf);
}

JNIEXPORT void JNICALL Java_cn_taldelor_TaldelorSDKUtils_insertMsg(JNIEnv *env, jclass c, jint ok,
		jint type, jint length, jfloat time, jstring content, jstring msgId, jstring sender) {
	char buf[4096];
	snprintf(buf, sizeof buf, "insertMsg(%d, %d, %d, %.0f", ok, type, length, time);
	append(env, buf, sizeof buf, content);
	append(env, buf, sizeof buf, msgId);
	append(env, buf, sizeof buf, sender);
	strncat(buf, ")", sizeof buf - strlen(buf) - 1);
	report(env, buf);
}

JNIEXPORT jstring JNICALL Java_com_elritia_qt_scpay_scGetResourcesPath(JNIEnv *env, jclass c) {
	jstring path = property(env, "kdsg.resources", "");
	const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
	char buf[4096];
	size_t len = strlen(chars);
	snprintf(buf, sizeof buf, "%s%s", chars, len > 0 && chars[len - 1] == '/' ? "" : "/");
	(*env)->ReleaseStringUTFChars(env, path, chars);
	return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT void JNICALL Java_com_elritia_qt_scpay_EnterGame(JNIEnv *env, jclass c, jstring roleId,
		jstring roleName, jint level) {
	char buf[1024] = "EnterGame(";
	append(env, buf, sizeof buf, roleId);
	append(env, buf, sizeof buf, roleName);
	size_t len = strlen(buf);
	snprintf(buf + len, sizeof buf - len, ", %d)", level);
	report(env, buf);
}

NOARGS(com_elritia_qt_scpay, scReturnMain)
NOARGS(com_elritia_qt_scpay, OpenPlatformPayWindow)

JNIEXPORT jint JNICALL Java_com_elritia_qt_scpay_scOfflinePrompt(JNIEnv *env, jclass c) {
	report(env, "scOfflinePrompt()");
	return 0;
}
