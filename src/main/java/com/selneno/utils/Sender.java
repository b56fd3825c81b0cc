/*
 * Holds one sender record as thirteen string fields, all filled by the constructor. Each field has
 * a getter and a setter that do no checks, so nulls and empty strings are kept exactly as given.
 * The fields are package-private, so other classes in this package can read or change them without
 * going through the accessors.
 */
package com.selneno.utils;

public class Sender {
    String MobileNumber, Name, Add1, Add2, City, State,Pincode,Updare, EmailId, Kyc1,Kyc1no,Kyc2,Kyc2no;



    /**
     * Every parameter is a String, so arguments passed in the wrong order still compile. Take care
     * with the order: email_id comes after updare, and the two kyc pairs come last, each type
     * before its number.
     */
    public Sender(String mobile_number, String name, String add1, String add2, String city, String state, String pincode, String updare, String email_id,String kyc1,String   kyc1no ,
                  String   kyc2,String   kyc2no ) {


        this.MobileNumber = mobile_number;
        this.Name = name;
        this.Add1 = add1;
        this.Add2 = add2;
        this.City = city;
        this.State = state;
        this.Pincode = pincode;
        this.Updare = updare;
        this.EmailId = email_id;
        this.Kyc1 =kyc1;
        this.Kyc1no =kyc1no;
        this.Kyc2 =kyc2;
        this.Kyc2no =kyc2no;

    }
    public String getUpdare() {
        return Updare;
    }

    public String getEmailId() { return EmailId; }

    public void setEmailId(String email_id) { this.EmailId = email_id; }

    public String getKyc1() { return Kyc1; }

    public void setKyc1(String kyc_1) { this.Kyc1 = kyc_1; }

    public String getKyc2() { return Kyc2; }

    public void setKyc2(String kyc_2) { this.Kyc2 = kyc_2; }

    public String getKyc1no() { return Kyc1no; }

    public void setKyc1no(String kyc1no) { this.Kyc1no = kyc1no; }

    public String getKyc2no() { return Kyc2no; }

    public void setKyc2no(String kyc2no) { this.Kyc2no = kyc2no; }


    public String getPincode() {
        return Pincode;
    }

    public String getCity() {
        return City;
    }

    public String getState() {
        return State;
    }

    public String getAdd2() {
        return Add2;
    }

    public String getAdd1() {
        return Add1;
    }

    public String getName() {
        return Name;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }


    /**
     * Setters assign straight to the field, so the change is visible to every holder of this same
     * object.
     */
    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setAdd1(String add1) {
        Add1 = add1;
    }

    public void setAdd2(String add2) {
        Add2 = add2;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setState(String state) {
        State = state;
    }


    public void setPincode(String pincode) {
        Pincode = pincode;
    }

    public void setUpdare(String updare) {
        Updare = updare;
    }
}
