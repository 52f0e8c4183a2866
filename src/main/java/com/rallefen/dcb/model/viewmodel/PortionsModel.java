/*
 * Plain pair of a portion id and its display name, with no behaviour.
 */
package com.rallefen.dcb.model.viewmodel;

public class PortionsModel
{
	public String PortionsId;
	
	public String PortionsName;
}
