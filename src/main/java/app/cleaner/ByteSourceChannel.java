/*
 * Declares a byte source that works both as an okio Source and as an NIO ReadableByteChannel,
 * exposing its Buffer along with request, select and bulk reads into a Sink.
 */
package app.cleaner;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;

import okio.Buffer;
import okio.Options;
import okio.Sink;
import okio.Source;

public interface ByteSourceChannel extends Source, ReadableByteChannel {
    Buffer buffer();

    boolean request(long byteCount) throws IOException;

    long readAllTo(Sink sink) throws IOException;

    int select(Options options) throws IOException;

    long readInto(Sink sink) throws IOException;
}
