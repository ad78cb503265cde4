/* Stand-in for the app's libffmpeg.so: FFmpegRun only loads it; the work is done by libffmpeginvoke.so. */
int ivy_ffmpeg_stub(void) { return 0; }
