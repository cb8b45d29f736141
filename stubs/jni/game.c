/*
 * Stand-in for the game's C++ side: the natives of com.pelranor.common.AndroidApi.
 * Each prints its name and arguments through Java's System.out (a native printf would
 * corrupt surefire's channel).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

/* appends " text" to line */
static void add(char *line, const char *text)
{
	size_t len = strlen(line);
	snprintf(line + len, 1024 - len, " %s", text);
}

static void addString(JNIEnv *env, char *line, jstring s)
{
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	add(line, c ? c : "null");
	if (c)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

static void addInt(char *line, int n)
{
	char text[16];
	snprintf(text, sizeof text, "%d", n);
	add(line, text);
}

static void println(JNIEnv *env, const char *line)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out),
		"println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, method, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_pelranor_common_AndroidApi_nativeSendSetUserNameAndPwdReq(
	JNIEnv *env, jclass cls, jstring strUserName, jstring strPwd)
{
	char line[1024] = "nativeSendSetUserNameAndPwdReq";
	addString(env, line, strUserName);
	addString(env, line, strPwd);
	println(env, line);
}

JNIEXPORT void JNICALL Java_com_pelranor_common_AndroidApi_nativeSendAddCoinByAdScoreReq(
	JNIEnv *env, jclass cls, jstring strPay, jint cost)
{
	char line[1024] = "nativeSendAddCoinByAdScoreReq";
	addString(env, line, strPay);
	addInt(line, cost);
	println(env, line);
}

JNIEXPORT void JNICALL Java_com_pelranor_common_AndroidApi_nativeCallbackYiDongVacResult(
	JNIEnv *env, jclass cls, jint nRet, jstring szExt)
{
	char line[1024] = "nativeCallbackYiDongVacResult";
	addInt(line, nRet);
	addString(env, line, szExt);
	println(env, line);
}

JNIEXPORT void JNICALL Java_com_pelranor_common_AndroidApi_nativeSendShareLogByPlatformType(
	JNIEnv *env, jclass cls, jint nState, jint nPlatformtype)
{
	char line[1024] = "nativeSendShareLogByPlatformType";
	addInt(line, nState);
	addInt(line, nPlatformtype);
	println(env, line);
}

JNIEXPORT void JNICALL Java_com_pelranor_common_AndroidApi_nativeWebViewClose(JNIEnv *env, jclass cls)
{
	println(env, "nativeWebViewClose");
}
