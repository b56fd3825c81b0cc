/*
 * Exposes a printer as native methods bound to the printer7003 library, which the static block
 * loads when the class is first initialised. Each call passes its arguments straight to native
 * code and returns the int it yields, with no checks, state or call order kept on the Java side.
 * Layout and style setters, text sent as bytes with an explicit length, and barcode, QR, PDF417,
 * Data Matrix and picture printing all go through the same instance methods.
 */
package android.pt;

public class Cprinter {
	/**
	 * The constructor does nothing; an instance carries no fields, so each call depends only on
	 * its arguments and native state.
	 */
	public  Cprinter(){
		
	}
	//打印机初始化
	public native int init();
	
	//关闭打印机
	public native int close();
	
	//打开打印机
	public  native int open();

	//设置对齐方式
	public native int setAlignType(int alignType);                                   

	//设置字间距、行间距、图片左边距、条码左边距
	public native int setCharSpace(int charSpace);
	public native  int setLineSpace(int lineSpace);      
	public native  int setPicLeftSpace(int picLeftSpace);
	public native  int setOnebarLeftSp(int onebarLeftSp);  
      
	//设置汉字左边距和行间距
	public native int setChinSpace(int leftSpace,int lineSpace);                
	                                                             
	//打印缓冲区中的数据
	public native int print();                                         

	//发送待打印文本
      public native int sentWord(byte[] text,int len);                  

	//查询打印机状态
      public native int queState(byte[] queState);                     

	//设置反白
	public native  int setInverse(int inverse);                                  

	//设置字体粗细
      public native int setBold(int bold);                                         

	//设置字体大小
      public native  int setFontSize(int fontSize);                                   

	//设置字体样式
      public native int setFontStyle(int fontStyle);                                   

	//设定语言
      public native int setLangage(int langage);                                 

	//设置左边距
       public native int setLeftMargin(int leftMargin);                             

	//设置右边距
       public native int setRightMargin(int rightMargin);                             

	//设置字高
       public native  int setWordHigh(int wordHight);                                   

	//设置字宽
	public native  int setWordWide(int wordWide);                                     

	public native  int setWordLine(int wordLine);                                    

	//设置条形码高度、宽度
	public native  int setOnebarHigh(int onebarHigh);                                
	public native  int setOnebarWide(int onebarWide);                                

	//二维码居中
	public native  int setQRCenter();                                                    

	//设置打印浓度
       public native int setPrintConcentration(int printConcentration);              

	//设置打印方向
       public native int setPrintOrientation(int printOrientation);               

	//打印空格或空行
   public native int printBlankSpOrLine(int type,int cang);                       

	//打印一维条形码
       public native int printOnebar(int type,byte[] data,int len);                      

	//打印PDF417码
       public native int printPDF417(int type,int moleSize ,int cont,byte[] data,int len);                        

	//打印QR码
       public native int printQR(int type,byte[] content,int len);                             

	//打印图片
	public native  int printPic(int isType ,byte[] data,int len);
		
	
	/**
	 * Lengths are passed as separate ints, not taken from the arrays on the Java side.
	 */
	public native  int callback(byte[] callb,int len1,byte[] bufferfff);
	
	//打印 data matrix 码
	public native  int printDataMatrix(int type,byte[] data,int len); 
	
	static {
		try{
			// The platform maps this name to a file such as libprinter7003.so on Android; loading
			// it here binds the native methods before any instance is used.
			System.loadLibrary("printer7003");
		}catch(Exception e){
			// A failure caught here is only printed, so class initialisation still completes.
			e   .printStackTrace();  
		}
	}
}
