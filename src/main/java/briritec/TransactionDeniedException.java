package briritec;

/**
 * Package-private, so only code inside briritec can name it.
 */
class TransactionDeniedException extends TransactionException {
	private static final long serialVersionUID = 1L;

	public TransactionDeniedException(String message) {
		super(message);
	}
}
