/*
 * Declares an empty data-access class with no fields or methods.
 */
package com.rallefen.dcb.dao;

public class SystemDao {
}
