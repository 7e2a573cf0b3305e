/* Stand-in for the app's native file-encryption library libedsfileapi (loaded by
 * com.dorlelin.clouddisk.edsfile.EDSFileAPI): RC4 keyed by the key's UTF-8 bytes, same scheme as stubs/standin/EdsCipher.java.
 *
 * An encrypted file is: "EDS1", then the first 4 keystream bytes (tells the key apart), then the data XORed
 * with the keystream that follows. Encrypt/Decrypt take (input, output, key) as every caller passes them;
 * input and output may be the same path (the result is written beside it and renamed over it). */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define HEADER 8
static const unsigned char MAGIC[4] = {'E', 'D', 'S', '1'};

typedef struct {
    unsigned char s[256];
    int i, j;
} rc4_t;

static void rc4_init(rc4_t *r, const unsigned char *key, size_t len) {
    for (int k = 0; k < 256; k++) r->s[k] = (unsigned char) k;
    for (int k = 0, j = 0; k < 256; k++) {
        j = (j + r->s[k] + key[k % len]) & 0xff;
        unsigned char t = r->s[k]; r->s[k] = r->s[j]; r->s[j] = t;
    }
    r->i = r->j = 0;
}

static unsigned char rc4_next(rc4_t *r) {
    r->i = (r->i + 1) & 0xff;
    r->j = (r->j + r->s[r->i]) & 0xff;
    unsigned char t = r->s[r->i]; r->s[r->i] = r->s[r->j]; r->s[r->j] = t;
    return r->s[(r->s[r->i] + r->s[r->j]) & 0xff];
}

/* The key as UTF-8 bytes (String.getBytes("UTF-8")), malloc'ed; NULL when null or empty. */
static unsigned char *key_bytes(JNIEnv *env, jstring key, size_t *len) {
    if (key == NULL) return NULL;
    jclass sc = (*env)->GetObjectClass(env, key);
    jmethodID getBytes = (*env)->GetMethodID(env, sc, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray arr = (jbyteArray) (*env)->CallObjectMethod(env, key, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env) || arr == NULL) { (*env)->ExceptionClear(env); return NULL; }
    *len = (size_t) (*env)->GetArrayLength(env, arr);
    if (*len == 0) return NULL;
    unsigned char *buf = malloc(*len);
    (*env)->GetByteArrayRegion(env, arr, 0, (jsize) *len, (jbyte *) buf);
    return buf;
}

static jobject make_result(JNIEnv *env, int ok, int encrypted, const char *message) {
    jclass rc = (*env)->FindClass(env, "com/dorlelin/clouddisk/edsfile/EDSFileAPIResult");
    if (rc == NULL) return NULL;
    jobject res = (*env)->NewObject(env, rc, (*env)->GetMethodID(env, rc, "<init>", "()V"));
    (*env)->SetBooleanField(env, res, (*env)->GetFieldID(env, rc, "result", "Z"), ok ? JNI_TRUE : JNI_FALSE);
    (*env)->SetBooleanField(env, res, (*env)->GetFieldID(env, rc, "encrypted", "Z"), encrypted ? JNI_TRUE : JNI_FALSE);
    if (message != NULL) {
        (*env)->SetObjectField(env, res, (*env)->GetFieldID(env, rc, "message", "Ljava/lang/String;"),
                               (*env)->NewStringUTF(env, message));
    }
    return res;
}

/* 1: encrypted with this key, 0: not encrypted, -1: encrypted with another key, -2: unreadable.
 * On 1 the stream is left just past the header and r holds the keystream position after the check bytes. */
static int read_header(FILE *in, rc4_t *r) {
    unsigned char head[HEADER];
    size_t n = fread(head, 1, HEADER, in);
    if (ferror(in)) return -2;
    if (n < HEADER || memcmp(head, MAGIC, 4) != 0) return 0;
    for (int k = 4; k < HEADER; k++) {
        if (head[k] != rc4_next(r)) return -1;
    }
    return 1;
}

