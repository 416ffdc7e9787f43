/* Stand-in for the native game libAthletics (on the engine libogrekit), which is not rebuilt here:
 * the JNI entry points of MyRenderer and MyGLSurfaceView, each logging its arguments through
 * android.util.Log (tag "Athletics"). nativeInit asks the next frame to loop music3, a finger down
 * asks it to play bouton1; nativeRender answers what was asked once, nativePostRender 1.0. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static int askMusic3 = 0;
static int askBouton1 = 0;
static char lastStates[64] = "";

static void logLine(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "Athletics"), (*env)->NewStringUTF(env, text));
}

static void logFinger(JNIEnv *env, const char *what, jint finger, jint x, jint y)
{
	char text[80];
	snprintf(text, sizeof text, "%s finger=%d x=%d y=%d", what, finger, x, y);
	logLine(env, text);
}

JNIEXPORT void JNICALL Java_com_lorvoTor_Athletics_MyRenderer_nativeInit(JNIEnv *env, jclass cls, jint width, jint height, jint locale, jint apc)
{
	char text[80];
	snprintf(text, sizeof text, "init width=%d height=%d locale=%d apc=%d", width, height, locale, apc);
	logLine(env, text);
	askMusic3 = 1;
}

JNIEXPORT jint JNICALL Java_com_lorvoTor_Athletics_MyRenderer_nativeRender(JNIEnv *env, jclass cls,
	jint isp0, jint isp1, jint isp2, jint isp3, jint isp4, jint isp5, jint isp6, jint isp7,
	jint isp8, jint isp9, jint isp10, jint isp11, jint isp12, jint isp13, jint isp14, jint isp15)
{
	char states[64];
	snprintf(states, sizeof states, "%d %d %d %d %d %d %d %d %d %d %d %d %d %d %d %d", isp0, isp1, isp2, isp3,
		isp4, isp5, isp6, isp7, isp8, isp9, isp10, isp11, isp12, isp13, isp14, isp15);
	if (strcmp(states, lastStates) != 0)
	{
		char text[80];
		snprintf(text, sizeof text, "render playing=%s", states);
		logLine(env, text);
		strcpy(lastStates, states);
	}
	/* base-3 digit 0 is music3, digit 1 is bouton1; 1 means play */
	jint action = askMusic3 + 3 * askBouton1;
	askMusic3 = 0;
	askBouton1 = 0;
	return action;
}

JNIEXPORT jfloat JNICALL Java_com_lorvoTor_Athletics_MyRenderer_nativePostRender(JNIEnv *env, jclass cls, jint j)
{
	return 1.0f;
}

JNIEXPORT void JNICALL Java_com_lorvoTor_Athletics_MyRenderer_nativePause(JNIEnv *env, jclass cls)
{
	logLine(env, "pause");
}

JNIEXPORT void JNICALL Java_com_lorvoTor_Athletics_MyGLSurfaceView_nativeOnDown(JNIEnv *env, jclass cls, jint finger, jint x, jint y)
{
	logFinger(env, "down", finger, x, y);
	askBouton1 = 1;
}

JNIEXPORT void JNICALL Java_com_lorvoTor_Athletics_MyGLSurfaceView_nativeOnMove(JNIEnv *env, jclass cls, jint finger, jint x, jint y)
{
	logFinger(env, "move", finger, x, y);
}

JNIEXPORT void JNICALL Java_com_lorvoTor_Athletics_MyGLSurfaceView_nativeOnUp(JNIEnv *env, jclass cls, jint finger, jint x, jint y)
{
	logFinger(env, "up", finger, x, y);
}
