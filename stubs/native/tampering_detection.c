/*
 * Stand-in for the native library "tampering-detection" that tech.solnovia.sdk.FridaNativeBridge
 * loads; the real one can't be had. Each JNI function the class declares looks at this process
 * and machine: its memory maps, its threads, temporary folders, the proxy settings, su binaries.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

static const char *INSTRUMENTATION_NAMES[] = {"frida", "gum-js", "gadget", NULL};
static const char *INSTRUMENTATION_THREADS[] = {"gum-js-loop", "gmain", "pool-frida", "linjector", NULL};
static const char *TMP_FOLDERS[] = {"/data/local/tmp", "/tmp", NULL};
static const char *SU_PATHS[] = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
                                 "/system/app/Superuser.apk", NULL};

static int contains_any(const char *text, const char **names) {
    for (int i = 0; names[i]; i++)
        if (strstr(text, names[i])) return 1;
    return 0;
}

/* Is a line of /proc/self/maps that names an instrumentation library, or (rwx) an executable
 * writable mapping of a file in a temporary folder. */
static int scan_maps(int writable_exec_in_tmp) {
    FILE *maps = fopen("/proc/self/maps", "r");
    if (!maps) return 0;
    char line[1024];
    int found = 0;
    while (!found && fgets(line, sizeof line, maps)) {
        if (!writable_exec_in_tmp) {
            found = contains_any(line, INSTRUMENTATION_NAMES);
        } else {
            char perms[8] = "";
            sscanf(line, "%*s %7s", perms);
            found = strchr(perms, 'x') && (contains_any(line, INSTRUMENTATION_NAMES) ||
                                           contains_any(line, TMP_FOLDERS));
        }
    }
    fclose(maps);
    return found;
}

JNIEXPORT jboolean JNICALL Java_tech_solnovia_sdk_FridaNativeBridge_isFridaLibraryLoaded(JNIEnv *env, jobject self) {
    return scan_maps(0) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_tech_solnovia_sdk_FridaNativeBridge_detectFridaThreads(JNIEnv *env, jobject self) {
    DIR *tasks = opendir("/proc/self/task");
    if (!tasks) return JNI_FALSE;
    struct dirent *task;
    int found = 0;
    while (!found && (task = readdir(tasks))) {
        if (task->d_name[0] == '.') continue;
        char path[300], name[64] = "";
        snprintf(path, sizeof path, "/proc/self/task/%s/comm", task->d_name);
        FILE *comm = fopen(path, "r");
        if (!comm) continue;
        if (fgets(name, sizeof name, comm)) {
            name[strcspn(name, "\n")] = 0;
            for (int i = 0; INSTRUMENTATION_THREADS[i]; i++)
                if (strcmp(name, INSTRUMENTATION_THREADS[i]) == 0) found = 1;
        }
        fclose(comm);
    }
    closedir(tasks);
    return found ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_tech_solnovia_sdk_FridaNativeBridge_detectSuspiciousTmpFiles(JNIEnv *env, jobject self) {
    int found = 0;
    for (int i = 0; !found && TMP_FOLDERS[i]; i++) {
        DIR *dir = opendir(TMP_FOLDERS[i]);
        if (!dir) continue;
        struct dirent *entry;
        while (!found && (entry = readdir(dir))) found = contains_any(entry->d_name, INSTRUMENTATION_NAMES);
        closedir(dir);
    }
    return found ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_tech_solnovia_sdk_FridaNativeBridge_isMemoryRegionSuspicious(JNIEnv *env, jobject self) {
    return scan_maps(1) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_tech_solnovia_sdk_FridaNativeBridge_isHttpProxyConnected(JNIEnv *env, jobject self) {
    const char *names[] = {"http_proxy", "https_proxy", "HTTP_PROXY", "HTTPS_PROXY", NULL};
    for (int i = 0; names[i]; i++) {
        const char *value = getenv(names[i]);
        if (value && *value) return JNI_TRUE;
    }
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_tech_solnovia_sdk_FridaNativeBridge_hasSuperUserAccess(JNIEnv *env, jobject self) {
    for (int i = 0; SU_PATHS[i]; i++)
        if (access(SU_PATHS[i], F_OK) == 0) return JNI_TRUE;
    return JNI_FALSE;
}
