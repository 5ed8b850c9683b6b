/*
 * Wraps a native JPEG writer from the jpegwrap library: the constructor opens a handle for an
 * output path and size, encode hands bitmaps to it, and release closes it. Calls made without an
 * open handle return "Null _handler" instead of reaching native code.
 */
package org.tormevex.turbo;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class JPEGLibEncoder {

    static {
        System.loadLibrary("jpegwrap");
    }

    private ByteBuffer _handler = null;
    private native ByteBuffer init(String outptut_path, int output_width, int output_height);
    private native String close(ByteBuffer handler);
    private native String write(ByteBuffer handler, Bitmap image);

    public JPEGLibEncoder(String outputPath, int width, int height) {
        if(_handler != null)
            this.release();
        _handler = this.init(outputPath, width, height);
    }

    public String encode(Bitmap image) {
        if(_handler == null)
            return "Null _handler";
        return this.write(_handler, image);
    }
    public boolean isOpen() {
        return _handler != null;
    }
    public String release() {
        if(_handler == null)
            return "Null _handler";
        String ret = this.close(_handler);
        // Clearing the handle makes later encode, release and finalize calls skip the already
        // closed native handle.
        _handler = null;
        return ret;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if(_handler != null)
            this.release();
    }
}
