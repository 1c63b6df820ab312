/*
 * Plain holder for a token reply: a success flag, description and version text, and the token with
 * its expiration text.
 */
package com.telnolix.internal.driver.base;

public class TokenResult {
	
	public class Token{
		public String token;
		public String tokenExpiration;
	}
	
	public String description;
	public String version;
	public boolean success;
	public Token message;
	
	

}
