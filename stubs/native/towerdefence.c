/* Stand-in for the native game, libtowerdefence.so: the game itself is not here.
 * Each Java_com_xz_TowerDefence_* function that the Activity declares native only logs the call
 * and its arguments through android.util.Log under the tag "towerdefence", so a run shows what
 * the native game received. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void logCall(JNIEnv *env, const char *format, ...)
{
	va_list args;
	va_start(args, format);
	int length = vsnprintf(NULL, 0, format, args);
	va_end(args);
	char *text = malloc(length + 1);
	va_start(args, format);
	vsnprintf(text, length + 1, format, args);
	va_end(args);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "towerdefence");
	jstring message = (*env)->NewStringUTF(env, text);
	(*env)->CallStaticIntMethod(env, log, info, tag, message);
	(*env)->DeleteLocalRef(env, message);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
	free(text);
}

static const char *chars(JNIEnv *env, jstring s)
{
	return s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
}

static void release(JNIEnv *env, jstring s, const char *c)
{
	if (s)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

static const char *flag(jboolean b)
{
	return b ? "true" : "false";
}

static void logString(JNIEnv *env, const char *name, jstring s)
{
	const char *c = chars(env, s);
	logCall(env, "%s(%s)", name, c);
	release(env, s, c);
}

JNIEXPORT void JNICALL Java_com_xz_TowerDefence_nativeStart(JNIEnv *env, jobject activity)
{
	logCall(env, "nativeStart()");
}

JNIEXPORT void JNICALL Java_com_xz_TowerDefence_nativePause(JNIEnv *env, jobject activity)
{
	logCall(env, "nativePause()");
}

JNIEXPORT void JNICALL Java_com_xz_TowerDefence_sendSmsCallBack(JNIEnv *env, jobject activity, jint feeType, jboolean result)
{
	logCall(env, "sendSmsCallBack(%d, %s)", feeType, flag(result));
}

JNIEXPORT void JNICALL Java_com_xz_TowerDefence_networkFailure(JNIEnv *env, jclass cls, jboolean isAvailable)
{
	logCall(env, "networkFailure(%s)", flag(isAvailable));
}

JNIEXPORT void JNICALL Java_com_xz_TowerDefence_hasSDcard(JNIEnv *env, jclass cls, jboolean isExist)
{
	logCall(env, "hasSDcard(%s)", flag(isExist));
}

JNIEXPORT void JNICALL Java_com_xz_TowerDefence_TopTransmit(JNIEnv *env, jclass cls, jboolean isSuccess, jstring data)
{
	const char *c = chars(env, data);
	logCall(env, "TopTransmit(%s, %s)", flag(isSuccess), c);
	release(env, data, c);
}

JNIEXPORT void JNICALL Java_com_xz_TowerDefence_apkExistValue(JNIEnv *env, jclass cls, jstring id, jboolean exists)
{
	const char *c = chars(env, id);
	logCall(env, "apkExistValue(%s, %s)", c, flag(exists));
	release(env, id, c);
}

JNIEXPORT void JNICALL Java_com_xz_TowerDefence_AdTransmit(JNIEnv *env, jclass cls, jstring data)
{
	logString(env, "AdTransmit", data);
}

JNIEXPORT void JNICALL Java_com_xz_TowerDefence_downloadComplete(JNIEnv *env, jclass cls, jstring id)
{
	logString(env, "downloadComplete", id);
}

JNIEXPORT void JNICALL Java_com_xz_TowerDefence_buyToolSuccess(JNIEnv *env, jclass cls, jstring type)
{
	logString(env, "buyToolSuccess", type);
}

JNIEXPORT void JNICALL Java_com_xz_TowerDefence_shareSuccess(JNIEnv *env, jclass cls, jstring type)
{
	logString(env, "shareSuccess", type);
}

JNIEXPORT void JNICALL Java_com_xz_TowerDefence_downloadProgress(JNIEnv *env, jclass cls, jstring id, jstring progress)
{
	const char *a = chars(env, id), *b = chars(env, progress);
	logCall(env, "downloadProgress(%s, %s)", a, b);
	release(env, id, a);
	release(env, progress, b);
}
