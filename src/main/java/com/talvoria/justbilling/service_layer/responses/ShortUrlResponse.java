package com.talvoria.justbilling.service_layer.responses;

/**
 * Reply of the URL shortener: "status" is "OK" on success and "shortUrl" holds the short link.
 */
public class ShortUrlResponse {

    private String status;
    private String shortUrl;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }
}
