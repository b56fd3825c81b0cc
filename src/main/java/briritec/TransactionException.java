package briritec;

/**
 * Base of the aborted, canceled and denied exceptions; constructor is package-private.
 */
public class TransactionException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Construct an exception.
	 *
	 * @param message The detail message.
	 *
	 */
	TransactionException(String message) {
		super(message);
	}
}
