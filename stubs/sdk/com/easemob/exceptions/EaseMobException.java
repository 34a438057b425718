// Stand-in for the EaseMob IM SDK's checked EaseMobException, thrown by the local chat store on a refused call.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
