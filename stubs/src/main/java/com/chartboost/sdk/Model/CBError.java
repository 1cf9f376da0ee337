// Stand-in for the Chartboost SDK: only what the project uses.
package com.chartboost.sdk.Model;

public final class CBError {

    public enum CBImpressionError { INVALID_LOCATION }

    public enum CBClickError { }
}
