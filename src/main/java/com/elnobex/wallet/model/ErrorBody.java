package com.elnobex.wallet.model;

/** The body of a refused redemption; the app reads only that it came. */
public class ErrorBody {
}
