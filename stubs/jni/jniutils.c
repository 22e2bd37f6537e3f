/*
 * Stand-in for the app's native library libjniutils (not in the first commit): it hands the request
 * signing secret to com.dalrotia.goddess.library.util.JNIUtils.getSecret. The stub API server
 * (stubs/server/stubserver) holds the same secret, STUB_SECRET, to check each request's sign.
 */
#include <jni.h>
#include <string.h>

#define STUB_SECRET "local-stub-signing-secret"

JNIEXPORT jint JNICALL Java_com_dalrotia_goddess_library_util_JNIUtils_getSecret(JNIEnv *env, jclass cls, jint version, jbyteArray data)
{
	jsize room = (*env)->GetArrayLength(env, data);
	jsize length = (jsize) strlen(STUB_SECRET);
	if (length > room) return 0;
	(*env)->SetByteArrayRegion(env, data, 0, length, (const jbyte *) STUB_SECRET);
	return length;
}
