/*
 * Stand-in for the app's native ffmpeg JNI library (libffmpeginvoke.so): FFmpegRun.run(String[])
 * runs the system ffmpeg (/usr/bin/ffmpeg, or IVY_FFMPEG) with the same arguments and returns its
 * exit status (0 = success; 128 + signal if killed; -1 if it could not be started).
 */
#include <jni.h>
#include <spawn.h>
#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include <fcntl.h>
#include <unistd.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jint JNICALL
Java_com_sydalin_video_ffmpeg_FFmpegRun_run(JNIEnv *env, jclass clazz, jobjectArray command) {
    (void) clazz;
    if (command == NULL) return -1;
    jsize n = (*env)->GetArrayLength(env, command);
    if (n <= 0) return -1;

    char **argv = calloc((size_t) n + 1, sizeof(char *));
    if (argv == NULL) return -1;
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, command, i);
        const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
        argv[i] = strdup(c ? c : "");
        if (c) (*env)->ReleaseStringUTFChars(env, s, c);
        if (s) (*env)->DeleteLocalRef(env, s);
    }

    const char *exe = getenv("IVY_FFMPEG");
    if (exe == NULL || *exe == '\0') exe = access("/usr/bin/ffmpeg", X_OK) == 0 ? "/usr/bin/ffmpeg" : argv[0];

    /* stdin from /dev/null, stdout onto stderr: the JVM's own streams stay untouched. */
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
    posix_spawn_file_actions_adddup2(&actions, 2, 1);

    pid_t pid;
    int rc = posix_spawnp(&pid, exe, &actions, NULL, argv, environ);
    posix_spawn_file_actions_destroy(&actions);

    jint result = -1;
    if (rc == 0) {
        int status = 0;
        pid_t w;
        do {
            w = waitpid(pid, &status, 0);
        } while (w < 0 && errno == EINTR);
        if (w == pid) {
            if (WIFEXITED(status)) result = WEXITSTATUS(status);
            else if (WIFSIGNALED(status)) result = 128 + WTERMSIG(status);
        }
    }

    for (jsize i = 0; i < n; i++) free(argv[i]);
    free(argv);
    return result;
}
