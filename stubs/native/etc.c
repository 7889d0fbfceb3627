/*
 * Stand-in for the native library "etc" that com.raltetix.common.jni.ETC loads (the shipped
 * library is not in the first commit). isNeonCPU answers from the CPU this is built for:
 * CPU_NEON (0) where the compiler targets NEON (every AArch64 CPU has it), else CPU_NONE_NEON (-1).
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_raltetix_common_jni_ETC_isNeonCPU(JNIEnv *env, jobject thiz)
{
#if defined(__ARM_NEON) || defined(__ARM_NEON__) || defined(__aarch64__)
	return 0;
#else
	return -1;
#endif
}
