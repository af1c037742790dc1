/*
 * Contract for types that can render themselves as a JSON object.
 */
package com.taltevel.ads;

import org.json.JSONObject;

public interface JsonConvertible {
	
	 JSONObject toJson();
}