static jobject transform(JNIEnv *env, jstring jin, jstring jout, jstring jkey, int encrypt) {
    size_t klen = 0;
    unsigned char *key = key_bytes(env, jkey, &klen);
    if (key == NULL) return make_result(env, 0, 0, "empty key");
    if (jin == NULL || jout == NULL) { free(key); return make_result(env, 0, 0, "null file name"); }
    const char *inPath = (*env)->GetStringUTFChars(env, jin, NULL);
    const char *outPath = (*env)->GetStringUTFChars(env, jout, NULL);
    rc4_t r;
    rc4_init(&r, key, klen);
    free(key);
    const char *error = NULL;
    int encrypted = 0;
    char *tmp = malloc(strlen(outPath) + 8);
    sprintf(tmp, "%s.edstmp", outPath);
    FILE *in = fopen(inPath, "rb");
    FILE *out = NULL;
    if (in == NULL) {
        error = "cannot open input file";
    } else if (!encrypt) {
        int h = read_header(in, &r);
        encrypted = h != 0;
        if (h == 0) error = "file is not encrypted";
        else if (h == -1) error = "file is encrypted with another key";
        else if (h == -2) error = "cannot read input file";
    }
    if (error == NULL && (out = fopen(tmp, "wb")) == NULL) error = "cannot create output file";
    if (error == NULL && encrypt) {
        unsigned char head[HEADER];
        memcpy(head, MAGIC, 4);
        for (int k = 4; k < HEADER; k++) head[k] = rc4_next(&r);
        if (fwrite(head, 1, HEADER, out) != HEADER) error = "cannot write output file";
    }
    if (error == NULL) {
        unsigned char buf[65536];
        size_t n;
        while ((n = fread(buf, 1, sizeof buf, in)) > 0) {
            for (size_t k = 0; k < n; k++) buf[k] ^= rc4_next(&r);
            if (fwrite(buf, 1, n, out) != n) { error = "cannot write output file"; break; }
        }
        if (error == NULL && ferror(in)) error = "cannot read input file";
    }
    if (in != NULL) fclose(in);
    if (out != NULL && fclose(out) != 0 && error == NULL) error = "cannot write output file";
    if (error == NULL && rename(tmp, outPath) != 0) error = "cannot replace output file";
    if (error != NULL && out != NULL) remove(tmp);
    free(tmp);
    (*env)->ReleaseStringUTFChars(env, jin, inPath);
    (*env)->ReleaseStringUTFChars(env, jout, outPath);
    return make_result(env, error == NULL, encrypt ? error == NULL : encrypted && error != NULL, error);
}

JNIEXPORT jstring JNICALL
Java_com_dorlelin_clouddisk_edsfile_EDSFileAPI_stringFromJNI(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "edsfileapi stand-in (RC4)");
}

JNIEXPORT jobject JNICALL
Java_com_dorlelin_clouddisk_edsfile_EDSFileAPI_EncryptFileWithKey(JNIEnv *env, jobject thiz, jstring in, jstring out, jstring key) {
    return transform(env, in, out, key, 1);
}

JNIEXPORT jobject JNICALL
Java_com_dorlelin_clouddisk_edsfile_EDSFileAPI_DecryptFileWithKey(JNIEnv *env, jobject thiz, jstring in, jstring out, jstring key) {
    return transform(env, in, out, key, 0);
}

JNIEXPORT jobject JNICALL
Java_com_dorlelin_clouddisk_edsfile_EDSFileAPI_IsFileEncryptedWithKey(JNIEnv *env, jclass cls, jstring jin, jstring jkey) {
    size_t klen = 0;
    unsigned char *key = key_bytes(env, jkey, &klen);
    if (key == NULL) return make_result(env, 0, 0, "empty key");
    if (jin == NULL) { free(key); return make_result(env, 0, 0, "null file name"); }
    const char *inPath = (*env)->GetStringUTFChars(env, jin, NULL);
    rc4_t r;
    rc4_init(&r, key, klen);
    free(key);
    FILE *in = fopen(inPath, "rb");
    (*env)->ReleaseStringUTFChars(env, jin, inPath);
    if (in == NULL) return make_result(env, 0, 0, "cannot open input file");
    int h = read_header(in, &r);
    fclose(in);
    if (h == -2) return make_result(env, 0, 0, "cannot read input file");
    if (h == -1) return make_result(env, 0, 1, "file is encrypted with another key");
    return make_result(env, 1, h == 1, NULL);
}
