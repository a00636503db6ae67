/*
 * Stand-in for the native library "ashes365" that com.calbeza.sportsbook.App loads at start; the
 * real one can't be had. The app's code declares no native method of it, so it only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
