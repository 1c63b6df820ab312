/*
 * Int result codes for login and registration: 0 for success, values from 18 upward for each
 * failure kind.
 */
package com.midavia.bean;

public class UserResultCode {    
	public static final int LOGIN_REGIST_SUCCESS = 0;
	public static final int INVALID_PARAMS = 18;
    public static final int USER_NOT_EXIST = 30;
    public static final int PWD_INCORRECT = 31;
    public static final int USER_ALREAD_EXIST = 32;
    public static final int DB_OP_ERROR = 33;
}
