/*
 * Static helpers for a card-reader point-of-sale flow: padding and hex conversion of strings and
 * byte arrays, reading and rewriting hex TLV strings, amount entry and validation, time
 * arithmetic, response-code lookup from an Android string array, and network and email checks. The
 * methods are independent except for the static context, which the constructor stores and
 * validateamnt uses to show toasts. An instance must therefore be constructed before validateamnt
 * is called, and the most recently constructed instance decides which context is used.
 */
package briritec.reader.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ParseException;
import android.widget.Toast;

import com.drabedex.mpos_integration.R;
import com.drabedex.mpos_integration.models.LogUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class BasicFunctions {

	static Context context;
    public BasicFunctions(Context context)
    {
        BasicFunctions.context = context;
    }
    
    /**
     * Adds char_to_pad once per missing character, so a multi-character pad overshoots the length.
     * Input already at or over the length comes back unchanged. Example: ("7","0",3,true) gives
     * "007".
     */
    public static String PaddString(String input, String char_to_pad, int total_req_length,Boolean front)
    {
    	int padcount = total_req_length-input.length();
    	for(int i=0; i<padcount;i++)
    	{
    		if(front)
    			input = char_to_pad+input;
    		else
    			input = input+char_to_pad;
    	}
    	return input;
    }
    
    /**
     * The match ignores case, and the two hex digits after the tag give the value length in bytes,
     * doubled for hex characters. Example: data "9F0203000100" with tag "9F02" reads "03", which
     * is 6 characters, so "000100" is replaced. The length byte is not rewritten, and data without
     * the tag is returned as is.
     */
    public static String alterTag(String data,String tag,String newdata)
    {
    	int tagpos=0,valuelength=0;
    	StringBuilder sb = new StringBuilder( data );
    	String a=data.toUpperCase();
    	tag=tag.toUpperCase();

    	tagpos = a.indexOf(tag);
    	LogUtils.d("BririTec", "position: "+tagpos);
    	if(tagpos!=-1)
    	{
    		valuelength = Integer.parseInt(a.substring(tagpos + tag.length(), tagpos + tag.length()+2),16)*2;

    		 sb.replace(tagpos + tag.length() + 2, tagpos+ tag.length() + valuelength + 2, newdata);
    	}
    	return sb.toString();

    }
    
    /**
     * Each entry is a two-character tag, a two-hex-digit byte length, then the value. The map
     * keeps the whole entry under its tag, so "5A02AB12" maps "5A" to "5A02AB12". A repeated tag
     * keeps its last entry. Empty input gives an empty map, and any malformed entry gives null
     * rather than a partial map.
     */
    public static HashMap<String, String> getTags(String tags)
	{
		
		if(tags==null)
			return null;
		
		HashMap<String, String> tagmap = new HashMap<String, String>();
		int length;
		
		try
		{
			while (tags.length()>0) 
			{

				length = Integer.parseInt( tags.substring(2,4),16 )*2;
				tagmap.put(tags.substring(0, 2), tags.substring(0, 4+length));
			
				tags = tags.substring(4+length);
				
			}
		}
				
		catch(Exception e)
		{
			return null;
		}

		
		
		return tagmap;
	}
    
    
    public static String stringToHex(String datatohex)
    {
    	return byteToHex(datatohex.getBytes());
    }
    
    /**
     * Masking with 0xff turns negative bytes into 0-255, so -1 becomes "ff". Output is lowercase,
     * and an empty array gives null.
     */
    public static String byteToHex( byte[] data )
	{  

		String hexstr = "";
		
		if( data.length <= 0 )
			return null;
		
		StringBuffer buf = new StringBuffer();
		int intval = 0;
		for( int idx = 0; idx < data.length; idx++ ) {
			intval = data[idx]; 
			intval = intval & 0xff;  

			String hexstring = Integer.toHexString(intval);
			
			if( hexstring.length() == 1 )
				hexstring= "0" + hexstring;
			buf.append(hexstring);
		}
		
		hexstr = buf.toString();
		
		return hexstr;
	}
    
    /**
     * Only the first digit is read, and any digit other than 3, 4 or 5 gives MAESTRO. An empty or
     * non-digit start throws NumberFormatException.
     */
    public static String getCardType(String pan)
    {
    	int startdigit = 0;
    	
    	startdigit = Integer.parseInt(String.valueOf(pan.charAt(0)));
    	switch(startdigit){
    	case 4: return "CARD TYPE: VISA";
    	case 5: return "CARD TYPE: MASTER";
    	case 3: return "CARD TYPE: AMEX";
    	default : return"CARD TYPE: MAESTRO";
    	}
    }
    
    public static String getResponseString(Context context,String responseCode)
    {
    	// Each entry is "code|text", and codes are compared after trimming. "Timeout" is kept when
    	// no code matches.
    	String[] responsecodes = context.getResources().getStringArray(R.array.ResponseCodes);
    	String responsestring = "Timeout";
    	
    	for(int i=0;i<responsecodes.length;i++)
    	{
    		String [] temparray = responsecodes[i].split("\\|");
    		
    		if(temparray[0].trim().equals(responseCode.trim()))
    		{
    			responsestring = temparray[1];
    			break;
    		}
    	}
    	return responsestring;
    }
    
    /**
     * Shifts the decimal point one place right as a key is appended, like a till. Example: "0.05"
     * with '3' becomes "0.053", then "00.53". Integer parsing gives 0, removing the old integer
     * part and dot leaves ".53", and the result is "0.53". The amount must contain a dot.
     */
    public static String formatAmountForPOS(String amount,char keyPressedFromNumericKeyPad)
    {
    	StringBuilder sb = new StringBuilder( amount );
		
		
		sb.append(keyPressedFromNumericKeyPad);
	
		int index = sb.indexOf(".");
		
		sb.replace(index, index + 1, "");
		sb.insert(index + 1, ".");
		
		
		int integeramount=0;
		integeramount = Integer.parseInt( sb.substring(0,sb.indexOf(".")) );
		
		sb.replace(0, amount.indexOf(".") + 1, "");
		sb.insert(0, integeramount);
		
		return sb.toString();
    }
    
    public static String calculate_date_difference(String startdate, String enddate)
	{
		String TransactionTime = "";
		// Both dates must match this pattern, or "" is returned. The output is "days|h:m:s"
		// without padding, so a difference of 90061000 ms gives "1|1:1:1".
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		
		try {
			Date date1 = dateFormat.parse(startdate);
			Date date2 = dateFormat.parse(enddate);
			long diff = date2.getTime() - date1.getTime();
			
			long seconds = (diff / 1000) % 60;
			long minutes = (diff / (60 * 1000)) % 60;
			long hours = (diff / (60 * 60 * 1000)) % 24;
			long days = (diff / (24 * 60 * 60 * 1000));
			
			TransactionTime = days+"|"+hours + ":" + minutes + ":" + seconds;
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return TransactionTime;
	}
	
	public static long ConvertHHMMSSToMilliSeconds (String date) 
	{
		String[] dateComponents;
		long milliseconds;
		dateComponents = date.split (":");
		// The terms are computed in int before widening, so hour counts above 596 overflow.
		milliseconds = Integer.parseInt (dateComponents[0]) * 60 * 60 * 1000+
					   Integer.parseInt (dateComponents[1]) * 60 * 1000+
					   Integer.parseInt (dateComponents[2]) * 1000;
		return milliseconds;
	}

	public static String ConvertMilliSecondsToHHMMSS(long milliseconds) throws ParseException 
	{
		
		// Hours do not wrap at 24. Example: 3723000 ms gives "01:02:03".
		return String.format("%02d:%02d:%02d",
						TimeUnit.MILLISECONDS.toHours(milliseconds),
						TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                        TimeUnit.MILLISECONDS.toSeconds(milliseconds) - 
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
	}

    /**
     * Builds a 12-digit amount in minor units without a dot. Example: "12.5" becomes "1250", then
     * "000000001250". Extra decimals are cut rather than rounded, and null yields twelve zeros.
     * Input that is already 12 characters long is returned untouched, even if it has a dot.
     */
    public static String FormatAmntForS1(String amount)
    {
        if(amount==null)
            amount = "0";

        if(amount.length()!=12)
        {
            if(amount.indexOf(".")!=-1)
            {
                String temp_amount_1 = amount.substring(0, amount.indexOf("."));
                String temp_amount_2 = amount.substring(amount.indexOf(".") + 1);

                if (temp_amount_2.length() < 2)//amount decimal count is less then 2
                {
                    int remainingdec = 2 - temp_amount_2.length();

                    for (int i = 0; i < remainingdec; i++)
                        temp_amount_2 += "0";

                } else if (temp_amount_2.length() > 2)//amount decimal > 2
                    temp_amount_2 = temp_amount_2.substring(0, 2);

                amount = temp_amount_1 + temp_amount_2;
            }
            else
                amount = amount+"00";


            int totallength = 12;
            int required_length = totallength - amount.length();

            for (int i = 0; i < required_length; i++)
                amount = "0" + amount;

        }
        return amount;
    }
    public static boolean validateamntSale(String amount)
	{
		if(amount.equalsIgnoreCase("")  )
		{
			return false;
		}
		else
		{
			try
			{
				if(Float.parseFloat(amount)==0)
				{
					return false;
				}
			}
			catch(NumberFormatException ne)
			{
				return(false);
			}

			// An amount is rejected if it is empty, not numeric, zero, longer than 12 characters,
			// or has more than two decimals, such as "1.234".
			if(amount.length()==0 || amount.length()> 12)
			{
				return false ;
			}
			else 
			{
				String temp= amount;
				String temp2 = temp.substring(temp.indexOf(".")+1);
				// Without a dot, temp2 is the whole string, so the dot check keeps "123" from
				// failing here.
				if(temp2.length() > 2  && temp.indexOf(".")!=-1)
				{
					return false;
				}
			}
		}
		return true;
	}

    /**
     * Only the empty, non-numeric and zero checks are made here, each with a toast. There are no
     * length or decimal limits.
     */
    public static Boolean validateamnt(String amount) {
        if (amount.equalsIgnoreCase("")) {
            Toast.makeText(context, "Please enter amount ", Toast.LENGTH_LONG).show();
            return (false);
        }
        else {
            try {
                if (Float.parseFloat(amount) == 0) {
                    Toast.makeText(context, "Please enter amount ", Toast.LENGTH_LONG).show();
                    return (false);
                }
            } catch (NumberFormatException ne) {
                Toast.makeText(context, "enter proper amount", Toast.LENGTH_LONG).show();
                return (false);
            }
        }
        return (true);
    }
    public static boolean isInternetAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // Any exception, including a null manager, is treated as offline.
            if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable()
                    || !cm.getActiveNetworkInfo().isConnected()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }

    }
    /**
     * The top-level domain must have at least two letters.
     */
    public static boolean validateemail(String emailstr) {
        Pattern pattern =
                Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        java.util.regex.Matcher matcher = pattern.matcher(emailstr);
        return (matcher.matches());
    }
    public static String formatAmountAsDecimal(String data)
    {
		// The value is exact, so "1.005" formats as "1.01". The decimal separator follows the
		// default locale.
		BigDecimal number = new BigDecimal(data);
		return(String.format("%.2f", number));
    }
       
    public static String hexToString(String txtInHex)
	{
		StringBuilder builder = new StringBuilder();
		// each pair of hex digits becomes one character (0-255)
		for (int i = 0; i < txtInHex.length(); i += 2) {
			builder.append((char) Integer.parseInt(txtInHex.substring(i, i + 2), 16));
		}
		return builder.toString();
	}

    public static String getRoundOffValue(String amount)
    {
		double amt=Double.parseDouble(amount);
         // Thousands are grouped and two decimals are always shown, so "1234.5" gives "1,234.50".
         // Because no integer digit is forced, 0.5 gives ".50".
         DecimalFormat formatter=new DecimalFormat("###,###,###,###,###.00");
		try
		{
		 LogUtils.d("Round Value",String.valueOf(formatter.format(amt))); 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	 return String.valueOf(formatter.format(amt));
	}
    
    public static String formatint(String num, int length)
	{
		// Left-pads with zeros, so ("42",5) gives "00042".
		int rc = length - num.length();
		for (int i = 0; i < rc; i++)
		{
			num = "0" + num;
		}
		return num;
	}
    
    public static boolean checkmultiple(String amount, int number)
	{
		try
		{
			// A non-integer amount or a zero divisor throws, and the catch turns both into false.
			if(Integer.parseInt(amount)%number == 0)
				return true;
		}
		catch(Exception e)
		{
		}
		return false;
	}
	
	public static byte[] hexStringToByteArray(String s)
	{
		// Each pair of hex digits forms one byte, high nibble first. An odd length throws on the
		// last pair.
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2)
		{
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(
					s.charAt(i + 1), 16));
		}
		return data;
	}
	final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();
	/**
	 * Unlike byteToHex, the output is uppercase and an empty array gives "".
	 */
	public static String byteArrayToHexString(byte[] bytes)
	{
		char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
		    int v = bytes[j] & 0xFF;
		    hexChars[j * 2] = hexArray[v >>> 4];
		    hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);

	}
}
