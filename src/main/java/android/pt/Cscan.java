/*
 * Binds a barcode scanner's open, close and scan to the scan7003 native library, loaded once at
 * class initialisation; scan takes a caller-owned byte buffer and its length.
 */
package android.pt;

public class Cscan  {

	public Cscan(){
		
	}
	
	//打开扫描设备
      public native int open();
	                                 
	//关闭扫描设备
      public native int close();                                   
	             
	//条码扫描                  
	public native int scan(byte[] scanResultBuffer, int length);
	                   
	static {
		try {
			System.loadLibrary("scan7003");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
