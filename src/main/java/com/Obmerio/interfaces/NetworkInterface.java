/*
 * Single callback contract passing one boolean flag about a network error.
 */
package com.Obmerio.interfaces;

public interface NetworkInterface
{
	public void networkError(boolean val);
}
