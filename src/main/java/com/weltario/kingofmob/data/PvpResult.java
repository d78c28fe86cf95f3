/*
 * A fight's outcome code; only status 1 counts as success.
 */
package com.weltario.kingofmob.data;

public class PvpResult {
	public int status;

	public boolean isSuccess() {
		return this.status == 1;
	}
}
