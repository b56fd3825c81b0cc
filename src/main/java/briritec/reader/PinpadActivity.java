package briritec.reader;

/**
 * Card-reading state of the pinpad sale screen shared with the sale request: how the card of the
 * current sale was read (the entry mode sent in the reversal data).
 */
public class PinpadActivity {

	public static String whichCardOption = "";
}
