/*
 * Stand-in for the Windows native library behind com.valtarex.lib.win32.Win32Library.
 * It is not the real library: it answers the three native calls from this machine.
 *   GetDefaultBrowser     the value of $BROWSER ("" when it is not set)
 *   GetSpecialFolderPath  a folder under $HOME (desktop 0, documents 5, application data 26,
 *                         profile 40; any other id gives $HOME itself)
 *   GetDesktopWorkArea    "0 0 0 0": there is no desktop here
 * Built under the file name System.mapLibraryName gives the library's name; see README.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static const char *env_or_empty(const char *name)
{
    const char *value = getenv(name);
    return value != NULL ? value : "";
}

JNIEXPORT jstring JNICALL
Java_com_valtarex_lib_win32_Win32Library_GetDesktopWorkArea(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "0 0 0 0");
}

JNIEXPORT jstring JNICALL
Java_com_valtarex_lib_win32_Win32Library_GetDefaultBrowser(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, env_or_empty("BROWSER"));
}

JNIEXPORT jstring JNICALL
Java_com_valtarex_lib_win32_Win32Library_GetSpecialFolderPath(JNIEnv *env, jobject self, jint folder)
{
    const char *sub;
    char path[4096];

    switch (folder)
    {
        case 0:  sub = "/Desktop";   break;
        case 5:  sub = "/Documents"; break;
        case 26: sub = "/.config";   break;
        default: sub = "";           break;
    }
    snprintf(path, sizeof path, "%s%s", env_or_empty("HOME"), sub);
    return (*env)->NewStringUTF(env, path);
}
