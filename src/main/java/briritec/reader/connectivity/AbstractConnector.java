package briritec.reader.connectivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A byte link to the pinpad: the pinpad protocol reads and writes these streams.
 */
public abstract class AbstractConnector {

	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	public abstract void close() throws IOException;
}
