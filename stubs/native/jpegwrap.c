/*
 * Stand-in for the native library "jpegwrap" that org.tormevex.turbo.JPEGLibEncoder loads (the
 * original .so can't be had). It keeps the encoder's contract and hands the encoding to the
 * system's libjpeg-turbo (Debian libjpeg62-turbo):
 *   init(path, w, h)   opens path and starts a baseline RGB JPEG of w x h; returns a direct
 *                      ByteBuffer over the encoder state, or null when the file can't be opened;
 *   write(handle, bmp) appends the strip's rows top to bottom and stops at row h (the last strip
 *                      may be taller than the rows left);
 *   close(handle)      finishes the file and frees the state.
 * write and close return null on success and a message on error.
 * The strip's pixels are read through Bitmap.getPixels (JNI call back into Java), so it works
 * wherever a Bitmap answers that call (on a device and under Robolectric alike).
 * Built by scripts/prepare-android.sh into target/native/libjpegwrap.so.
 */
#include <jni.h>
#include <setjmp.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jpeglib.h>

#define CHUNK_ROWS 32

typedef struct {
    struct jpeg_error_mgr pub;
    jmp_buf jump;
    char message[JMSG_LENGTH_MAX];
} wrap_error;

typedef struct {
    struct jpeg_compress_struct cinfo;
    wrap_error err;
    FILE *file;
    int width, height, rows;
    unsigned char *line;
} wrap_state;

static void wrap_error_exit(j_common_ptr cinfo) {
    wrap_error *err = (wrap_error *) cinfo->err;
    (*cinfo->err->format_message)(cinfo, err->message);
    longjmp(err->jump, 1);
}

static wrap_state *state_of(JNIEnv *env, jobject handle) {
    return handle == NULL ? NULL : (wrap_state *) (*env)->GetDirectBufferAddress(env, handle);
}

static void release_state(wrap_state *s) {
    jpeg_destroy_compress(&s->cinfo);
    if (s->file != NULL) fclose(s->file);
    free(s->line);
    free(s);
}

JNIEXPORT jobject JNICALL
Java_org_tormevex_turbo_JPEGLibEncoder_init(JNIEnv *env, jobject self, jstring path, jint w, jint h) {
    if (path == NULL || w <= 0 || h <= 0) return NULL;
    wrap_state *s = calloc(1, sizeof(wrap_state));
    if (s == NULL) return NULL;
    const char *cpath = (*env)->GetStringUTFChars(env, path, NULL);
    s->file = fopen(cpath, "wb");
    (*env)->ReleaseStringUTFChars(env, path, cpath);
    s->line = malloc((size_t) w * 3);
    if (s->file == NULL || s->line == NULL) {
        if (s->file != NULL) fclose(s->file);
        free(s->line);
        free(s);
        return NULL;
    }
    s->width = w;
    s->height = h;
    s->cinfo.err = jpeg_std_error(&s->err.pub);
    s->err.pub.error_exit = wrap_error_exit;
    if (setjmp(s->err.jump)) {
        release_state(s);
        return NULL;
    }
    jpeg_create_compress(&s->cinfo);
    jpeg_stdio_dest(&s->cinfo, s->file);
    s->cinfo.image_width = (JDIMENSION) w;
    s->cinfo.image_height = (JDIMENSION) h;
    s->cinfo.input_components = 3;
    s->cinfo.in_color_space = JCS_RGB;
    jpeg_set_defaults(&s->cinfo);
    jpeg_set_quality(&s->cinfo, 95, TRUE);
    jpeg_start_compress(&s->cinfo, TRUE);
    return (*env)->NewDirectByteBuffer(env, s, (jlong) sizeof(wrap_state));
}

JNIEXPORT jstring JNICALL
Java_org_tormevex_turbo_JPEGLibEncoder_write(JNIEnv *env, jobject self, jobject handle, jobject bitmap) {
    wrap_state *s = state_of(env, handle);
    if (s == NULL) return (*env)->NewStringUTF(env, "Null handle");
    if (bitmap == NULL) return (*env)->NewStringUTF(env, "Null bitmap");
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID getWidth = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, cls, "getHeight", "()I");
    jmethodID getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    if (getWidth == NULL || getHeight == NULL || getPixels == NULL) {
        (*env)->ExceptionClear(env);
        return (*env)->NewStringUTF(env, "Not a bitmap");
    }
    jint bw = (*env)->CallIntMethod(env, bitmap, getWidth);
    jint bh = (*env)->CallIntMethod(env, bitmap, getHeight);
    if (bw != s->width) return (*env)->NewStringUTF(env, "Strip width differs from image width");
    int rows = bh < s->height - s->rows ? bh : s->height - s->rows;
    jintArray pixels = (*env)->NewIntArray(env, bw * CHUNK_ROWS);
    if (pixels == NULL) {
        (*env)->ExceptionClear(env);
        return (*env)->NewStringUTF(env, "Out of memory");
    }
    jint *volatile argb = NULL;
    if (setjmp(s->err.jump)) {
        if (argb != NULL) (*env)->ReleaseIntArrayElements(env, pixels, argb, JNI_ABORT);
        (*env)->DeleteLocalRef(env, pixels);
        return (*env)->NewStringUTF(env, s->err.message);
    }
    for (int y = 0; y < rows; y += CHUNK_ROWS) {
        int n = rows - y < CHUNK_ROWS ? rows - y : CHUNK_ROWS;
        (*env)->CallVoidMethod(env, bitmap, getPixels, pixels, 0, bw, 0, y, bw, n);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
            (*env)->DeleteLocalRef(env, pixels);
            return (*env)->NewStringUTF(env, "Can't read the bitmap's pixels");
        }
        argb = (*env)->GetIntArrayElements(env, pixels, NULL);
        for (int r = 0; r < n; r++) {
            const jint *src = argb + r * bw;
            for (int x = 0; x < bw; x++) {
                s->line[x * 3] = (unsigned char) (src[x] >> 16);
                s->line[x * 3 + 1] = (unsigned char) (src[x] >> 8);
                s->line[x * 3 + 2] = (unsigned char) src[x];
            }
            JSAMPROW row = s->line;
            jpeg_write_scanlines(&s->cinfo, &row, 1);
        }
        (*env)->ReleaseIntArrayElements(env, pixels, argb, JNI_ABORT);
        argb = NULL;
        s->rows += n;
    }
    (*env)->DeleteLocalRef(env, pixels);
    return NULL;
}

JNIEXPORT jstring JNICALL
Java_org_tormevex_turbo_JPEGLibEncoder_close(JNIEnv *env, jobject self, jobject handle) {
    wrap_state *s = state_of(env, handle);
    if (s == NULL) return (*env)->NewStringUTF(env, "Null handle");
    jstring result = NULL;
    if (s->rows < s->height) {
        result = (*env)->NewStringUTF(env, "Fewer rows written than the image height");
        jpeg_abort_compress(&s->cinfo);
    } else if (setjmp(s->err.jump)) {
        result = (*env)->NewStringUTF(env, s->err.message);
    } else {
        jpeg_finish_compress(&s->cinfo);
    }
    if (s->file != NULL && fclose(s->file) != 0 && result == NULL) {
        result = (*env)->NewStringUTF(env, "Can't close the file");
    }
    s->file = NULL;
    release_state(s);
    return result;
}
