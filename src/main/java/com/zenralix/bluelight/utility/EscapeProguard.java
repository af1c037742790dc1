package com.zenralix.bluelight.utility;

/**
 * Empty marker interface with no methods; SPConstant implements it.
 */
public interface EscapeProguard {

}
