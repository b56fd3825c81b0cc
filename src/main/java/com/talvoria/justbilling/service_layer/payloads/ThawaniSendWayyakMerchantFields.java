package com.talvoria.justbilling.service_layer.payloads;

/**
 * The optional "merchant_fields" object of a Thawani Wayyak request. The app never fills it, so
 * it is left out of the request (null fields are not serialized there).
 */
public class ThawaniSendWayyakMerchantFields {
}
