/*
 * Maps status constants to the string codes that stand for them, with one nested enum per kind of
 * record such as bookings, invoices, orders, deliveries and customers. Each enum stores its code
 * in a final field set by its constructor and exposes it through getValue. Nothing here turns a
 * string back into a constant. Most codes follow the pattern prefix_entity.state, while
 * TableStatusCode and NotificationStatus use bare words.
 */
package com.talvoria.justbilling.enumerators;

/**
 * Serves only as a namespace for the nested enums; it has no fields or methods of its own, and
 * each nested enum is implicitly static, reachable as StatusProvider.EnumName.
 */
public class StatusProvider {

    /**
     * Constants in this and several other enums are declared in alphabetical order (CANCELLED,
     * COMPLETED, NEW), so ordinal() and compareTo() follow that order rather than any sequence a
     * booking passes through.
     */
    public enum BookingMasterStatusCode {
        CANCELLED("CRM_BookingMaster.Cancelled"),
        COMPLETED("CRM_BookingMaster.Completed"),
        NEW("CRM_BookingMaster.New");

        /**
         * Set once in the constructor; code that stores or compares a status should use this text
         * via getValue, since name() gives the Java constant, e.g. "CANCELLED" rather than
         * "CRM_BookingMaster.Cancelled".
         */
        private final String value;

        BookingMasterStatusCode(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PurchaseInvoiceHeaderStatusCode {
        COMPLETED("PUR_PurchaseInvoices.Completed"),
        HOLD("PUR_PurchaseInvoices.Hold"),
        NEW("PUR_PurchaseInvoices.New");

        private final String value;

        PurchaseInvoiceHeaderStatusCode(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

    public enum DeliveryNoteStatusCode {
        /**
         * These constants are mixed case, yet name() still differs from the code: InTransit.name()
         * is "InTransit" while getValue() is "SAL_DeliveryNotes.InTransit".
         */
        InTransit("SAL_DeliveryNotes.InTransit"),
        Received("SAL_DeliveryNotes.Received");

        private final String value;

        DeliveryNoteStatusCode(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ServiceRequestStatusCode {
        New("CRM_ServiceRequests.New");

        private final String value;

        ServiceRequestStatusCode(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

    public enum CustomerB2BStatusCode {
        InBusiness("CRM_Organizations.InBusiness"),
        Inactive("CRM_Organizations.Inactive");

        private final String value;

        CustomerB2BStatusCode(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

    public enum CustomerB2CStatusCode {
        Active("CRM_Contacts.Active"),
        Inactive("CRM_Contacts.Inactive");

        private final String value;

        CustomerB2CStatusCode(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

    public enum TableStatusCode {
        /**
         * Unlike most codes here, this one has no prefix_entity part, only a bare upper-case word.
         */
        Occupied("OCCUPIED");

        private final String value;

        TableStatusCode(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ReturnInvoiceLineStatusCode {
        Returned("SAL_ReturnInwardLines.Returned");
        private final String value;

        ReturnInvoiceLineStatusCode(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ReturnInvoiceHeaderStatusCode {
        /**
         * The constant name and the code text differ: PaymentCompleted maps to
         * "SAL_ReturnInwards.DonePaymentCompleted", so searching for the code by the constant's
         * name will miss it.
         */
        PaymentCompleted("SAL_ReturnInwards.DonePaymentCompleted"),
        ProductExchangedCompleted("SAL_ReturnInwards.ProductExchangedCompleted");
        private final String value;

        ReturnInvoiceHeaderStatusCode(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

    public enum FeedbackStatusCode {
        Open("CRM_Feedback.Open");
        private final String value;

        FeedbackStatusCode(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

    public enum SalesHeaderLineStatusCode {
        CANCELLED("SAL_SalesHeaderLines.Cancelled"),
        DELIVERED("SAL_SalesHeaderLines.Delivered"),
        /**
         * ONDELIVERED maps to the state word "OnDelivery", not "OnDelivered".
         */
        ONDELIVERED("SAL_SalesHeaderLines.OnDelivery"),
        ORDERINPROCESS("SAL_SalesHeaderLines.OrderInprocess"),
        ORDERTOKITCHEN("SAL_SalesHeaderLines.OrderToKitchen");

        private final String value;

        SalesHeaderLineStatusCode(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

    public enum SalesOrderHeaderStatusCode {
        CANCELLED("SAL_SalesOrders.Cancelled"),
        COMPLETED("SAL_SalesOrders.Completed"),
        NEW("SAL_SalesOrders.New"),
        /**
         * OUTFORDELIVERY's code ends in "OnDelivery", the same state word as the line-level
         * ONDELIVERED above, not "OutForDelivery".
         */
        OUTFORDELIVERY("SAL_SalesOrders.OnDelivery"),
        READYTODELIVER("SAL_SalesOrders.ReadyToDeliver");

        private final String value;

        SalesOrderHeaderStatusCode(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

    public enum SalesInvoiceHeaderStatusCode {
        CANCELLED("SAL_SalesInvoices.Cancelled"),
        /**
         * COMPLETED and DUE carry longer codes than their names suggest: "PaymentDoneCompleted"
         * and "InvoiceDispatchedPaymentDue".
         */
        COMPLETED("SAL_SalesInvoices.PaymentDoneCompleted"),
        DUE("SAL_SalesInvoices.InvoiceDispatchedPaymentDue"),
        HOLD("SAL_SalesInvoices.Hold"),
        NEW("SAL_SalesInvoices.New");

        private final String value;

        SalesInvoiceHeaderStatusCode(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

    public enum SalesQuotationStatusCode {
        APPROVED("SAL_SalesQuotations.Approved"),
        NEW("SAL_SalesQuotations.New");

        private final String value;

        SalesQuotationStatusCode(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

    public enum DeletedEntityStatusCode {
        DELETED("COM_DeletedEntities.Deleted");

        private final String value;

        DeletedEntityStatusCode(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PurchaseHeaderLineStatusCode {
        RECEIVED("PUR_PurchaseHeaderLines.Received"),
        /**
         * Only two constants, so a purchase line is either RECEIVED or NOTRECEIVED with no partial
         * state in this enum.
         */
        NOTRECEIVED("PUR_PurchaseHeaderLines.NotReceived");

        private final String value;

        PurchaseHeaderLineStatusCode(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PurchaseRequisitionOrderHeaderStatusCode {
        NEW("PUR_RequisitionOrders.New"),
        COMPLETED("PUR_RequisitionOrders.Completed");

        private final String value;

        PurchaseRequisitionOrderHeaderStatusCode(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

    public enum NotificationStatus {
        /**
         * The only enum where each code equals its constant's name(), so here name() and
         * getValue() return the same string, e.g. "Sent".
         */
        Sent("Sent"),
        Pending("Pending");

        private final String value;

        NotificationStatus(String newValue) {
            this.value = newValue;
        }

        public String getValue() {
            return value;
        }
    }

}
