package briritec;

/**
 * Public, so callers outside briritec can catch it by type.
 */
public class TransactionCanceledException extends TransactionException {
	private static final long serialVersionUID = 1L;

	public TransactionCanceledException(String message) {
		super(message);
	}
}
