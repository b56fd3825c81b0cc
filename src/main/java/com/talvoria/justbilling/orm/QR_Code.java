/*
 * Holds one QR code entry: a number, an image and an image name as Strings, plus modifier,
 * modification date and organisation ID, each with a plain getter and setter. Unlike the other
 * records here, it has no Gson annotations and does not implement Serializable.
 */
package com.talvoria.justbilling.orm;

import java.util.Date;

public class QR_Code {
	 private String QRNo;
	 /**
	  * The image is kept as a String; nothing here encodes, decodes or checks it.
	  */
	 private String QRImage;
	 private String QRImageName;
	 private String ModifiedBy;
	 private Date ModifiedDate;
	 private int OrgID;
	 
	 public String getQRNo() {
		    return QRNo;
			  	  }	
	 public void setQRNo(String QRNo) {
		    this.QRNo= QRNo;
			  	  }
	 public String getQRImage() {
		    return QRImage;
		 }
	 public void setQRImage(String QRImage) {
		    this.QRImage= QRImage;
			  	  }
	 public String getQRImageName() {
		    return QRImageName;
		 }
	public void setQRImageName(String QRImageName) {
		    this.QRImageName = QRImageName;
			  	  }

	public String getModifiedBy() {
		    return ModifiedBy;
		 }
	public void setModifiedBy(String modifiedBy) {
		    ModifiedBy = modifiedBy;
		 }
	/**
	 * Returns the stored Date object, not a copy.
	 */
	public Date getModifiedDate() {
		    return ModifiedDate;
		 }
	public void setModifiedDate(Date modifiedDate) {
		    ModifiedDate = modifiedDate;
		 }
	public int getOrgID() {
		    return OrgID;
		 }
	public void setOrgID(int orgID) {
		    OrgID = orgID;
		 }
}
