/*
 * Holds the WebSalesInvoiceNo, WebSalesOrderNo, WebDispatchNo and WebQuotationNo numbers as ints,
 * together with three Dates and a StatusCode, each with a plain getter and setter. Every field is
 * marked @Expose, so a Gson instance that requires @Expose reads and writes all eight fields.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class SAL_SalesInvoiceUpload  implements Serializable{

   /**
    * Any of these int numbers missing from parsed JSON stays 0, which cannot be told apart from an
    * explicit 0.
    */
   @Expose
    private int WebSalesInvoiceNo;

    @Expose
   private Date CreatedDate;

    @Expose
    private Date InvoiceDate;

    @Expose
    private Date DueDate;

    @Expose
    private int WebDispatchNo ;

    @Expose
    private int WebSalesOrderNo;

    @Expose
    private int WebQuotationNo ;

    @Expose
    private String StatusCode;


     public int getWebDispatchNo() {
         return WebDispatchNo;
     }

     public void setWebDispatchNo(int webDispatchNo) {
         WebDispatchNo = webDispatchNo;
     }

     public Date getCreatedDate() {
     return CreatedDate;
}

    /**
     * The caller's Date is stored by reference, and the getters return that same object.
     */
    public  void  setCreatedDate(Date createdDate){
      this.CreatedDate=createdDate;
}

    public int getWebQuotationNo() {
        return WebQuotationNo;
    }

    public void setWebQuotationNo(int webQuotationNo) {
        WebQuotationNo = webQuotationNo;
    }

    public Date getDueDate() {
        return DueDate;
    }

    public void setDueDate(Date dueDate) {
        DueDate = dueDate;
    }

    public int getWebSalesInvoiceNo() {
        return WebSalesInvoiceNo;
    }

     public void setWebSalesInvoiceNo(int webSalesInvoiceNo) {
        WebSalesInvoiceNo = webSalesInvoiceNo;
    }

    public int getWebSalesOrderNo() {
        return WebSalesOrderNo;
    }

    public void setWebSalesOrderNo(int webSalesOrderNo) {
        WebSalesOrderNo = webSalesOrderNo;
    }

    public Date getInvoiceDate() {
        return InvoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        InvoiceDate = invoiceDate;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    /**
     * StatusCode is stored as given, and no value set is checked here.
     */
    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }
}
