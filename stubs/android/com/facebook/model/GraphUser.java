/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service, served only as an aar): com.facebook.model.GraphUser.
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getId();

	String getFirstName();

	String getLastName();
}
