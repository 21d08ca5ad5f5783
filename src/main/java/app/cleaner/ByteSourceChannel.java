package app.cleaner;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;

/**
 * Buffered source that also works as a standard NIO readable channel, so channel-based APIs can
 * read from it.
 */
public interface ByteSourceChannel extends BufferedSourceBase, ReadableByteChannel {
    BufferRef buffer();

    boolean request(long byteCount) throws IOException;

    long readAllTo(SinkRef sink) throws IOException;

    int select(OptionsRef options) throws IOException;

    long readInto(SinkRef sink) throws IOException;
}
