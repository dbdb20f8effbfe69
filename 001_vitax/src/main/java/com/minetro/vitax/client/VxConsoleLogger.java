package com.minetro.vitax.client;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ugly but simple hack to get <code>System.out</code> and <code>System.err</code> handled with the SLF4J logging library.<br/>
 * <br/>
 * This is used as an interceptor for the output streams. The first time <code>super.write()</code> is called, because the destination
 * itself is a <code>PrintStream</code>, the result will be sent once, a second time, because we're also catching the <code>write</code>
 * method here, therefore we can push the message to SLF4J. A consequence is that, <strong>this will not work with a custom logging framework</strong>
 * when there's a reference to <code>System.out</code> or <code>System.err</code> in it (just endless loop).<br/>
 * <br/>
 * Also <strong>note that multi-threaded writers on the streams will mix up the output</strong>.<br/>
 * <br/>
 * <b>Usage</b> : <code>VxConsoleLogger.initialize();</code>
 *
 * @see java.lang.System#out
 * @see java.lang.System#err
 * @see java.io.PrintStream
 */
public class VxConsoleLogger extends PrintStream
{
    /** The logger */
    private Logger log;

    /** Convenience method to register this logger */
    public static void initialize()
    {
        // The current streams are passed in before replacement, so output still reaches the
        // console as well as SLF4J.
        System.setOut(new VxConsoleLogger("system.out", System.out));
        System.setErr(new VxConsoleLogger("system.err", System.err));
    }

    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Starts as 0 rather than a terminator, so a newline written first logs one empty line.
     */
    private byte lastCharacter = 0;

    private VxConsoleLogger(String name, PrintStream originalStream)
    {
        super(originalStream);
        this.log = LoggerFactory.getLogger(name);
    }

    @Override
    public void write(int b)
    {
        super.write(b);
        log(b);
    }

    @Override
    public void write(byte[] buf, int off, int len)
    {
        super.write(buf, off, len);
        for (int i = 0; i < len; i++)
        {
            log(buf[off + i]);
        }
    }

    private void log(int b)
    {
        // Consecutive terminators yield only one log entry, so "\r\n" and blank lines add nothing;
        // "a\r\n\nb\n" logs "a" then "b".
        if (b == '\n' || b == '\r')
        {
            if (lastCharacter != '\n' && lastCharacter != '\r')
            {
                // Decodes with the platform default charset; bytes are buffered until a
                // terminator, so text without one is never logged.
                log.info(new String(buffer.toByteArray()));
                buffer.reset();
            }
        }
        else
        {
            buffer.write(b);
        }
        lastCharacter = (byte) b;
    }

}
