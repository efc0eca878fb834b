/*
 * Public mutable pair of account type and account name strings.
 */
package com.renratro.android.util.dao;

public class SimContactDao {
	public String account_type;
	public String account_name;
}
