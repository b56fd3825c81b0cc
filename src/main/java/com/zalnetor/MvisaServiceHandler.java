package com.zalnetor;

/**
 * Holder for the BharatQR history calls; the requests themselves go through HttpClient1.
 */
public class MvisaServiceHandler {
}
