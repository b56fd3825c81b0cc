package com.norrora.card.payment.sdk;

/**
 * @hide
 */
class Master {

}
