package briritec;

/**
 * Public, so callers outside briritec can catch it by type.
 */
public class TransactionAbortedException extends TransactionException {
	private static final long serialVersionUID = 1L;

	public TransactionAbortedException(String message) {
		super(message);
	}
}
