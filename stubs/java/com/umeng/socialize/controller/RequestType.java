/*
 * Stand-in for the Umeng social SDK (a sign-in and share service, not served by any registry):
 * the kind of service asked of UMServiceFactory.
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
