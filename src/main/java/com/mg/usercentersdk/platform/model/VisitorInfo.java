package com.mg.usercentersdk.platform.model;

/**
 * A visitor's data; the SDK offers no visitor login yet, so it holds nothing.
 */
public class VisitorInfo {
}
