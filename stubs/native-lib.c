/* Stand-in for the app's native-lib: placeholder ad ids of the same "::" shape (no real ids). */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_ixdetix_unphone_st_FireBaseInitializeApp_StringAdmobCode(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, "stub-pub::stub-app::stub-banner::stub-interstitial"
            "::stub-native::stub-merchant::stub-inapp-key::stub-firebase-key");
}

JNIEXPORT jstring JNICALL
Java_com_ixdetix_unphone_st_FireBaseInitializeApp_StringFBCode(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, "stub-fb-native-banner::stub-fb-native::stub-fb-interstitial");
}
